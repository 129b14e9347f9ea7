/*
 * Runs the app's home screen: a grid of the account's devices, a side drawer with the personal
 * centre, and the startup work that fills both. onCreate prepares shared helpers, starts six HTTP
 * fetches, binds the TCP and network-check services and arms a 30-second timeout. All asynchronous
 * callbacks post numbered messages to MainPageHandler, so list rebuilds, badge updates and the
 * closing of the waiting popup happen on the UI thread in one switch. The waiting popup closes
 * once both the device fetch and a TCP register reply (command 2) have arrived; if that has not
 * happened when the timeout fires, a timeout dialog appears instead.
 */
package com.cydeno.emaitre.UI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeno.emaitre.Adapter.DeviceListAdapter;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPDeleteDevice;
import com.cydeno.emaitre.HTTP.HTTPDownloadImageFile;
import com.cydeno.emaitre.HTTP.HTTPGetAllDevices;
import com.cydeno.emaitre.HTTP.HTTPGetAllSubordinate;
import com.cydeno.emaitre.HTTP.HTTPGetDeviceLinkage;
import com.cydeno.emaitre.HTTP.HTTPGetRemoteController;
import com.cydeno.emaitre.HTTP.HTTPGetSubordinateDevice;
import com.cydeno.emaitre.HTTP.HTTPGetSystemMessage;
import com.cydeno.emaitre.HTTP.HTTPGetUpdateInformation;
import com.cydeno.emaitre.HTTP.HTTPGetUserData;
import com.cydeno.emaitre.HTTP.HTTPUpdateUserData;
import com.cydeno.emaitre.HTTP.JSONParser;
import com.cydeno.emaitre.Interface.HTTPDeleteDeviceListener;
import com.cydeno.emaitre.Interface.HTTPGetAllDevicesListener;
import com.cydeno.emaitre.Interface.HTTPGetAllSubAccountListener;
import com.cydeno.emaitre.Interface.HTTPGetSubordinateDeviceListener;
import com.cydeno.emaitre.Interface.HTTPGetSystemMessageListener;
import com.cydeno.emaitre.Interface.HTTPGetUpdateInformationListener;
import com.cydeno.emaitre.Interface.HTTPGetUserDataListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Interface.SettingFragmentListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.BuildDeviceList;
import com.cydeno.emaitre.Model.FirmwareUpdate;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.CheckNetworkService;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.Util.NetworkDetector;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main activity: it is the click listener for the drawer rows and the add-device button, and the
 * refresh listener for the pull-to-refresh device grid.
 */
public class MainActivity extends BaseUI implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "MainActivity";

    DrawerLayout mDrawerlayout;
    private TextView tvAppPerson;
    private ImageView profilephoto;
    private TextView accounttypetext;
    private TextView accounttext;
    private RelativeLayout accountmanage;
    private RelativeLayout subaccountmanage;
    private RelativeLayout advancedsetting;
    private RelativeLayout firmwareversion;
    private RelativeLayout firmwareversionnew;
    private RelativeLayout applicationversion;
    private RelativeLayout applicationversionnew;
    private RelativeLayout usermanual;
    private RelativeLayout aboutus;
    private RelativeLayout noticebtn;
    private ImageView noticelabel;
    private RelativeLayout menuRl;
    private ImageView menulabel;

    private View rootview;
    private LinearLayout llAddDevice;

    private Handler backhandler;
    /**
     * Static, so it is shared by every instance of this activity. It is true only during the
     * 4-second window after a first Back press, in which a second press finishes the activity.
     */
    private static boolean keybackflag;

    private JSONParser jsonparser = new JSONParser();
    /**
     * Rows built by BuildDeviceList, each a map with name, type, project, mac, online and
     * updated_at keys. initDeviceData replaces the whole list rather than editing it, and the
     * add-device screen receives it as the extra "active_devices".
     */
    private ArrayList<HashMap<String, Object>> devicedata; // 设备列表数据
    /**
     * Set by the startup device fetch (success or no-device). Message 1 acts only when this and
     * tcpregisterflag are both true, then clears both.
     */
    private boolean httpdeviceflag = false;
    /**
     * Set when a TCP packet with command 2 arrives; it is the second half of the startup condition
     * checked by message 1.
     */
    private boolean tcpregisterflag = false;
    /**
     * Stays true until message 1 has seen both startup flags; while true, the 30-second timeout
     * message shows the timeout dialog.
     */
    private boolean timeoutflag = true;
    private PopupWindow popupWindow = null;
    /**
     * True until the first window focus shows the waiting popup; message 1 also clears it, so the
     * popup is never shown if startup data arrives before focus.
     */
    private boolean popflag = true;

    /**
     * Null until the TCP service connection is made; onDestroy and the delete-device callback
     * check for null before using it.
     */
    private TCPBindService bindtcpservice; // 绑定服务
    private Database mdatabase;
    private SystemManager sysManager;
    private SendControlCommand sendcommand; // 发送控制命令

    /**
     * Created in initHandler during onCreate, on the main thread, so every message sent to it is
     * handled on the UI thread.
     */
    private MainPageHandler mainpagehandler = null; // 主页面消息传递处理
    /**
     * Posted 4000 ms after a first Back press to close the double-press window again.
     */
    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            keybackflag = false;
        }
    };

    private SwipeRefreshLayout devicelistlayout; // 下拉刷新的刷新布局
    private GridView gridViewDevices;
    private DeviceListAdapter adapter;

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every init step below depends on the layout being set, because initView looks up its
        // views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 设置状态栏透明
        StatusBarUtil.transparentStatusBar(this);
        StatusBarUtil.changeStatusBarTextColor(this,true);
        // The order matters: sysManager and mdatabase must exist before initView reads the account
        // type and the firmware state. The handler must exist before any HTTP, TCP or timeout
        // callback posts to it. initView must create devicedata and the grid before a listener
        // calls initDeviceData.
        initLoginStatus();
        initSystemManager(); // 初始化系统数据
        initDatabase();
        initHandler();
        initView();
        initUserDataFromHTTPServer();
        initUserDataToHTTPServer();
        initTCPService();
        initCheckNetworkService();
        initBroadcastReceiver();
        initCheckTimeOut();
    }


    /**
     * 初始化下拉刷新状态栏布局
     */
    @Override
    public void onRefresh() {
        // 设置超时5秒后消失
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The spinner is cleared after 5000 ms whether or not the refresh has answered; a
                // successful answer clears it sooner in getalldevicelistener.
                devicelistlayout.setRefreshing(false);
            }
        }, 5000);
        // 下来刷新刷新设备列表
        refreshAllDevices();
    }

    /**
     * 恢复事件
     */
    @Override
    protected void onResume() {
        // Rebuilds the grid each time the screen returns to the front, so changes made in other
        // screens appear without a server round trip.
        super.onResume();
        // 初始化设备列表
        initDeviceData();
        // The drawer-menu dot shows if either the app or any device firmware has an update; the
        // same test is repeated in initView, getapplicationlistener and settingfragmentlistener.
        if (checkApplicationVersionUpdate() == true || FirmwareUpdate.checkDeviceFirmwareUpdate(mdatabase) == true) {
            menulabel.setVisibility(View.VISIBLE);
        } else {
            menulabel.setVisibility(View.GONE);
        }
    }

    /**
     * 销毁TCP，服务
     */
    @Override
    protected void onDestroy() {
        // Clearing every pending callback stops the 30-second timeout and queued list rebuilds
        // from touching views of a destroyed activity.
        super.onDestroy();
        mainpagehandler.removeCallbacksAndMessages(null);
        if (bindtcpservice != null) {
            // Stops the TCP client only if the service connection ever arrived. The services and
            // the receiver registered in onCreate are released afterwards.
            bindtcpservice.stopTCPClient();
        }
        unbindService(bindtcpserviceconn);
        unbindService(bindchecknetworkserviceconn);
        unregisterReceiver(screenBroadcastReceiver);
    }

    /**
     * 按键事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // First Back press: show a toast and open a 4000 ms window. Second press inside the
        // window: cancel the reset and finish. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!keybackflag) {
                Toast.makeText(this, R.string.main_activity_press_again_message, Toast.LENGTH_LONG).show();
                keybackflag = true;
                backhandler.postDelayed(backRunnable, 4000);
            } else {
                keybackflag = false;
                backhandler.removeCallbacks(backRunnable);
                finish();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Account type 0 may add devices; type 1 gets a dialog saying it is not allowed. Any
            // other type value does nothing.
            case R.id.ll_add_device: //主界面添加设备
                if (sysManager.getSharedAccountType() == 0) {
                    // 会员账号权限
                    intent = new Intent();
                    // Passes the current device rows to the add-device screen.
                    intent.putExtra("active_devices", devicedata);
                    intent.setClass(this, AddDeviceMethodActivity.class);
                    startActivity(intent);
                } else if (sysManager.getSharedAccountType() == 1) {
                    // Web子账号权限
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.setTitle(R.string.custom_dialog_warn_title_text);
                    dialog.setMessage(R.string.main_home_dialog_not_allow_add_device);
                    dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            case R.id.main_personal_center_user_manage_account_manage_layout: // 个人中心账户管理
                intent = new Intent();
                intent.setClass(this, PersonalAccountManageActivity.class);
                // Request code 119 is handled in onActivityResult: result 7 goes back to login,
                // and CHANGE_ACCOUNT_DATA reloads the avatar.
                startActivityForResult(intent, 119);
                break;
            case R.id.main_personal_center_user_manage_advanced_setting_layout: // 个人中心高级设置
                intent = new Intent();
                intent.setClass(this, PersonalAdvancedSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.main_personal_center_user_manage_sub_account_manage_layout: // 个人中心子账号管理
                // Same permission split as adding devices: type 0 opens sub-account management,
                // type 1 gets a refusal dialog.
                if (sysManager.getSharedAccountType() == 0) {
                    // 会员账号权限
                    intent = new Intent();
                    intent.setClass(this, PersonalSubAccountManageActivity.class);
                    startActivity(intent);
                } else if (sysManager.getSharedAccountType() == 1) {
                    // Web子账号权限
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.setTitle(R.string.custom_dialog_warn_title_text);
                    dialog.setMessage(R.string.main_personal_center_dialog_not_allow_add_subsite);
                    dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            case R.id.main_personal_center_version_manage_firmware_version_layout: // 个人中心版本管理
                // Unlike the cases above, any account type other than 0 gets the refusal dialog
                // here, not only type 1.
                if (sysManager.getSharedAccountType() == 0) {
                    // 会员账号权限
                    intent = new Intent();
                    intent.setClass(this, PersonalFirmwareUpgradeActivity.class);
                    // Request code 120 makes onActivityResult recheck the firmware badges when
                    // this screen returns.
                    startActivityForResult(intent, 120);
                } else {
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.setTitle(R.string.custom_dialog_warn_title_text);
                    dialog.setMessage(R.string.main_personal_center_dialog_not_allow_upgrade_firmware);
                    dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            case R.id.main_personal_center_user_manage_application_version_layout: // 个人中心版本管理
                intent = new Intent();
                intent.setClass(this, PersonalApplicationVersionActivity.class);
                startActivity(intent);
                break;
            case R.id.main_personal_center_version_manage_user_manual_layout: // 个人中心用户手册
                intent = new Intent();
                intent.setClass(this, PersonalUserManualActivity.class);
                startActivity(intent);
                break;
            case R.id.main_personal_center_user_manage_about_layout: // 个人中心关于我们
                intent = new Intent();
                intent.setClass(this, PersonalAboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.main_system_menu_rl: // 主页系统菜单图标
                mDrawerlayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.main_system_notice_btn: // 主页系统信息图标
                intent = new Intent();
                intent.setClass(this, MainSystemNoticeActivity.class);
                // Request code 126 makes onActivityResult recheck the unread-message badge.
                startActivityForResult(intent, 126);
                break;
            default:
                break;


        }
    }

    private void initView() {
        // Created empty here so initDeviceData can call clear() on it before the first real list
        // is built.
        devicedata = new ArrayList<HashMap<String, Object>>();
        menuRl = (RelativeLayout) findViewById(R.id.main_system_menu_rl);
        menuRl.setOnClickListener(this);
        menulabel = (ImageView) findViewById(R.id.main_system_menu_update_label);
        // Sets the drawer-menu update dot from stored values only; getapplicationlistener
        // re-evaluates it once the server answer arrives.
        if (checkApplicationVersionUpdate() == true || FirmwareUpdate.checkDeviceFirmwareUpdate(mdatabase) == true) {
            menulabel.setVisibility(View.VISIBLE);
        } else {
            menulabel.setVisibility(View.GONE);
        }
        noticebtn = (RelativeLayout) findViewById(R.id.main_system_notice_btn);
        noticebtn.setOnClickListener(this);
        noticelabel = (ImageView) findViewById(R.id.main_system_notice_update_label);

        mDrawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerlayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
               // Between offsets 0.3 and 0.9 the status bar text colour is left alone. Example: a
               // drawer dragged to 0.5 keeps whatever colour it had, so the colour does not
               // flicker during a slow drag.
               if(slideOffset>0.9){
                   //判断抽屉是否已经显示
                   StatusBarUtil.changeStatusBarTextColor(MainActivity.this,false);
               }else if(slideOffset<0.3){
                   StatusBarUtil.changeStatusBarTextColor(MainActivity.this,true);
               }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {


            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // 设备列表图标
        gridViewDevices = (GridView) findViewById(R.id.gridview_device);
        llAddDevice = (LinearLayout) findViewById(R.id.ll_add_device);
        llAddDevice.setOnClickListener(this);

        // 设备列表视图布局
        devicelistlayout = (SwipeRefreshLayout) findViewById(R.id.main_device_list_layout);
        // 设置下拉刷新的监听
        devicelistlayout.setOnRefreshListener(this);
        // 设置下拉进度的主题颜色
        devicelistlayout.setColorSchemeResources(android.R.color.white,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // 距顶部问题:200px
        devicelistlayout.setDistanceToTriggerSync(200);
        // 设置下拉进度的背景颜色
        devicelistlayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.base_text_blue));
        // 设置下拉进度按钮大小
        devicelistlayout.setSize(SwipeRefreshLayout.DEFAULT);

        // 个人信息
        profilephoto = (ImageView) findViewById(R.id.main_personal_center_user_information_avatar);
        // The avatar is read from the SD card under the current account's folder. If no file is
        // there the layout's default image stays; the file is written by the download started
        // after user data loads.
        Bitmap bitmap = PhoneBase.readBitmapFromSD(PhoneBase.getSDCardPath() + "/yet/images/" + sysManager.getSharedCurrentAccount(), "profile_photo.jpg");
        if (bitmap != null) {
            profilephoto.setImageBitmap(bitmap);
        }

        accounttypetext = (TextView) findViewById(R.id.main_personal_center_user_information_account_type);
        // Only types 0 and 1 set a label; any other type leaves the layout's text.
        if (sysManager.getSharedAccountType() == 0) {
            accounttypetext.setText(getResources().getString(R.string.main_personal_center_type_master_account));
        } else if (sysManager.getSharedAccountType() == 1) {
            accounttypetext.setText(getResources().getString(R.string.main_personal_center_type_subsite_account));
        }
        accounttext = (TextView) findViewById(R.id.main_personal_center_user_information_account);
        accounttext.setText(sysManager.getSharedCurrentAccount());

        // 账号管理
        accountmanage = (RelativeLayout) findViewById(R.id.main_personal_center_user_manage_account_manage_layout);
        accountmanage.setOnClickListener(this);

        // 子账号管理
        subaccountmanage = (RelativeLayout) findViewById(R.id.main_personal_center_user_manage_sub_account_manage_layout);
        subaccountmanage.setOnClickListener(this);

        // 高级设置
        advancedsetting = (RelativeLayout) findViewById(R.id.main_personal_center_user_manage_advanced_setting_layout);
        advancedsetting.setOnClickListener(this);

        // 固件版本
        firmwareversion = (RelativeLayout) findViewById(R.id.main_personal_center_version_manage_firmware_version_layout);
        firmwareversion.setOnClickListener(this);
        firmwareversionnew = (RelativeLayout) findViewById(R.id.main_personal_center_user_manage_firmware_version_new_text);
        // Marks the firmware row when the database holds a firmware update for a device.
        if (FirmwareUpdate.checkDeviceFirmwareUpdate(mdatabase) == true) {
            firmwareversionnew.setVisibility(View.VISIBLE);
        } else {
            firmwareversionnew.setVisibility(View.GONE);
        }

        // 应用程序版本
        applicationversion = (RelativeLayout) findViewById(R.id.main_personal_center_user_manage_application_version_layout);
        applicationversion.setOnClickListener(this);
        applicationversionnew = (RelativeLayout) findViewById(R.id.main_personal_center_user_manage_version_new_text);
        if (checkApplicationVersionUpdate() == true) {
            applicationversionnew.setVisibility(View.VISIBLE);
        } else {
            applicationversionnew.setVisibility(View.GONE);
        }

        // 用户手册
        usermanual = (RelativeLayout) findViewById(R.id.main_personal_center_version_manage_user_manual_layout);
        usermanual.setOnClickListener(this);

        // 关于我们
        aboutus = (RelativeLayout) findViewById(R.id.main_personal_center_user_manage_about_layout);
        aboutus.setOnClickListener(this);
        tvAppPerson = (TextView) findViewById(R.id.tv_app_version);

        // Shows the app name followed by " v" and the installed version name, for example "App
        // v1.2.0".
        tvAppPerson.setText(getResources().getString(R.string.app_name) + " v" + PhoneBase.getAppVersionName(this));
    }

    private void initDeviceData() {
        // The old list is emptied, then the field is pointed at a new list, so the previous
        // adapter's data is no longer referenced.
        devicedata.clear();
        devicedata = new BuildDeviceList(this).getListOfAllDevice();
        // A new adapter is built on each call instead of notifying the old one. The click
        // listeners are attached again with it.
        adapter = new DeviceListAdapter(this, devicedata);
        gridViewDevices.setAdapter(adapter);
        gridViewDevices.setOnItemClickListener(devicelistclicklistener);
        gridViewDevices.setOnItemLongClickListener(devicelistlongclicklistener);
    }

    private void initHandler() {
        backhandler = new Handler();
        mainpagehandler = new MainPageHandler();
    }

    /**
     * 初始化登录状态
     */
    private void initLoginStatus() {
        StartActivity.islogin = true;
    }

    private void initSystemManager() {
        sysManager = new SystemManager(this);
        // Login mode 1 is recorded on entry; the unbind-all path in onActivityResult writes 0
        // before returning to the login screen.
        sysManager.setSharedPreferences("user_personal", "login_mode", 1); // 记录登录模式
    }

    private void initDatabase() {
        mdatabase = new Database(this);
    }

    private void initCheckTimeOut() {
        timeoutflag = true;
        // Fires once, 30 000 ms after startup, as message 2 through checktimeoutrunable. It shows
        // the timeout dialog only if timeoutflag is still true.
        mainpagehandler.postDelayed(checktimeoutrunable, 1000 * 30);
    }

    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // USER_PRESENT (screen unlocked) triggers a device fetch. The custom UDP scan action
        // triggers a local list rebuild.
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("udp_monitor_receive_scan_information");
        registerReceiver(screenBroadcastReceiver, filter);
    }

    private String getImageAccount() {
        // A non-owner account with a known master account resolves to the master account;
        // otherwise the current account is used. For example, type 1 with master "m" gives "m".
        if (sysManager.getSharedAccountType() != 0 && sysManager.getSharedMasterAccount() != null) {
            return sysManager.getSharedMasterAccount();
        }
        return sysManager.getSharedCurrentAccount();
    }

    private void downloadCustomProfilePhotoImages() {
        // Fetches profile_photo.jpg for the current account, the same file name initView and
        // onActivityResult read from the SD card.
        new HTTPDownloadImageFile(this).startHTTPDownloadImageFile(sysManager.getSharedCurrentAccount(), "profile_photo.jpg");
    }

    /**
     * 获得是否版本更新
     *
     * @return
     */
    private boolean checkApplicationVersionUpdate() {
        // The server version code is stored in preferences by other code. A stored -1 is treated
        // as no update. Example: server 12 and local 10 gives true; server 10 and local 10 gives
        // false.
        int serverversioncode = sysManager.getIntSharedPreferences("global_variable", "server_version_code");
        int localversioncode = PhoneBase.getAppVersionCode(this);
        if (serverversioncode != -1 && serverversioncode > localversioncode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建超时对话框
     */
    private CustomDialog createTimeoutDialog() {
        // Builds a warning dialog with a single OK button that only dismisses it, and shows it
        // before returning it.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.custom_dialog_warn_title_text);
        dialog.setMessage(R.string.main_activity_network_connected_time_out_dialog_message);
        dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private void initUserDataFromHTTPServer() {
        // Only this fetch feeds httpdeviceflag. User data, sub-account, system-message and
        // subordinate-device replies also post message 1, but they only make the handler re-test
        // the two flags. The update-information reply changes only the menu dot.
        HTTPGetAllDevices getdevice = new HTTPGetAllDevices(this);
        getdevice.setHTTPGetAllDevicesListener(getdevicelistener);

        HTTPGetUserData getuserdata = new HTTPGetUserData(this);
        getuserdata.setHTTPGetUserDataListener(getuserdatalistener);

        HTTPGetAllSubordinate getsubaccountdata = new HTTPGetAllSubordinate(this);
        getsubaccountdata.setHTTPGetAllSubAccountListener(getsubsitelistener);

        HTTPGetUpdateInformation getapplication = new HTTPGetUpdateInformation(this);
        getapplication.setHTTPGetUpdateInformationListener(getapplicationlistener);

        HTTPGetSystemMessage getsystemmessage = new HTTPGetSystemMessage(this);
        getsystemmessage.setHTTPGetSystemMessageListener(getsystemmessagelistener);

        HTTPGetSubordinateDevice getsubordinate = new HTTPGetSubordinateDevice(this);
        getsubordinate.setHTTPGetSubordinateDeviceListener(getsubordinatedevicelistener);

        // 开始获取数据
        getdevice.startHTTPGetAllDevices(NetworkDetector.getConnectedType(this));
        getuserdata.startHTTPGetUserData();
        getsubaccountdata.startHTTPAllSubordinate();
        getapplication.startHTTPGetUpdateInformation(0);
        getsystemmessage.startHTTPGetSystemMessage();
        // The subordinate-device fetch is keyed by the account currently logged in.
        getsubordinate.startHTTPUpdateSubordinateDevice(sysManager.getSharedCurrentAccount());
    }

    private void initUserDataToHTTPServer() {
        // The push token is sent only when one has been stored.
        if (sysManager.getSharedPushToken() != null) {
            new HTTPUpdateUserData(this).startHTTPUpdatePushToken(sysManager.getSharedCurrentAccount(), sysManager.getSharedPushToken(), 0);
        }
    }

    private void initTCPService() {
        Intent bindintent = new Intent(this, TCPBindService.class);
        // BIND_AUTO_CREATE creates the service if needed. The TCP client is started in
        // bindtcpserviceconn once the binder arrives, not here.
        bindService(bindintent, bindtcpserviceconn, Context.BIND_AUTO_CREATE);
    }

    private void initCheckNetworkService() {
        Intent bindintent = new Intent(this, CheckNetworkService.class);
        // Network checking begins in bindchecknetworkserviceconn after the bind completes.
        bindService(bindintent, bindchecknetworkserviceconn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 首次获得焦点时显示等待提示框
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup is shown on window focus because it is the first callback after onCreate where
        // a window exists to host it. popflag keeps it to one showing.
        if (popflag == true) {
            LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh copy of the main layout is inflated only to act as the anchor view for
            // showAtLocation.
            View view = mLayoutInflater.inflate(R.layout.activity_main, null);
            showPopUpWindow(view);
            popflag = false;
        }
    }

    /**
     * 显示等待提示框
     */
    private void showPopUpWindow(View parentview) {
        View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_base_popwindow, null);
        TextView waitview = (TextView) contentView.findViewById(R.id.wait_popup_window_text);
        waitview.setText(R.string.pop_window_wait_get_user_data);
        // Full-screen and focusable, so it covers the screen while startup data loads. It is
        // dismissed by message 1 or by the timeout message.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // 设置PopupWindow可触摸
        popupWindow.setTouchable(true);
        // 设置非PopupWindow区域可触摸
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false means the interceptor consumes nothing, and touches go through
                // the popup's normal handling.
                return false;
            }
        });
        popupWindow.showAtLocation(parentview, Gravity.CENTER, 0, 0);
    }

    /**
     * 返回事件
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from system notices: the dot shows when the stored new_message count is above
        // 0.
        if (requestCode == 126) // 系统消息页面
        {
            MainDefine.DEBUG_PRINTLN("-->In MainActivity MAIN_SYSTEM_MESSAGE_REQUEST_CODE");
            if (sysManager.getIntSharedPreferences("user_personal", "new_message") > 0) {
                noticelabel.setVisibility(View.VISIBLE);
            } else {
                noticelabel.setVisibility(View.GONE);
            }
        } else if (requestCode == 119) // 账号管理页面
        {
            // Result 7 from account management (unbind all): login mode is reset to 0, the login
            // screen opens and this activity finishes.
            if (resultCode == 7) {  // 解绑所有账号
                // 保存登录信息
                sysManager.setSharedPreferences("user_personal", "login_mode", 0);
                // 返回登录页面
                Intent mintent = new Intent();
                mintent.setClass(this, UserLoginActivity.class);
                startActivity(mintent);
                finish();
            } else if (resultCode == MainDefine.ActivityResult.CHANGE_ACCOUNT_DATA) { // 修改账号信息
                MainDefine.DEBUG_PRINTLN("-->In onActivityResult MainDefine.ActivityResult.CHANGE_ACCOUNT_DATA");
                // Reloads the avatar from the same SD-card path initView uses, picking up a photo
                // changed in account management.
                Bitmap bitmap = PhoneBase.readBitmapFromSD(PhoneBase.getSDCardPath() + "/yet/images/" + sysManager.getSharedCurrentAccount(), "profile_photo.jpg");
                if (bitmap != null) {
                    profilephoto.setImageBitmap(bitmap);
                }
            }
        } else if (requestCode == 120) // 固件更新页面
        {
            // After the firmware screen, the drawer row badge and, through
            // settingfragmentlistener, the menu dot are both recomputed.
            if (FirmwareUpdate.checkDeviceFirmwareUpdate(mdatabase) == true) {
                firmwareversionnew.setVisibility(View.VISIBLE);
            } else {
                firmwareversionnew.setVisibility(View.GONE);
            }
            if (settingfragmentlistener != null) {
                settingfragmentlistener.onSettingFragmentRefresh();
            }
        } else if (requestCode == 110) // 设备控制页面
        {
            // A device-control screen may have changed device state, so the grid is rebuilt.
            initDeviceData();
        }
    }

    /**
     * 刷新所有设备
     */
    public void refreshAllDevices() {
        // Uses getalldevicelistener rather than getdevicelistener, so a manual refresh never
        // touches httpdeviceflag or the startup popup.
        HTTPGetAllDevices gettingalldevice = new HTTPGetAllDevices(this);
        gettingalldevice.setHTTPGetAllDevicesListener(getalldevicelistener);
        gettingalldevice.startHTTPGetAllDevices(NetworkDetector.getConnectedType(this));
    }

    /**
     * 从RF转换器中删除遥控
     */
    private void deleteRemoteControllerFromRFConverter() {
        // Removes local remote-controller keys and then remote controllers stored for
        // deletedevicemac. The database is opened only for these two deletes.
        mdatabase.open();
        mdatabase.deleteData("remote_controller_key", "mac", deletedevicemac);
        mdatabase.deleteData("remote_controller", "mac", deletedevicemac);
        mdatabase.close();
    }

    /**
     * 自定义消息处理句柄
     */
    public final class MainPageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 构建数据库
                    MainDefine.DEBUG_PRINTLN("-->In MainActivity MAIN_PAGE_GET_SERVER_DATABASE");
                    // Example: device fetch ends first, so httpdeviceflag is true and
                    // tcpregisterflag is false, and nothing happens. When the TCP register reply
                    // arrives, both are true and this block runs once. It clears the flags so
                    // later message 1 posts do nothing until both are set again.
                    if (httpdeviceflag == true && tcpregisterflag == true) {
                        httpdeviceflag = false;
                        tcpregisterflag = false;
                        popflag = false;
                        // Clearing timeoutflag here makes the pending 30-second message 2 a no-op.
                        timeoutflag = false;
                        initDeviceData();
                        // The unread-message dot is set here because the system-message fetch that
                        // fills new_message also posts message 1.
                        if (sysManager.getIntSharedPreferences("user_personal", "new_message") > 0) {
                            noticelabel.setVisibility(View.VISIBLE);
                        } else {
                            noticelabel.setVisibility(View.GONE);
                        }
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                    break;
                case 2: // 超时时间
                    // Reached only if startup did not complete within 30 seconds: the waiting
                    // popup is removed and the timeout dialog replaces it.
                    if (timeoutflag == true) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        CustomDialog dialog = createTimeoutDialog();
                        // show() is called again only when the dialog's context is an activity
                        // that is not finishing. A non-activity context builds and shows a second
                        // dialog.
                        if (dialog.getContext() instanceof Activity) {
                            Activity activity = (Activity) dialog.getContext();
                            if (!activity.isFinishing())
                                dialog.show();
                        } else {
                            createTimeoutDialog().show();
                        }

                    }
                    break;
                case 3: // 刷新所有设备
                    // Posted by the system-message refresh callback.
                    initDeviceData();
                    break;
            }
        }
    }

    /**----------------------设备列表的监听控制----------------------*/
    /**
     * 设备列表的监听控制
     */
    private AdapterView.OnItemClickListener devicelistclicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each grid item is one of the devicedata maps. The Integer casts assume type, project
            // and online are present, since unboxing a missing value throws.
            HashMap<String, Object> mydata = (HashMap<String, Object>) parent.getItemAtPosition(position);
            final String name = (String) mydata.get("name");
            final int type = (Integer) mydata.get("type");
            final int project = (Integer) mydata.get("project");
            final String mac = (String) mydata.get("mac");
            final int online = (Integer) mydata.get("online");
            final String updated_at = (String) mydata.get("updated_at");
            // An online value of 0 blocks opening the device. The dialog shows the MAC and the
            // updated_at time between three string resources.
            if (online == 0) { // 设备离线
                CustomDialog dialog = new CustomDialog(MainActivity.this);
                dialog.setTitle(R.string.custom_dialog_warn_title_text);
                dialog.setMessage(getResources().getString(R.string.device_list_dialog_device_offline1) + mac + getResources().getString(R.string.device_list_dialog_device_offline2) + updated_at + getResources().getString(R.string.device_list_dialog_device_offline3));
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else if (type == 8) { // IP摄像头
                Intent mintent = new Intent();
                if (project == 1) {
                    mintent.setClass(MainActivity.this, DeviceIPCameraControlActivity.class);
                } else if (project == 2) {
                    mintent.setClass(MainActivity.this, DeviceIPCameraControlNeyeActivity.class);
                }
                mintent.putExtra("device_name", name);
                mintent.putExtra("device_mac", mac);
                startActivityForResult(mintent, 110);
            } else if (type == 1) { // 智能网关
                Intent mintent = new Intent();
                if (project == 1) // 普通智能网关
                {
                    mintent.setClass(MainActivity.this, DeviceSmartGatewayActivity.class);
                } else if (project == 5
                        || project == 6
                        || project == 7
                        || project == 8
                        || project == 9) {// RF终端控制器
                    mintent.setClass(MainActivity.this, DeviceRFConverterActivity.class);
                }
                mintent.putExtra("device_name", name);
                mintent.putExtra("device_mac", mac);
                startActivityForResult(mintent, 110);
            }
        }
    };
    private AdapterView.OnItemLongClickListener devicelistlongclicklistener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the same keys as the click handler; online is read but does not affect the
            // choice here.
            HashMap<String, Object> mydata = (HashMap<String, Object>) parent.getItemAtPosition(position);
            final String name = (String) mydata.get("name");
            final int type = (Integer) mydata.get("type");
            final int project = (Integer) mydata.get("project");
            final String mac = (String) mydata.get("mac");
            final int online = (Integer) mydata.get("online");

            // Only account type 0 may delete. It gets a confirm dialog; type 1 gets a refusal, and
            // other types get nothing.
            if (sysManager.getSharedAccountType() == 0) { // 主账号权限
                CustomDialog dialog = new CustomDialog(MainActivity.this);
                dialog.setTitle(R.string.custom_dialog_warn_title_text);
                dialog.setMessage(getResources().getString(R.string.device_list_dialog_delete_device) + name + getResources().getString(R.string.device_list_dialog_delete_device_continue));
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                        // Type, project and MAC are stored in fields before the request, because
                        // deletedevicelistener reads them when the server answers.
                        deletedevicetype = type;
                        deletedeviceproject = project;
                        deletedevicemac = mac;
                        HTTPDeleteDevice deletedevice = new HTTPDeleteDevice(MainActivity.this, mac);
                        deletedevice.setHTTPDeleteDeviceListener(deletedevicelistener);
                        deletedevice.startHTTPDeleteDevice();
                    }
                });
                dialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else if (sysManager.getSharedAccountType() == 1) { // Web子账号权限
                CustomDialog dialog = new CustomDialog(MainActivity.this);
                dialog.setTitle(R.string.custom_dialog_warn_title_text);
                dialog.setMessage(R.string.device_list_dialog_not_allow_delete_device);
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            // Returning true consumes the long press, so a normal item click does not also fire.
            return true;
        }
    };

    /**----------------------网络服务，TCP连接服务，检测网络服务----------------------*/
    private BroadcastReceiver screenBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On unlock the device list is fetched with no listener attached, so nothing here
            // reacts to the reply.
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                HTTPGetAllDevices getalldevice = new HTTPGetAllDevices(MainActivity.this);
                getalldevice.startHTTPGetAllDevices(NetworkDetector.getConnectedType(MainActivity.this));
            } else if (intent.getAction().equals("udp_monitor_receive_scan_information")) {
                // A UDP scan broadcast rebuilds the grid from BuildDeviceList without a server
                // call.
                initDeviceData();
            }
        }
    };
    /**----------------------HTTP监听--------------------------*/
    private HTTPGetAllDevicesListener getdevicelistener = new HTTPGetAllDevicesListener() {
        @Override
        public void onHttpGetAllDevicesSuccess(ArrayList<HashMap<String, Object>> result) {
            // Both success and an empty account count as the device part of startup being done, so
            // an account with no devices still closes the popup.
            httpdeviceflag = true;
            Message msg = Message.obtain(mainpagehandler);
            msg.what = 1;
            msg.sendToTarget();
        }

        @Override
        public void onHttpGetAllDevicesNoDevice() {
            httpdeviceflag = true;
            Message msg = Message.obtain(mainpagehandler);
            msg.what = 1;
            msg.sendToTarget();
        }

        // A failed device fetch leaves httpdeviceflag false, so the popup stays until the
        // 30-second timeout.
        @Override
        public void onHttpGetAllDevicesFailed() {

        }
    };

    private HTTPGetUserDataListener getuserdatalistener = new HTTPGetUserDataListener() {
        @Override
        public void onHttpGetUserDataSuccess() {
            // Posts message 1 only to re-test the startup flags, then starts the avatar download.
            Message msg = Message.obtain(mainpagehandler);
            msg.what = 1;
            msg.sendToTarget();
            downloadCustomProfilePhotoImages();
        }

        @Override
        public void onHttpGetUserDataFailed() {

        }
    };

    private HTTPGetAllSubAccountListener getsubsitelistener = new HTTPGetAllSubAccountListener() {

        @Override
        public void onHttpGetAllSubAccountFinish() {
            // Sub-account loading finishing, whatever the outcome, just triggers another check of
            // the startup flags.
            Message msg = Message.obtain(mainpagehandler);
            msg.what = 1;
            msg.sendToTarget();
        }
    };

    private HTTPGetUpdateInformationListener getapplicationlistener = new HTTPGetUpdateInformationListener() {
        @Override
        public void onHttpGetUpdateInformationSuccess(String version, int version_code, String changelog) {
            // Re-evaluates the menu dot once the server's update information has been handled.
            if (checkApplicationVersionUpdate() == true || FirmwareUpdate.checkDeviceFirmwareUpdate(mdatabase) == true) {
                menulabel.setVisibility(View.VISIBLE);
            } else {
                menulabel.setVisibility(View.GONE);
            }
        }

        @Override
        public void onHttpGetUpdateInformationFailed() {

        }
    };

    private HTTPGetSystemMessageListener getsystemmessagelistener = new HTTPGetSystemMessageListener() {
        @Override
        public void onHttpGetSystemMessageSuccess() {
            // Success and failure both post message 1, which also refreshes the unread-message dot
            // when startup completes.
            Message msg = Message.obtain(mainpagehandler);
            msg.what = 1;
            msg.sendToTarget();
        }

        @Override
        public void onHttpGetSystemMessageFailed() {
            Message msg = Message.obtain(mainpagehandler);
            msg.what = 1;
            msg.sendToTarget();
        }

        @Override
        public void onHttpGetSystemMessageRefresh() {
            // A refresh signal rebuilds the grid through message 3 without involving the startup
            // flags.
            Message msg = Message.obtain(mainpagehandler);
            msg.what = 3;
            msg.sendToTarget();
        }
    };

    private HTTPGetSubordinateDeviceListener getsubordinatedevicelistener = new HTTPGetSubordinateDeviceListener() {
        @Override
        public void onHttpGetSubordinateDeviceSuccess() {
            // Subordinate-device success re-tests the startup flags; failure posts nothing.
            Message msg = Message.obtain(mainpagehandler);
            msg.what = 1;
            msg.sendToTarget();
        }

        @Override
        public void onHttpGetSubordinateDeviceFailed() {

        }
    };


    /**----------------------TCP Service的绑定与解绑----------------------*/
    private ServiceConnection bindtcpserviceconn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MainDefine.DEBUG_PRINTLN("-->In onServiceConnected");
            // The binder is cast to the service's own binder class to reach the service instance,
            // which is kept for onDestroy and device deletion.
            TCPBindService.TCPBinderService mbinderservice = (TCPBindService.TCPBinderService) service;
            bindtcpservice = mbinderservice.getService();
            // The TCP client starts here, and the listener is attached right after it so register
            // replies reach tcpremotecontrollistener.
            bindtcpservice.startTCPClient();
            bindtcpservice.setTCPServiceListener(tcpremotecontrollistener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MainDefine.DEBUG_PRINTLN("-->In onServiceDisconnected");
        }
    };

    /**
     * TCP监听消息
     */
    private TCPServiceListener tcpremotecontrollistener = new TCPServiceListener() {
        @Override
        public void TCPReceiveData(TCPPackageParse packdata) {
            // 注册
            MainDefine.DEBUG_PRINTLN("-->In MainActivity TCPReceiveData command = " + (int) packdata.getCommand());
            // Only command 2 counts as the TCP registration reply; it sets the second startup flag
            // and asks the handler to re-test both.
            if (packdata.getCommand() == 2) {
                MainDefine.DEBUG_PRINTLN("-->In MainActivity TCPReceiveData.");
                tcpregisterflag = true;
                Message msg = Message.obtain(mainpagehandler);
                msg.what = 1;
                msg.sendToTarget();
            }
        }

        @Override
        public void TCPReceiveTimeout() {

        }
    };

    /**----------------------检测网络服务的绑定与解绑----------------------*/
    private CheckNetworkService bindchecknetworkservice;
    private ServiceConnection bindchecknetworkserviceconn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Starts network checking as soon as the binder is available; the service reference is
            // kept in bindchecknetworkservice.
            CheckNetworkService.CheckNetworkBinderService mbinderservice = (CheckNetworkService.CheckNetworkBinderService) service;
            bindchecknetworkservice = mbinderservice.getService();
            bindchecknetworkservice.startCheckNetwork();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**----------------------设置其他监听----------------------*/

    private SettingFragmentListener settingfragmentlistener = new SettingFragmentListener() {
        @Override
        public void onSettingFragmentRefresh() {
            // Called after the firmware screen returns, so the menu dot matches the current app
            // and firmware update state.
            if (checkApplicationVersionUpdate() == true || FirmwareUpdate.checkDeviceFirmwareUpdate(mdatabase) == true) {
                menulabel.setVisibility(View.VISIBLE);
            } else {
                menulabel.setVisibility(View.GONE);
            }
        }
    };

    /**----------------------超时自定义监听----------------------*/
    private Runnable checktimeoutrunable = new Runnable() {
        @Override
        public void run() {
            // Sends message 2 rather than showing the dialog directly, so the timeout decision is
            // made in the handler using timeoutflag.
            Message msg = Message.obtain(mainpagehandler);
            msg.what = 2;
            msg.sendToTarget();
        }
    };

    /**----------------------刷新所有设备----------------------*/


    // 解绑设备的状态
    private int deletedevicetype;
    /**
     * Set by the long-press confirm before the HTTP delete starts. They describe the device being
     * unbound for deletedevicelistener.
     */
    private int deletedeviceproject;
    private String deletedevicemac;

    private HTTPGetAllDevicesListener getalldevicelistener = new HTTPGetAllDevicesListener() {
        @Override
        public void onHttpGetAllDevicesSuccess(ArrayList<HashMap<String, Object>> result) {
            // The grid is rebuilt before the loop below, so the loop walks the freshly built
            // devicedata rather than the raw result list.
            initDeviceData();
            devicelistlayout.setRefreshing(false);
            // 发送UDP局域网广播
            new SendControlCommand(MainActivity.this).startSendBroadcastCommand(258);
            // 获取设备联动
            new HTTPGetDeviceLinkage(MainActivity.this).startHTTPGetDeviceLinkage();
            // 获取RF转换器下的遥控器
            for (HashMap<String, Object> temp : devicedata) {
                // For each gateway (type 1) whose project is 5 to 9, its remote controllers are
                // fetched by MAC. Example: a list with one project-6 gateway and one camera makes
                // one request.
                if (((int) temp.get("type")) == 1) {
                    if (((int) temp.get("project")) == 5
                            || ((int) temp.get("project")) == 8
                            || ((int) temp.get("project")) == 6
                            || ((int) temp.get("project")) == 7
                            || ((int) temp.get("project")) == 9) {
                        String macaddr = (String) temp.get("mac");
                        new HTTPGetRemoteController(MainActivity.this).startHTTPGetRemoteController(macaddr);
                    }
                }
            }
        }

        @Override
        public void onHttpGetAllDevicesNoDevice() {
            // An empty account still rebuilds the grid so removed devices disappear. The spinner
            // is left to the 5-second timer in onRefresh.
            initDeviceData();
        }

        @Override
        public void onHttpGetAllDevicesFailed() {
        }
    };

    private HTTPDeleteDeviceListener deletedevicelistener = new HTTPDeleteDeviceListener() {
        @Override
        public void onHttpDeleteDeviceFinish() {
            // The follow-up work runs only when the TCP service is connected; otherwise a finished
            // delete changes nothing here.
            if (bindtcpservice != null) {
                // Gateways with projects 5 to 9 also have their stored remote controllers removed
                // from the local database.
                if (deletedevicetype == 1 &&
                        (deletedeviceproject == 5
                                || deletedeviceproject == 6
                                || deletedeviceproject == 7
                                || deletedeviceproject == 8
                                || deletedeviceproject == 9)) {
                    deleteRemoteControllerFromRFConverter();
                }
                new SendControlCommand(MainActivity.this, deletedevicetype, deletedeviceproject, deletedevicemac, bindtcpservice).startSendControlCommand(256, 3);
                // Refreshes from the server so the grid drops the deleted device.
                refreshAllDevices();
            }
        }

        @Override
        public void onHttpDeleteDeviceFailed() {

        }
    };
}
