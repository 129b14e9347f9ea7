/*
 * Lists recorded videos for one camera from two places: files saved on the phone, and recordings
 * on the camera's SD card found through a remote search over a GlnkChannel. Phone files are
 * scanned on a worker thread, and every result is handed to the main-thread handler, which fills
 * the local list, sorts it and shows it. For the SD card, the search button opens a new channel.
 * Connection callbacks become numbered handler messages, and a successful login schedules the
 * date-range search, whose items fill the SD list. The radio group swaps which of the two adapters
 * the one ListView shows, and the isLocal flag tells the click handlers which list to index.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeno.emaitre.Adapter.IPCameraNeyeSDVideoListAdapter;
import com.cydeno.emaitre.Adapter.ImageVideoAdapter;
import com.cydeno.emaitre.Model.ImageVideoBean;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.FileSizeUtil;
import com.cydeno.emaitre.Util.SortByVideoTimeNeye;
import com.cydeno.emaitre.Util.StatusBarUtil;
import com.cydeno.smarteye_neye.utils.Encrypt;
import com.cydeno.smarteye_neye.utils.PlayBackTime;
import com.cydeno.smarteye_neye.utils.VersionManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.utils.DateUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class DeviceIPCameraVideoListNeyeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "DevIPCamVidListNeyAct";
    /**
     * Directory scanned for local recordings; getLocalFiles keeps only the names in it that match
     * this camera.
     */
    private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yet/ipcamera/video_neye";

    private ImageView ivProgress;
    private ImageButton ibtnBack;
    private ListView listView;
    /**
     * deviceDID is used to filter and sort local files; devicemac is only read from the intent
     * here.
     */
    private String deviceDID, devicemac;

    private ImageVideoAdapter adapterLocal;
    /**
     * Both adapters serve the same ListView; checkedListener swaps between them, so each list
     * keeps its contents across switches.
     */
    private IPCameraNeyeSDVideoListAdapter adapterSD;// 本地存储、SD卡

    /**
     * Read from the same intent extra as deviceDID; used to open the channel and forwarded to the
     * player activities.
     */
    private String ipCameraDID = null;

    /**
     * Only touched on the main thread through the handler and UI callbacks, so the worker thread
     * never changes it directly.
     */
    private ArrayList<ImageVideoBean> imageVideoLists_local = new ArrayList<>();
    /**
     * Each map holds "fileName" and "recordtype". "fileName" is a String from the old search and a
     * PlayBackTime from the new one, and the item click casts it to match the current version
     * type.
     */
    private ArrayList<HashMap<String, Object>> imageVideoLists_sd = new ArrayList<>();

    /**
     * Created by connectTo and released and nulled by stop; null whenever no remote session is
     * open.
     */
    private GlnkChannel vodChannel;
    private MyGlnkVodSearchDataSource vodSource;

    private RadioGroup radioGroup;
    private RadioButton rbtnPhone, rbtnSD;
    private LinearLayout llSDDate;
    private TextView tvBeginDate, tvEndDate;
    private Button btnSearch;

    /**
     * Selects which list the item click and long click handlers index, and whether long click
     * offers deletion.
     */
    private boolean isLocal = true;  // 是否本地文件

    /**
     * Written by the date picker callbacks together with the matching text views.
     */
    private int nSearchBegYear = 0;         // 录像搜索的开始年
    private int nSearchBegMonth = 0;        // 录像搜索的开始月
    private int nSearchBegDay = 0;          // 录像搜索的开始日
    private int nSearchEndYear = 0;         // 录像搜索的结束年
    private int nSearchEndMon = 0;          // 录像搜索的结束月
    private int nSearchEndDay = 0;          // 录像搜索的结束日
    /**
     * Millisecond timestamps used only to prefill the two date text views in initView.
     */
    long defaultEndTime, defaultBeginTime;

    /**
     * Codes for messages posted from inside this activity. The data source posts the raw numbers
     * 16, 17, 18, 20, 35, 36, 45 and 46.
     */
    private static final int NOTIFY_UPDATE_LISTVIEW = 0x65;
    private static final int NOTIFY_UPDATE_ALL = 0x66;
    private static final int CONNECT = 0x67;
    private static final int SEARCH = 0x68;
    /**
     * Record type flags are single bits (1, 2, 4, 8), and 255 sets all eight low bits to ask for
     * every type.
     */
    public final static int RECORD_TYPE_1 = 1;
    public final static int RECORD_TYPE_2 = 2;
    public final static int RECORD_TYPE_3 = 4;
    public final static int RECORD_TYPE_4 = 8;
    public final static int RECORD_TYPE_5 = 255;
    /**
     * Reset to 0 on each login and set to the count from a successful search response. Item
     * messages carry it in arg1 so the log can compare the device's count with the real list size.
     */
    public int fileCount = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTIFY_UPDATE_LISTVIEW:
                    // Adds without notifying the adapter; NOTIFY_UPDATE_ALL refreshes once after
                    // the whole scan.
                    ImageVideoBean bean = (ImageVideoBean)msg.obj;
                    imageVideoLists_local.add(bean);
                    break;
                case NOTIFY_UPDATE_ALL:
                    // Runs after every NOTIFY_UPDATE_LISTVIEW from the scan, because the worker
                    // posts them all before this one and the queue is handled in order.
                    Collections.sort(imageVideoLists_local, new SortByVideoTimeNeye(deviceDID));
                    adapterLocal.notifyDataSetChanged();
                    stopAnimation();
                    break;
                case CONNECT:  // 连接
                    // Routed through the handler so a button click and a retry share one path.
                    // Each search builds a fresh channel.
                    connectTo(ipCameraDID);
                    break;
                case SEARCH:  // 登录成功后搜索
                    // The search range comes from the text views, so it is whatever the pickers or
                    // initView last wrote there.
                    String strBeginDate = tvBeginDate.getText().toString();
                    String strEndDate = tvEndDate.getText().toString();
                    Date begDate = DateUtil.getDateFromString(strBeginDate, "yyyy-MM-dd");
                    Date endDate = DateUtil.getDateFromString(strEndDate, "yyyy-MM-dd");
                    Calendar begCal = Calendar.getInstance();
                    begCal.setTime(begDate);
                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(endDate);
                    // Version type 0 uses the old file-name search and type 1 the newer time-based
                    // search. onCreate sets type 1.
                    if(VersionManager.getInstance().getVersionType() == 0){
                        // Calendar months start at 0, so March (2) is sent as 3. The range covers
                        // 0:00:00 of the begin day through 23:59:59 of the end day, so the whole
                        // end day is included.
                        if (vodChannel.searchRemoteFile(0, RECORD_TYPE_3,begCal.get(Calendar.YEAR),begCal.get(Calendar.MONTH)+1,begCal.get(Calendar.DAY_OF_MONTH),0,0,0,endCal.get(Calendar.YEAR),endCal.get(Calendar.MONTH)+1,endCal.get(Calendar.DAY_OF_MONTH),23,59,59) < 0) {
                            Toast.makeText(DeviceIPCameraVideoListNeyeActivity.this, getResources().getString(R.string.device_ipcamera_neye_search_failed_exit_and_retry), Toast.LENGTH_SHORT).show();
                        }
                    }else if(VersionManager.getInstance().getVersionType() == 1){
                        // Clears the previous results before a new search so repeated searches
                        // don't pile up duplicates.
                        imageVideoLists_sd.clear();
                        adapterSD.notifyDataSetChanged();
                        if (vodChannel.searchRemoteFile2(1L, RECORD_TYPE_5,
                                begCal.get(Calendar.YEAR), begCal.get(Calendar.MONTH)+1, begCal.get(Calendar.DAY_OF_MONTH),
                                0, 0, 0,
                                endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH)+1, endCal.get(Calendar.DAY_OF_MONTH),
                                23, 59, 59) < 0) {
                            Toast.makeText(DeviceIPCameraVideoListNeyeActivity.this, getResources().getString(R.string.device_ipcamera_neye_search_failed_exit_and_retry), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Connection established. Only logged; the search waits for the login result.
                case 17:   // 连接成功
                    Bundle bundle = msg.getData();
                    int mode = bundle.getInt("mode");
                    String ip = bundle.getString("ip");
                    int port = bundle.getInt("port");
                    String resultInfo = "\nonConnected: " + " mode: " + mode + ", ip: " + ip + ", port: " + port;
                    MainDefine.LOGE(TAG, "handleMessage: 连接成功:" + resultInfo);
                    break;
                case 18:   // 登录结果
                    // Starts a new count for this session before any search items arrive.
                    fileCount = 0;
                    int arg1 = msg.arg1;
                    // An authorisation result of 1 means login succeeded; any other value is a
                    // failure.
                    if(arg1 == 1){
                        MainDefine.LOGE(TAG, "handleMessage: VIDEO_ONAUTH:登录成功");
                        vodChannel.getPlayBackVersion();
                        // SEARCH is delayed 500 ms after asking for the playback version, so the
                        // search is not sent right on top of that request. stop() removes the
                        // pending SEARCH if the user leaves first.
                        handler.sendEmptyMessageDelayed(SEARCH, 500);
                    }else{
                        MainDefine.LOGE(TAG, "handleMessage: VIDEO_ONAUTH:登录失败");
                        Toast.makeText(DeviceIPCameraVideoListNeyeActivity.this, getResources().getString(R.string.device_ipcamera_neye_connect_failed_exit_and_retry), Toast.LENGTH_LONG).show();
                        // On failed login the channel is torn down and the spinner removed, so the
                        // list shows again and the user can press search to retry.
                        stop();
                        stopAnimation();
                    }
                    break;
                case 20:
                    int rlt = msg.arg1;
                    // Disconnect only logs and shows a toast. The channel stays until stop() or
                    // the next connectTo.
                    MainDefine.LOGE(TAG, "handleMessage: 连接断开：onDisconnected: " + rlt);
                    Toast.makeText(DeviceIPCameraVideoListNeyeActivity.this, getResources().getString(R.string.device_ipcamera_neye_disconnect), Toast.LENGTH_LONG).show();
                    break;
                // Old-style search item: obj is the file name, arg2 its record type. The list is
                // refreshed for every item.
                case 35:  // 旧录像回放
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("fileName", msg.obj);
                    map.put("recordtype", msg.arg2);
                    imageVideoLists_sd.add(map);
                    adapterSD.notifyDataSetChanged();
                    MainDefine.LOGE(TAG, "handleMessage:count,设备返回: " + msg.arg1 + ",真实: " + imageVideoLists_sd.size());
                    break;
                case 36:   // 旧录像回放
                    arg1 = msg.arg1;
                    int arg2 = msg.arg2;
                    Log.e(TAG, "onRemoteFileSearchResp: " + arg1 + ", count: " + arg2);
                    // A result of 1 is success, and arg2 then holds the file count the device
                    // reports.
                    if(arg1 == 1){
                        Toast.makeText(DeviceIPCameraVideoListNeyeActivity.this, getResources().getString(R.string.device_ipcamera_neye_search_SD_success), Toast.LENGTH_SHORT).show();
                        fileCount = arg2;
                    }else{
                        Toast.makeText(DeviceIPCameraVideoListNeyeActivity.this, getResources().getString(R.string.device_ipcamera_neye_search_SD_failed_retry), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // New-style item: obj is a PlayBackTime. Only entries whose type equals
                // RECORD_TYPE_3 (4) are listed, although the search asked for 255.
                case 45:// 新录像回放
                    map = new HashMap<>();
                    if(msg.arg2 == RECORD_TYPE_3){
                        map.put("fileName", msg.obj);
                        map.put("recordtype", msg.arg2);
                        imageVideoLists_sd.add(map);
                        adapterSD.notifyDataSetChanged();
                    }
                    MainDefine.LOGE(TAG, "handleMessage: count,设备返回: " + msg.arg1 + ",真实: " + imageVideoLists_sd.size());
                    break;
                case 46:  // 新录像回放
                    arg1 = msg.arg1;
                    arg2 = msg.arg2;
                    Log.e(TAG, "onRemoteFileSearchResp2: " + arg1 + ", count: " + arg2);
                    if(arg1 == 1){
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_neye_search_SD_success), Toast.LENGTH_SHORT).show();
                        fileCount = arg2;
                    }else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_neye_search_SD_failed_retry), Toast.LENGTH_SHORT).show();
                    }
                    // Only the new-style response hides the spinner. In the old path the spinner
                    // stays until another message removes it.
                    stopAnimation();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces any open channel with a new one bound to a fresh data source, then starts it.
     * Results come back through MyGlnkVodSearchDataSource as handler messages.
     */
    private void connectTo(String did){
        if (vodChannel != null) {
            vodChannel.stop();
            vodChannel.release();
        }
        vodSource = new MyGlnkVodSearchDataSource();
        vodChannel = new GlnkChannel(vodSource);
        boolean enc = true;
        // Copies the encryption choice from VersionManager into enc; the initial true is always
        // overwritten.
        if (VersionManager.getInstance().getIfEnc())
            enc = true;
        else {
            enc = false;
        }
        int channelNo = VersionManager.getInstance().getChannelNo();
        int nStreamType = VersionManager.getInstance().getDataType();
        if (!enc) {
            // Plain mode passes strings. Encrypted mode passes byte arrays, with the password run
            // through Encrypt.getEncryPwdByte first. Both use the fixed user name and password and
            // stream argument 2.
            vodChannel.setMetaData(did,
                    "admin", "123456", channelNo, 2, nStreamType);
        } else {
            byte[] pwdByte = Encrypt.getEncryPwdByte("123456");
            vodChannel.setMetaData(did.getBytes(),
                    "admin".getBytes(), pwdByte, channelNo, 2, nStreamType);
        }
        // Starting the channel begins the connecting, connected, authorized callbacks that drive
        // the handler.
        vodChannel.start();
    }

    /**
     * Turns SDK callbacks into handler messages whose what values match the handler's cases, so
     * all list and UI work runs on the main thread. The callbacks that only call super are left as
     * they are.
     */
    class MyGlnkVodSearchDataSource extends DataSourceListener2{
        @Override
        public void onConnecting() {
            super.onConnecting();
            // The handler has no case for 16, so this message falls to default and does nothing.
            handler.sendEmptyMessage(16);
        }
        @Override
        public void onConnected(int mode, String ip, int port) {
            // Connection details travel in a Bundle because a Message has only two int fields and
            // one object slot.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("mode", mode);
            bundle.putString("ip", ip);
            bundle.putInt("port", port);
            msg.setData(bundle);
            msg.what = 17;
            handler.sendMessage(msg);
        }
        @Override
        public void onAuthorized(int arg1) {
            Message msg = new Message();
            msg.arg1 = arg1;
            msg.what = 18;
            handler.sendMessage(msg);
        }

        @Override
        protected void onDevRecVersion(int devVersion, int recVersion) {
            super.onDevRecVersion(devVersion, recVersion);
        }

        @Override
        public void onIOCtrlByManu(byte[] bytes) {

        }
        @Override
        public void onDisconnected(int arg1) {
            Message msg = new Message();
            msg.arg1 = arg1;
            msg.what = 20;
            handler.sendMessage(msg);
        }
        @Override
        public void onRemoteFileSearchItem(String filename,			//文件名称
                                           int RecordType,			//文件类型
                                           int beginYear,			//开始的年
                                           int beginMonth, 			//开始的时间月
                                           int beginDay, 			//开始的天
                                           int beginHour, 			//开始的小时
                                           int beginMinute, 			//开始的分钟
                                           int beginSecond,	       //开始的秒
                                           int beginMSecond,		//开始的毫秒
                                           int endYear,				//结束的年
                                           int endMonth,			//结束的时间月
                                           int endDay,				//结束的天
                                           int endHour,				//结束的小时
                                           int endMinute,				//结束的分钟
                                           int endSecond,				//结束的秒
                                           int endMSecond) {			//结束的毫秒
            MainDefine.LOGE(TAG, "旧录像回放文件" +
                    String.format("onRemoteFileSearchItem, fileName: %s, recordType:%x, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d",
                            filename, RecordType, beginYear, beginMonth, beginDay, beginHour, beginMinute, beginSecond, beginMSecond, endYear, endMonth, endDay, endHour,endMinute, endSecond, endMSecond));
            // obtainMessage packs arg1 = fileCount, arg2 = record type and obj = file name, which
            // case 35 stores and logs.
            Message msg = handler.obtainMessage(35, fileCount, RecordType, filename);
            handler.sendMessage(msg);
        }

        @Override
        protected void onRemoteFileSearchItem2(int recordType, int beginYear, int beginMonth, int beginDay, int beginHour, int beginMinute, int beginSecond, int beginMSecond, int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond, int endMSecond) {
            MainDefine.LOGE(TAG, "新录像回放文件" +
                    String.format("onRemoteFileSearchItem2, recordType:%d, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d",
                            recordType, beginYear, beginMonth, beginDay, beginHour, beginMinute, beginSecond, beginMSecond, endYear, endMonth, endDay, endHour, endMinute, endSecond, endMSecond));
            // Keeps begin and end times down to the second; the millisecond fields are logged but
            // not stored.
            PlayBackTime time = new PlayBackTime(beginYear,beginMonth,beginDay, beginHour,beginMinute,beginSecond, endYear,endMonth,endDay, endHour,endMinute,endSecond);
            // The PlayBackTime goes in obj, and case 45 stores it under "fileName".
            Message msg = handler.obtainMessage(45, fileCount, recordType, time);
            handler.sendMessage(msg);
        }

        @Override
        public void onRemoteFileSearchResp(int arg1, int arg2) {
            // Forwarded as what 36: arg1 is the result and arg2 the file count.
            Message msg = new Message();
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.what = 36;
            handler.sendMessage(msg);
        }

        @Override
        protected void onRemoteFileSearchResp2(int arg1, int arg2) {
            super.onRemoteFileSearchResp2(arg1, arg2);
            Message msg = new Message();
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            // Forwarded as what 46 with the same arg1 and arg2 layout as the old response.
            msg.what = 46;
            handler.sendMessage(msg);
        }
        @Override
        public void onIOCtrl(int index, byte[] buf) {
            super.onIOCtrl(index, buf);
        }

        @Override
        public void onRemoteFileResp(int ctrlType, int handle, int result) {
            super.onRemoteFileResp(ctrlType, handle, result);
        }

        @Override
        public void onRemoteFileResp2(int ctrlType, int handle, int result) {
            super.onRemoteFileResp2(ctrlType, handle, result);
        }

        @Override
        public void onEndOfFileCtrl(int handle) {
            super.onEndOfFileCtrl(handle);
        }

        @Override
        public void onRemoteFileCtrlResp(int ctrlType, int result) {
            super.onRemoteFileCtrlResp(ctrlType, result);
        }

        @Override
        protected void onRemoteFileCtrlResp2(int ctrlType, int result) {
            super.onRemoteFileCtrlResp2(ctrlType, result);
        }

        @Override
        public void onPermision(int arg0) {
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ipcamera_video_list_neye);
        StatusBarUtil.transparentStatusBar(this);
        ipCameraDID = getIntent().getStringExtra("ipcamera_player_did");
        initView();
        startAnimation();
        getLocalFiles(path);
        // Selects the new time-based search and playback path for the later SEARCH message and
        // item clicks.
        VersionManager.getInstance().setVersionType(1);
    }

    private void initView(){
        // Same extra as ipCameraDID. getLocalFiles and the sort use this copy.
        deviceDID = getIntent().getStringExtra("ipcamera_player_did");
        devicemac = getIntent().getStringExtra("device_mac");
        ivProgress = (ImageView) findViewById(R.id.iv_progress);
        ibtnBack = (ImageButton) findViewById(R.id.device_ipcamera_video_list_back_btn);
        ibtnBack.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        // The local adapter is shown first, matching isLocal's initial true. The SD date row
        // starts hidden.
        adapterLocal = new ImageVideoAdapter(DeviceIPCameraVideoListNeyeActivity.this, imageVideoLists_local, false);
        adapterSD = new IPCameraNeyeSDVideoListAdapter(DeviceIPCameraVideoListNeyeActivity.this, imageVideoLists_sd);
        listView.setAdapter(adapterLocal);
        listView.setOnItemClickListener(listItemClick);
        listView.setOnItemLongClickListener(listItemLongClick);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(checkedListener);
        llSDDate = (LinearLayout)findViewById(R.id.ll_sd_date);
        llSDDate.setVisibility(View.GONE);
        tvBeginDate = (TextView) findViewById(R.id.tv_begin_date);
        tvBeginDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvBeginDate.getPaint().setAntiAlias(true);//抗锯齿
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        tvEndDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvEndDate.getPaint().setAntiAlias(true);//抗锯齿
        btnSearch = (Button) findViewById(R.id.btn_search);
        tvBeginDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        defaultEndTime = new Date().getTime();
        // 60 * 60 * 24 * 1000 = 86,400,000 ms, so the begin date defaults to one day before the
        // end date (today).
        defaultBeginTime = defaultEndTime - 60 * 60 * 24 * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tvBeginDate.setText(sdf.format(new Date(defaultBeginTime)));
        tvEndDate.setText(sdf.format(new Date(defaultEndTime)));
        startAnimation();
    }
    // 开始动画
    private void startAnimation(){
        ivProgress.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.configuring_waiting_rotate);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        operatingAnim.setInterpolator(interpolator);
        // Overrides the duration from the animation resource with one second.
        operatingAnim.setDuration(1000);
        ivProgress.startAnimation(operatingAnim);
    }
    // 停止动画
    private void stopAnimation(){
        ivProgress.clearAnimation();
        ivProgress.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
    // 获取本地视频列表
    private void getLocalFiles(final String path){
        new Thread(new Runnable() {
            @Override
            public void run() {
                File directory = new File(path);
                File[] files =directory.listFiles();
                // listFiles returns null if the directory is missing or unreadable. Both null and
                // empty skip the loop, and the final message still fires.
                if (files != null && files.length > 0) {
                    for(int i = 0; i < files.length; i++){
                        String filePath = files[i].getAbsolutePath();
                        String fileName = files[i].getName();
                        String fileLength = FileSizeUtil.getAutoFileOrFilesSize(filePath);
                        // A file is kept only if its name contains both the device id and "Neye_";
                        // every other file in the folder is ignored.
                        if(fileName.contains(deviceDID) && fileName.contains("Neye_")){
                            ImageVideoBean bean = new ImageVideoBean(null, fileName, filePath, fileLength, 0);
                            Message msg = new Message();
                            msg.obj = bean;
                            msg.what = NOTIFY_UPDATE_LISTVIEW;
                            handler.sendMessage(msg);
                        }
                    }
                }
                // Always sent, even when nothing matched, so the spinner stops and an empty list
                // appears.
                handler.sendEmptyMessage(NOTIFY_UPDATE_ALL);
            }
        }).start();
    }
    // 删除文件
    private void deleteFile(final File file){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!file.exists()) {
                    return;
                } else {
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

                        for (File f : childFile) {
                            // Each child goes through deleteFile again, which starts its own
                            // thread.
                            deleteFile(f);
                        }
                        file.delete();
                    }
                }
            }
        }).start();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.device_ipcamera_video_list_back_btn:
                stop();
                finish();
                break;
            case R.id.tv_begin_date:
                getBegDate();
                break;
            case R.id.tv_end_date:
                getEndDate();
                break;
            case R.id.btn_search:
                // Each search shows the spinner and reconnects from scratch. The search runs only
                // after login succeeds.
                startAnimation();
                handler.sendEmptyMessage(CONNECT);
                break;
        }
    }
    /**
     * The picker opens on today's date. DatePicker months start at 0, so the stored month is month
     * + 1, and the text is written without zero padding, e.g. month 3 day 5 becomes "year-3-5".
     */
    private void getEndDate(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(DeviceIPCameraVideoListNeyeActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                nSearchEndYear = year;
                nSearchEndMon = month + 1;
                nSearchEndDay = day;
                tvEndDate.setText(nSearchEndYear + "-" + nSearchEndMon + "-" + nSearchEndDay);
            }
        }, year, month, day);
        datePickerDialog.show();
    }
    /**
     * Same as getEndDate but for the begin date. The range order is not checked, so a begin date
     * after the end date goes to the search unchanged.
     */
    private void getBegDate(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(DeviceIPCameraVideoListNeyeActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                nSearchBegYear = year;
                nSearchBegMonth = month + 1;
                nSearchBegDay = day;
                tvBeginDate.setText(nSearchBegYear + "-" + nSearchBegMonth + "-" + nSearchBegDay);
            }
        }, year, month, day);
        datePickerDialog.show();
    }
    // 选择的监听事件
    RadioGroup.OnCheckedChangeListener checkedListener  =  new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                case R.id.rbtn_phone:
                    isLocal = true;
                    llSDDate.setVisibility(View.GONE);
                    listView.setAdapter(adapterLocal);
                    // A non-empty local list is reused, so files added on disk since the last scan
                    // appear only after a rescan.
                    if (imageVideoLists_local.size() <= 0){
                        startAnimation();
                        getLocalFiles(path);
                    }
                    break;
                case R.id.rbtn_sd:
                    isLocal = false;
                    llSDDate.setVisibility(View.VISIBLE);
                    listView.setAdapter(adapterSD);
                    break;
                default:
                    break;
            }
        }
    };
    // ListView的子item的点击事件
    AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(isLocal){
                Intent intent = new Intent();
                intent.putExtra("Url", imageVideoLists_local.get(position).getUrl());
                intent.setClass(DeviceIPCameraVideoListNeyeActivity.this, DeviceIPCameraShowVideoActivity.class);
                startActivity(intent);
            }else{
                Intent intent;
                // The player activity is chosen by version type, and the extras below must match
                // the format that player expects.
                if(VersionManager.getInstance().getVersionType() == 0) {
                    intent = new Intent(DeviceIPCameraVideoListNeyeActivity.this, DeviceIPCameraShowSDVideoNeye1Activity.class);
                }
                else {
                    intent = new Intent(DeviceIPCameraVideoListNeyeActivity.this, DeviceIPCameraShowSDVideoNeye2Activity.class);
                }
                if(VersionManager.getInstance().getVersionType() == 0){
                    HashMap<String, Object> map = imageVideoLists_sd.get(position);
                    // Appending "" turns the stored object into a String; in the old search it is
                    // already the file name.
                    String fileName = map.get("fileName") + "";
                    ArrayList<String> list = new ArrayList<>();
                    // Passes every listed file name, in list order, along with the chosen one.
                    for(int i = 0; i < imageVideoLists_sd.size(); i++){
                        String fName = imageVideoLists_sd.get(i).get("fileName") + "";
                        list.add(fName);
                    }
                    intent.putExtra("_vodfile", fileName);
                    intent.putExtra("list", list);
                }else if(VersionManager.getInstance().getVersionType() == 1){
                    // Holds only because case 45 stores a PlayBackTime under "fileName" when the
                    // version type is 1.
                    PlayBackTime time = (PlayBackTime)imageVideoLists_sd.get(position).get("fileName");
                    // Fields are joined with ":" and no zero padding, in the order
                    // year:month:day:hour:minute:second, e.g. 9 hours 5 minutes 0 seconds ends in
                    // ":9:5:0".
                    String begTime = time.getStartYear() + ":" + time.getStartMonth() + ":" + time.getStartDay() + ":" + time.getStartHour() + ":" + time.getStartMin() + ":" + time.getStartSecond();
                    String endTime = time.getEndYear() + ":" + time.getEndMonth() + ":" + time.getEndDay() + ":" + time.getEndHour() + ":" + time.getEndMin() + ":" + time.getEndSecond();
                    intent.putExtra("_vodTime", begTime);
                    intent.putExtra("_endTime", endTime);
                }
                intent.putExtra("ipcamera_player_did", ipCameraDID);
                startActivity(intent);
            }
        }
    };
    // ListView的item长按监听
    AdapterView.OnItemLongClickListener listItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            if(isLocal) {
                new AlertDialog.Builder(DeviceIPCameraVideoListNeyeActivity.this)
                        .setTitle(getResources().getString(R.string.device_operation_timer_delete_btn))
                        .setMessage(String.format(getResources().getString(R.string.is_delete_file), imageVideoLists_local.get(position).getName()))//设置显示的内容
                        .setNegativeButton(getResources().getString(R.string.custom_dialog_cancel_btn_text), new DialogInterface.OnClickListener() {//添加取消
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(getResources().getString(R.string.device_operation_timer_delete_btn), new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file path is read before the item is removed from the list, because
                        // removal shifts later positions.
                        File file = new File(imageVideoLists_local.get(position).getUrl());
                        // Deletion runs in the background, so the row disappears at once, before
                        // the file may actually be gone from storage.
                        deleteFile(file);
                        imageVideoLists_local.remove(position);
                        adapterLocal.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).create().show();
            }
            return true;
        }
    };
    @Override
    public void onBackPressed() {
        stop();
        super.onBackPressed();
    }

    private void stop() {
        // Removing a pending SEARCH first stops the delayed search from running against a channel
        // that is about to be nulled.
        handler.removeMessages(SEARCH);
        if(vodChannel != null) {
            vodChannel.stop();
            vodChannel.release();
            vodChannel = null;
        }
    }

    @Override
    protected void onDestroy() {
        stop();
        super.onDestroy();
    }
}
