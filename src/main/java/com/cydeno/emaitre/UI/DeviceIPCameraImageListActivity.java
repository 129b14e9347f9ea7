/*
 * Shows the snapshots saved on the phone for one camera as a thumbnail list, with a full-screen
 * view on tap and delete on long press. onCreate reads the camera DID from the intent and starts a
 * spinner. A worker thread then scans the folder from getPicPath, keeps the files that
 * getImageName accepts, decodes reduced thumbnails, sorts them with getSortByTime and posts the
 * list to the main-thread handler, which fills the adapter and stops the spinner. The three
 * protected methods are the hooks a subclass overrides to point the same screen at another folder,
 * naming scheme and order.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydeno.emaitre.Adapter.ImageVideoAdapter;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.ImageVideoBean;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.FileSizeUtil;
import com.cydeno.emaitre.Util.SortByImageTime;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DeviceIPCameraImageListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * @description: 图片列表 (播放界面拍照保存在手机上的图片)
     */

    private ImageVideoAdapter adapterLocal;
    private ListView listView;
    private ImageView ivProgress;
    private ImageView ivImage;   // 全屏查看图片
    private ImageButton ibtnBack;
    /**
     * Set in initView from the intent before the worker thread starts; the name filter and
     * subclass comparators read it from that thread.
     */
    protected String deviceDID;

    /**
     * Backing list shared by the adapter, the click handlers and the handler; it is only changed
     * on the main thread, after the worker hands over its own list.
     */
    private ArrayList<ImageVideoBean> imageLists_local = new ArrayList<>();

    private static final int NOTIFY_UPDATE_ALL = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ipcamera_image_list);
        StatusBarUtil.transparentStatusBar(this);
        initView();
        getLocalFiles(getPicPath());
    }

    /** 图片文件夹 **/
    protected String getPicPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/yet/ipcamera/pic";
    }

    /** 本摄像头的图片 "<DID>!<yyyy-MM-dd_HH-mm-ss>.jpg" 显示 '!' 后的部分, 其他文件返回 null **/
    protected String getImageName(String fileName) {
        // The DID may appear anywhere in the name, and only the first '!' splits it: for DID "X",
        // "X!a.jpg" shows as "a.jpg". A null result makes getLocalFiles skip the file.
        if (fileName.contains(deviceDID) && fileName.contains("!")) {
            return fileName.substring(fileName.indexOf("!") + 1);
        }
        return null;
    }

    /** 按文件名中的时间排序, 最新的在前 **/
    protected Comparator getSortByTime() {
        return new SortByImageTime();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTIFY_UPDATE_ALL:
                    // Appends rather than replaces; the folder is scanned once per onCreate, so
                    // the list starts empty.
                    imageLists_local.addAll((ArrayList<ImageVideoBean>) msg.obj);
                    adapterLocal.notifyDataSetChanged();
                    stopAnimation();
                    break;
                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Decodes the full-size file on each tap, unlike the quarter-size thumbnails, and
            // shows it in the overlay above the list.
            ivImage.setImageBitmap(BitmapFactory.decodeFile(imageLists_local.get(position).getUrl()));
            ivImage.setVisibility(View.VISIBLE);
        }
    };
    AdapterView.OnItemLongClickListener listItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            CustomDialog dialog = new CustomDialog(DeviceIPCameraImageListActivity.this);
            dialog.setTitle(R.string.device_operation_timer_delete_btn);
            dialog.setMessage(String.format(getResources().getString(R.string.is_delete_file), imageLists_local.get(position).getName()));
            dialog.setOnOKButtonListener(R.string.device_operation_timer_delete_btn, new OnOKCustomDialogListener() {
                @Override
                public void onClick(CustomDialog customdialog) {
                    // The file is removed from storage first, then its entry from the list by the
                    // position captured at long-press time, and the adapter is told to redraw.
                    new File(imageLists_local.get(position).getUrl()).delete();
                    imageLists_local.remove(position);
                    adapterLocal.notifyDataSetChanged();
                    customdialog.dismiss();
                }
            });
            dialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
                @Override
                public void onClick(CustomDialog customdialog) {
                    customdialog.dismiss();
                }
            });
            dialog.show();
            // Returning true consumes the long press so the item click does not also open the
            // image.
            return true;
        }
    };

    private void initView() {
        deviceDID = getIntent().getStringExtra("ipcamera_player_did");
        ivProgress = (ImageView) findViewById(R.id.iv_progress);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        ivImage.setOnClickListener(this);
        ibtnBack = (ImageButton) findViewById(R.id.device_ipcamera_image_list_back_btn);
        ibtnBack.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);
        adapterLocal = new ImageVideoAdapter(this, imageLists_local, true);
        listView.setAdapter(adapterLocal);
        listView.setOnItemClickListener(listItemClick);
        listView.setOnItemLongClickListener(listItemLongClick);

        // The list stays hidden behind the spinner until the handler receives the scanned files.
        startAnimation(); // 开始加载动画
    }

    private void startAnimation() {
        ivProgress.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.configuring_waiting_rotate);
        loadAnimation.setInterpolator(new AccelerateInterpolator());
        // Overrides the resource's duration to one second and its interpolator to an accelerating
        // one.
        loadAnimation.setDuration(1000);
        ivProgress.startAnimation(loadAnimation);
    }

    private void stopAnimation() {
        ivProgress.clearAnimation();
        ivProgress.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    // 读取本摄像头的图片并生成缩略图
    private void getLocalFiles(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ImageVideoBean> list = new ArrayList<>();
                File[] allFiles = new File(path).listFiles();
                // listFiles gives null when the folder is missing or unreadable; the empty list is
                // still sorted and posted, so the spinner stops and an empty list shows.
                if (allFiles != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a quarter of the width and height, one sixteenth of the pixels: a
                    // 1920×1080 photo becomes a 480×270 thumbnail.
                    options.inSampleSize = 4; // 缩略图
                    for (File file : allFiles) {
                        String name = getImageName(file.getName());
                        if (name != null) {
                            String filePath = file.getAbsolutePath();
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                            list.add(new ImageVideoBean(bitmap, name, filePath, FileSizeUtil.getAutoFileOrFilesSize(filePath), 0));
                        }
                    }
                }
                Collections.sort(list, getSortByTime());
                // Handing the list over through the handler keeps all changes to imageLists_local
                // on the main thread.
                handler.obtainMessage(NOTIFY_UPDATE_ALL, list).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_ipcamera_image_list_back_btn:
                finish();
                break;
            case R.id.iv_image:
                ivImage.setVisibility(View.GONE);
                // Dropping the bitmap lets the full-size image be released once the overlay is
                // hidden.
                ivImage.setImageBitmap(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 正在查看图片时返回列表
        if (ivImage.getVisibility() == View.VISIBLE) {
            // Reuses the overlay tap, so back closes the open image instead of leaving the screen.
            onClick(ivImage);
            return;
        }
        super.onBackPressed();
    }

}
