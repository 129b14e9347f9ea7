/*
 * Shows a camera's recorded videos in two tabs: clips saved on the phone and recordings on the
 * camera's SD card, each backed by its own list and adapter. Phone clips come from a background
 * directory scan that posts each entry to the UI handler. SD clips arrive through listeners
 * registered on a bound WansViewService once it connects. Both loads end with a NOTIFY_UPDATE_ALL
 * message, which sorts the visible tab's list, refreshes it and hides the loading spinner. A
 * calendar dialog on the SD tab asks the service for recording days by month and for the clips of
 * one chosen day.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.p2p.REC_FILE_INFO;
import com.cydeno.emaitre.Adapter.ImageVideoAdapter;
import com.cydeno.emaitre.Custom.CalendarDialog;
import com.cydeno.emaitre.Model.ImageVideoBean;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.WansViewService;
import com.cydeno.emaitre.Util.FileSizeUtil;
import com.cydeno.emaitre.Util.SortByVideoTime;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class DeviceIPCameraVideoListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * @description: 视频列表
     */

    private ImageVideoAdapter adapterLocal;
    /**
     * Both adapters wrap the two list fields directly, so code changes a list and then calls
     * notifyDataSetChanged on the matching adapter.
     */
    private ImageVideoAdapter adapterSD;
    private ListView listView;
    private ImageView ivProgress;
    /**
     * Folder scanned for phone clips; only files whose names match this device are listed from it.
     */
    private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/yet/ipcamera/video"; // 应用文件路径
    private RadioGroup radioGroup;
    private RadioButton rbtnPhone;
    private RadioButton rbtnSD;
    private ImageButton ibtnBack;
    private ImageButton ibtnSearch;
    /**
     * Taken from the launching Intent; it filters phone files by name and is passed on when
     * playing an SD clip.
     */
    private String deviceDID;
    private String devicemac;

    private ArrayList<ImageVideoBean> imageVideoLists_local = new ArrayList<>();
    private ArrayList<ImageVideoBean> imageVideoLists_sd = new ArrayList<>();
    /**
     * True while the phone tab is selected; the handler, the item listeners and the tab switch all
     * choose between the two lists by this flag.
     */
    private boolean isLocal = true;

    private static final int NOTIFY_UPDATE_LISTVIEW = 101;
    private static final int NOTIFY_UPDATE_ALL = 102;
    private WansViewService wansviewservice;
    /**
     * Day requested when the SD tab first loads, as a yyyyMMdd number; zero until onResume sets
     * it.
     */
    private int nYearMonDay = 0;
    private CalendarDialog calendarDialog;
    /**
     * Set in the calendar's updateMonth and used to tag each day returned for that month.
     */
    private int currentYear;
    private int currentMon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ipcamera_video_list);
        StatusBarUtil.transparentStatusBar(this);
        initView();
        initWansViewService();
        getLocalFiles(path);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Formats today's date as yyyyMMdd and parses it as an int, so day 5 of month 3 of year Y
        // becomes Y*10000 + 305.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        String s = sDateFormat.format(new Date(System.currentTimeMillis()));
        nYearMonDay = Integer.parseInt(s);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Adds one phone clip without refreshing; the refresh waits for NOTIFY_UPDATE_ALL,
                // which the scan thread sends after all its adds, so it is handled after them.
                case NOTIFY_UPDATE_LISTVIEW:
                    ImageVideoBean bean = (ImageVideoBean) msg.obj;
                    imageVideoLists_local.add(bean);
                    break;
                case NOTIFY_UPDATE_ALL:
                    // The list to sort is chosen by the tab selected when the message is handled,
                    // not when it was sent.
                    if (isLocal) {
                        Collections.sort(imageVideoLists_local, new SortByVideoTime());
                        adapterLocal.notifyDataSetChanged();
                    } else {
                        Collections.sort(imageVideoLists_sd, new SortByVideoTime());
                        adapterSD.notifyDataSetChanged();
                    }
                    stopAnimation();
                    break;
                default:
                    break;
            }
        }
    };
    private ServiceConnection wansviewserviceconnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WansViewService.WansViewServiceBinder binder = (WansViewService.WansViewServiceBinder) service;
            wansviewservice = binder.getService();
            // The camera is started by MAC before the listeners are set, so results depend on the
            // service holding them until then.
            wansviewservice.startIPCamera(devicemac);
            setIPCameraFileListener();
            setIPCameraSDPlaybackDaysListener();
        }
    };
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbtn_phone:
                    isLocal = true;
                    listView.setAdapter(adapterLocal);
                    // Each tab loads only while its list is empty; switching back to a filled tab
                    // keeps the old entries without rescanning.
                    if (imageVideoLists_local.size() <= 0) {
                        startAnimation();
                        getLocalFiles(path);
                    }
                    ibtnSearch.setVisibility(View.GONE);
                    break;
                case R.id.rbtn_sd:
                    isLocal = false;
                    listView.setAdapter(adapterSD);
                    if (imageVideoLists_sd.size() <= 0) {
                        startAnimation();
                        getSDFiles(nYearMonDay);
                    }
                    // The calendar search applies only to SD recordings, so its button shows only
                    // on that tab.
                    ibtnSearch.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            if (isLocal) {
                // A phone clip opens by its file path, while an SD clip needs the device ID, the
                // MAC and the whole bean to stream from the camera.
                intent.putExtra("Url", imageVideoLists_local.get(position).getUrl());
                intent.setClass(DeviceIPCameraVideoListActivity.this, DeviceIPCameraShowVideoActivity.class);
            } else {
                intent.putExtra("ipcamera_player_did", deviceDID);
                intent.putExtra("device_mac", devicemac);
                intent.putExtra("IMAGEVIDEOBEAN", (Serializable) imageVideoLists_sd.get(position));
                intent.setClass(DeviceIPCameraVideoListActivity.this, DeviceIPCameraShowSDVideoActivity.class);
            }
            startActivity(intent);
        }
    };
    AdapterView.OnItemLongClickListener listItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only phone clips can be deleted; on the SD tab the long press shows nothing.
            if (isLocal) {
                new AlertDialog.Builder(DeviceIPCameraVideoListActivity.this)
                        .setTitle(getResources().getString(R.string.device_operation_timer_delete_btn))
                        .setMessage(String.format(getResources().getString(R.string.is_delete_file), imageVideoLists_local.get(position).getName()))
                        .setNegativeButton(getResources().getString(R.string.custom_dialog_cancel_btn_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(getResources().getString(R.string.device_operation_timer_delete_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is removed on a background thread while the row goes from the
                        // list at once, so the list no longer shows it even before the disk delete
                        // ends.
                        deleteFile(new File(imageVideoLists_local.get(position).getUrl()));
                        imageVideoLists_local.remove(position);
                        adapterLocal.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).create()
                        .show();
            }
            // Returning true consumes the long press, so the plain click handler does not also
            // open the clip.
            return true;
        }
    };

    private void setIPCameraFileListener() {
        wansviewservice.setIPCameraFileListener(new WansViewService.OnIPCameraFileListener() {
            @Override
            public void onGetCameraFile(REC_FILE_INFO rec_file_info) {
                String fileinfo = rec_file_info.getchFilePath();
                // Keeps the text after the last slash; a path with no slash stays whole, since
                // lastIndexOf gives -1 and substring starts at 0.
                String name = fileinfo.substring(fileinfo.lastIndexOf("/") + 1);
                // The cast to long comes before the multiply, so large sizes do not overflow int;
                // 2048 KB becomes 2097152 bytes.
                String filesize = FileSizeUtil.FormetFileSize(((long) rec_file_info.getnFileSize_KB()) * 1024);
                int time = rec_file_info.getnTimeLen_sec();
                ImageVideoBean bean = new ImageVideoBean(null, name, fileinfo, filesize, time);
                imageVideoLists_sd.add(bean);
            }

            @Override
            public void onGetCameraFileOver() {
                handler.sendEmptyMessage(NOTIFY_UPDATE_ALL);
            }
        });
    }

    private void setIPCameraSDPlaybackDaysListener() {
        wansviewservice.setIPCameraSDPlaybackDaysListener(new WansViewService.OnIPCameraSDPlaybackDaysListener() {
            @Override
            public void onGetDaysByMonth(String str) {
                if (!TextUtils.isEmpty(str)) {
                    String[] temp = str.split(",");
                    // calendarDialog is created only in showCalendarDialog, so this relies on
                    // months being asked for only from that dialog.
                    calendarDialog.clearData();
                    for (String day : temp) {
                        calendarDialog.addData(currentYear, currentMon, Integer.parseInt(day));
                    }
                }
            }
        });
    }

    private void initWansViewService() {
        Intent intent = new Intent(DeviceIPCameraVideoListActivity.this, WansViewService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection callback then
        // finishes setup.
        bindService(intent, wansviewserviceconnection, Context.BIND_AUTO_CREATE);
    }

    private void initView() {
        deviceDID = getIntent().getStringExtra("ipcamera_player_did");
        devicemac = getIntent().getStringExtra("device_mac");
        ivProgress = (ImageView) findViewById(R.id.iv_progress);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        rbtnPhone = (RadioButton) findViewById(R.id.rbtn_phone);
        rbtnSD = (RadioButton) findViewById(R.id.rbtn_sd);
        ibtnBack = (ImageButton) findViewById(R.id.device_ipcamera_video_list_back_btn);
        ibtnBack.setOnClickListener(this);
        ibtnSearch = (ImageButton) findViewById(R.id.device_ipcamera_video_list_search_btn);
        ibtnSearch.setOnClickListener(this);
        // The phone tab is the default, so the search button starts hidden.
        ibtnSearch.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listview);

        radioGroup.setOnCheckedChangeListener(checkedListener);

        adapterLocal = new ImageVideoAdapter(this, imageVideoLists_local, false);
        adapterSD = new ImageVideoAdapter(this, imageVideoLists_sd, false);
        listView.setAdapter(adapterLocal);
        listView.setOnItemClickListener(listItemClick);
        listView.setOnItemLongClickListener(listItemLongClick);

        // The spinner stays until the first NOTIFY_UPDATE_ALL from the phone scan started in
        // onCreate.
        startAnimation(); // 开始加载动画
    }

    private void startAnimation() {
        ivProgress.setVisibility(View.VISIBLE);
        // The list and spinner swap visibility, so the list is hidden until stopAnimation runs.
        listView.setVisibility(View.GONE);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.configuring_waiting_rotate);
        loadAnimation.setInterpolator(new AccelerateInterpolator());
        // The duration set here overrides any duration in the animation resource.
        loadAnimation.setDuration(1000);
        ivProgress.startAnimation(loadAnimation);
    }

    private void stopAnimation() {
        ivProgress.clearAnimation();
        ivProgress.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void getLocalFiles(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(path);//需要获取内容的文件夹路径
                // listFiles returns null when the folder is missing or not a directory; then no
                // clip is added but the final message still stops the spinner.
                File[] allFiles = file.listFiles();
                if (allFiles != null && allFiles.length > 0) {
                    for (int i = 0; i < allFiles.length; i++) {
                        String filePath = allFiles[i].getAbsolutePath();
                        String fileName = allFiles[i].getName();
                        // The size is computed for every file in the folder, including files the
                        // name filter then skips.
                        String size = FileSizeUtil.getAutoFileOrFilesSize(filePath);
                        // deviceDID must be non-null, since String.contains rejects null; a name
                        // such as "ID!clip.mp4" shows as "clip.mp4", the text after the first "!".
                        if (fileName.contains(deviceDID) && fileName.contains("!")) {
                            String name = fileName.substring(fileName.indexOf("!") + 1);
                            ImageVideoBean bean = new ImageVideoBean(null, name, filePath, size, 0);
                            Message msg = new Message();
                            msg.obj = bean;
                            msg.what = NOTIFY_UPDATE_LISTVIEW;
                            handler.sendMessage(msg);
                        }
                    }
                }
                // Sent even when nothing matched, so the spinner always stops after a phone scan.
                handler.sendEmptyMessage(NOTIFY_UPDATE_ALL);
            }
        }).start();
    }

    private void deleteFile(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!file.exists()) {
                    return;
                }
                // A plain file is deleted directly; a folder has each child handed to deleteFile
                // again, and each call runs on its own thread, before the folder itself is
                // deleted.
                if (file.isFile()) {
                    file.delete();
                    return;
                }
                if (file.isDirectory()) {
                    File[] childFile = file.listFiles();
                    if (childFile == null || childFile.length == 0) {
                        file.delete();
                        return;
                    }
                    for (File file1 : childFile) {
                        deleteFile(file1);
                    }
                    file.delete();
                }
            }
        }).start();
    }

    private void getSDFiles(int nYearMonDay) {
        // With no bound or connected service the spinner is stopped and the SD list stays empty;
        // since the tab loads only while empty, leaving and returning to the tab tries again.
        if (wansviewservice == null || !wansviewservice.getConnectedStatus()) {
            stopAnimation();
            return;
        }
        // Results come back through the file listener, ending with onGetCameraFileOver.
        wansviewservice.getSDRecordDay(nYearMonDay);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_ipcamera_video_list_back_btn:
                finish();
                break;
            case R.id.device_ipcamera_video_list_search_btn:
                showCalendarDialog();
                break;
            default:
                break;
        }
    }

    private void showCalendarDialog() {
        // A new dialog and callback are made on each press, and the field is replaced so the days
        // listener marks the newest dialog.
        calendarDialog = new CalendarDialog();
        calendarDialog.setCallback(new CalendarDialog.Callback() {
            @Override
            public void updateMonth(int yearMonDay) {
                wansviewservice.getSDRecordMonth(yearMonDay);
                // Integer division splits the value into year and month, so 123405 gives year 1234
                // and month 5.
                currentYear = yearMonDay / 100;
                currentMon = yearMonDay - currentYear * 100;
            }

            @Override
            public void clickSpecificDate(int yearMonDay) {
                // The SD list is cleared and refreshed at once so old clips vanish while the new
                // day's clips load through the file listener.
                imageVideoLists_sd.clear();
                wansviewservice.getSDRecordDay(yearMonDay);
                adapterSD.notifyDataSetChanged();
            }
        });
        calendarDialog.show(getSupportFragmentManager(), "calendarDialog");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is unbound only once onServiceConnected has stored it.
        if (wansviewservice != null) {
            unbindService(wansviewserviceconnection);
        }
    }

}
