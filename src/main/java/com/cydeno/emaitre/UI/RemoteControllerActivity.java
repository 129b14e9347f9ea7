/*
 * Shows one stored remote controller of a converter device as on-screen keys and turns key touches
 * into control commands, optionally beside a live view from a linked camera. onCreate loads the
 * device row and the controller with its keys from the local database, builds the key grid, then
 * binds a TCP service, a camera service and a broadcast receiver; onDestroy releases them. Touches
 * update the shared buffer data, whose byte 10 holds the OR of the held keys' values, and hand it
 * to SendControlCommand as command 513 on press and 512 on release. One main-thread Handler orders
 * all timed steps.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPDeleteRemoteController;
import com.cydeno.emaitre.Interface.HTTPDeleteRemoteControllerListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.ReceiveDataManager;
import com.cydeno.emaitre.Model.RemoteController;
import com.cydeno.emaitre.Model.RemoteControllerKey;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.WansViewNeyeService;
import com.cydeno.emaitre.Service.WansViewService;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.UDP.UDPPackageParse;
import com.cydeno.emaitre.Util.StatusBarUtil;
import com.cydeno.smarteye.WansView.TouchedView;

import glnk.media.AView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements View.OnClickListener only for the back button and the edit area. Key buttons get
 * their own OnTouchListeners instead, because sending depends on seeing both the press and the
 * release of each key.
 */
public class RemoteControllerActivity extends BaseUI implements View.OnClickListener {
    private static final String REMOTE_CONTROLLER_KEY_IMAGE = "remote_controller_key_image";
    private static final String REMOTE_CONTROLLER_KEY_NAME = "remote_controller_key_name";

    private SystemManager sysmanager;
    private RemoteController remotecontroller;
    private ImageButton backbtn;
    private TextView titletxt;
    private RelativeLayout editbtnlayout;
    private LinearLayout remotekeylayout;
    /**
     * Replaced by a new list on each getRemoteControllerFromDatabase call that finds the
     * controller. The Handler reads it by the same index numbers that maps and isClickPresseds
     * use, so its order has to match the order in which the key views were bound.
     */
    private ArrayList<RemoteControllerKey> remotekeylist;
    private TextView tvRemoteControllerName;
    private ImageView statusimage;
    private ImageView rssiimage;
    private ImageView statussignalimage;
    private String devicemac;
    private String devicename;
    private int devicetype;
    private int deviceproject;
    private int devicerssi;
    private String deviceip;
    private int deviceonline;
    private int remoteorder;
    /**
     * Mac of the linked camera, read from the related_ipc column. An empty string selects the
     * still image in refreshStatusLayout; any other value selects the camera area and is the key
     * used to start and stop its stream.
     */
    private String devicerelatedipc ;
    /**
     * Only the values 0 and 1 change the signal icon in refreshDeviceStatus; any other value
     * leaves the icon as it was.
     */
    private int devicestatus ;
    /**
     * Stays null until showPopUpWindow first runs, which is why every caller that dismisses it
     * checks for null first.
     */
    private PopupWindow popupWindow = null;
    private RelativeLayout imagelayout;
    private RelativeLayout ipclayout;
    /**
     * Command buffer shared by all key paths: 12 bytes for project 9, otherwise 11. setData fills
     * bytes 0-9 (0-3 remote id, 4 brand, 5 speed, 6-9 frequency), the touch paths and the Handler
     * write byte 10, and byte 11 is written only by Handler cases reached from the project 9
     * listener (0 for a click, 1 for a long press).
     */
    byte[] data;
    /**
     * Number of keys per row in the titled layout built by createKeys(list, title); it is also the
     * weight sum of each row, so each key or placeholder takes one share of the width.
     */
    private int keyline = 3;
    private Vibrator vibrator;
    private ReceiveDataManager rcvdatamanager;
    private Database mdatabase;
    private SendControlCommand sendcommand;
    private TCPBindService remotebindservice;
    private WansViewService wansviewservice;
    private WansViewNeyeService wansviewneyeservice;
    private TouchedView ipcview;
    private RelativeLayout videoWindow;
    /**
     * Video surface created in initView and handed to the second camera service through
     * setVideoView; the class never adds it to a layout itself.
     */
    private AView mVideoView = null;
    /**
     * Mac of the camera a service is currently showing. It is compared with devicerelatedipc so
     * that a stream for a different camera is stopped before the new one starts; null until the
     * first start.
     */
    private String playingipcmac;
    private String ipcdid;
    /**
     * Defaults kept when initIpcType finds no camera row. Type 8 with project 1 makes
     * initIpcService take its first branch and bind the first camera service.
     */
    private int ipcType = 8;
    private int ipcProject = 1;

    /**
     * OR of the values of keys currently counted as held, copied into data[10] before a send.
     * Releases remove a key with XOR, which only restores the remaining keys exactly when no two
     * held keys share bits: holding 0x30 and 0x10 gives 0x30, and releasing 0x10 then leaves 0x20.
     */
    private byte initialValue = 0;
    /**
     * Number of fingers currently down on keys in the non-project-9 paths: raised on ACTION_DOWN
     * and lowered after each ACTION_UP or ACTION_CANCEL has been handled.
     */
    private int downNum = 0;
    /**
     * Set as soon as a second key goes down while one is held and cleared on the last release, so
     * the end of a combination is told apart from the release of a single key.
     */
    private boolean isDownGreaterThanOne = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in dependency order. The extras give the mac and order for the
        // database queries, the loaded project decides the buffer length, initIpcType needs the
        // related camera mac, and initView needs the controller and its keys. SendControlCommand
        // is created with remotebindservice still null and created again in onServiceConnected
        // once the TCP service is bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_controller);
        StatusBarUtil.transparentStatusBar(this);

        getIntentExtra();
        initDatabase();
        // Project 9 needs the twelfth byte because its Handler cases write data[11] to mark a
        // click (0) or a long press (1).
        if(deviceproject == 9){
            data = new byte[12];
        }else{
            data = new byte[11];
        }
        initIpcType();
        initSystemManager();
        initReceiveDataManager();
        initView();
        initSendControlCommand();
        initTCPService();
        initIpcService();
        initBroadcastReceiver();
    }

    /**
     * Looks up the linked camera's type, project and did in ipcamera_control_device by mac, using
     * only the first row. With no related mac or no row, ipcType and ipcProject keep their
     * defaults and ipcdid stays null.
     */
    private void initIpcType() {
        if(devicerelatedipc != null){
            mdatabase.open();
            String[] cols = {"name","type","project", "place","ip", "status", "did", "username","password","online","push", "rssi","rssid", "software_version", "version_code"};
            Cursor mcursor = mdatabase.queryData("ipcamera_control_device",cols,"mac",devicerelatedipc);
            if(mcursor.moveToFirst()){
                ipcType = mcursor.getInt(mcursor.getColumnIndex("type"));
                ipcProject = mcursor.getInt(mcursor.getColumnIndex("project"));
                ipcdid = mcursor.getString(mcursor.getColumnIndex("did"));
            }
            mdatabase.close();
        }
    }

    @Override
    protected void onResume() {
        // When a settings screen returns, onActivityResult runs before onResume, so setData here
        // picks up the id, brand, speed and frequency just reloaded from the database.
        super.onResume();

        setData();
    }

    /**
     * Copies the controller header into data: intTo4Byte of the remote id into bytes 0-3, brand
     * into byte 4, speed into byte 5 and intTo4Byte of the frequency into bytes 6-9. Brand and
     * speed are cut to their low byte, so a brand of 300 would go out as 44 (300 - 256).
     */
    private void setData() {
        byte[] remoteidarry = DataManager.intTo4Byte(remotecontroller.getRemoteId());
        System.arraycopy(remoteidarry,0,data,0,remoteidarry.length);
        data[4] = (byte) remotecontroller.getRemoteBrand();
        data[5] = (byte) remotecontroller.getRemotespeed();
        byte[] remotefrequencyarry = DataManager.intTo4Byte(remotecontroller.getRemoteFrequency());
        System.arraycopy(remotefrequencyarry,0,data,6,remotefrequencyarry.length);
    }

    @Override
    protected void onDestroy() {
        // The TCP connection is unbound unconditionally because initTCPService always binds it.
        // Each camera connection is unbound only when its service field is set, and those fields
        // are set only in onServiceConnected.
        super.onDestroy();

        unbindService(remotebindserviceconn);
        if(wansviewservice != null){
            unbindService(wansviewserviceconnection);
        }
        if(wansviewneyeservice != null){
            // The second camera service is stopped before unbinding so its stream does not keep
            // running after this screen goes away.
            wansviewneyeservice.stop();
            unbindService(wansviewneyeserviceconnection);
        }
        // Matches the registerReceiver call in initBroadcastReceiver; after this no broadcast
        // reaches getLocalDatabase or sendcommand.
        unregisterReceiver(monitorReceiveBroadcastReceiver);
    }

    /**
     * Only camera type 8 is handled here. Project 1 shows the touch view and binds the first
     * camera service; project 2 shows the video window and binds the second. Any other pair binds
     * neither, and both service fields stay null, so onDestroy skips both unbinds.
     */
    private void initIpcService() {
        if(ipcType==8&&ipcProject==1){
            ipcview.setVisibility(View.VISIBLE);
            videoWindow.setVisibility(View.GONE);
            initWansViewService();
        }else if(ipcType==8&&ipcProject==2){
            ipcview.setVisibility(View.GONE);
            videoWindow.setVisibility(View.VISIBLE);
            initWansViewNeyeService();
        }
    }

    @Override
    public void onClick(View v) {
        // The edit area opens the popup only for shared account type 0; type 1 gets a warning
        // dialog instead, and any other type does nothing.
        switch (v.getId()){
            case R.id.rf_converter_remote_controller_back_btn:
                finish();
                break;
            case R.id.rf_converter_remote_controller_edit_button_layout:
                if(sysmanager.getSharedAccountType() == 0){
                    startPopUpWindow();
                }else if(sysmanager.getSharedAccountType() == 1){
                    CustomDialog mcustomdialog = new CustomDialog(this);
                    mcustomdialog.setTitle(R.string.custom_dialog_warn_title_text);
                    mcustomdialog.setMessage(R.string.rf_converter_dialog_not_allow_remote_controller_txt);
                    mcustomdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog customDialog) {
                            customDialog.dismiss();
                        }
                    });
                    mcustomdialog.setCanceledOnTouchOutside(false);
                    mcustomdialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the views, fills the title and icons, builds the key grid and chooses between
     * camera and still image. It reads remotecontroller, devicetype, deviceproject and devicerssi,
     * so it must run after the database has been loaded.
     */
    private void initView() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        backbtn = (ImageButton) findViewById(R.id.rf_converter_remote_controller_back_btn);
        if(backbtn != null){
            backbtn.setOnClickListener(this);
        }

        titletxt = (TextView) findViewById(R.id.rf_converter_remote_controller_title);
        if(titletxt != null){
            // The title is the controller name in upper case; refreshRemoteName repeats this after
            // the settings screen returns.
            titletxt.setText(remotecontroller.getRemoteName().toUpperCase());
        }

        rssiimage = (ImageView) findViewById(R.id.rf_converter_remote_controller_rssi_image);
        if(rssiimage != null){
            refreshWifiRssi();
        }

        editbtnlayout = (RelativeLayout) findViewById(R.id.rf_converter_remote_controller_edit_button_layout);
        if(editbtnlayout != null){
            editbtnlayout.setOnClickListener(this);
        }

        statusimage = (ImageView) findViewById(R.id.rf_converter_remote_controller_status_image);
        // Type 1 devices of projects 7, 8 and 9 use the second drawable set for the LED and signal
        // icons. Every other device uses the first set, with the signal icon hidden until
        // refreshDeviceStatus sees status 1.
        if(devicetype == 1){
            if(deviceproject == 7||deviceproject == 8||deviceproject == 9){
                statusimage.setImageResource(R.drawable.remote_controller_status_led_white2);
            }else{
                statusimage.setImageResource(R.drawable.remote_controller_status_led_white);
            }
        }else{
            statusimage.setImageResource(R.drawable.remote_controller_status_led_white);
        }

        statussignalimage = (ImageView) findViewById(R.id.rf_converter_remote_controller_status_signal_image);
        if(devicetype == 1){
            if(deviceproject == 7||deviceproject == 8||deviceproject == 9){
                statussignalimage.setImageResource(R.drawable.remote_controller_status_signal2_);
            }else{
                statussignalimage.setImageResource(R.drawable.remote_controller_status_signal);
                statussignalimage.setVisibility(View.INVISIBLE);
            }
        }else{
            statussignalimage.setImageResource(R.drawable.remote_controller_status_signal);
            statussignalimage.setVisibility(View.INVISIBLE);
        }

        remotekeylayout = (LinearLayout) findViewById(R.id.rf_converter_remote_controller_key_gridview_layout);
        if(remotekeylayout != null){
            refreshKeyLayout();
        }

        tvRemoteControllerName = (TextView) findViewById( R.id.tv_rf_converter_remote_controller_brand);
        // getBrand depends on deviceproject and the loaded controller's brand, both set by
        // initDatabase earlier in onCreate.
        tvRemoteControllerName.setText(getBrand());

        imagelayout = (RelativeLayout) findViewById(R.id.rl_remote_controller_image);
        ipclayout = (RelativeLayout) findViewById(R.id.ll_remote_controller_ipcamera);
        ipcview = (TouchedView) findViewById(R.id.remote_control_ipcamera_player_view);
        videoWindow = (RelativeLayout) findViewById(R.id.rl_video_window);
        // The black background shows in the video window while no frames have arrived.
        mVideoView = new AView (this);
        mVideoView.setBackgroundColor(Color.BLACK);
        // On the first call no camera service is bound yet, because initIpcService runs after
        // initView, so the start here does nothing and the actual start happens in
        // onServiceConnected.
        refreshStatusLayout();
    }

    /**
     * Shows either the camera area or the still image, never both, depending on whether a camera
     * mac is linked.
     */
    private void refreshStatusLayout() {
        if(devicerelatedipc.equals("")){
            ipclayout.setVisibility(View.GONE);
            imagelayout.setVisibility(View.VISIBLE);
        }else{
            ipclayout.setVisibility(View.VISIBLE);
            imagelayout.setVisibility(View.GONE);
            startIPCameraPlayer();
        }
    }

    /**
     * Restarts the first camera service's stream on ipcview, stopping a different camera first. It
     * does nothing while that service is unbound; wansviewserviceconnection repeats the same
     * stop-then-start steps when the binding completes.
     */
    private void startIPCameraPlayer(){
        if(!devicerelatedipc.equals("")){
            if(wansviewservice != null){
                if(playingipcmac != null){
                    if(!playingipcmac.equals(devicerelatedipc)){
                        wansviewservice.stopIPCPlayer(playingipcmac);
                    }
                }
                wansviewservice.startIPCamera(devicerelatedipc,ipcview);
                playingipcmac = devicerelatedipc;
            }
        }
    }

    /**
     * The controller order defaults to 0 when the extra is absent; the mac has no default and is
     * null when missing.
     */
    private void getIntentExtra() {
        Intent mintent = getIntent();
        devicemac = mintent.getStringExtra("device_mac");
        remoteorder = mintent.getIntExtra("remote_controller_order",0);
    }

    private void initDatabase() {
        mdatabase = new Database(this);
        getLocalDatabase();
        getRemoteControllerFromDatabase();
    }

    /**
     * Reloads the device fields from rf_converter_device by mac. When no row matches, the fields
     * keep their old values, which on the first call are null and 0. The receiver and the TCP
     * listener call it again so refreshDeviceStatus works on fresh values.
     */
    private void getLocalDatabase() {
        mdatabase.open();

        String[] cols = {"name","type","project","ip","online","related_ipc","status", "rssi"};
        Cursor mcursor = mdatabase.queryData("rf_converter_device",cols,"mac",devicemac);
        if(mcursor!=null){
            if(mcursor.moveToFirst()){
                devicename = mcursor.getString(mcursor.getColumnIndex("name"));
                devicetype = mcursor.getInt(mcursor.getColumnIndex("type"));
                deviceproject = mcursor.getInt(mcursor.getColumnIndex("project"));
                deviceip = mcursor.getString(mcursor.getColumnIndex("ip"));
                deviceonline = mcursor.getInt(mcursor.getColumnIndex("online"));
                devicerelatedipc = mcursor.getString(mcursor.getColumnIndex("related_ipc"));
                devicestatus = mcursor.getInt(mcursor.getColumnIndex("status"));
                devicerssi = mcursor.getInt(mcursor.getColumnIndex("rssi"));
            }
        }

        mdatabase.close();
    }

    /**
     * Loads the controller row that matches mac and r_order and, if found, builds a new
     * RemoteController and a fresh key list queried by the same pair with k_order passed to the
     * query. If no controller row exists, remotecontroller and remotekeylist keep their previous
     * values.
     */
    private void getRemoteControllerFromDatabase() {
        mdatabase.open();

        String[] cols = {"mac","r_order"};
        String[] values = {devicemac,String.valueOf(remoteorder)};
        Cursor mcursor = mdatabase.queryData("remote_controller",cols,values);
        if(mcursor!=null){
            if(mcursor.moveToFirst()){
                String remotemac = mcursor.getString(mcursor.getColumnIndex("mac"));
                // This local remoteorder shadows the field and carries the stored order into the
                // new RemoteController and its keys.
                int remoteorder = mcursor.getInt(mcursor.getColumnIndex("r_order"));
                String remotename = mcursor.getString(mcursor.getColumnIndex("r_name"));
                int remoteid = mcursor.getInt(mcursor.getColumnIndex("id"));
                int remotebrand = mcursor.getInt(mcursor.getColumnIndex("brand"));
                int remotefrequency = mcursor.getInt(mcursor.getColumnIndex("frequency"));
                int remotespeed = mcursor.getInt(mcursor.getColumnIndex("speed"));
                remotecontroller = new RemoteController(remotemac,remoteorder,remotename,remoteid,remotebrand,remotefrequency,remotespeed);

                remotekeylist = new ArrayList<>();
                String[] remotekeycols = {"mac","r_order"};
                String[] remotekeyvalues = {remotemac,String.valueOf(remoteorder)};
                Cursor mremotekeycursor = mdatabase.queryData("remote_controller_key",remotekeycols,remotekeyvalues,"k_order");
                if(mremotekeycursor!=null){
                    if(mremotekeycursor.moveToFirst()){
                        int remotekeynum = mremotekeycursor.getCount();
                        // Each key row is read by position; the list keeps the cursor's order,
                        // which is the order the key views and their flag entries are later
                        // created in.
                        for(int i=0;i<remotekeynum;i++){
                            mremotekeycursor.moveToPosition(i);
                            int remotekeyorder = mremotekeycursor.getInt(mremotekeycursor.getColumnIndex("k_order"));
                            String remotekeyname = mremotekeycursor.getString(mremotekeycursor.getColumnIndex("k_name"));
                            int remotekeyimage = mremotekeycursor.getInt(mremotekeycursor.getColumnIndex("image"));
                            int keytype = mremotekeycursor.getInt(mremotekeycursor.getColumnIndex("type"));
                            int remotekeyvalue = mremotekeycursor.getInt(mremotekeycursor.getColumnIndex("value"));
                            RemoteControllerKey mremotekeyinfo = new RemoteControllerKey(remotemac,remoteorder,remotekeyorder,remotekeyname,remotekeyimage,keytype,remotekeyvalue);
                            remotekeylist.add(mremotekeyinfo);
                        }
                    }
                }
                // The same list object is held by remotekeylist and the controller, so the Handler
                // and the controller see the same keys.
                remotecontroller.setRemoteKeyList(remotekeylist);
            }
        }

        mdatabase.close();
    }

    private void initSystemManager() {
        sysmanager = new SystemManager(this);
    }

    private void initReceiveDataManager() {
        rcvdatamanager = new ReceiveDataManager(this);
    }

    /**
     * Passes the device type, project, mac and the current TCP service reference, which is null
     * when called from onCreate and the bound service when called from onServiceConnected.
     */
    private void initSendControlCommand() {
        sendcommand = new SendControlCommand(this,devicetype,deviceproject,devicemac,remotebindservice);
        sendcommand.setSendControlCommandListener(sendcommandlistener);
    }

    private void initTCPService() {
        Intent mtcpbindintent = new Intent(this,TCPBindService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the result arrives later in
        // remotebindserviceconn.
        bindService(mtcpbindintent,remotebindserviceconn, Service.BIND_AUTO_CREATE);
    }

    private void initWansViewService() {
        Intent mwansviewserviceintent = new Intent(RemoteControllerActivity.this, WansViewService.class);
        bindService(mwansviewserviceintent, wansviewserviceconnection, Service.BIND_AUTO_CREATE);
    }

    private void initWansViewNeyeService() {
        Intent mwansviewneyeserviceintent = new Intent(RemoteControllerActivity.this, WansViewNeyeService.class);
        bindService(mwansviewneyeserviceintent, wansviewneyeserviceconnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Listens for three actions by name; each handler in monitorReceiveBroadcastReceiver first
     * reloads the device row so the other steps see current values.
     */
    private void initBroadcastReceiver() {
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction("udp_monitor_receive_control_status");
        mfilter.addAction("udp_monitor_receive_scan_information");
        mfilter.addAction("check_network_status_change");
        registerReceiver(monitorReceiveBroadcastReceiver,mfilter);
    }

    /**
     * Rebuilds the key area from remotekeylist. maps and isClickPresseds are cleared first because
     * remoteControllerKeyMatchNew appends one entry per key, so an entry's index equals its key
     * position only when the lists start empty. Type 0 and type 1 keys are split into two lists;
     * keys of any other type are not shown.
     */
    private void refreshKeyLayout() {
        maps.clear();
        isClickPresseds.clear();
        if(remotekeylist!= null&&remotekeylist.size()>0){
            remotekeylayout.removeAllViews();

            ArrayList<RemoteControllerKey> remotekeyalonelist = new ArrayList<>();
            ArrayList<RemoteControllerKey> remotekeygrouplist = new ArrayList<>();

            for(RemoteControllerKey remotecontrollerKey:remotekeylist){
                if(remotecontrollerKey.getKeyType()==0){
                    remotekeyalonelist.add(remotecontrollerKey);
                }else if(remotecontrollerKey.getKeyType()==1){
                    remotekeygrouplist.add(remotecontrollerKey);
                }
            }

            // Type 1 devices of projects 7, 8 and 9 show only type 0 keys in an untitled grid
            // wired through remoteControllerKeyMatchNew. Every other device gets two titled
            // sections, single keys then group keys, wired through remoteControllerKeyMatch.
            if (devicetype==1&&((deviceproject == 7)||(deviceproject == 8||(deviceproject == 9) ))){
                createKeys(remotekeyalonelist);
            }else{
                createKeys(remotekeyalonelist,getResources().getString(R.string.rf_converter_remote_controller_alone_key_title));
                createKeys(remotekeygrouplist,getResources().getString(R.string.rf_converter_remote_controller_group_key_title));
            }
        }else{
            remotekeylayout.removeAllViews();
        }
    }

    /**
     * Lays out keys by count. Fewer than 4 sit in one row; exactly 4 form two rows of two; more
     * than 4 form rows of three with the rest in a last row whose weight sum equals the remainder.
     * For 7 keys: 7/3 = 2 full rows holding positions 0-5, then 7%3 = 1 key, position 6, alone in
     * the last row.
     */
    private void createKeys(ArrayList<RemoteControllerKey> remotekeyList){
        if(remotekeyList!=null&&remotekeyList.size()>0){

            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vp.weight = 1.0f;

            LayoutInflater inflater = LayoutInflater.from(this);
            int keynum =remotekeyList.size();
            int keyposition = 0;

            // This branch turns remotekeylayout itself horizontal and adds the key views straight
            // into it; the other two make it vertical and add row layouts.
            if(keynum <4){
                remotekeylayout.setOrientation(LinearLayout.HORIZONTAL);

                for(int i=0;i<remotekeyList.size();i++){
                    View remotecontrollerkey = inflater.inflate(R.layout.remote_controller_key_layout, null);
                    remotecontrollerkey.setLayoutParams(vp);
                    remoteControllerKeyMatchNew(remotecontrollerkey,remotekeyList,keyposition);
                    remotekeylayout.addView(remotecontrollerkey);
                    keyposition++;
                }
            } else if(remotekeyList.size()==4){
                remotekeylayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams vpc = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                vpc.setMargins(10,20,10,20);
                // Two rows of two: row 0 gets positions 0 and 1, row 1 gets 2 and 3.
                for(int i=0;i<remotekeyList.size()/2;i++){
                    LinearLayout layout = new LinearLayout(this);
                    layout.setLayoutParams(vpc);
                    layout.setWeightSum(2);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                    for(int j=i*2;j<i*2+2;j++){
                        View remotecontrollerkey = inflater.inflate(R.layout.remote_controller_key_layout, null);
                        remotecontrollerkey.setLayoutParams(vp);
                        remoteControllerKeyMatchNew(remotecontrollerkey,remotekeyList,keyposition);
                        layout.addView(remotecontrollerkey);
                        keyposition++;
                    }
                    remotekeylayout.addView(layout);
                }
            } else if(remotekeyList.size()>4){
                remotekeylayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams vpc = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                vpc.setMargins(10,20,10,20);
                // Each full row i takes positions i*3 to i*3+2; keyposition runs on across rows so
                // every key gets a unique index.
                for(int i=0;i<remotekeyList.size()/3;i++){
                    LinearLayout layout = new LinearLayout(this);
                    layout.setLayoutParams(vpc);
                    layout.setWeightSum(3);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                    for(int j=i*3;j<i*3+3;j++){
                        View remotecontrollerkey = inflater.inflate(R.layout.remote_controller_key_layout, null);
                        remotecontrollerkey.setLayoutParams(vp);
                        remoteControllerKeyMatchNew(remotecontrollerkey,remotekeyList,keyposition);
                        layout.addView(remotecontrollerkey);
                        keyposition++;
                    }
                    remotekeylayout.addView(layout);
                }

                // The leftover keys start at (size/3)*3; with 8 keys that is position 6, and the
                // last row holds positions 6 and 7 with weight sum 2.
                if(remotekeyList.size()%3>0){
                    LinearLayout layout = new LinearLayout(this);
                    layout.setLayoutParams(vpc);
                    layout.setWeightSum(remotekeyList.size()%3);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                    for(int j=(remotekeyList.size()/3)*3;j<remotekeyList.size();j++){
                        View remotecontrollerkey = inflater.inflate(R.layout.remote_controller_key_layout, null);
                        remotecontrollerkey.setLayoutParams(vp);
                        remoteControllerKeyMatchNew(remotecontrollerkey,remotekeyList,keyposition);
                        layout.addView(remotecontrollerkey);
                        keyposition++;
                    }
                    remotekeylayout.addView(layout);
                }
            }
        }
    }

    /**
     * Adds a title, then rows of keyline keys. The loop runs linenumber + 1 times so a partial
     * last row can be built: with 5 keys, linenumber = 1 and remainnumber = 2, so row 0 holds
     * positions 0-2 and row 1 holds 3 and 4 plus one placeholder. With 6 keys the last pass builds
     * a row but adds nothing.
     */
    private void createKeys(ArrayList<RemoteControllerKey> remotekeyList,String title){
        if(remotekeyList!=null&&remotekeyList.size()>0){
            int linenumber = remotekeyList.size()/keyline;
            int remainnumber = remotekeyList.size()%keyline;

            LinearLayout.LayoutParams vpt = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vpt.setMargins(10,10,10,10);
            TextView txttitle = new TextView(this);
            txttitle.setLayoutParams(vpt);
            txttitle.setTextColor(getResources().getColor(R.color.base_text_black));
            txttitle.setTextSize(20);
            txttitle.setText(title);
            remotekeylayout.addView(txttitle);

            int keyposition = 0;
            for(int i=0;i<=linenumber;i++){
                LinearLayout.LayoutParams vpc = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                vpc.setMargins(10,20,10,20);
                LinearLayout layout = new LinearLayout(this);
                layout.setLayoutParams(vpc);
                layout.setWeightSum(keyline);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

                LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                vp.weight=1;
                LayoutInflater inflater = LayoutInflater.from(this);

                if(i<linenumber){
                    for(int j=0;j<keyline;j++){
                        View remotecontrollerkey = inflater.inflate(R.layout.remote_controller_key_layout, null);
                        remotecontrollerkey.setLayoutParams(vp);
                        remoteControllerKeyMatch(remotecontrollerkey,remotekeyList,keyposition);
                        layout.addView(remotecontrollerkey);
                        keyposition++;
                    }
                    remotekeylayout.addView(layout);
                }else if(i==linenumber&&remainnumber>0){
                    for(int j=0;j<remainnumber;j++){
                        View remotecontrollerkey = inflater.inflate(R.layout.remote_controller_key_layout, null);
                        remotecontrollerkey.setLayoutParams(vp);
                        remoteControllerKeyMatch(remotecontrollerkey,remotekeyList,keyposition);
                        layout.addView(remotecontrollerkey);
                        keyposition++;
                    }

                    // empty placeholders fill the rest of the last row
                    for(int k=0;k<keyline-remainnumber;k++){
                        // Each placeholder takes weight 1 like a key, so the keys in a short last
                        // row keep the same width as those in full rows.
                        LinearLayout layoutc = new LinearLayout(this);
                        layoutc.setLayoutParams(vp);
                        layoutc.setOrientation(LinearLayout.VERTICAL);
                        layoutc.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                        layoutc.setVerticalGravity(1);
                        layout.addView(layoutc);
                    }

                    remotekeylayout.addView(layout);
                }
            }
        }
    }

    /**
     * Binds one key view of the titled layout. The seven-byte payload is built once here: bytes
     * 0-3 remote id, byte 4 brand, byte 5 the frequency cut to one byte, byte 6 the key value. The
     * listener holds this array, so controller changes only reach the buttons after
     * refreshKeyLayout rebuilds them.
     */
    private void remoteControllerKeyMatch(View view, final ArrayList<RemoteControllerKey> arraylist, final int position){
        if(arraylist!=null&&arraylist.size()>0){
            TextView keytxt = (TextView) view.findViewById(R.id.remote_controller_key_txt);
            if(keytxt != null){
                keytxt.setText(arraylist.get(position).getKeyName());
            }
            final String keyname = arraylist.get(position).getKeyName();
            final ImageButton keybtn = (ImageButton) view.findViewById(R.id.remote_controller_key_btn);
            if(keybtn != null){
                // The stored image number indexes MainDefine.RF_KEY_SELECTOR directly, so it must
                // lie within that array's bounds.
                keybtn.setBackgroundResource(MainDefine.RF_KEY_SELECTOR[arraylist.get(position).getKeyImage()]);
                final byte[] senddata = new byte[7];
                byte[] remoteidarry = DataManager.intTo4Byte(remotecontroller.getRemoteId());
                System.arraycopy(remoteidarry,0,senddata,0,remoteidarry.length);
                senddata[4] = (byte) remotecontroller.getRemoteBrand();
                senddata[5] = (byte) remotecontroller.getRemoteFrequency();
                senddata[6] = (byte) arraylist.get(position).getKeyValue();
                keybtn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            MainDefine.DEBUG_PRINTLN("-->Remote controller key "+keyname +" is down!");
                            if(devicetype==1&&((deviceproject == 7)||(deviceproject == 8)||(deviceproject == 9))){
                                statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_blue2));
                            }else{
                                statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_blue));
                            }

                            // Command 513 goes out on press and 512 on release or cancel, each
                            // with the same seven-byte payload; there is no combining of keys in
                            // this layout.
                            sendcommand.startSendControlCommand(513,senddata,3);
                        }else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
                            MainDefine.DEBUG_PRINTLN("-->Remote controller key "+keyname +" is up!");
                            if(devicetype==1&&((deviceproject == 7)||(deviceproject == 8||(deviceproject == 9) ))){
                                statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_white2));
                            }else{
                                statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_white));
                            }
                            sendcommand.startSendControlCommand(512,senddata,3);
                        }
                        // Returning false lets the ImageButton handle the event too, so its
                        // pressed-state background still changes with the touch.
                        return false;
                    }
                });
            }
        }

    }

    /**
     * One single-entry map per key, keyed by its own position: true while that key is part of a
     * long press. runnableMultiLongClick sets entries, ON_LONG_CLICK reads them, and short
     * releases and ON_LONG_CLICK_OVER clear them.
     */
    ArrayList<HashMap<Integer, Boolean>> maps = new ArrayList<HashMap<Integer, Boolean>>();
    /**
     * Binds one key of the untitled grid and appends its entries to maps and isClickPresseds, so
     * callers must pass positions 0, 1, 2 and so on in order after refreshKeyLayout has cleared
     * both lists. Project 9 gets timed click and long-press detection through the Handler; other
     * projects build the combined key byte directly in data[10].
     */
    @SuppressLint("ClickableViewAccessibility")
    private void remoteControllerKeyMatchNew(View view, final ArrayList<RemoteControllerKey> arraylist, final int position){
        if(arraylist!=null&&arraylist.size()>0){
            TextView keytxt = (TextView) view.findViewById(R.id.remote_controller_key_txt);
            keytxt.setText(arraylist.get(position).getKeyName());
            final ImageButton keybtn = (ImageButton) view.findViewById(R.id.remote_controller_key_btn);
            keybtn.setBackgroundResource(MainDefine.RF_KEY_SELECTOR[arraylist.get(position).getKeyImage()]);

            HashMap<Integer, Boolean> mapTemp = new HashMap<Integer, Boolean>();
            mapTemp.put(position, false);
            maps.add(mapTemp);

            HashMap<Integer, Boolean> mapclike = new HashMap<Integer, Boolean>();
            mapclike.put(position, false);
            isClickPresseds.add(mapclike);

            // A press starts or restarts a 500 ms timer. If it fires while keys are down they
            // become a long press, and the release then sends ON_LONG_CLICK_OVER. A release within
            // 500 ms is a click: with one key down ON_CLICK is sent at once, with several the send
            // waits 100 ms for ON_MULTI_CLICK.
            if(deviceproject == 9){
                keybtn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                vibrator.vibrate(vibratorTime);
                                // timeDown is shared by all keys, so the check on release measures
                                // from the latest press of any key. Example: down at 1000 and up
                                // at 1300 gives 300, a click; up at 1600 gives 600, the end of a
                                // long press.
                                timeDown = event.getDownTime();
                                downKeyNum++;
                                isClickPresseds.get(position).put(position, true);
                                // Removing before posting restarts the timer, so a second key
                                // pressed 300 ms after the first pushes the long press to 500 ms
                                // after the second press.
                                handler.removeCallbacks(runnableMultiLongClick);
                                handler.postDelayed(runnableMultiLongClick,500);
                                break;
                            case MotionEvent.ACTION_UP:
                                timeUp = event.getEventTime();
                                handler.removeCallbacks(runnableMultiLongClick);
                                // a release within 500 ms counts as a click, otherwise it ends a long press
                                if(timeUp - timeDown < 500){
                                    if(downKeyNum>1){
                                        handler.removeCallbacks(runnableMultiClick);
                                        // Reposting after removal means that when several keys are
                                        // released in quick succession, only one ON_MULTI_CLICK
                                        // runs, 100 ms after the last of those releases.
                                        handler.postDelayed(runnableMultiClick,100);
                                    }else if(downKeyNum==1){
                                        Message message = new Message();
                                        message.obj = position;
                                        message.what = ON_CLICK;
                                        handler.sendMessage(message);
                                    }
                                    // A short release clears this key's long-press flag, and
                                    // downKeyNum goes back to 0 so the next press begins a new
                                    // count.
                                    maps.get(position).put(position, false);
                                    downKeyNum = 0;
                                }else if(downKeyNum>=1){
                                    // A release after 500 ms ends the long press started by
                                    // runnableMultiLongClick, which already cleared the click
                                    // flags of the keys it moved.
                                    handler.sendEmptyMessage(ON_LONG_CLICK_OVER);
                                    downKeyNum = 0;
                                }
                                if(downKeyNum>1){
                                    downKeyNum--;
                                }
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
            }else{
                keybtn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Project 7 with brand 19 and project 8 with brand 8 share one path that
                        // translates some combined values before sending. Brand 0 sends the first
                        // key at once and rejects combinations with a dialog. Any other brand uses
                        // the same 150 ms delayed send as the first path, without translation.
                        if((deviceproject == 7&&remotecontroller.getRemoteBrand() ==19)||(deviceproject == 8&&remotecontroller.getRemoteBrand() ==8)){
                            if(event.getAction() == MotionEvent.ACTION_DOWN){
                                    vibrator.vibrate(vibratorTime);
                                    downNum++;
                                    if(downNum>1){
                                        isDownGreaterThanOne = true;
                                    }
                                    // Example: a held key of 0x20 plus a new press of 0x40 gives
                                    // 0x60, which the table below turns into 0xf0 in data[10].
                                    initialValue = (byte) (initialValue|((byte)(arraylist.get(position).getKeyValue())));
                                    // some key combinations are sent as a different code for this brand
                                    if((initialValue&0xff) == 0x60){
                                        data[10] = (byte)(0xf0&0xff);
                                    }else if((initialValue&0xff) == 0x90){
                                        data[10] = (byte)(0x80&0xff);
                                    }else if((initialValue&0xff) == 0x30){
                                        data[10] = (byte)(0x20&0xff);
                                    }else if((initialValue&0xff) == 0x50){
                                        data[10] = (byte)(0x40&0xff);
                                    }else if((initialValue&0xff) == 0x70){
                                        data[10] = (byte)(0xf0&0xff);
                                    }else if((initialValue&0xff) == 0xb0){
                                        data[10] = (byte)(0xa0&0xff);
                                    }else if((initialValue&0xff) == 0xd0){
                                        data[10] = (byte)(0xc0&0xff);
                                    }else if((initialValue&0xff) == 0xf0){
                                        data[10] = (byte)(0xe0&0xff);
                                    }else{
                                        // Values not in the table, including every single key, go
                                        // into data[10] unchanged.
                                        data[10] = initialValue;
                                    }

                                    if((devicetype == 1)&&((deviceproject == 7)||(deviceproject == 8))){
                                        statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_blue2));
                                    }else{
                                        statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_blue));
                                    }
                                    // Removing and reposting runnableDown means presses within 150
                                    // ms of each other produce one 513 carrying the combined byte
                                    // instead of one send per key.
                                    handler.removeCallbacks(runnableDown);
                                    handler.postDelayed(runnableDown,150);
                            }else if(event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_UP){
                                if(devicetype == 1&&((deviceproject == 7)||(deviceproject == 8))){
                                    statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_white2));
                                }else{
                                    statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_white));
                                }
                                // Release handling depends on how many keys are still down. With
                                // others held, the released bits are cleared and a 512 is
                                // scheduled with the rest; the last key of a combination reposts
                                // runnableUp1 so only one 512 goes out; a lone key schedules
                                // runnableUp3.
                                if(downNum>1){
                                    initialValue = (byte) (initialValue^(byte)(arraylist.get(position).getKeyValue()));
                                    handler.postDelayed(runnableUp1,150);
                                }else if(downNum==1&&isDownGreaterThanOne){
                                    isDownGreaterThanOne = false;
                                    initialValue = (byte) (initialValue^(byte)(arraylist.get(position).getKeyValue()));
                                    handler.removeCallbacks(runnableUp1);
                                    handler.postDelayed(runnableUp1,150);
                                }else if(downNum==1&&!isDownGreaterThanOne){
                                    // runnableUp3 fires after the XOR below has run, yet it sends
                                    // data before copying initialValue in, so the 512 still
                                    // carries the released key: for a lone 0x10 key, initialValue
                                    // becomes 0, the 512 goes out with data[10] = 0x10, and then
                                    // data[10] becomes 0.
                                    handler.postDelayed(runnableUp3,150);
                                    initialValue = (byte) (initialValue^(byte)(arraylist.get(position).getKeyValue()));
                                }
                                // Lowered only after the checks above, which compare against the
                                // count that still includes this key.
                                downNum--;
                            }
                        }else{
                            // Brand 0 sends without any delay: the first key's 513 goes out on
                            // press, and a second key held at the same time only shows the
                            // createDialog warning and sends nothing, though its bits stay in
                            // initialValue until releases remove them.
                            if(remotecontroller.getRemoteBrand()==0){
                                if(event.getAction() == MotionEvent.ACTION_DOWN){
                                    vibrator.vibrate(vibratorTime);
                                    downNum++;
                                    if(downNum>1){
                                        isDownGreaterThanOne = true;
                                    }
                                    initialValue = (byte) (initialValue|((byte)(arraylist.get(position).getKeyValue())));
                                    data[10] = initialValue;
                                    if((devicetype == 1)&&((deviceproject == 7)||(deviceproject == 8)||(deviceproject == 9))){
                                        statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_blue2));
                                    }else{
                                        statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_blue));
                                    }
                                    if(downNum==1){
                                        sendcommand.startSendControlCommand(513,data,3);
                                    }else{
                                        createDialog();
                                    }
                                }else if(event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_UP){
                                    if(devicetype == 1&&((deviceproject == 7)||(deviceproject == 8))){
                                        statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_white2));
                                    }else{
                                        statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_white));
                                    }
                                    if(downNum>1){
                                        initialValue = (byte) (initialValue^(byte)(arraylist.get(position).getKeyValue()));
                                    }else if(downNum==1&&isDownGreaterThanOne){
                                        isDownGreaterThanOne = false;
                                        initialValue = 0;
                                        data[10] = initialValue;
                                        sendcommand.startSendControlCommand(512,data,3);
                                    }else if(downNum==1&&!isDownGreaterThanOne){
                                        // A lone brand 0 key schedules its 512 after 50 ms; as in
                                        // the other paths, runnableUp3 sends the key's byte and
                                        // then clears data[10].
                                        handler.postDelayed(runnableUp3,50);
                                        initialValue = (byte) (initialValue^(byte)(arraylist.get(position).getKeyValue()));
                                    }
                                    downNum--;
                                }
                            }else{
                                // Same shape as the first path, without the translation table, and
                                // a lone key's 512 waits 200 ms instead of 150 ms.
                                if(event.getAction() == MotionEvent.ACTION_DOWN){
                                    vibrator.vibrate(vibratorTime);
                                    downNum++;
                                    if(downNum>1){
                                        isDownGreaterThanOne = true;
                                    }
                                    initialValue = (byte) (initialValue|((byte)(arraylist.get(position).getKeyValue())));
                                    data[10] = initialValue;
                                    if((devicetype == 1)&&((deviceproject == 7)||(deviceproject == 8))){
                                        statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_blue2));
                                    }else{
                                        statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_blue));
                                    }
                                    handler.removeCallbacks(runnableDown);
                                    handler.postDelayed(runnableDown,150);
                                }else if(event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_UP){
                                    if(devicetype == 1&&((deviceproject == 7)||(deviceproject == 8))){
                                        statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_white2));
                                    }else{
                                        statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_white));
                                    }
                                    if(downNum>1){
                                        initialValue = (byte) (initialValue^(byte)(arraylist.get(position).getKeyValue()));
                                        handler.postDelayed(runnableUp1,150);
                                    }else if(downNum==1&&isDownGreaterThanOne){
                                        isDownGreaterThanOne = false;
                                        initialValue = (byte) (initialValue^(byte)(arraylist.get(position).getKeyValue()));
                                        handler.removeCallbacks(runnableUp1);
                                        handler.postDelayed(runnableUp1,150);
                                    }else if(downNum==1&&!isDownGreaterThanOne){
                                        handler.postDelayed(runnableUp3,200);
                                        initialValue = (byte) (initialValue^(byte)(arraylist.get(position).getKeyValue()));
                                    }
                                    downNum--;
                                }
                            }
                        }
                        return false;
                    }
                });
            }

        }
    }

    /**
     * Per-key click flags for the project 9 path, built like maps: true from ACTION_DOWN until the
     * key is sent by ON_CLICK or ON_MULTI_CLICK or moved into maps by runnableMultiLongClick.
     */
    ArrayList<HashMap<Integer, Boolean>> isClickPresseds = new ArrayList<HashMap<Integer, Boolean>>();
    /**
     * Down and up times of the latest project 9 events, in the uptime milliseconds that
     * MotionEvent reports.
     */
    long timeDown = 0;
    long timeUp = 0;
    /**
     * Count of project 9 presses since the last handled release; it starts at 0 as a field
     * default.
     */
    int downKeyNum;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * messages and posted runnables run on the UI thread in order with touch events. That ordering
     * is what lets them share data, initialValue and the flag lists without locking.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_MULTI_CLICK://多个按键同时点击
                    // Collects every key still flagged in isClickPresseds into initialValue, with
                    // data[11] = 0 for a click. The LED turns blue and runnableChangeImage posts
                    // ON_CLICK_OVER after 200 ms to turn it white. The flag at index i is paired
                    // with remotekeylist.get(i), so the grid order must match the list order.
                    data[11] = 0;
                    statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_blue2));
                    handler.removeCallbacks(runnableChangeImage);
                    handler.postDelayed(runnableChangeImage, 200);
                    for ( int i = 0 ; i<isClickPresseds.size() ; i++){
                        boolean ispressed =isClickPresseds.get(i).get(i) ;
                        if(ispressed){
                            initialValue =  (byte)( initialValue|((byte)(remotekeylist.get(i).getKeyValue())));
                        }
                    }
                    // Brand 0 shows the warning and sends nothing; its click flags are left as
                    // they are.
                    if (remotecontroller.getRemoteBrand() ==0){
                        createDialog();
                        initialValue = 0;
                    } else{
                        // Brand 19 combinations use the same table as the touch path: for example
                        // 0x90 goes out as 0x80 and 0xb0 as 0xa0.
                        if (remotecontroller.getRemoteBrand() ==19){
                            byte sendtempVaule = (byte) (initialValue&0xff);
                            if(sendtempVaule == (byte)0x60){
                                data[10] = (byte)(0xf0&0xff);
                            }else if(sendtempVaule == (byte)0x90){
                                data[10] = (byte)(0x80&0xff);
                            }else if(sendtempVaule == (byte)0x30){
                                data[10] = (byte)(0x20&0xff);
                            }else if(sendtempVaule == (byte)0x50){
                                data[10] = (byte)(0x40&0xff);
                            }else if(sendtempVaule == (byte)0x70){
                                data[10] = (byte)(0xf0&0xff);
                            }else if(sendtempVaule == (byte)0xb0){
                                data[10] = (byte)(0xa0&0xff);
                            }else if(sendtempVaule == (byte)0xd0){
                                data[10] = (byte)(0xc0&0xff);
                            }else if(sendtempVaule == (byte)0xf0){
                                data[10] = (byte)(0xe0&0xff);
                            }else{
                                data[10] = initialValue;
                            }
                        }else{
                            data[10] = initialValue;
                        }
                        // After the send, initialValue and every click flag are reset so the next
                        // click starts from zero.
                        sendcommand.startSendControlCommand(513,data,3);
                        initialValue = 0;
                        for (int i = 0; i < isClickPresseds.size(); i++) {
                            isClickPresseds.get(i).put(i, false);
                        }
                    }
                    break;
                case ON_CLICK://单个按键点击
                    // The position travels in msg.obj as a boxed Integer set by the ACTION_UP
                    // branch of the project 9 listener.
                    int mPosition = (Integer)msg.obj;
                    data[11] = 0;

                    statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_blue2));
                    handler.removeCallbacks(runnableChangeImage);
                    handler.postDelayed(runnableChangeImage, 200);
                    initialValue =  (byte)( initialValue|((byte)(remotekeylist.get(mPosition).getKeyValue())));
                    if (remotecontroller.getRemoteBrand() ==19){
                        byte sendtempVaule = (byte) (initialValue&0xff);
                        if(sendtempVaule == (byte)0x60){
                            data[10] = (byte)(0xf0&0xff);
                        }else if(sendtempVaule == (byte)0x90){
                            data[10] = (byte)(0x80&0xff);
                        }else if(sendtempVaule == (byte)0x30){
                            data[10] = (byte)(0x20&0xff);
                        }else if(sendtempVaule == (byte)0x50){
                            data[10] = (byte)(0x40&0xff);
                        }else if(sendtempVaule == (byte)0x70){
                            data[10] = (byte)(0xf0&0xff);
                        }else if(sendtempVaule == (byte)0xb0){
                            data[10] = (byte)(0xa0&0xff);
                        }else if(sendtempVaule == (byte)0xd0){
                            data[10] = (byte)(0xc0&0xff);
                        }else if(sendtempVaule == (byte)0xf0){
                            data[10] = (byte)(0xe0&0xff);
                        }else{
                            data[10] = initialValue;
                        }
                    }else{
                        data[10] = initialValue;
                    }
                    sendcommand.startSendControlCommand(513,data,3);
                    initialValue = 0;
                    // Only this key's click flag is cleared, since a single click involved only
                    // one key.
                    isClickPresseds.get(mPosition).put(mPosition, false);
                    break;
                case ON_LONG_CLICK://长按时执行，并取消单击事件
                    // data[11] = 1 marks a long press. Keys flagged in maps are ORed in and
                    // counted; brand 0 with more than one key shows the warning and clears
                    // initialValue, otherwise 513 goes out. initialValue is not cleared here;
                    // ON_LONG_CLICK_OVER does that on release.
                    data[11] = 1;
                    statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_blue2));
                    int number = 0 ;
                    for (int i = 0; i < maps.size(); i++) {
                        boolean pressed = maps.get(i).get(i);
                        if (pressed) {
                            initialValue =  (byte)( initialValue|((byte)(remotekeylist.get(i).getKeyValue())));
                            ++number;
                        }
                    }
                    if(remotecontroller.getRemoteBrand() ==0&&number>1){
                        createDialog();
                        initialValue = 0;
                    } else{
                        // Both arms apply the same brand 19 translation and send the same command;
                        // the key count only affects the brand 0 check above.
                        if(number>1){
                            if (remotecontroller.getRemoteBrand() == 19){
                                byte sendtempVaule = (byte) (initialValue&0xff);
                                if(sendtempVaule == (byte)0x60){
                                    data[10] = (byte)(0xf0&0xff);
                                }else if(sendtempVaule == (byte)0x90){
                                    data[10] = (byte)(0x80&0xff);
                                }else if(sendtempVaule == (byte)0x30){
                                    data[10] = (byte)(0x20&0xff);
                                }else if(sendtempVaule == (byte)0x50){
                                    data[10] = (byte)(0x40&0xff);
                                }else if(sendtempVaule == (byte)0x70){
                                    data[10] = (byte)(0xf0&0xff);
                                }else if(sendtempVaule == (byte)0xb0){
                                    data[10] = (byte)(0xa0&0xff);
                                }else if(sendtempVaule == (byte)0xd0){
                                    data[10] = (byte)(0xc0&0xff);
                                }else if(sendtempVaule == (byte)0xf0){
                                    data[10] = (byte)(0xe0&0xff);
                                }else{
                                    data[10] = initialValue;
                                }
                            }else{
                                data[10] = initialValue;
                            }
                            sendcommand.startSendControlCommand(513, data, 3);
                        }else{
                            if (remotecontroller.getRemoteBrand() == 19){
                                byte sendtempVaule = (byte) (initialValue&0xff);
                                if(sendtempVaule == (byte)0x60){
                                    data[10] = (byte)(0xf0&0xff);
                                }else if(sendtempVaule == (byte)0x90){
                                    data[10] = (byte)(0x80&0xff);
                                }else if(sendtempVaule == (byte)0x30){
                                    data[10] = (byte)(0x20&0xff);
                                }else if(sendtempVaule == (byte)0x50){
                                    data[10] = (byte)(0x40&0xff);
                                }else if(sendtempVaule == (byte)0x70){
                                    data[10] = (byte)(0xf0&0xff);
                                }else if(sendtempVaule == (byte)0xb0){
                                    data[10] = (byte)(0xa0&0xff);
                                }else if(sendtempVaule == (byte)0xd0){
                                    data[10] = (byte)(0xc0&0xff);
                                }else if(sendtempVaule == (byte)0xf0){
                                    data[10] = (byte)(0xe0&0xff);
                                }else{
                                    data[10] = initialValue;
                                }
                            }else{
                                data[10] = initialValue;
                            }
                            sendcommand.startSendControlCommand(513, data, 3);
                        }
                    }

                    break;
                case ON_LONG_CLICK_OVER://松开各按键时执行
                    // Ends a long press: sends 512 with byte 10 zero and byte 11 one, then clears
                    // every long-press flag so the next press starts fresh.
                    statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_white2));
                    initialValue = 0;
                    data[10] = initialValue;
                    data[11] = 1;
                    sendcommand.startSendControlCommand(512, data, 3);

                    for (int i = 0; i < maps.size(); i++) {
                        maps.get(i).put(i, false);
                    }
                    break;
                // Only turns the LED back to white; runnableChangeImage posts this 200 ms after a
                // click was sent.
                case ON_CLICK_OVER:
                    statusimage.setImageDrawable(getResources().getDrawable(R.drawable.remote_controller_status_led_white2));
                    break;
            }
        }
    };
    /**
     * Fires 500 ms after the latest project 9 press unless a release removed it first. It moves
     * each true click flag into maps, so those keys count as held, and then asks the Handler for
     * ON_LONG_CLICK.
     */
    Runnable runnableMultiLongClick = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < isClickPresseds.size(); i++) {
                if(isClickPresseds.get(i).get(i)){
                    maps.get(i).put(i, true);
                    isClickPresseds.get(i).put(i, false);
                }
            }
            handler.sendEmptyMessage(ON_LONG_CLICK);
        }
    };

    /**
     * Posted 100 ms after a short release while several keys were counted, so the click flags of
     * all of them are collected in one ON_MULTI_CLICK.
     */
    Runnable runnableMultiClick = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(ON_MULTI_CLICK);
        }
    };

    /**
     * Posted 200 ms after a click send so the blue LED shows briefly before ON_CLICK_OVER turns it
     * white.
     */
    Runnable runnableChangeImage = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(ON_CLICK_OVER);
        }
    };

    /**
     * Sends a copy of data, so a later touch rewriting data[10] cannot change the bytes handed to
     * startSendControlCommand for this press.
     */
    Runnable runnableDown = new Runnable() {
        @Override
        public void run() {
            byte[] sendDataIDNumIrc = new byte[data.length];
            System.arraycopy(data,0,sendDataIDNumIrc,0,data.length);
            sendcommand.startSendControlCommand(513,sendDataIDNumIrc,3);
            if(deviceproject == 9){
                initialValue = 0;
                data[10] = initialValue;
            }
        }
    };

    /**
     * Sends 512 with the bits of keys still held, for example 0x40 after 0x20 was released from a
     * 0x60 pair. The brand 19 translation table is not applied to this value.
     */
    Runnable runnableUp1 = new Runnable() {
        @Override
        public void run() {
            data[10] = initialValue;
            sendcommand.startSendControlCommand(512,data,3);
        }
    };

    /**
     * Sends the buffer first and only then copies initialValue into byte 10, so the 512 carries
     * the value of the key that was just released.
     */
    Runnable runnableUp3 = new Runnable() {
        @Override
        public void run() {

            sendcommand.startSendControlCommand(512,data,3);
            data[10] = initialValue;
        }
    };
    /**
     * Vibration length in milliseconds for each key press.
     */
    private static final long vibratorTime = 80L;
    private static final int keyDownDelay = 150;
    /**
     * Message codes read by handler.handleMessage; they must stay distinct from one another.
     */
    private static final int ON_CLICK = 101;
    private static final int ON_CLICK_OVER = 10001;
    private static final int ON_MULTI_CLICK = 102;
    private static final int ON_LONG_CLICK = 103;
    private static final int ON_LONG_CLICK_OVER = 104;

    /**
     * When the TCP service binds, its listener is set to tcpserverlistener and SendControlCommand
     * is rebuilt so it holds the bound service instead of the null it got in onCreate.
     */
    private ServiceConnection remotebindserviceconn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            TCPBindService.TCPBinderService binderservice = (TCPBindService.TCPBinderService)iBinder;
            remotebindservice = binderservice.getService();
            remotebindservice.setTCPServiceListener(tcpserverlistener);
            initSendControlCommand();

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {}

    };

    /**
     * Stops a stream for a different mac, starts devicerelatedipc in ipcview and records it in
     * playingipcmac. This performs the first start, because startIPCameraPlayer ran before the
     * service was bound.
     */
    private ServiceConnection wansviewserviceconnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            WansViewService.WansViewServiceBinder zecamconn = (WansViewService.WansViewServiceBinder) arg1;
            wansviewservice = zecamconn.getService();
            if(playingipcmac != null){
                if(!playingipcmac.equals(devicerelatedipc)){
                    wansviewservice.stopIPCPlayer(playingipcmac);
                }
            }
            wansviewservice.startIPCamera(devicerelatedipc,ipcview);
            playingipcmac = devicerelatedipc;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {}
    };

    /**
     * Passes the activity, the video window, the AView from initView and the camera did from
     * initIpcType to the second camera service, stopping it first when a different camera was
     * playing.
     */
    private ServiceConnection wansviewneyeserviceconnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            WansViewNeyeService.WansViewServiceBinder zecamconn = (WansViewNeyeService.WansViewServiceBinder) arg1;
            wansviewneyeservice = zecamconn.getService();
            if(playingipcmac != null){
                if(!playingipcmac.equals(devicerelatedipc)){
                    wansviewneyeservice.stop();
                }
            }
            wansviewneyeservice.setVideoView(RemoteControllerActivity.this,videoWindow,mVideoView,ipcdid,false);
            playingipcmac = devicerelatedipc;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {}
    };

    /**
     * A status broadcast reloads the device and refreshes the signal icon; a scan broadcast does
     * that and also refreshes the network status; a network change reloads the device, refreshes
     * the network status and sends a heartbeat.
     */
    private BroadcastReceiver monitorReceiveBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() != null){
                if(intent.getAction().equals("udp_monitor_receive_control_status")){
                    getLocalDatabase();
                    refreshDeviceStatus();
                }
                else if(intent.getAction().equals("udp_monitor_receive_scan_information")){
                    getLocalDatabase();
                    refreshDeviceStatus();
                    sendcommand.refreshNetworkStatus();
                }
                else if(intent.getAction().equals("check_network_status_change")){
                    getLocalDatabase();
                    sendcommand.refreshNetworkStatus();
                    sendcommand.sendRemoteHeartBeat();
                }
            }
        }
    };

    /**
     * Warning dialog shown when a brand 0 controller gets more than one key at once; the OK button
     * only closes it.
     */
    private void createDialog() {
        CustomDialog mcustomdialog = new CustomDialog(this);
        mcustomdialog.setTitle(getResources().getString(R.string.custom_dialog_warn_title_text));
        mcustomdialog.setMessage(getResources().getString(R.string.rf_converter_dialog_remote_controller_custom_not_support_combination_send));
        mcustomdialog.setOnOKButtonListener(getResources().getString(R.string.custom_dialog_ok_btn_text), new OnOKCustomDialogListener() {
            @Override
            public void onClick(CustomDialog customDialog) {
                mcustomdialog.dismiss();
            }
        });

        mcustomdialog.setCanceledOnTouchOutside(false);
        mcustomdialog.show();
    }

    /**
     * Reacts only to TCP command 6 carrying a UDP package with command 8449. The && order means
     * updateStatusToDatabase runs only when those checks pass, and the view is refreshed only when
     * it returns true.
     */
    private TCPServiceListener tcpserverlistener = new TCPServiceListener() {
        @Override
        public void TCPReceiveData(TCPPackageParse mtcppackage) {
            if(mtcppackage.getCommand() == 6){
                UDPPackageParse mudppackage = mtcppackage.getUDPPackageData();
                if(mudppackage != null && mudppackage.getCommand() == 8449 && rcvdatamanager.updateStatusToDatabase(null,mudppackage)){
                    getLocalDatabase();
                    refreshDeviceStatus();
                }
            }

        }

        @Override
        public void TCPReceiveTimeout() {}
    };

    /**
     * Send results are received here but nothing is done with them; the key paths do not wait for
     * a reply.
     */
    private SendControlCommandListener sendcommandlistener = new SendControlCommandListener() {
        @Override
        public void SendRemoteCommand() {}

        @Override
        public void SendCommandSuccess(UDPPackageParse mudppackagedata) {
        }

        @Override
        public void SendCommandTimeout() {
        }

    };

    /**
     * Called after the settings screen returns, once getRemoteControllerFromDatabase has reloaded
     * the name.
     */
    private void refreshRemoteName() {
        titletxt.setText(remotecontroller.getRemoteName().toUpperCase());
    }

    /**
     * Status 0 and 1 switch the signal icon; type 1 devices of projects 7, 8 and 9 swap drawables,
     * every other device toggles the icon's visibility.
     */
    private void refreshDeviceStatus() {
        switch (devicestatus) {
            case 0:
                if(devicetype==1&&((deviceproject == 7)||(deviceproject == 8||(deviceproject == 9) ))){
                    statussignalimage.setImageResource(R.drawable.remote_controller_status_signal2_);
                }else{
                    statussignalimage.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                if(devicetype==1&&((deviceproject == 7)||(deviceproject == 8||(deviceproject == 9) ))){
                    statussignalimage.setImageResource(R.drawable.remote_controller_status_signal2);
                }else{
                    statussignalimage.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The stored rssi is cast to a signed byte before comparing, so a stored 190 reads as 190 -
     * 256 = -66 and gets level 3. Bands: -63 and above level 4, -74 up to -63 level 3, -85 up to
     * -74 level 2, below -85 level 1, so every byte value falls in exactly one band.
     */
    private void refreshWifiRssi() {
        if((byte)(devicerssi) >= -63){
            rssiimage.setImageResource(R.drawable.wifi_rssi_level4);
        }else if((byte)(devicerssi) >= -74 && (byte)(devicerssi) < -63){
            rssiimage.setImageResource(R.drawable.wifi_rssi_level3);
        }else if((byte)(devicerssi) >= -85 && (byte)(devicerssi) < -74){
            rssiimage.setImageResource(R.drawable.wifi_rssi_level2);
        }else if((byte)(devicerssi) < -85){
            rssiimage.setImageResource(R.drawable.wifi_rssi_level1);
        }
    }

    /**
     * Inflates a fresh copy of the activity layout and passes it as the parent view to
     * showPopUpWindow, which uses it for showAtLocation.
     */
    private void startPopUpWindow() {
        LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Service.LAYOUT_INFLATER_SERVICE);//加载自定义布局
        final View popview = layoutInflater.inflate(R.layout.activity_remote_controller, null);
        showPopUpWindow(popview);
    }

    /**
     * Builds a full-screen focusable popup with the edit actions. Each action dismisses the popup
     * before acting, and tapping the space area only dismisses it.
     */
    @SuppressLint({"ResourceAsColor", "InflateParams"})
    private void showPopUpWindow(View parent) {
        View remotecontrolleredit = LayoutInflater.from(this).inflate(R.layout.layout_remote_controller_edit_popwindow,null);
        popupWindow = new PopupWindow(remotecontrolleredit, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The background drawable is set together with setOutsideTouchable(true) so that touches
        // outside the popup content can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popupWindow.setOutsideTouchable(true);
        LinearLayout spacelayout = (LinearLayout) remotecontrolleredit.findViewById(R.id.remote_controller_edit_pop_space);
        spacelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RelativeLayout remotesettinglayout = (RelativeLayout) remotecontrolleredit.findViewById(R.id.remote_controller_edit_pop_remote_setting_layout);
        remotesettinglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent mintent = new Intent();
                // Type 1 devices of projects 7, 8 and 9 open the newer settings screen with the
                // controller and project attached; all others open the add screen. Both receive
                // the mac, enter mode 1 and the order.
                if(devicetype == 1&&((deviceproject == 7)||(deviceproject == 8||(deviceproject == 9) ))){
                    mintent.setClass(RemoteControllerActivity.this,RemoteControllerNewSettingActivity.class);
                    mintent.putExtra("remote_controller", remotecontroller);
                    mintent.putExtra("DEVICE_PROJECT",deviceproject);
                }else{
                    mintent.setClass(RemoteControllerActivity.this,RemoteControllerAddActivity.class);
                }
                mintent.putExtra("device_mac",devicemac);
                mintent.putExtra("rf_converter_enter_mode",1);
                mintent.putExtra("remote_controller_order",remoteorder);
                // Request code 132 makes onActivityResult reload the controller, title and keys on
                // return.
                startActivityForResult(mintent,132);
            }
        });

        RelativeLayout remotekeysettinglayout = (RelativeLayout) remotecontrolleredit.findViewById(R.id.remote_controller_edit_pop_keys_setting_layout);
        remotekeysettinglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                Intent mintent = new Intent();
                mintent.setClass(RemoteControllerActivity.this,RemoteControllerKeyAddActivity.class);
                mintent.putExtra("device_mac",devicemac);
                mintent.putExtra("remote_controller_order",remoteorder);

                // Request code 133 makes onActivityResult reload the controller and rebuild the
                // keys on return.
                startActivityForResult(mintent,133);
            }
        });

        RelativeLayout remotemessagelayout = (RelativeLayout) remotecontrolleredit.findViewById(R.id.remote_controller_edit_pop_remote_message_layout);
        remotemessagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent mintent = new Intent();
                mintent.setClass(RemoteControllerActivity.this,RemoteControllerMessageActivity.class);
                mintent.putExtra("remote_controller", remotecontroller);
                mintent.putExtra("DEVICE_PROJECT", deviceproject);
                startActivity(mintent);
            }
        });
        // The message entry is offered only to type 1 devices of projects 7, 8 and 9.
        if(devicetype == 1&&((deviceproject == 7)||(deviceproject == 8||(deviceproject == 9) ))){
            remotemessagelayout.setVisibility(View.VISIBLE);
        }else{
            remotemessagelayout.setVisibility(View.GONE);
        }

        RelativeLayout deleteremotelayout = (RelativeLayout) remotecontrolleredit.findViewById(R.id.remote_controller_edit_pop_delete_remote_layout);
        deleteremotelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                deleteRemoteController();
            }
        });


        popupWindow.showAtLocation(parent, Gravity.CENTER, 0,0);
    }

    /**
     * Asks for confirmation with the controller name inside the message. OK starts the server
     * delete; cancel closes the dialog and the popup.
     */
    private void deleteRemoteController() {
        CustomDialog mcustomdialog = new CustomDialog(this);
        mcustomdialog.setTitle(R.string.custom_dialog_warn_title_text);
        mcustomdialog.setMessage(getResources().getString(R.string.rf_converter_dialog_delete_remote_controller_txt)+remotecontroller.getRemoteName()+getResources().getString(R.string.rf_converter_dialog_delete_remote_controller_continue_txt));
        mcustomdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
            @Override
            public void onClick(CustomDialog customDialog) {
                mcustomdialog.dismiss();
                HTTPDeleteRemoteController mhttpdeleteremctrl = new HTTPDeleteRemoteController(RemoteControllerActivity.this);
                mhttpdeleteremctrl.setHTTPDeleteRemoteControllerListener(deleteremotecontrollerlistener);
                // The server delete is keyed by the loaded controller's device mac and order;
                // local cleanup waits for deleteremotecontrollerlistener.
                mhttpdeleteremctrl.startHTTPDeleteRemoteController(remotecontroller.getDeviceMac(),remotecontroller.getRemoteOrder());
            }
        });
        mcustomdialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
            @Override
            public void onClick(CustomDialog customDialog) {
                mcustomdialog.dismiss();
                if(popupWindow != null){
                    popupWindow.dismiss();
                }
            }
        });
        mcustomdialog.setCanceledOnTouchOutside(false);
        mcustomdialog.show();
    }

    /**
     * After the server confirms, the device is told to drop the controller, the local row is
     * removed and the screen closes. On failure only the popup is closed and the controller stays.
     */
    private HTTPDeleteRemoteControllerListener deleteremotecontrollerlistener = new HTTPDeleteRemoteControllerListener() {
        @Override
        public void onHttpDeleteRemoteControllerSuccess() {
            if(popupWindow != null){
                popupWindow.dismiss();
            }

            byte[] remotedata = new byte[4];
            byte[] remoteidarry = DataManager.intTo4Byte(remotecontroller.getRemoteId());
            System.arraycopy(remoteidarry,0,remotedata,0,remoteidarry.length);
            // Command 867 carries only the four id bytes from intTo4Byte, not the full data
            // buffer.
            sendcommand.startSendControlCommand(867,remotedata,3);

            mdatabase.open();

            String[] cols = {"mac","r_order"};
            String[] values = {remotecontroller.getDeviceMac(),String.valueOf(remotecontroller.getRemoteOrder())};
            // Deletes by the same mac and order pair used to load the controller, then finish ends
            // this screen, which no longer has a controller to show.
            mdatabase.deleteData("remote_controller",cols,values);

            mdatabase.close();
            finish();
        }

        @Override
        public void onHttpDeleteRemoteControllerFailed() {
            if(popupWindow != null){
                popupWindow.dismiss();
            }
        }

    };

    /**
     * Result codes are ignored: returning from either settings screen reloads the controller and
     * rebuilds the keys, and 132 also refreshes the title. The reload replaces remotekeylist, and
     * refreshKeyLayout clears and rebuilds the flag lists to match.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 132){
            if(popupWindow != null){
                popupWindow.dismiss();
            }
            getRemoteControllerFromDatabase();
            refreshRemoteName();
            refreshKeyLayout();
        }
        else if(requestCode == 133){
            if(popupWindow != null){
                popupWindow.dismiss();
            }
            getRemoteControllerFromDatabase();
            refreshKeyLayout();
        }
    }

    /**
     * Turns the stored brand number into a label. Each project has its own numbering: project 8
     * covers 1-21, project 9 covers 1-59 and any other project covers 1-41, and one number can
     * name different brands across projects. 0 and any number outside a table fall back to the
     * custom-brand string resource.
     */
    private String getBrand() {
        String brand =getResources().getString(R.string.rf_converter_add_remote_controller_custom_brand_txt);
        // Brand 1 gets a different label here than under project 9, so deviceproject must be
        // loaded before this runs.
        if(deviceproject == 8){
            switch (remotecontroller.getRemoteBrand()){
                case 0:
                default:
                    brand =getResources().getString(R.string.rf_converter_add_remote_controller_custom_brand_txt);
                    break;
                case 1:
                    brand = "YET";
                    break;
                case 2:
                    brand = "BENINCA";
                    break;
                case 3:
                    brand = "DOORHAN";
                    break;
                case 4:
                    brand ="NICE FLORS";
                    break;
                case 5:
                    brand="NICE SMLIO";
                    break;
                case 6:
                    brand="HiLand";
                    break;
                case 7:
                    brand="FAAC";
                    break;
                case 8:
                    brand="BFT";
                    break;
                case 9:
                    brand="中天";
                    break;
                case 10:
                    brand="施普雷特";
                    break;
                case 11:
                    brand="锐玛";
                    break;
                case 12:
                    brand="西塞德";
                    break;
                case 13:
                    brand="门人";
                    break;
                case 14:
                    brand="凯普";
                    break;
                case 15:
                    brand="欧塞斯顿";
                    break;
                case 16:
                    brand="欧马克";
                    break;
                case 17:
                    brand="奥科";
                    break;
                case 18:
                    brand = "HS1527";
                    break;
                case 19:
                    brand = "HT6P20D";
                    break;
                case 20:
                    brand = "SMC5326";
                    break;
                case 21:
                    brand = "PT2262";
                    break;

            }
        }else if(deviceproject == 9){
            // Numbers 1-41 match the table used for other projects; project 9 extends it with
            // 42-59.
            switch (remotecontroller.getRemoteBrand()){
                case 0:
                default:
                    brand =getResources().getString(R.string.rf_converter_add_remote_controller_custom_brand_txt);
                    break;
                case 1:
                    brand = "BENINCA";
                    break;
                case 2:
                    brand = "DOORHAN";
                    break;
                case 3:
                    brand ="KEY";
                    break;
                case 4:
                    brand="GBD";
                    break;
                case 5:
                    brand="NICE FLOR";
                    break;
                case 6:
                    brand="DEA";
                    break;
                case 7:
                    brand="PECCinin";
                    break;
                case 8:
                    brand="FADINI";
                    break;
                case 9:
                    brand="EQUO";
                    break;
                case 10:
                    brand="Sommer";
                    break;
                case 11:
                    brand="HORMAN EcoStar";
                    break;
                case 12:
                    brand="V2";
                    break;
                case 13:
                    brand="ATA-PTX4";
                    break;
                case 14:
                    brand="Motorline";
                    break;
                case 15:
                    brand="centurion";
                    break;
                case 16:
                    brand="HiLand";
                    break;
                case 17:
                    brand="FAAC";
                    break;
                case 18:
                    brand="YET";
                    break;
                case 19:
                    brand="BFT";
                    break;
                case 20:
                    brand="Alutech AT-4";
                    break;
                case 21:
                    brand="NICE SMLIO";
                    break;
                case 22:
                    brand="CAME TOP.NA";
                    break;
                case 23:
                    brand="CAME TOP.EE";
                    break;
                case 24:
                    brand="CAME TOP.EV";
                    break;
                case 25:
                    brand = "HS1527";
                    break;
                case 26:
                    brand = "HT6P20D";
                    break;
                case 27:
                    brand = "SMC5326";
                    break;
                case 28:
                    brand = "PT2262";
                    break;
                case 29:
                    brand = "AUSTDOOR";
                    break;
                case 30:
                    brand = "F9";
                    break;
                case 31:
                    brand = "6225 V6";
                    break;
                case 32:
                    brand = "YS-1895R";
                    break;
                case 33:
                    brand = "YH-1A2";
                    break;
                case 34:
                    brand = "YH-1B2";
                    break;
                case 35:
                    brand = "HY-26LLC";
                    break;
                case 36:
                    brand = "JS-N23AA";
                    break;
                case 37:
                    brand = "SJ-2010";
                    break;
                case 38:
                    brand = "HD-08/JS-909B";
                    break;
                case 39:
                    brand = "YH/JS979-A2";
                    break;
                case 40:
                    brand = "HS/JS979-AA";
                    break;
                case 41:
                    brand = "TY/JS979-AA";
                    break;
                case 42:
                    brand="中天";
                    break;
                case 43:
                    brand="施普雷特";
                    break;
                case 44:
                    brand="锐玛";
                    break;
                case 45:
                    brand="西赛德";
                    break;
                case 46:
                    brand="门人";
                    break;
                case 47:
                    brand="凯普";
                    break;
                case 48:
                    brand="Somfy";
                    break;
                case 49:
                    brand="Liftmaster";
                    break;
                case 50:
                    brand="Doorhan Pro";
                    break;
                case 51:
                    brand="Merlin";
                    break;
                case 52:
                    brand="Rossi";
                    break;
                case 53:
                    brand="Beninca WP";
                    break;
                case 54:
                    brand="Garrison";
                    break;
                case 55:
                    brand="百盛T18";
                    break;
                case 56:
                    brand="欧塞斯顿";
                    break;
                case 57:
                    brand="欧马克";
                    break;
                case 58:
                    brand="奥科(AC116-05)";
                    break;
                case 59:
                    brand="杜亚";
                    break;
            }

        }else{
            // Fallback table for every project other than 8 and 9, covering numbers 1-41.
            switch (remotecontroller.getRemoteBrand()){
                case 0:
                default:
                    brand =getResources().getString(R.string.rf_converter_add_remote_controller_custom_brand_txt);
                    break;
                case 1:
                    brand = "BENINCA";
                    break;
                case 2:
                    brand = "DOORHAN";
                    break;
                case 3:
                    brand ="KEY";
                    break;
                case 4:
                    brand="GBD";
                    break;
                case 5:
                    brand="NICE FLOR";
                    break;
                case 6:
                    brand="DEA";
                    break;
                case 7:
                    brand="PECCinin";
                    break;
                case 8:
                    brand="FADINI";
                    break;
                case 9:
                    brand="EQUO";
                    break;
                case 10:
                    brand="Sommer";
                    break;
                case 11:
                    brand="HORMAN EcoStar";
                    break;
                case 12:
                    brand="V2";
                    break;
                case 13:
                    brand="ATA-PTX4";
                    break;
                case 14:
                    brand="Motorline";
                    break;
                case 15:
                    brand="centurion";
                    break;
                case 16:
                    brand="HiLand";
                    break;
                case 17:
                    brand="FAAC";
                    break;
                case 18:
                    brand="YET";
                    break;
                case 19:
                    brand="BFT";
                    break;
                case 20:
                    brand="Alutech AT-4";
                    break;
                case 21:
                    brand="NICE SMLIO";
                    break;
                case 22:
                    brand="CAME TOP.NA";
                    break;
                case 23:
                    brand="CAME TOP.EE";
                    break;
                case 24:
                    brand="CAME TOP.EV";
                    break;
                case 25:
                    brand = "HS1527";
                    break;
                case 26:
                    brand = "HT6P20D";
                    break;
                case 27:
                    brand = "SMC5326";
                    break;
                case 28:
                    brand = "PT2262";
                    break;
                case 29:
                    brand = "AUSTDOOR";
                    break;
                case 30:
                    brand = "F9";
                    break;
                case 31:
                    brand = "6225 V6";
                    break;
                case 32:
                    brand = "YS-1895R";
                    break;
                case 33:
                    brand = "YH-1A2";
                    break;
                case 34:
                    brand = "YH-1B2";
                    break;
                case 35:
                    brand = "HY-26LLC";
                    break;
                case 36:
                    brand = "JS-N23AA";
                    break;
                case 37:
                    brand = "SJ-2010";
                    break;
                case 38:
                    brand = "HD-08/JS-909B";
                    break;
                case 39:
                    brand = "YH/JS979-A2";
                    break;
                case 40:
                    brand = "HS/JS979-AA";
                    break;
                case 41:
                    brand = "TY/JS979-AA";
                    break;
            }
        }
        return brand;
    }
}
