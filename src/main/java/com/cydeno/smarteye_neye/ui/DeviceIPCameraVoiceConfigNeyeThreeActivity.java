/*
 * Provisions an IP camera over sound and then registers it. It plays the access point SSID and
 * password as audio tones and listens for a decoded reply. After a reply it runs a delayed LAN
 * search for cameras. Searched cameras whose MAC is not yet in the local database are collected.
 * When the search ends, no result leads to the failure screen, one result is saved directly, and
 * several open a selection dialog. A chosen camera is written to the database and then reported
 * through chained HTTP calls. Listener callbacks and UI steps meet in one Handler, which drives
 * every screen change.
 */
package com.cydeno.smarteye_neye.ui;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cydeno.emaitre.Custom.CustomRadioGroupDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPAddNewDevice;
import com.cydeno.emaitre.HTTP.HTTPUpdateActiveDevice;
import com.cydeno.emaitre.HTTP.HTTPUpdateDeviceData;
import com.cydeno.emaitre.Interface.HTTPAddNewDeviceListener;
import com.cydeno.emaitre.Interface.HTTPUpdateActiveListener;
import com.cydeno.emaitre.Interface.HTTPUpdateDeviceDataListener;
import com.cydeno.emaitre.Interface.OnOKCustomRadioDialogListener;
import com.cydeno.emaitre.Interface.OnRadioGroupDialogListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.UI.AddDeviceFailedActivity;
import com.cydeno.emaitre.UI.AddDeviceSucceedActivity;
import com.cydeno.emaitre.Util.ItonAdecimalConver;
import com.cydeno.emaitre.Util.StatusBarUtil;

import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;

import java.util.ArrayList;
import java.util.HashMap;

import voice.SSIDWiFiInfo;
import voice.WiFiInfo;
import voice.decoder.DataDecoder;
import voice.decoder.VoiceRecognizer;
import voice.decoder.VoiceRecognizerListener;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

public class DeviceIPCameraVoiceConfigNeyeThreeActivity extends AppCompatActivity {

    private static final String TAG = "DeviceIPCameraVoiceConf";

    /**
     * Handler message codes for LAN search events; the success and failure codes 47 and 48 are
     * used as bare numbers in the handler.
     */
    private static final int SEARCH_FINISH = 0x01;

    private static final int SEARCH_LIST = 0x02;

    /**
     * Created at full volume on the system stream when the activity object is built; it beeps once
     * when a non-empty recognition result arrives.
     */
    ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);

    // 声波识别结果
    private static final int MSG_RECG_TEXT = 3;

    // 局域网搜索
    private LanSearchIndep lanSearcher = null;

    private Database mDatabase;

    private ImageView waitimage;

    /**
     * One SparseArray per candidate camera, keyed by the SPARSE_DEVICE_* constants: the type key
     * holds a two-byte array, and MAC, IP and GID hold strings.
     */
    private ArrayList<SparseArray<Object>> devicelist;
    public static final int SPARSE_DEVICE_TYPE = 0;
    public static final int SPARSE_DEVICE_MAC = 1;
    public static final int SPARSE_DEVICE_IP = 2;
    public static final int SPARSE_DEVICE_GID = 3;

    /**
     * Read from the intent, encoded into the played tones, and later stored in the database row
     * and sent in the device report.
     */
    private String apssid;
    private String appassword;

    /**
     * Copied from the chosen devicelist entry before saveIPCameraToDatabase and the HTTP reports,
     * which all read these fields.
     */
    String deviceName;
    String deviceMac;
    String deviceGid;
    String deviceIp;

    /**
     * Replaced in getIntentExtra by the list passed in the intent, may gain the new camera in
     * saveIPCameraToDatabase, and is forwarded to the failure screen.
     */
    private ArrayList<HashMap<String,Object>> activeDevices = new ArrayList<HashMap<String, Object>>();
    /**
     * Set by saveIPCameraToDatabase; decides whether the HTTP chain ends with an active-device
     * update or goes straight to success.
     */
    private boolean isUpdateActiveDevice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ipcamera_voice_config_neye_three);

        StatusBarUtil.transparentStatusBar(this);
        getIntentExtra();
        initDatabase();//初始化数据库
        initView();//初始化界面
        initVoice();
        initLanSearch();
        beginVoice();
    }

    private void initLanSearch() {
        lanSearcher = new LanSearchIndep(this, onLanSearchListener);

    }


    /**
     * Search callbacks only package their data into Messages, so devicelist is read and changed
     * solely inside handleMessage.
     */
    OnLanSearchListener onLanSearchListener = new OnLanSearchListener() {

        @Override
        public void onSearched(String gid, String ip) {
            MainDefine.LOGE(TAG, "onSearched: ------gid/ip---------:"+gid+"/"+ip);
            Bundle bundle = new Bundle();
            bundle.putString("gid", gid);
            bundle.putString("ip", ip);
            Message msg = new Message();
            msg.setData(bundle);
            msg.what = SEARCH_LIST;
            handler.sendMessage(msg);

        }

        @Override
        public void onSearched2(String gid, String ip) {

        }

        @Override
        public void onSearchFinish() {
            handler.sendEmptyMessage(SEARCH_FINISH);
        }
    };

    /**
     * Posted 10 seconds after a recognition result; starts the LAN search with the arguments 50000
     * and 500, which ends with onSearchFinish.
     */
    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            lanSearcher.start(50 * 1000, 500);
            MainDefine.LOGE(TAG, "run: start lanSearch");
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){

                // 搜索列表
                case SEARCH_LIST:
                    MainDefine.LOGE(TAG, "handleMessage: SEARCH_LIST");
                    Bundle bundle = msg.getData();
                    String gid = bundle.getString("gid");
                    String ip = bundle.getString("ip");
                    HashMap< String, String >map = new HashMap< String, String >();
                    map.put("gid", gid);
                    map.put("ip", ip);
                    MainDefine.LOGE(TAG, "gid/ip = "+gid+"/"+ip);

                    // The GID is prefixed with "0000" before hex decoding, and the first six bytes
                    // become the MAC, so the GID needs at least 8 hex digits. Example: GID
                    // "A1B2C3D4" becomes bytes 00 00 A1 B2 C3 D4, which getStringMac joins with
                    // colons.
                    byte[] macbyte = ItonAdecimalConver.hexStr2Bytes("0000"+gid);

                    byte[] macbyte0 = {macbyte[0],macbyte[1],macbyte[2],macbyte[3],macbyte[4],macbyte[5]};
                    String mac = getStringMac(macbyte0);
                    // The check returns true only when the database has no row for this MAC, so
                    // cameras already added are left out of the candidate list.
                    if(checkSearchDeviceInDatabase(mac)){
                        SparseArray<Object> deviceSparse = new SparseArray<Object>();
                        byte[] deviceType = {0x02, 0x08};
                        deviceSparse.put(SPARSE_DEVICE_TYPE, deviceType);
                        deviceSparse.put(SPARSE_DEVICE_MAC, mac);
                        deviceSparse.put(SPARSE_DEVICE_GID, gid);
                        deviceSparse.put(SPARSE_DEVICE_IP, ip);
                        devicelist.add(deviceSparse);
                    }
                    break;

                // 搜索结束
                case SEARCH_FINISH:
                    MainDefine.LOGE(TAG, "handleMessage: SEARCH_FINISH");
                    // Zero candidates reuse the failure path, one is registered at once, and more
                    // than one lets the user pick in a dialog.
                    if (devicelist.size() == 0){
                        handler.sendEmptyMessage(48);
                    }else if (devicelist.size() == 1){
                        deviceMac = (String)devicelist.get(0).get(SPARSE_DEVICE_MAC);
                        deviceIp = (String)devicelist.get(0).get(SPARSE_DEVICE_IP);
                        deviceGid = (String)devicelist.get(0).get(SPARSE_DEVICE_GID);
                        saveIPCameraToDatabase();
                        reportAddNewIPCamera();
                    }else if (devicelist.size() > 1){
                        createLanSearchDialog().show();
                    }
                    break;

                case MSG_RECG_TEXT:

                    // 识别结果
                    MainDefine.LOGE(TAG, "handleMessage: MSG_RECG_TEXT");
                    String text = (String)msg.obj;
                    // Empty text, produced when the recognizer reports a non-zero dataLen, is
                    // ignored and listening continues. Any other text, including the unknown-data
                    // marker, beeps, schedules the LAN search and stops listening.
                    if(text!=null&&text.length()>0){
                        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);

                        MainDefine.LOGE(TAG, "MSG_RECG_TEXT: " + text);
                        handler.postDelayed(delayRunnable, 10000);
                        recognizer.stop();
                    }
                    break;

                // 添加成功
                case 47:{
                    MainDefine.LOGE(TAG, "handleMessage: IPCAMERA_CONFIGURE_ADD_NEW_SUCCESS");
                    Intent intent = new Intent();
                    intent.setClass(DeviceIPCameraVoiceConfigNeyeThreeActivity.this, AddDeviceSucceedActivity.class);
                    intent.putExtra("add_device_method",4);
                    intent.putExtra("add_device_type",8);
                    startActivity(intent);
                    finish();
                    break;
                }

                // 添加失败
                case 48:{
                    MainDefine.LOGE(TAG, "handleMessage: IPCAMERA_CONFIGURE_ADD_NEW_FAILED");
                    Intent intent = new Intent();
                    intent.setClass(DeviceIPCameraVoiceConfigNeyeThreeActivity.this, AddDeviceFailedActivity.class);
                    intent.putExtra("add_device_method",4);
                    intent.putExtra("add_device_type",8);
                    intent.putExtra("active_devices",activeDevices);
                    startActivity(intent);
                    finish();
                    break;
                }
            }
        }
    };

    /**
     * Builds a radio dialog with one item per devicelist entry, labelled through the type key.
     * Picking one runs the same save and report path as the single-result case. Cancel finishes
     * the activity, and touches outside the dialog do not close it.
     */
    private CustomRadioGroupDialog createLanSearchDialog() {

        //构建视图
        CustomRadioGroupDialog levelDialog = new CustomRadioGroupDialog(this);
        levelDialog.setTitle(R.string.custom_dialog_select_title_text);
        levelDialog.setOnRadioGroupListener(devicelist,
                SPARSE_DEVICE_TYPE, new OnRadioGroupDialogListener() {
                    @Override
                    public void onClick(CustomRadioGroupDialog dialog, int index) {
                        dialog.dismiss();
                        MainDefine.DEBUG_PRINTLN("->Select device mac = "+devicelist.get(index).get(SPARSE_DEVICE_MAC));
                        deviceMac = (String)devicelist.get(index).get(SPARSE_DEVICE_MAC);
                        deviceIp = (String)devicelist.get(index).get(SPARSE_DEVICE_IP);
                        deviceGid = (String)devicelist.get(index).get(SPARSE_DEVICE_GID);
                        saveIPCameraToDatabase();
                        reportAddNewIPCamera();
                    }
                });
        levelDialog.setOnOKButtonListener(
                R.string.custom_dialog_cancel_btn_text, new OnOKCustomRadioDialogListener() {

                    @Override
                    public void onClick(CustomRadioGroupDialog dialog) {
                        dialog.dismiss();
                        DeviceIPCameraVoiceConfigNeyeThreeActivity.this.finish();
                    }
                });
        levelDialog.setCanceledOnTouchOutside(false);
        return levelDialog;
    }



    VoicePlayer player;
    VoiceRecognizer recognizer;

    /**
     * Sets music volume first and builds the tone table shared by player and recognizer. The
     * frequencies run 4000, 4150, and so on up to 4000 + 18 × 150 = 6700 Hz. The recognizer
     * samples at 44100 Hz.
     */
    private void initVoice() {

        autoSetAudioVolumn();
        //这个数组表示19个频率，注意这个频率要和VoiceRecognizer.setFreqs保持一致
        int[] freqs = new int[19];
        for (int i = 0; i < freqs.length; i++) {
            freqs[i] = 4000 + i * 150;
        }

        player = new VoicePlayer();
        player.setFreqs(freqs);

        recognizer = new VoiceRecognizer(44100);
        recognizer.setFreqs(freqs);

        recognizer.setListener(new VoiceRecognizerListener() {

            @Override
            public void onRecognizeStart(float signalLevel) {

            }

            @Override
            public void onRecognizeEnd(float signalLevel, int dataLen, String bitString) {
                int type;
                String text = "";
                if (dataLen == 0) {
                    byte[] data = bitString.getBytes();
                    type = DataDecoder.decodeInfoType(data);
                    // 3: 字符串, 1: SSID+密码, 0: MAC+密码
                    if (type == 3) {
                        text = DataDecoder.decodeString(dataLen, data);

                    } else if (type == 1) {
                        SSIDWiFiInfo info = DataDecoder.decodeSSIDWiFi(dataLen, data);
                        text = "ssid:" + info.ssid + ",pwd:" + info.pwd;

                    } else if (type == 0) {
                        WiFiInfo info = DataDecoder.decodeWiFi(dataLen, data);
                        text = "mac:" + info.mac + ",pwd:" + info.pwd;

                    } else {
                        // This fallback is non-empty, so an unrecognised payload still triggers
                        // the beep and the search.
                        text = "未知数据";
                    }
                }
                handler.sendMessage(handler.obtainMessage(MSG_RECG_TEXT, text));
            }
        });
        recognizer.start();
    }

    private void initView() {
        // devicelist must exist before the LAN search can post SEARCH_LIST messages.
        devicelist = new ArrayList<SparseArray<Object>>();
        waitimage = (ImageView)findViewById(R.id.ipcamera_voice_configure_neye_waiting_image);
        if(waitimage != null){
            Animation circle_anim = AnimationUtils.loadAnimation(this, R.anim.configuring_waiting_rotate);
            AccelerateInterpolator lin = new AccelerateInterpolator();
            circle_anim.setInterpolator(lin);
            waitimage.startAnimation(circle_anim);  //开始动画
        }
    }

    private void initDatabase() {
        mDatabase = new Database(this);/*初始化数据库*/
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        apssid = intent.getStringExtra("add_device_ap_ssid");
        appassword = intent.getStringExtra("add_device_ap_password");
        activeDevices = (ArrayList<HashMap<String,Object> >)getIntent().getSerializableExtra("active_devices");
    }

    /**
     * Sends the SSID and password as tones on the music stream; the third argument is 10*1000.
     */
    private void beginVoice() {
        recognizer.start();
        player.play(DataEncoder.encodeSSIDWiFi(apssid, appassword), AudioManager.STREAM_MUSIC, 10*1000);
    }

    /**
     * Stops listening and searching whenever the screen is hidden; the searcher is only released
     * in onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        recognizer.stop();
        if (lanSearcher != null) {
            lanSearcher.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable first keeps it from calling start on a searcher that is
        // released and set to null just below.
        handler.removeCallbacks(delayRunnable);
        if (lanSearcher != null) {
            lanSearcher.release();
            lanSearcher = null;
        }
        super.onDestroy();
    }

    /**
     * Sets the music stream to 80 percent of its maximum with no UI flag, for example a maximum of
     * 15 gives (int)(0.8 × 15) = 12.
     */
    public void autoSetAudioVolumn() {
        AudioManager audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取系统最大音量
        double percentage = 0.8;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(percentage*maxVolume), 0);
    }

    // 加载声波识别库
    static {
        System.loadLibrary("voiceRecog");
    }

    /**
     * Returns true when the device may be added: the cursor exists and has no rows. An existing
     * row or a null cursor gives false.
     */
    private boolean checkSearchDeviceInDatabase(String mac){
        boolean isFind = false;
        mDatabase.open();
        Cursor mCursor = mDatabase.queryByMacUnionTable(mac);
        if(mCursor != null){
            if (mCursor.moveToFirst()){
                isFind = false;//设备已存在
            }else{
                isFind = true;//可添加该设备
            }
        }else{
            isFind = false;
        }
        mDatabase.close();
        return isFind;
    }

    /**
     * Derives the name from the MAC with colons removed, keeping everything from index 8. For a
     * 12-digit string such as 0000A1B2C3D4 that is the last four digits, giving IPCamera_C3D4. The
     * camera joins activeDevices only while that list has fewer than 5 entries. The row uses the
     * same type 8, value 2, version "0.0.0", 235 and apssid that the HTTP reports send.
     */
    private void saveIPCameraToDatabase(){
        mDatabase.open();
        deviceName = "IPCamera_"+deviceMac.replace(":", "").substring(8);
        // 查询常用设备是否少于5个
        if(activeDevices.size() < 5){
            HashMap<String, Object> activeDeviceHash = new HashMap<String, Object>();
            activeDeviceHash.put("type", 8);
            activeDeviceHash.put("mac", deviceMac);
            activeDevices.add(activeDeviceHash);//添加常用设备
            MainDefine.DEBUG_PRINTLN("EsptouchWaintingActivity  常用设备小于5个，可添加为常用设备");
            isUpdateActiveDevice = true;
        }else{
            MainDefine.DEBUG_PRINTLN("EsptouchWaintingActivity  常用设备大于等于5个，不可添加为常用设备");
            isUpdateActiveDevice = false;
        }
        mDatabase.queryTableRows("ipcamera_control_device");
        mDatabase.insertDeviceIPCameraData(deviceName, 8, 2, 0, deviceMac, deviceIp,
                0, deviceGid, "admin", "123456", 1, 0, 0, 235, "", apssid, "0.0.0", 0, "");
        mDatabase.close();
    }

    /**
     * Second step of the chain. Success moves on to the device-information report. Failure removes
     * the row saved just before and shows the failure screen.
     */
    private HTTPAddNewDeviceListener addnewdevicelistener = new HTTPAddNewDeviceListener() {


        @Override
        public void onHttpAddNewDeviceFinish() {

            reportIPCameraInformation();
        }

        @Override
        public void onHttpAddNewDeviceFailed() {
            deleteIPCameraFromDatabase();

            handler.sendEmptyMessage(48);

        }
    };

    /**
     * Third step. If the camera was not added to activeDevices, success ends here. Otherwise the
     * updated list is sent, and success waits for that call to finish. Failure undoes the local
     * row.
     */
    private HTTPUpdateDeviceDataListener updatedevicedatalistener = new HTTPUpdateDeviceDataListener() {

        @Override
        public void onHttpUpdateDeviceDataSuccess() {
            if(!isUpdateActiveDevice){
                handler.sendEmptyMessage(47);
            }else{
                HTTPUpdateActiveDevice activedevicehttp = new HTTPUpdateActiveDevice(DeviceIPCameraVoiceConfigNeyeThreeActivity.this, activeDevices);
                activedevicehttp.setHTTPUpdateActiveListener(updatefrequentlyusedlistener);
                activedevicehttp.startHTTPUpdateActiveDevice();
            }
        }

        @Override
        public void onHttpUpdateDeviceDataFailed() {
            deleteIPCameraFromDatabase();

            handler.sendEmptyMessage(48);
        }
    };

    /**
     * First HTTP step, reporting the MAC with the same type 8 and value 2 written to the database.
     */
    private void reportAddNewIPCamera(){

        HTTPAddNewDevice httpaddnewdevice = new HTTPAddNewDevice(DeviceIPCameraVoiceConfigNeyeThreeActivity.this);
        httpaddnewdevice.setHTTPAddNewDeviceListener(addnewdevicelistener);
        httpaddnewdevice.startHTTPAddNewDevice(deviceMac, 8, 2);
    }


    /**
     * Sends the IP, GID and the same fixed values stored in the local row, together with the
     * access point SSID.
     */
    private void reportIPCameraInformation(){
        HTTPUpdateDeviceData httpupdateipcameradata = new HTTPUpdateDeviceData(DeviceIPCameraVoiceConfigNeyeThreeActivity.this);
        httpupdateipcameradata.setHTTPUpdateDeviceDataListener(updatedevicedatalistener);
        httpupdateipcameradata.startHTTPUpdateIPCameraInfor(deviceMac, deviceIp, deviceGid, "0.0.0", 235, "", apssid);

    }

    /**
     * Last step when the camera was added to activeDevices; its finish callback leads to the
     * success screen.
     */
    private HTTPUpdateActiveListener updatefrequentlyusedlistener = new HTTPUpdateActiveListener() {

        @Override
        public void onHttpUpdateActiveDeviceFinish() {
            handler.sendEmptyMessage(47);
        }
    };


    /**
     * Undoes saveIPCameraToDatabase by deleting rows whose mac column equals deviceMac; the entry
     * added to activeDevices stays in the list.
     */
    private void deleteIPCameraFromDatabase(){
        mDatabase.open();
        mDatabase.queryTableRows("ipcamera_control_device");
        mDatabase.deleteData("ipcamera_control_device", "mac", deviceMac);
        mDatabase.close();
    }

    /**
     * Reads exactly the first six bytes, converts each with byteToStrHex and joins them with
     * colons, so the array must hold at least six bytes.
     */
    private String getStringMac(byte[] index){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(DataManager.byteToStrHex(index[0])).append(":");
        stringBuilder.append(DataManager.byteToStrHex(index[1])).append(":");
        stringBuilder.append(DataManager.byteToStrHex(index[2])).append(":");
        stringBuilder.append(DataManager.byteToStrHex(index[3])).append(":");
        stringBuilder.append(DataManager.byteToStrHex(index[4])).append(":");
        stringBuilder.append(DataManager.byteToStrHex(index[5]));
        return stringBuilder.toString();
    }
}
