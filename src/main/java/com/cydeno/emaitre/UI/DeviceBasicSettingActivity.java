/*
 * An Android screen for one device's basic settings: its name, push option and linked camera, plus
 * firmware upgrade, factory reset and camera clock sync. onCreate reads the MAC, type and project
 * from the intent, loads the stored row from the local Database into fields, and builds the views
 * from those fields. It then binds the TCP service asynchronously; the control-command sender
 * exists only once that binding completes. Firmware progress and version reports arrive as
 * app-local broadcasts and refresh the dialogs and the "new version" label. Clock sync runs over a
 * GlnkChannel whose callbacks are routed through one Handler.
 */
package com.cydeno.emaitre.UI;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPGetDeviceData;
import com.cydeno.emaitre.HTTP.HTTPGetDeviceLinkage;
import com.cydeno.emaitre.HTTP.HTTPGetRemoteController;
import com.cydeno.emaitre.HTTP.HTTPRestoreDefault;
import com.cydeno.emaitre.HTTP.HTTPUpdateDeviceData;
import com.cydeno.emaitre.Interface.HTTPGetDeviceDataListener;
import com.cydeno.emaitre.Interface.HTTPRestoreDefaultListener;
import com.cydeno.emaitre.Interface.HTTPUpdateDeviceDataListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.ReceiveDataManager;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.UDP.UDPPackageBinder;
import com.cydeno.emaitre.UDP.UDPPackageParse;
import com.cydeno.emaitre.UDP.UDPRequest;
import com.cydeno.emaitre.Util.StatusBarUtil;
import com.cydeno.smarteye_neye.utils.TLV_T_TIMESYNRSP;
import com.cydeno.smarteye_neye.utils.VersionManager;
import com.cydeno.smarteye_neye.utils._TLV_V_TIMESYNREQ;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The field values act as the single working copy of the device's settings: the database load
 * fills them, the spinners change them, and startUpdateDeviceData sends them to the server.
 */
public class DeviceBasicSettingActivity extends BaseUI implements View.OnClickListener {

	private static final String TAG = "DeviceBasicSettingActiv";
	
	// 设备控制消息发送次数、间隔(秒)、重发总次数
	public static final int DEVICE_CONTROL_SEND_TIMES = 1;
	/**
	 * Passed as the hold-time argument to every startSendControlCommand and
	 * startSendControlCommandDomain call in this class.
	 */
	public static final int DEVICE_CONTROL_SEND_HOLDTIME = 3;
	public static final int DEVICE_CONTROL_RESEND_TIMES = 3;
	// 远程通信返回的消息只有1个字节为成功标志
	public static final int REMOTE_RESPONSE_RESULT_LENGTH = 1;
	
	private ImageButton backbtn;
	private Button savebtn;
	private EditText nameedit;
	private TextView pushtxt;
	private Spinner pushspinner;
	/**
	 * Parallel to pushtypelist: index i holds the label of pushid[i], and pushtypelist holds the
	 * value i stored into devicepush.
	 */
	private ArrayList<String> pushnamelist;
	private ArrayList<Integer> pushtypelist;
	private ArrayAdapter<String> pushadapter;
	private TextView correlatedipctxt;
	private Spinner correlatedipcspinner;
	/**
	 * Parallel to ipcmaclist, so a spinner position maps straight to a MAC; entry 0 is the "not
	 * linked" label, paired with an empty MAC.
	 */
	private ArrayList<String> ipcnamelist;
	private ArrayList<String> ipcmaclist;
	private ArrayAdapter<String> ipcnameadapter;
	private RelativeLayout upgradelayout;
	private RelativeLayout restorelayout;

	/**
	 * Opened and closed around each query block (getLocalDatabase, checkFirmwareVersion) rather
	 * than held open for the activity's lifetime.
	 */
	private Database mdatabase;
	/**
	 * Comes from the intent extra "device_mac" and is the key for every table lookup, HTTP request
	 * and broadcast MAC match here.
	 */
	private String devicemac;
	private int devicetype;
	private String devicename;
	/**
	 * Starts from the intent (default 1) and is then overwritten by the "project" column, so later
	 * branches use the stored project.
	 */
	private int deviceproject;
	private int deviceplace;
	private String deviceip;
	/**
	 * The value 2 makes the upgrade and restore entries show only an informational dialog, without
	 * sending any command.
	 */
	private int deviceonline;
	/**
	 * Used directly as the push spinner's selected position, so it must be 0 or 1 to match the two
	 * entries built from pushid.
	 */
	private int devicepush;
	/**
	 * Starts as "" so that getLocalDatabase can call equals on it even when the row read skips
	 * "related_ipc", as it does for type 8 devices.
	 */
	private String devicerelatedipc = "";
	/**
	 * The array order defines the push values: index 0 is the "no push" label and index 1 is the
	 * "push" label.
	 */
	private int[] pushid = new int[] {R.string.device_basic_setting_device_push_non_push, R.string.device_basic_setting_device_push_push};
	
	// 基础设置模块监听TCP服务绑定服务
	private TCPBindService basicbindservice;
	
	/**
	 * Null until onServiceConnected runs initSendControlCommand, because it needs the bound TCP
	 * service instance.
	 */
	private SendControlCommand sendcommand;
	private boolean disabledremote = false;
	private int resendtimes = 0;
	/**
	 * Set to true when a TCP package with command 6 arrives.
	 */
	private boolean receiveflag = false;
	private ReceiveDataManager rcvdatamanager;				// 接收数据管理类
	private SystemManager sysManager;						// 系统管理类
	/**
	 * Created only when the user confirms an upgrade; the status handler checks it for null
	 * because a status broadcast can arrive without a confirmed upgrade.
	 */
	private CustomDialog upgradewaitdialog;
	/**
	 * Set on status 1 and cleared on status 4; a success status that comes without a prior
	 * in-progress status is ignored.
	 */
	private boolean upgradeflag = false;
	
	// 基础设置UI中版本更新提示
	private RelativeLayout basicnewlabel;
	/**
	 * The local firmware version code, compared against the account's latest code in
	 * checkFirmwareVersion.
	 */
	private int deviceversioncode;							// 设备版本Code
	
	// 远程通信远程控制
	private UDPPackageBinder sendPackage;					// UDP打包
	private UDPRequest sendRequest;							// UDP发送
	private int remoteresendtimes = 0;


	// 摄像机时间同步
	private static final int IPCAMERA_CONNECTED = 0x65;  //连接成功
	/**
	 * Private "what" codes for the handler; 23 is used separately for raw I/O control data coming
	 * from the channel.
	 */
	private static final int IPCAMERA_ONDISCONNECTED = 0x66;    //断开连接
	private static final int IPCAMERA_AUTHORIZED = 0x67;//授权验证
	private static final int IPCAMERA_TIME_SYNCHRONIZATION_FAIL = 0x68;//设备时间同步交互超时
	private RelativeLayout rlTimeSyn;
	/**
	 * Read from the intent only for type 8, project 2 devices; otherwise it stays null and the
	 * sync entry stays hidden.
	 */
	private String ipCameraDid = null;
	private CustomDialog timeSynProgressDialog;
	private boolean isIpCameraConnected = false;
	/**
	 * A new channel is created on each connectTo call, and stop() releases it and sets it back to
	 * null.
	 */
	private GlnkChannel settingChannel = null;
	private MySettingDataSource settingSource = null;
	
	
	/**
	 * The order matters: the intent extras must be read before the database lookup (it needs type,
	 * project and MAC), and the lookup must run before initView, which fills the name, push
	 * selection and camera list from the fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_basic_setting);
		// 设置状态栏
		StatusBarUtil.transparentStatusBar(this);	
		getIntentExtra();
		// 初始化数据库
		initDatabase();
		// 初始化系统管理类
		initSystemManager();
		// 初始化接收数据管理类
		initReceiveDataManager();
		// 初始化View
		initView();
		// 初始化TCP服务
		initTCPService();
		//初始化广播
		initBroadcastReceiver();
	}
	
	/**
	 * The back key releases the camera channel and finishes the activity, then still passes the
	 * key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stop();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Undoes the service binding and receiver registration made in onCreate; stop() can run again
	 * here safely because it checks for null.
	 */
	@Override
	protected void onDestroy() {
		// 取消绑定Service
		unbindService(basicbindserviceconn);
		// 取消广播监听
		unregisterReceiver(monitorReceiveBroadcastReceiver);
		stop();
		super.onDestroy();
	}
	
	// 停止并释放摄像机通道
	private void stop() {
		// The null check, plus resetting the field to null, lets back, the back key and onDestroy
		// all call stop() without stopping the same channel twice.
		if( settingChannel != null ){
			settingChannel.stop();
			settingChannel.release();
			settingChannel = null;
		}
	}

	/**
	 * Dispatches the back, save, upgrade, restore and time-sync entries; the upgrade and restore
	 * choices only send a command after the user confirms a dialog.
	 */
	@Override
	public void onClick(View v) {
		Resources res = getResources();
		switch(v.getId()) {
		// 点击返回按钮
		case R.id.device_basic_setting_back_btn:
			stop();
			finish();
			break;
		// 点击保存修改按钮
		case R.id.device_basic_setting_save_btn:
			if(checkDeviceName()) {
				startUpdateDeviceData();
			}
			break;
		case R.id.device_basic_setting_upgrade_firmware_layout:
			CustomDialog upgradedialog = new CustomDialog(this);
			upgradedialog.setTitle(R.string.custom_dialog_warn_title_text);
			// A device whose online value is 2 gets just an OK dialog for both upgrade and
			// restore, and no command is sent.
			if(deviceonline == 2) {
				upgradedialog.setMessage(R.string.device_advanced_upgrade_remote_dialog_message);
				upgradedialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
					}
				});
			}
			else {
				// The message is put together from up to three strings. For example, a type 1,
				// project 1 device with no newer firmware gets "latest" + the supplement + the
				// base message; with newer firmware it gets the supplement + the base message.
				if(checkFirmwareVersion()) {
					// 有新版本固件
					if(devicetype == 1 && deviceproject == 1) {
						// 增加"云"固件提示
						upgradedialog.setMessage(res.getString(R.string.device_advanced_upgrade_dialog_message_supplement)+res.getString(R.string.device_advanced_upgrade_dialog_message));
					}
					else {
						upgradedialog.setMessage(res.getString(R.string.device_advanced_upgrade_dialog_message));
					}
				}
				else {
					// 没有新版本固件
					if(devicetype == 1 && deviceproject == 1) {
						// 增加"云"固件提示
						upgradedialog.setMessage(res.getString(R.string.device_advanced_upgrade_latest_dialog_message)+res.getString(R.string.device_advanced_upgrade_dialog_message_supplement)+res.getString(R.string.device_advanced_upgrade_dialog_message));
					}
					else {
						upgradedialog.setMessage(res.getString(R.string.device_advanced_upgrade_latest_dialog_message)+res.getString(R.string.device_advanced_upgrade_dialog_message));
					}
				}

				upgradedialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						// 实例化
						upgradewaitdialog = new CustomDialog(DeviceBasicSettingActivity.this);
						// The wait dialog is created before the command is sent, so that status 1
						// arriving by broadcast has a dialog to show progress in.
						disabledremote = true;
						// Sends command 259; progress then comes back through the
						// "udp_monitor_receive_upgrade_status" broadcast into
						// firmwareUpgradeStatusChange.
						sendcommand.startSendControlCommand(259, DEVICE_CONTROL_SEND_HOLDTIME);
					}
				});
				upgradedialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
					}
				});
			}
			upgradedialog.setCanceledOnTouchOutside(false);
			upgradedialog.show();
			break;
		case R.id.device_basic_setting_restore_default_layout:
			CustomDialog restoredialog = new CustomDialog(this);
			restoredialog.setTitle(R.string.custom_dialog_warn_title_text);
			if(deviceonline == 2) {
				restoredialog.setMessage(R.string.device_advanced_restore_remote_dialog_message);
				restoredialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
					}
				});
			}
			else {
				restoredialog.setMessage(R.string.device_advanced_restore_dialog_message);
				restoredialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						disabledremote = true;
						// Command 260 is also what SendCommandSuccess checks, so a confirmed send
						// of it is followed by the HTTP restore request.
						sendcommand.startSendControlCommand(260, DEVICE_CONTROL_SEND_HOLDTIME);
					}
				});
				restoredialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
					}
				});
			}
			restoredialog.setCanceledOnTouchOutside(false);
			restoredialog.show();
			break;
			
		// 摄像机时间同步
		case R.id.device_basic_time_synchonization_default_layout:
			// This entry is only visible for type 8, project 2 devices that have a camera ID.
			connectIpCameraAndTimeSyn();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Shows a confirm dialog. On OK it shows a wait dialog and opens the camera channel; the sync
	 * result then arrives through the handler, or the 20-second timeout fires.
	 */
	private void connectIpCameraAndTimeSyn(){
		
		CustomDialog timesyndialog = new CustomDialog(this);
		timesyndialog.setTitle(R.string.custom_dialog_warn_title_text);
		timesyndialog.setMessage(R.string.device_ipcamera_time_synchronization_dialog);
		timesyndialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
			@Override
			public void onClick(CustomDialog dialog) {
				dialog.dismiss();
				
				// The progress dialog is created once and then reused on later attempts; it is
				// retitled and shown again each time.
				if (timeSynProgressDialog == null)timeSynProgressDialog = new CustomDialog(DeviceBasicSettingActivity.this);
				
		        timeSynProgressDialog.setTitle(getResources().getString(R.string.custom_dialog_warn_title_text));
				timeSynProgressDialog.setWaitProgressBar();
				timeSynProgressDialog.setMessage(getResources().getString(R.string.device_ipcamera_time_synchronization_ing));
				timeSynProgressDialog.setCanceledOnTouchOutside(false);
				timeSynProgressDialog.show();
				//connect and time synchronization
				connectTo(ipCameraDid, "admin", "123456");
			}
		});
		timesyndialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
			@Override
			public void onClick(CustomDialog dialog) {
				dialog.dismiss();
			}
		});
		timesyndialog.setCanceledOnTouchOutside(true);
		timesyndialog.show();
	}
	
	/**
	 * Turns channel callbacks into handler messages, so dialog and toast work happens on the
	 * Handler's looper instead of the channel's callback thread.
	 */
	class MySettingDataSource extends DataSourceListener2{

		@Override
		public void onAuthorized(int arg0) {
			handler.sendEmptyMessage(IPCAMERA_AUTHORIZED);
		}

		@Override
		public void onConnected(int mode, String addr, int port) {
			handler.sendEmptyMessage(IPCAMERA_CONNECTED);
		}

		@Override
		public void onDisconnected(int arg0) {
			handler.sendEmptyMessage(IPCAMERA_ONDISCONNECTED);
		}

		@Override
		public void onAVStreamFormat(byte[] buf) {
			super.onAVStreamFormat(buf);
		}

		/**
		 * Copies the control type and payload into a Bundle under message code 23; the handler
		 * acts only on type 1008.
		 */
		@Override
		public void onIOCtrl(int type, byte[] data) {
			super.onIOCtrl(type, data);
			Bundle data2 = new Bundle();
			data2.putByteArray("data", data);
			data2.putInt("type", type);
			Message message = new Message();
			message.setData(data2);
			message.what = 23;
			handler.sendMessage(message);
		}
		
		@Override
		public void onConnecting() {
		}
		@Override
		public void onDataRate(int rate) {
		}
		@Override
		public void onIOCtrlByManu(byte[] data) {
		}
		@Override
		public void onModeChanged(int mode, String server, int port) {
		}
		@Override
		public void onPermision(int permision) {
		}
		@Override
		public void onReConnecting() {
			
		}
	}
	
	/**
	 * Builds the data source and channel, sets the device ID, user, password, channel number and
	 * data type from VersionManager, starts the channel, then arms the timeout.
	 */
	private void connectTo(String did, String user, String pwd) {
		System.out.println("connect: " + did);
		
		settingSource = new MySettingDataSource();
		settingChannel = new GlnkChannel(settingSource);
		int channelNo = VersionManager.getInstance().getChannelNo();
		int dataType = VersionManager.getInstance().getDataType();
		settingChannel.setMetaData(did, user, pwd, channelNo, 0, dataType);
		settingChannel.start();

		// If no 1008 response removes this callback within 20000 ms, the runnable posts the
		// failure message. Authorizing or connecting alone does not cancel it.
		handler.postDelayed(timeKeepingRunnable, 20000);
	}
	
	/**
	 * Runs only as the delayed timeout started by connectTo.
	 */
	Runnable timeKeepingRunnable = new Runnable() {
		@Override
		public void run() {
			//设备时间同步超时
			handler.sendEmptyMessage(IPCAMERA_TIME_SYNCHRONIZATION_FAIL);
		}
	};
	
	/**
	 * Created with the no-argument constructor during field initialisation, so it binds to the
	 * looper of the thread that builds the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case IPCAMERA_ONDISCONNECTED:
				isIpCameraConnected = false;
				break;
			case IPCAMERA_AUTHORIZED:
				// The sync request is sent only after authorization, because it needs an
				// authorised channel to send on.
				isIpCameraConnected = true;
				//交互同步时间
				sendToSysTime();
				break;
			case IPCAMERA_TIME_SYNCHRONIZATION_FAIL:
				// On timeout the wait dialog is closed and a failure toast is shown.
				if (timeSynProgressDialog != null)timeSynProgressDialog.dismiss();
				Toast.makeText(DeviceBasicSettingActivity.this, getResources().getString(R.string.device_ipcamera_time_synchronization_failed), Toast.LENGTH_SHORT).show();
				break;
			case 23:
				Bundle b = msg.getData();
				byte[] data = b.getByteArray("data");
				int type = b.getInt("type");
				// Type 1008 carries the TLV time-sync response; a result of 1 means success, and
				// any other value shows the failure toast.
				if (type == 1008) {// 接收TLV发过来的数据
					TLV_T_TIMESYNRSP timesynrsp = null;
					try {
						timesynrsp = TLV_T_TIMESYNRSP.deserialize(data,0);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					if (timesynrsp.result == 1) {
						Toast.makeText(DeviceBasicSettingActivity.this, getResources().getString(R.string.device_ipcamera_time_synchronization_success), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(DeviceBasicSettingActivity.this, getResources().getString(R.string.device_ipcamera_time_synchronization_failed), Toast.LENGTH_SHORT).show();
					}
					
					// Removes the pending timeout, so a failure toast does not follow an answered
					// sync.
					handler.removeCallbacks(timeKeepingRunnable);
					
					if (timeSynProgressDialog != null)timeSynProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds a _TLV_V_TIMESYNREQ from the phone's clock settings and sends it on settingChannel as
	 * type 1007. If serialisation fails it shows the failure toast instead.
	 */
	private void sendToSysTime() {

		byte[] datas = null;
		_TLV_V_TIMESYNREQ t_timesynreq = new _TLV_V_TIMESYNREQ();

		try {
			getContentResolver();

			// istwelve is 0 when the phone uses 24-hour format and 1 when it uses 12-hour format.
			if (DateFormat.is24HourFormat(getApplicationContext())) {
				t_timesynreq.istwelve = 0;
			}else {  

				t_timesynreq.istwelve = 1;
			}

			// The zone offset is converted from milliseconds to seconds; for example, a +8 h zone
			// gives 28800000 / 1000 = 28800.
			int zone = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET)/1000;
			t_timesynreq.zone = zone;  
			
			TimeZone tz = TimeZone.getDefault();
			// dst is filled only while daylight time is in effect; for example, a one-hour saving
			// gives 3600000 / 1000 = 3600.
			if(tz.inDaylightTime(new Date(System.currentTimeMillis()))){
				int dst = tz.getDSTSavings()/1000;
				t_timesynreq.dst = dst;
			}
			
			// sec is whole seconds since the epoch and usec is the leftover milliseconds (0–999);
			// for example, 5123 ms gives sec 5 and usec 123.
			t_timesynreq.sec = Integer.parseInt(System.currentTimeMillis() / 1000 + "");
			t_timesynreq.usec = Integer.parseInt(System.currentTimeMillis() % 1000 + "");

			datas = t_timesynreq.serialize();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// datas stays null only when serialize threw an IOException.
		if (datas != null) {

			settingChannel.sendData(1007, datas);
			
		} else {
			Toast.makeText(this, getResources().getString(R.string.device_ipcamera_time_synchronization_failed), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取传过来的Intent参数
	 */
	private void getIntentExtra() {
		// 获取Intent
		Intent intent = getIntent();
		// 获取MAC地址
		devicemac = intent.getStringExtra("device_mac");
		// 获取设备类型
		devicetype = intent.getIntExtra("device_type", 1);
		// 获取设备工程ID
		deviceproject = intent.getIntExtra("device_project", 1);
		
		// Only type 8, project 2 devices carry a camera player ID for clock sync.
		if (devicetype == 8 && deviceproject == 2) {
			ipCameraDid = intent.getStringExtra("ipcamera_player_did");
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Views that may be missing are null-checked before use; the push and camera spinners and
		// the time-sync layout are used without checks.
		backbtn = (ImageButton) findViewById(R.id.device_basic_setting_back_btn);
		if(backbtn != null)
			backbtn.setOnClickListener(this);
		savebtn = (Button) findViewById(R.id.device_basic_setting_save_btn);
		if(savebtn != null)
			savebtn.setOnClickListener(this);
		nameedit = (EditText) findViewById(R.id.device_basic_setting_device_name_edit);
		if(nameedit != null)
			nameedit.setText(devicename);
		// 推送选项
		pushtxt = (TextView) findViewById(R.id.device_basic_setting_device_push_title);
		pushspinner = (Spinner) findViewById(R.id.device_basic_setting_device_push_spinner);
		// Fills the two parallel push lists from pushid, so the label at position i pairs with the
		// value i.
		pushnamelist = new ArrayList<String>();
		pushtypelist = new ArrayList<Integer>();
		for(int i=0; i<pushid.length; i++) {
			pushnamelist.add(getResources().getString(pushid[i]));
			pushtypelist.add(i);
		}
		// Each drop-down row is inflated fresh, and the row at the current selection gets the
		// pressed background colour.
		pushadapter = new ArrayAdapter<String>(DeviceBasicSettingActivity.this, R.layout.device_basic_place_spinner_checked, pushnamelist) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				convertView = View.inflate(getContext(), R.layout.device_basic_place_spinner_item, null);
            	TextView tv = (TextView) convertView.findViewById(R.id.device_basic_place_spinner_item_label);
            	tv.setText(pushnamelist.get(position));
            	if(pushspinner.getSelectedItemPosition() == position) {
            		convertView.setBackgroundColor(getResources().getColor(R.color.base_spinner_item_press));
            	}
				return convertView;
			}
		};
		pushadapter.setDropDownViewResource(R.layout.device_basic_place_spinner_checked);
		pushspinner.setAdapter(pushadapter);
		// Restores the stored push value as the selected row; listeners are attached afterwards.
		pushspinner.setSelection(devicepush);
		pushspinner.setOnItemSelectedListener(pushspinneritemlistener);
		
		// 增加关联摄像机模块功能
		correlatedipctxt = (TextView) findViewById(R.id.device_basic_setting_correlated_ipc_title);
		correlatedipcspinner = (Spinner) findViewById(R.id.device_basic_setting_correlated_ipc_spinner);
		// getLocalDatabase always builds this list, so the camera spinner is set up on every
		// normal start.
		if(ipcnamelist != null) {
			ipcnameadapter = new ArrayAdapter<String>(DeviceBasicSettingActivity.this, R.layout.device_basic_place_spinner_checked, ipcnamelist) {
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					convertView = View.inflate(getContext(), R.layout.device_basic_place_spinner_item, null);
	            	TextView tv = (TextView) convertView.findViewById(R.id.device_basic_place_spinner_item_label);
	            	tv.setText(ipcnamelist.get(position));
	            	if(correlatedipcspinner.getSelectedItemPosition() == position) {
	            		convertView.setBackgroundColor(getResources().getColor(R.color.base_spinner_item_press));
	            	}
					return convertView;
				}
			};
			ipcnameadapter.setDropDownViewResource(R.layout.device_basic_place_spinner_checked);
			correlatedipcspinner.setAdapter(ipcnameadapter);
			// Selects the row whose MAC equals the stored linked camera, or row 0 ("not linked")
			// when no row matches.
			correlatedipcspinner.setSelection(ipcSelection(devicerelatedipc));
			correlatedipcspinner.setOnItemSelectedListener(correlatedipcspinneritemlistener);
		}

		// Type 8 devices hide both the push option and the linked-camera option.
		if(devicetype == 8) {
			if(pushtxt != null && pushspinner != null) {
				pushtxt.setVisibility(View.GONE);
				pushspinner.setVisibility(View.GONE);
			}
		}
		if(devicetype == 8) {
			if(correlatedipctxt != null && correlatedipcspinner != null) {
				correlatedipctxt.setVisibility(View.GONE);
				correlatedipcspinner.setVisibility(View.GONE);
			}
		}

		// For type 1, the linked-camera option stays visible only for projects 5 to 9.
		if(devicetype == 1) {
			if(deviceproject == 5 || deviceproject == 6 || deviceproject == 7 || deviceproject == 8 || deviceproject == 9) {
				;
			}
			else {
				if(correlatedipctxt != null && correlatedipcspinner != null) {
					correlatedipctxt.setVisibility(View.GONE);
					correlatedipcspinner.setVisibility(View.GONE);
				}
			}
		}

		upgradelayout = (RelativeLayout) findViewById(R.id.device_basic_setting_upgrade_firmware_layout);
		if(upgradelayout != null)
			upgradelayout.setOnClickListener(this);
		restorelayout = (RelativeLayout) findViewById(R.id.device_basic_setting_restore_default_layout);
		if(restorelayout != null)
			restorelayout.setOnClickListener(this);
		
		// 查询版本是否更新
		basicnewlabel = (RelativeLayout) findViewById(R.id.device_basic_setting_upgrade_firmware_version_new_text);
		// The "new version" label reflects checkFirmwareVersion at start and is recomputed after
		// version reports.
		if(basicnewlabel != null) {
			if(checkFirmwareVersion()) {
				basicnewlabel.setVisibility(View.VISIBLE);
			}
			else {
				basicnewlabel.setVisibility(View.GONE);
			}
		}
		
		// 摄像机时间同步入口
		rlTimeSyn = (RelativeLayout) findViewById(R.id.device_basic_time_synchonization_default_layout);
		// The sync entry needs type 8, project 2 and a non-null camera ID; it gets a click
		// listener even when hidden.
		if (devicetype == 8 && deviceproject == 2 && ipCameraDid!=null) {
			rlTimeSyn.setVisibility(View.VISIBLE);
		}else {
			rlTimeSyn.setVisibility(View.GONE);
		}
		rlTimeSyn.setOnClickListener(this);
		
	}

	/**
	 * 初始化数据库
	 */
	private void initDatabase() {
		// 实例化数据库
		mdatabase = new Database(this);
		// Loads the device row and the camera list right away, before initView reads those fields.
		getLocalDatabase();
	}

	/**
	 * 获取本地数据库中信息
	 */
	private void getLocalDatabase() {
		// The table is chosen by type and project: type 1, project 1 reads smart_gateway_device;
		// type 1, projects 5–9 read rf_converter_device; type 8 reads ipcamera_control_device. Any
		// other combination leaves the fields at their earlier values.
		mdatabase.open();
		Cursor c;
		int i;
		if(devicetype == 1) {
			if(deviceproject == 1) {
				String[] form = {"name", "type", "project", "place", "ip", "status", "online", "push", "related_ipc", "rssi", "software_version", "version_code"};
				// 查询网关信息
				c = mdatabase.queryData("smart_gateway_device", form, "mac", devicemac);
				if(c != null) {
					if(c.moveToFirst()) {
						devicename = c.getString(c.getColumnIndex("name"));
						deviceproject = c.getInt(c.getColumnIndex("project"));
						deviceplace = c.getInt(c.getColumnIndex("place"));
						deviceip = c.getString(c.getColumnIndex("ip"));
						deviceonline = c.getInt(c.getColumnIndex("online"));
						devicepush = c.getInt(c.getColumnIndex("push"));
						devicerelatedipc = c.getString(c.getColumnIndex("related_ipc"));
						deviceversioncode = c.getInt(c.getColumnIndex("version_code"));
					}
				}
			}
			else if(deviceproject == 5 || deviceproject == 6 || deviceproject == 7 || deviceproject == 8 || deviceproject == 9) {
				String[] form = {"name", "type", "project", "place", "ip", "status", "online", "push", "related_ipc", "rssi", "software_version", "version_code"};
				// 查询网关信息
				c = mdatabase.queryData("rf_converter_device", form, "mac", devicemac);
				if(c != null) {
					if(c.moveToFirst()) {
						devicename = c.getString(c.getColumnIndex("name"));
						deviceproject = c.getInt(c.getColumnIndex("project"));
						deviceplace = c.getInt(c.getColumnIndex("place"));
						deviceip = c.getString(c.getColumnIndex("ip"));
						deviceonline = c.getInt(c.getColumnIndex("online"));
						devicepush = c.getInt(c.getColumnIndex("push"));
						devicerelatedipc = c.getString(c.getColumnIndex("related_ipc"));
						deviceversioncode = c.getInt(c.getColumnIndex("version_code"));
					}
				}
			}
		}
		else if(devicetype == 8) {
			// Type 8 rows have no "related_ipc" column in this list, so devicerelatedipc keeps its
			// earlier value.
			String[] form = {"name", "type", "project", "place", "ip", "online", "push", "rssi", "software_version", "version_code"};
			// 查询设备信息
			c = mdatabase.queryData("ipcamera_control_device", form, "mac", devicemac);
			if(c != null) {
				if(c.moveToFirst()) {
					devicename = c.getString(c.getColumnIndex("name"));
					deviceproject = c.getInt(c.getColumnIndex("project"));
					deviceplace = c.getInt(c.getColumnIndex("place"));
					deviceip = c.getString(c.getColumnIndex("ip"));
					deviceonline = c.getInt(c.getColumnIndex("online"));
					devicepush = c.getInt(c.getColumnIndex("push"));
					deviceversioncode = c.getInt(c.getColumnIndex("version_code"));
				}
			}
		}
		
		// ipc设备信息
		String[] ipcform = {"name", "mac"};
		// 查询设备信息
		c = mdatabase.queryData("ipcamera_control_device", ipcform);
		// The camera lists are rebuilt from scratch, so calling this again after a version report
		// does not duplicate entries.
		ipcnamelist = new ArrayList<String>();
		ipcmaclist = new ArrayList<String>();
		// Position 0 is always the "not linked" choice, with an empty MAC.
		ipcnamelist.add(getResources().getString(R.string.device_basic_setting_uncorrelated_ipc_txt));
		ipcmaclist.add("");
		if(c != null) {
			if(c.moveToFirst()) {
				for(i=0; i<c.getCount(); i++) {
					c.moveToPosition(i);
					String ipcname = c.getString(c.getColumnIndex("name"));
					String ipcmac = c.getString(c.getColumnIndex("mac"));
					// 注：
					// 当原来IPC设备已经绑定到万用设备，关联模块不隐藏，
					// 否则判断，当该IPC设备已经绑定到万用设备，就隐藏条目
					if(devicerelatedipc.equals(ipcmac)) {
						ipcnamelist.add(ipcname);
						ipcmaclist.add(ipcmac);
					}
					else {
						// The currently linked camera is always listed. Any other camera is
						// skipped when queryUnionAllDeviceForIPC returns true for its MAC.
						if(mdatabase.queryUnionAllDeviceForIPC(ipcmac)) {
							
						}
						else {
							ipcnamelist.add(ipcname);
							ipcmaclist.add(ipcmac);
						}
					}
				}
			}
		}
		// Closes the database once the device row and camera list have both been read.
		mdatabase.close();
	}

	/**
	 * 初始化系统管理类
	 */
	private void initSystemManager() {
		sysManager = new SystemManager(this);
	}
	
	/**
	 * 初始化接收数据管理类
	 */
	private void initReceiveDataManager() {
		rcvdatamanager = new ReceiveDataManager(this);
	}
	
	/**
	 * 初始化发送指令
	 */
	private void initSendControlCommand() {
		// 实例化发送指令
		sendcommand = new SendControlCommand(this, devicetype, deviceproject, devicemac, basicbindservice);
		// Results of sent commands come back through sendcommandlistener, where only a successful
		// 260 starts any follow-up.
		sendcommand.setSendControlCommandListener(sendcommandlistener);
	}
	
	/**
	 * 初始化TCP绑定服务
	 */
	private void initTCPService() {
		// Binding is asynchronous: until basicbindserviceconn runs, sendcommand is null.
		Intent bindintent = new Intent(this, TCPBindService.class);
		bindService(bindintent, basicbindserviceconn, BIND_AUTO_CREATE);
	}
	
	/**
	 * 初始化广播
	 */
	private void initBroadcastReceiver() {
		// 注册UDP固件升级接收指令广播
		// 注册广播过滤器
		IntentFilter udpbroadcastinfilter = new IntentFilter();
		// 向广播过滤器添加ACTION
		udpbroadcastinfilter.addAction("udp_monitor_receive_upgrade_status");
		// 向广播过滤器添加ACTION
		udpbroadcastinfilter.addAction("udp_monitor_receive_report_information");
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On Android 13 and later the receiver is registered as not exported, so it does not
			// receive these actions from other apps.
			registerReceiver(monitorReceiveBroadcastReceiver, udpbroadcastinfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(monitorReceiveBroadcastReceiver, udpbroadcastinfilter);
		}
	}
	
	/**
	 * Rejects only a name that is exactly empty, showing a warning dialog; a name made only of
	 * spaces passes.
	 */
	private boolean checkDeviceName() {
		boolean flag = true;
		CustomDialog checkdialog = new CustomDialog(this);
		checkdialog.setTitle(R.string.custom_dialog_warn_title_text);
		if(nameedit.getText().toString().equals("")) {
			checkdialog.setMessage(R.string.device_basic_setting_dialog_device_name_is_empty);
			flag = false;
		}
		if(!flag) {
			checkdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog dialog) {
					dialog.dismiss();
				}
			});
			checkdialog.setCanceledOnTouchOutside(false);
			checkdialog.show();
		}
		return flag;
	}
	
	private void startUpdateDeviceData() {
		// Sends the current field values, including the spinner choices. On success the activity
		// finishes; on failure it stays open with no message.
		devicename = nameedit.getText().toString();
		HTTPUpdateDeviceData httpupdatedevicedata = new HTTPUpdateDeviceData(this);
		httpupdatedevicedata.setHTTPUpdateDeviceDataListener(updatedevicedatalistener);
		httpupdatedevicedata.startHTTPUpdateDeviceData(devicemac, devicename, devicetype, deviceproject, deviceplace, devicepush, devicerelatedipc);
	}
	
	// 固件升级
	private void firmwareUpgradeStatusChange(byte[] data) {
		// 判断升级返回结果：
		// 1、0x00：升级失败
		// 2、0x01：正在升级
		// 3、0x03：连接断开
		// 4、0x04：升级成功
		if(data[0] == 0) {
			// Only data[0] is read. 0 means failed, 1 means in progress, 3 means disconnected, 4
			// means success; 2 does nothing. The failure and disconnect cases close the wait
			// dialog and show their own dialog.
			if(upgradewaitdialog != null) {
				upgradewaitdialog.dismiss();
			}
			CustomDialog failurecustomdialog = new CustomDialog(this);
			failurecustomdialog.setTitle(R.string.device_advanced_upgrade_dialog_title);
			failurecustomdialog.setMessage(R.string.device_advanced_upgrade_dialog_failed_message);
			failurecustomdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog dialog) {
					dialog.dismiss();
				}
			});
			failurecustomdialog.setCanceledOnTouchOutside(false);
			failurecustomdialog.show();
		}
		else if(data[0] == 1) {
			// Marks an upgrade as under way, so the later success status is accepted.
			upgradeflag = true;
			if(upgradewaitdialog != null) {
				upgradewaitdialog.setTitle(R.string.device_advanced_upgrade_dialog_title);
				upgradewaitdialog.setWaitProgressBar();
				upgradewaitdialog.setMessage(R.string.device_advanced_upgrade_dialog_waiting_message);
				upgradewaitdialog.setCanceledOnTouchOutside(false);
				upgradewaitdialog.show();
			}
		}
		else if(data[0] == 2) {
			
		}
		else if(data[0] == 3) {
			if(upgradewaitdialog != null) {
				upgradewaitdialog.dismiss();
			}
			CustomDialog disconnectcustomdialog = new CustomDialog(this);
			disconnectcustomdialog.setTitle(R.string.device_advanced_upgrade_dialog_title);
			disconnectcustomdialog.setMessage(R.string.device_advanced_upgrade_dialog_disconnect_message);
			disconnectcustomdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog dialog) {
					dialog.dismiss();
				}
			});
			disconnectcustomdialog.setCanceledOnTouchOutside(false);
			disconnectcustomdialog.show();
		}
		else if(data[0] == 4) {
			// Success is reported only if an in-progress status was seen first; the flag is then
			// cleared so a repeated 4 shows no second dialog.
			if(upgradeflag) {
				upgradeflag = false;
				if(upgradewaitdialog != null) {
					upgradewaitdialog.dismiss();
				}
				CustomDialog successcustomdialog = new CustomDialog(this);
				successcustomdialog.setTitle(R.string.device_advanced_upgrade_dialog_title);
				successcustomdialog.setMessage(R.string.device_advanced_upgrade_dialog_success_message);
				successcustomdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
					}
				});
				successcustomdialog.setCanceledOnTouchOutside(false);
				successcustomdialog.show();
				// 设置返回功能
				sendcommand.startSendControlCommand(1031, DEVICE_CONTROL_SEND_HOLDTIME);
				sendcommand.startSendControlCommandDomain(262, sysManager.getSharedCurrentServerDomain(), DEVICE_CONTROL_SEND_HOLDTIME);
			}
		}
	}
	
	// 查询固件版本
	private boolean checkFirmwareVersion() {
		// 固件版本定义
		String queryfirmware_string = "";
		// Returns true only when the account's stored latest version code for this project is
		// greater than the device's deviceversioncode.
		boolean updateflag = false;
		mdatabase.open();
		// 是否需要更新
		if(devicetype == 1 && deviceproject == 1) {
			// Each type 1 project from 1 and 5–9 maps to its own column in device_version_table.
			queryfirmware_string = "yet6950_version";
		}
		else if(devicetype == 1 && deviceproject == 5) {
			queryfirmware_string = "yet6955_version";
		}
		else if(devicetype == 1 && deviceproject == 6) {
			queryfirmware_string = "yet6956_version";
		}
		else if(devicetype == 1 && deviceproject == 7) {
			queryfirmware_string = "yet6956_2_version";
		}
		else if(devicetype == 1 && deviceproject == 8) {
			queryfirmware_string = "yet6955_2_version";
		}
		else if(devicetype == 1 && deviceproject == 9) {
			queryfirmware_string = "yet6956_3_version";
		}
		else {
			// Any other type or project returns false at once, closing the database it has just
			// opened.
			mdatabase.close();
			updateflag = false;
			return updateflag;
		}
		// The version row is looked up by the current account taken from SystemManager.
		Cursor c = mdatabase.queryData("device_version_table", queryfirmware_string, "user_account", sysManager.getSharedCurrentAccount());
		if(c != null) {
			if(c.moveToFirst()) {
				int remote = c.getInt(c.getColumnIndex(queryfirmware_string));
				// For example, a stored 12 against a device code of 10 gives true; 10 against 10
				// gives false.
				if(remote > deviceversioncode) {
					updateflag = true;
				}
				else {
					updateflag = false;
				}
			}
			else {
				updateflag = false;
			}
		}
		else {
			updateflag = false;
		}
		mdatabase.close();
		return updateflag;
	}
	
	private int ipcSelection(String mac) {
		// Returns the last index whose MAC matches, or 0 when none does; for example, with MACs
		// "", A, B and mac B, the result is 2.
		int flag = 0;
		for(int i=0; i<ipcmaclist.size(); i++) {
			if(ipcmaclist.get(i).equals(mac))
				flag = i;
		}
		return flag;
	}
	
	private AdapterView.OnItemSelectedListener pushspinneritemlistener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// 在Android开发者文档中position被标记为"the position of the view in the adapter"
			MainDefine.DEBUG_PRINTLN("->push type = "+pushtypelist.get(position));
			// Stores the value paired with the chosen label; it is sent to the server only when
			// the user saves.
			devicepush = pushtypelist.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	private AdapterView.OnItemSelectedListener correlatedipcspinneritemlistener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// 在Android开发者文档中position被标记为"the position of the view in the adapter"
			MainDefine.DEBUG_PRINTLN("->ipc name = "+ipcnamelist.get(position));
			// Choosing row 0 stores "", which is the "not linked" value.
			devicerelatedipc = ipcmaclist.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	private HTTPUpdateDeviceDataListener updatedevicedatalistener = new HTTPUpdateDeviceDataListener() {
		@Override
		public void onHttpUpdateDeviceDataSuccess() {
			// Closes the screen once the server accepts the update; onHttpUpdateDeviceDataFailed
			// does nothing, so the screen stays open.
			finish();
		}

		@Override
		public void onHttpUpdateDeviceDataFailed() {
			
		}
	};

	private ServiceConnection basicbindserviceconn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			TCPBindService.TCPBinderService binderservice = (TCPBindService.TCPBinderService)service;
			// Once the service is bound, its listener is attached and the command sender is
			// created, which enables upgrade and restore.
			basicbindservice = binderservice.getService();
			// 设置监听
			basicbindservice.setTCPServiceListener(tcpserverlistener);
			// 初始化发送指令
			initSendControlCommand();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
	};
	
	private SendControlCommandListener sendcommandlistener = new SendControlCommandListener() {
		@Override
		public void SendCommandSuccess(UDPPackageParse udppackageparse) {
			if(udppackageparse == null)
				return;
			
			// Only a successful 260 (the restore command) has a follow-up: the server-side restore
			// request.
			if(udppackageparse.getCommand() == 260) {
				HTTPRestoreDefault httprestoredefault = new HTTPRestoreDefault(DeviceBasicSettingActivity.this);
				httprestoredefault.setHTTPRestoreDefaultListener(restoredefaultlistener);
				httprestoredefault.startHTTPRestoreDefault(devicemac, devicetype, deviceproject);
			}
		}

		@Override
		public void SendCommandTimeout() {
			
		}

		@Override
		public void SendRemoteCommand() {
			
		}
	};
	
	/**
	 * A successful restore is followed by a fresh device data download, which in turn fetches the
	 * linkage or remote-controller data.
	 */
	private HTTPRestoreDefaultListener restoredefaultlistener = new HTTPRestoreDefaultListener() {
		@Override
		public void onHttpRestoreDefaultSuccess() {
			// 恢复出厂设置后重新获取设备信息
			HTTPGetDeviceData httpgetdevicedata = new HTTPGetDeviceData(DeviceBasicSettingActivity.this, devicemac);
			httpgetdevicedata.setHTTPGetDeviceDataListener(getdevicedatalistener);
			httpgetdevicedata.startHTTPGetDeviceData();
		}

		@Override
		public void onHttpRestoreDefaultFailed() {
			
		}
	};
	
	private HTTPGetDeviceDataListener getdevicedatalistener = new HTTPGetDeviceDataListener() {
		@Override
		public void onHttpGetDeviceDataSuccess() {
			// A gateway (type 1, project 1) reloads its linkage data; type 1, projects 5–9 reload
			// their remote-controller bindings; other devices have no follow-up.
			if(devicetype == 1 && deviceproject == 1) {
				// 下载网关我的联动、网关场景、网关安防设备联动信息
				HTTPGetDeviceLinkage httpgetdevicelinkage = new HTTPGetDeviceLinkage(DeviceBasicSettingActivity.this);
				httpgetdevicelinkage.startHTTPGetDeviceLinkage();
			}
			else if(devicetype == 1 && (deviceproject == 5 || deviceproject == 6 || deviceproject == 7 || deviceproject == 8 || deviceproject == 9)) {
				// 获取遥控器绑定设备
				HTTPGetRemoteController httpgetremotecontroller = new HTTPGetRemoteController(DeviceBasicSettingActivity.this);
				httpgetremotecontroller.startHTTPGetRemoteController(devicemac);
			}
		}

		@Override
		public void onHttpGetDeviceDataFailed() {
			
		}
	};
	
	private TCPServiceListener tcpserverlistener = new TCPServiceListener() {
		
		@Override
		public void TCPReceiveData(TCPPackageParse tcppackage) {
			// Command 6 always triggers a device data refresh; a version update follows only when
			// the payload is longer than the 1-byte result flag.
			if(tcppackage.getCommand() == 6) {
				// 主发送消息
				receiveflag = true;
				// 发送更新网关信息消息
				HTTPGetDeviceData httpgetdevicedata = new HTTPGetDeviceData(DeviceBasicSettingActivity.this, devicemac);
				httpgetdevicedata.setHTTPGetDeviceDataListener(getdevicedatalistener);
				httpgetdevicedata.startHTTPGetDeviceData();
				// 解析数据
				if(tcppackage.getDatalength() > REMOTE_RESPONSE_RESULT_LENGTH) {
					// An inner command of 8967 carries firmware version data. Once it is saved,
					// the device row is reloaded and the label is recomputed.
					if(tcppackage.getUDPPackageData().getCommand() == 8967) {
						// 保存至本地数据库
						if(rcvdatamanager.updateFirmwareVersionToDatabase(null, tcppackage.getUDPPackageData())) {
							// 获取本地数据库固件版本
							getLocalDatabase();
							// 查询版本是否更新
							if(checkFirmwareVersion()) {
								// 显示基础设置UI提示
								basicnewlabel.setVisibility(View.VISIBLE);
							}
							else {
								// 隐藏基础设置UI提示
								basicnewlabel.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
		
		@Override
		public void TCPReceiveTimeout() {
			
		}
	};
	
	private BroadcastReceiver monitorReceiveBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without an action are ignored before the action comparisons run.
			if(intent.getAction() == null)
				return;

			if(intent.getAction().equals("udp_monitor_receive_upgrade_status")) {
				MainDefine.DEBUG_PRINTLN("-->In DeviceBasicSettingActivity receive Broadcast.");
				// 解析数据
				String monitor_udp_receive_ip = intent.getStringExtra("udp_monitor_receive_ip");
				byte[] monitor_udp_receive_device_type = intent.getByteArrayExtra("udp_monitor_receive_device_type");
				byte[] monitor_udp_receive_device_mac = intent.getByteArrayExtra("udp_monitor_receive_device_mac");
				int monitor_udp_receive_device_command = intent.getIntExtra("udp_monitor_receive_device_command", 0);
				int monitor_udp_receive_device_data_length = intent.getIntExtra("udp_monitor_receive_device_data_length", 0);
				byte[] monitor_udp_receive_device_data = intent.getByteArrayExtra("udp_monitor_receive_device_data");
				// Only upgrade statuses whose MAC bytes match this device, with command 8544 and a
				// non-empty payload, reach the status handler.
				if(DataManager.compareByteArray(DataManager.stringMacToByte(devicemac), monitor_udp_receive_device_mac) && monitor_udp_receive_device_command == 8544 && monitor_udp_receive_device_data_length > 0) {
					// 设备固件升级
					MainDefine.DEBUG_PRINTLN("-->Firmware upgrade handler.");
					firmwareUpgradeStatusChange(monitor_udp_receive_device_data);
				}
			}
			else if(intent.getAction().equals("udp_monitor_receive_report_information")) {
				// A version report reloads the local row so that deviceversioncode is current
				// before checkFirmwareVersion compares it.
				MainDefine.DEBUG_PRINTLN("-->in BroadcastReceiver report firmware version.");
				// 获取本地数据库固件版本
				getLocalDatabase();
				// 查询版本是否更新
				if(checkFirmwareVersion()) {
					// 显示基础设置UI提示
					basicnewlabel.setVisibility(View.VISIBLE);
				}
				else {
					// 隐藏基础设置UI提示
					basicnewlabel.setVisibility(View.GONE);
				}
			}
		}
	};

}
