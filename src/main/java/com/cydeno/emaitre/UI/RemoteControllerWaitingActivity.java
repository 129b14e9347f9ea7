/*
 * Runs a waiting screen that sends one command to a device through a bound TCP service: add a
 * remote controller, learn one key, or copy a remote. It then waits out a 35-second countdown for
 * the device's reply. The intent extras choose the mode and supply the remote. The device's type,
 * project, address and online flag are read from the local database by the remote's MAC. Replies
 * come either as a broadcast or through the TCP service listener, and both paths set
 * receiveaction, edit the shared remotecontroller in place and start the server report. A chain of
 * HTTP callbacks then reports the remote, reports each key, writes everything to the database and
 * posts a handler message that closes the screen; failure and timeout messages show dialogs
 * instead.
 */
package com.cydeno.emaitre.UI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Custom.CustomRadioGroupRemoteControllerDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPUpdateRemoteController;
import com.cydeno.emaitre.HTTP.HTTPUpdateRemoteControllerKey;
import com.cydeno.emaitre.Interface.HTTPUpdateRemoteControllerKeyListener;
import com.cydeno.emaitre.Interface.HTTPUpdateRemoteControllerListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomRemoteControllerRadioDialogListener;
import com.cydeno.emaitre.Interface.OnRadioGroupRemoteControllerDialogListener;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.ReceiveDataManager;
import com.cydeno.emaitre.Model.RemoteController;
import com.cydeno.emaitre.Model.RemoteControllerKey;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.UDP.UDPPackageParse;
import com.cydeno.emaitre.Util.ItonAdecimalConver;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;

/**
 * Holds one waiting session. The mode is fixed at creation, a single remote controller object is
 * edited in place by every reply path, and the countdown and progress counters decide how the
 * session ends.
 */
public class RemoteControllerWaitingActivity extends BaseUI {
	
	/**
	 * The five values stored in receiveaction record which kind of reply arrived.
	 * saveRemoteControllerFinish and the remote-report listener branch on them, and the two
	 * failure values also pick the message shown in the failure dialog.
	 */
	private final static int REMOTE_KEY_LEARNING_SUCCESS = 1;
	
	private final static int REMOTE_ADD_SUCCESS = 0;
	
	private final static int REMOTE_COPY_FAILUR = 3;
	
	private final static int REMOTE_KEY_LEARNING_FAILUR = 4;
	
	/**
	 * Set only by a frequency reply whose brand is 0x00; it ends in handler message 58, which
	 * opens the custom key screen instead of just closing.
	 */
	private final static int REMOTE_ADD_SUCCESS_CUSTOM = 2;
	
	/**
	 * Handler code for repainting the countdown text. 0x65 is 101, which keeps it apart from the
	 * 55 to 59 codes the handler uses for outcomes.
	 */
	private final static int TIME_TO_TIME = 0x65;
	
	private final static String TAG = "RemoteControllerWaiting";
	
	private ImageView waitingimage;

	private TextView waitingtext;
	
	private TextView titleText;
	
	
	/**
	 * Shows timerNum followed by "s"; each countdown tick repaints it through TIME_TO_TIME.
	 */
	private TextView tvTimer;

	private ReceiveDataManager rcvdatamanager;
	
	private RemoteControllerHandler remotecontrollerhandler;
	
	private SendControlCommand sendcommand;
	
	private RemoteController remotecontroller;

	private TCPBindService remotebindservice;
	
	/**
	 * 0 adds a remote, 1 learns one key, and 2 to 4 copy or add a remote using a brand-specific
	 * key table. It is read once from the intent and then steers the view, the command, the server
	 * report and the dialogs.
	 */
	private int waitingmode = 0;
	
	/**
	 * Read from the intent only in mode 1, otherwise left at 0. saveReceiveRemoteControllerKey
	 * matches it against each key's order to decide which key gets the learned value.
	 */
	private int remotekeyorder = 0;
	
	/**
	 * Counts key uploads that the server answered with success. It is reset before each batch and
	 * compared with the key list size to decide when to save to the database.
	 */
	private int updatekeynumber = 0;
	
	/**
	 * Written by whichever reply arrives, before the server report starts. Its default of 0 equals
	 * REMOTE_ADD_SUCCESS.
	 */
	private int receiveaction = 0;
	
	/**
	 * When this is true at the end of the countdown, no timeout message is sent. Outcome messages
	 * and onDestroy set it.
	 */
	private boolean isreceiveresponse = false;
	
	private Database mdatabase;
	
	private String devicename;
	
	private String devicemac;
	
	private int devicetype;
	private int deviceproject;
	
	private String deviceip;
	
	private int deviceonline;

	/**
	 * A TCP reply's data length must be greater than this before its payload is parsed, so a reply
	 * of one byte or less is ignored.
	 */
	public final static int REMOTE_RESPONSE_RESULT_LENGTH = 1;
	
	/**
	 * Counts handler messages with code 58, so only the first one starts the key-add screen and
	 * finishes this one.
	 */
	private int number = 0;

	/**
	 * Seconds left, shown as "35s" at start. The runnable checks it, then decrements it. It sees
	 * 35 at the first tick (1 s) and -1 at the 37th tick, which is when the timeout message goes
	 * out, about 37 seconds after onCreate.
	 */
	private int timerNum = 35;

	//设置界面状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_remote_controller_waiting);
		
		// The init calls below run in a fixed order. The intent must be read before the database
		// lookup, because the lookup needs the remote's MAC. The device fields must be loaded
		// before the service connects, because the command sender is built from them. The handler
		// must exist before the countdown and before any reply can post to it.
		StatusBarUtil.transparentStatusBar(this);
		
		// 获取Intent数据
		getIntentExtra();
		// 初始化数据库
		initDatabase();
		// 初始化数据管理器
		initReceiveDataManager();
		// 初始化handler
		initHandler();
		// 初始化TCP服务
		initTCPService();
		// 注册广播接收器
		initBroadcastReceiver();
		// 初始化界面
		initView();
		// 启动超时
		initTimeOutThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Marks the session as answered, so a countdown tick that is still posted cannot raise the
		// timeout dialog after the screen is gone.
		isreceiveresponse = true;
		
		//解除绑定TCP服务
		unbindService(remotebindserviceconn);
		
		// Pairs with the bind in initTCPService and the registration in initBroadcastReceiver;
		// both are made once in onCreate.
		unregisterReceiver(monitorReceiveBroadcastReceiver);
	}

	/***
	 * 初始化界面，设置学习过程中等待界面的文字信息
	 */
	private void initView(){
		
		// The image view is optional in the layout. The rotation animation only starts when the
		// view is found.
		waitingimage = (ImageView)findViewById(R.id.rf_converter_remote_controller_waiting_image);
		// 若ImageView控件存在，显示等待旋转动画
		if (null != waitingimage){
			// 载入等待的旋转动画
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.configuring_waiting_rotate);
			// 将动画以加速形式显示
			animation.setInterpolator(new AccelerateInterpolator());
			
			// 显示等待的旋转动画
			waitingimage.startAnimation(animation);
		}
		
		waitingtext = (TextView)findViewById(R.id.rf_converter_remote_controller_waiting_text);
		titleText = (TextView)findViewById(R.id.rf_converter_remote_controller_waiting_title);
		
		// Mode 0 has no case here, so the title and hint text keep whatever the layout defines.
		switch(waitingmode){
			case 1:
				// 设置标题栏和等待提示信息
				titleText.setText(getResources().getString(
						R.string.rf_converter_title_learn_remote_controller_key));
				waitingtext.setVisibility(View.VISIBLE);
				waitingtext.setText(getResources().getString(
						R.string.rf_converter_content_message2_remote_controller_waiting));
				break;
				
			case 2:
			case 3:
			case 4:
				// Brand 0x00 means the copy flow, which shows a hint. Any other brand shows the
				// add title and hides the hint.
				if (remotecontroller.getRemoteBrand() == 0x00){
					// 设置标题栏和等待提示信息
					titleText.setText(getResources().getString(
							R.string.rf_converter_title_copy_remote_controller));
					waitingtext.setVisibility(View.VISIBLE);
					waitingtext.setText(getResources().getString(
							R.string.rf_converter_content_message1_remote_controller_waiting));
				} else {
					// 设置标题栏和等待提示信息
					titleText.setText(getResources().getString(
							R.string.rf_converter_title_add_remote_controller));
					waitingtext.setVisibility(View.GONE);
				}
				break;
				
			default:
				break;
		}

		//倒计时
		tvTimer = (TextView) findViewById(R.id.tv_timer);
		// Shows the starting value (35s) before the first tick arrives one second later.
		tvTimer.setText(timerNum+"s");
	}

	/***
	 * 获取Intent传递过来的数据
	 */
	private void getIntentExtra(){
		Intent intent = getIntent();
		// Defaults to 0 (add a remote) when the extra is missing.
		waitingmode = intent.getIntExtra("remote_controller_learning_mode", 0x00);
		ArrayList<RemoteController> datalist = intent.getParcelableArrayListExtra("rf_converter_remote_controller");
		// 保存接收数据
		if (null != datalist){
			// Only the first element is used. The view for modes 2 to 4 and every command branch
			// read remotecontroller without a null check, so the screen relies on this extra being
			// present.
			remotecontroller = datalist.get(0x00);
		}
		
		if (waitingmode == 1){
			// 学习遥控器按键，获取按键序号
			remotekeyorder = intent.getIntExtra("remote_controller_key_order", 0x00);
		}
	}
	
	/*******************************设备信息******************************/
	/***
	 * 初始化数据库，获取设备信息
	 */
	private void initDatabase() {
		// The database must be open only around each query, so getLocalDatabase opens and closes
		// it itself.
		mdatabase =  new Database(this);
		getLocalDatabase();		
	}

	/**
	 * 获取设备信息
	 */
	private void getLocalDatabase(){
		// Without a remote there is no MAC to look up, and the device fields keep their defaults
		// (0 or null).
		if (null != remotecontroller){
			devicemac = remotecontroller.getDeviceMac();
			mdatabase.open();
			// 从数据库查询设备信息
			String[] columns={"name", "type", "project", "ip", "online"};
			// Looks up the device row whose "mac" column equals the remote's MAC. Only the first
			// row found is read.
			Cursor cursor = mdatabase.queryData("rf_converter_device", columns,
					"mac", devicemac);
			// 设备存在
			if (null != cursor){
				// When no row matches, the fields keep their earlier values. That matters when
				// this method runs again after a network change.
				if (cursor.moveToFirst()){
					devicename = cursor.getString(cursor.getColumnIndex("name"));
					devicetype = cursor.getInt(cursor.getColumnIndex("type"));
					deviceproject = cursor.getInt(cursor.getColumnIndex("project"));
					deviceip = cursor.getString(cursor.getColumnIndex("ip"));
					deviceonline = cursor.getInt(cursor.getColumnIndex("online"));
				}
			}
			// Closed right after reading. Later readers such as the network-change branch and
			// saveRemoteControllerToDatabase reopen it themselves.
			mdatabase.close();
		}
	}
	
	/***************************数据处理器********************************/
	/***
	 * 初始化数据管理器
	 */
	private void initReceiveDataManager() {
		// 初始化数据管理器
		rcvdatamanager = new ReceiveDataManager(this);
	}

	/****
	 * 初始化handler
	 */
	private void initHandler() {
		// Built in onCreate, so the no-argument Handler binds to the main thread's looper.
		// Messages sent from the receiver, the TCP listener or the HTTP callbacks are therefore
		// handled where views and dialogs can be touched.
		remotecontrollerhandler = new RemoteControllerHandler();
	}

	/**
	 * 处理等待界面的消息
	 */
	public final class RemoteControllerHandler extends Handler{

		/**
		 * Turns outcome codes into screen actions. 55 and 56 close the screen, 57 shows the
		 * timeout dialog, 58 opens the custom key screen once, 59 shows the failure dialog, and
		 * TIME_TO_TIME repaints the countdown. Every outcome case removes the pending countdown
		 * tick so it cannot fire later.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				// Sent by saveRemoteControllerFinish after an add whose remote and keys were
				// reported and stored.
				case 55:
					// 已添加设备成功，停止超时处理并退出该界面
					isreceiveresponse = true;
					remotecontrollerhandler
							.removeCallbacks(waitingrunnable);
					RemoteControllerWaitingActivity.this.finish();
					break;
				
				// Sent for a successful key learn and also for the two failure codes, so those too
				// just close the screen once they reach the finish step.
				case 56:
					// 已学习完按键，停止超时处理并退出该界面
					isreceiveresponse = true;
					remotecontrollerhandler
							.removeCallbacks(waitingrunnable);
					RemoteControllerWaitingActivity.this.finish();
					break;
					
				// Only the countdown sends this. It does not set isreceiveresponse, because the
				// runnable has already stopped reposting itself.
				case 57:
					// 等待超时，停止超时处理并弹出超时提示窗口
					remotecontrollerhandler
							.removeCallbacks(waitingrunnable);
					CustomDialog timeoutcustomdialog = createTimeoutDialog();
					// The dialog is shown only while the activity is not finishing; showing a
					// dialog on a finishing activity's window can throw. If the context is not an
					// Activity, a new dialog is built and shown instead.
					if ((timeoutcustomdialog.getContext() instanceof Activity)) {
						if (!((Activity) timeoutcustomdialog.getContext())
								.isFinishing())
							timeoutcustomdialog.show();
					} else
						createTimeoutDialog().show();
					break;
					
				// The remote was stored on the server with brand 0x00, and the user is sent on to
				// define keys by hand.
				case 58:
					// 已自行添加设备成功,停止超时处理并显示自定义按键界面
					isreceiveresponse = true;
					// A second 58 message only bumps the counter and sets the flag. It does not
					// start the key screen twice.
					number++;
					if (number == 1) {
						// The next screen receives only the device MAC and the remote order, which
						// are enough to identify the remote just reported.
						Intent intent = new Intent(RemoteControllerWaitingActivity.this,
								RemoteControllerKeyAddActivity.class);
						intent.putExtra("device_mac",
								remotecontroller.getDeviceMac());
						intent.putExtra("remote_controller_order",
								remotecontroller.getRemoteOrder());
						startActivity(intent);
						remotecontrollerhandler
								.removeCallbacks(waitingrunnable);
						RemoteControllerWaitingActivity.this.finish();
					}
					break;
					
				// Sent directly by a reply with brand 0xFF. receiveaction was set just before, so
				// createFailureDialog picks the matching message.
				case 59:
					// 复制或学习失败
					isreceiveresponse = true;
					remotecontrollerhandler
							.removeCallbacks(waitingrunnable);
					// 弹出失败提示窗口
					CustomDialog failurecustomdialog = createFailureDialog();
					if ((failurecustomdialog.getContext() instanceof Activity)) {
						if (!((Activity) failurecustomdialog.getContext())
								.isFinishing())
							failurecustomdialog.show();
					} else
						createFailureDialog().show();
					break;

				// Reads timerNum when the message is handled, not when it was sent.
				case TIME_TO_TIME:
					tvTimer.setText(timerNum + "s");
					break;
				
				default:
					break;
			}
		}
		
	}
	
	/***
	 * 初始化超时检测，启动超时轮询
	 */
	private void initTimeOutThread() {
		// 开始超时倒计时
		isreceiveresponse = false;
		// The first check runs one second after start; each later one reposts itself from the
		// runnable.
		remotecontrollerhandler.postDelayed(waitingrunnable, 1000);
	}
	
	/**
	 * A one-second countdown. Each run checks timerNum, reposts while it is still 0 or more, then
	 * decrements it and asks the handler to repaint. Once timerNum is below 0 the chain stops, and
	 * the timeout is raised only if no reply has been recorded.
	 */
	private Runnable waitingrunnable = new Runnable() {

		@Override
		public void run() {
			// 等待时间超过阈值，并且仍未收到设备返回的响应，提示超时界面
			if (timerNum < 0) {
				// If a reply already set the flag, the chain simply ends without a dialog.
				if (!isreceiveresponse) {
					Message msg = Message.obtain(remotecontrollerhandler);
					// 超时
					msg.what = 57;
					msg.sendToTarget();
				}
			} else // 循环
				remotecontrollerhandler.postDelayed(this, 1000);
			// The decrement comes after the check. So the tick that sees 0 still reposts, and the
			// tick after it, seeing -1, ends the countdown.
			timerNum--;
			remotecontrollerhandler.sendEmptyMessage(TIME_TO_TIME);
		};
	};
	
	/*************************** 控制发送器 **********************************/
	/****
	 * 初始化控制命令发送器，绑定TCP服务
	 */
	private void initSendControlCommand() {
		// Needs the bound service object and the device fields from the database, so it runs only
		// from onServiceConnected.
		sendcommand =  new SendControlCommand(this, devicetype,
				deviceproject, devicemac, remotebindservice);
		sendcommand.setSendControlCommandListener(sendcommandlistener);
	}

	/** 发送器事件监听器 */
	private SendControlCommandListener sendcommandlistener = new SendControlCommandListener() {

		// Replies are taken from the broadcast receiver and the TCP listener, not from these
		// callbacks, which do nothing.
		@Override
		public void SendCommandTimeout() {

		}

		@Override
		public void SendCommandSuccess(UDPPackageParse udppacket) {

		}

		@Override
		public void SendRemoteCommand() {
			
		}

	};
	
	
	/*************************************初始化TCP通信*****************************************/
	/*** 初始化绑定TCP服务 */
	private void initTCPService() {
		// 绑定TCP控制服务
		Intent bindintent = new Intent(this, TCPBindService.class);
		// BIND_AUTO_CREATE starts the service if needed. The command is sent only later, once
		// onServiceConnected delivers the binder.
		bindService(bindintent, remotebindserviceconn, BIND_AUTO_CREATE);
	}

	/** 绑定TCP服务 */
	private ServiceConnection remotebindserviceconn = new ServiceConnection() {
		// Casts the binder to the service's local binder to reach the service object. It registers
		// the TCP listener before sending, so a reply to this command already finds the listener
		// in place. It then builds the sender and sends the command for the current mode.
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			TCPBindService.TCPBinderService tcpbinderservice = 
					(TCPBindService.TCPBinderService) binder;
			// 获取服务对象
			remotebindservice = tcpbinderservice.getService();
			// 设置服务监听器
			remotebindservice.setTCPServiceListener(tcpserverlistener);
			// 初始化控制命令发送器
			initSendControlCommand();
			// 发送学习命令
			sendRemoteControllerLearningCommand();
		}

		// Nothing is reset here. The sender keeps the service object it was given.
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};
	
	/******************************发送遥控器学习控制命令***********************************/
	/***
	 * 发送红外学习命令和设备反馈处理
	 */
	private void sendRemoteControllerLearningCommand(){
		// Mode 0 sends function code 864 with a 6-byte payload.
		if (waitingmode == 0){
			// 添加遥控器，发送添加遥控器命令
			byte[] assist = new byte[0x06];
			// Bytes 0 to 3 hold the remote id as converted by DataManager.intTo4Byte; byte 4 holds
			// the brand and byte 5 the frequency. The byte casts keep only the low 8 bits, so a
			// frequency of 38000 (0x9470) would be sent as 0x70.
			byte[] remoteid = DataManager.intTo4Byte(remotecontroller.getRemoteId());
			
			// 备份遥控器ID
			System.arraycopy(remoteid, 0x00, assist, 0x00, remoteid.length);

			// 备份遥控器类型
			assist[0x04] = (byte)remotecontroller.getRemoteBrand();
			
			// 备份遥控器频率
			assist[0x05] = (byte)remotecontroller.getRemoteFrequency();
			
			// 开始发送添加遥控器命令
			sendcommand.startSendControlCommand(
					864, 
					assist, 3);
		} else if (waitingmode == 1){
			// 学习按键，发送学习命令
			byte[] cmdasi = new byte[0x04];
			// Mode 1 sends code 865 with only the 4 id bytes. The key to learn is not sent; it is
			// applied locally from remotekeyorder when the reply comes back.
			byte[] remoteid = DataManager.intTo4Byte(remotecontroller.getRemoteId());
			
			// 备份遥控器ID
			System.arraycopy(remoteid, 0x00, cmdasi, 0x00, remoteid.length);
			
			// 发送红外学习命令
			sendcommand.startSendControlCommand(
					865, 
					cmdasi, 3);
		} else if (waitingmode == 2 || waitingmode == 3 || waitingmode == 4){
			// 复制遥控器，发送学习命令
			if (remotecontroller.getRemoteBrand() != 0){
				// A non-zero brand uses code 864 with a 10-byte payload. It holds id in bytes 0 to
				// 3, brand in byte 4, speed in byte 5, and the four frequency bytes in bytes 6 to
				// 9.
				byte[] cmdasi = new byte[0x0A];
				byte[] remoteid = DataManager.intTo4Byte(remotecontroller.getRemoteId());
				
				// 备份遥控器ID
				System.arraycopy(remoteid, 0x00, cmdasi, 0x00, remoteid.length);
				// 备份遥控器品牌
				cmdasi[0x04] = (byte)remotecontroller.getRemoteBrand();
				// 备份遥控器速度
				cmdasi[0x05] = (byte)remotecontroller.getRemotespeed();
				
				// 转换红外频率
				byte[] freqbuffer = frequencyToBytes(remotecontroller.getRemoteFrequency());
				// The frequency is copied only when the conversion gives exactly four bytes.
				if (freqbuffer.length == 0x04){
					System.arraycopy(freqbuffer, 0x00, cmdasi, 
							0x06, freqbuffer.length);
				} else {
					// No command is sent on this path, so the session can only end through the
					// countdown or the dialogs.
					return;
				}
				
				// 发送红外学习命令
				sendcommand.startSendControlCommand(
						864, 
						cmdasi, 3);
			} else {
				// Brand 0x00 sends code 866 with only the 4 id bytes. The device's reply then
				// arrives as a frequency reply (8802) with brand 0x00 or 0xFF.
				byte[] cmdasi = new byte[0x04];
				byte[] remoteid = DataManager.intTo4Byte(remotecontroller.getRemoteId());
				
				// 备份遥控器ID
				System.arraycopy(remoteid, 0x00, cmdasi, 0x00, remoteid.length);

				// 发送红外学习命令
				sendcommand.startSendControlCommand(
						866, 
						cmdasi, 3);
			}
		}
	}

	/***
	 * 把十进制数据转换成一个4字节的byte类型数组
	 * 
	 * @param frequency
	 *            十进制数值
	 * @return byte[]
	 */
	private byte[] frequencyToBytes(int frequency) {
		// Converts through a hex string built with width argument 0x08, then back to bytes. The
		// caller accepts only a four-byte result.
		String strhex = ItonAdecimalConver.algorismToHEXString(frequency, 0x08);
		byte[]Bytearray = ItonAdecimalConver.hexStr2Bytes(strhex);
		return Bytearray;
	}
	
	/***********************************接收广播****************************************/
	/***
	 * 注册广播接收器
	 */
	private void initBroadcastReceiver() {
		// One receiver handles two actions: device replies and changes in network status.
		IntentFilter udpfilter = new IntentFilter();
		udpfilter.addAction("udp_monitor_receive_setting_status");
		udpfilter.addAction("check_network_status_change");
		// The flag-taking overload and RECEIVER_NOT_EXPORTED are available only from API 33 on, so
		// older releases use the two-argument call. With the flag, broadcasts from other apps are
		// not delivered to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(monitorReceiveBroadcastReceiver, udpfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(monitorReceiveBroadcastReceiver, udpfilter);
		}
	}

	/** 设备反馈接收器 */
	private BroadcastReceiver monitorReceiveBroadcastReceiver = new BroadcastReceiver() {
		// Mirrors the TCP listener. A reply code taken from the broadcast extra selects the add,
		// key-learn or frequency branch. Each branch sets receiveaction, updates the field
		// remotecontroller and reports to the server, or posts failure message 59.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("udp_monitor_receive_setting_status")) {
					// 获取广播的功能码
					int receivecommand = intent.getIntExtra("broadcast_send_command", 0x00);
					// 8800 needs no payload here. The remote already held from the intent is
					// reported as-is.
					if (receivecommand == 8800){
						// 收到添加遥控器反馈
						receiveaction = REMOTE_ADD_SUCCESS;
						
						// 保存数据至服务器
						reportRemoteControllerToServer();
						
					} else if (receivecommand == 8801){
						// 收到遥控器学习按键反馈
						ArrayList<RemoteController> datalist = new ArrayList<RemoteController>();
						// The extra's local variable named remotecontroller hides the field, which
						// is why the branches below write the field through
						// RemoteControllerWaitingActivity.this.
						datalist = intent.getParcelableArrayListExtra("remote_controller_learning_result");
						// The reply is used only when the first remote carries a key list, because
						// saveReceiveRemoteControllerKey reads that list's first key.
						if (null != datalist && datalist.get(0x00).getRemoteKeyList() != null){
							RemoteController remotecontroller = datalist.get(0x00);
							// Brand 0xFF in a key reply marks a failed learn. Nothing is saved and
							// the failure dialog follows.
							if (remotecontroller.getRemoteBrand() == 0xFF){
								// 学习失败
								receiveaction = REMOTE_KEY_LEARNING_FAILUR;
								Message msg = Message.obtain(remotecontrollerhandler);
								msg.what = 59;
								msg.sendToTarget();
							} else {
									// 更新遥控按键值
									saveReceiveRemoteControllerKey(remotecontroller);
									// The key value is already stored in the remote before
									// receiveaction is set and the report starts.
									receiveaction = REMOTE_KEY_LEARNING_SUCCESS;
									// 保存数据至服务器
									reportRemoteControllerToServer();
							}
						}
					} else if (receivecommand == 8802){
						// 收到遥控器学习频率反馈
						ArrayList<RemoteController> datalist = new ArrayList<RemoteController>();
						datalist = intent.getParcelableArrayListExtra("remote_controller_learning_result");
						if (null != datalist){
							RemoteController remotecontroller = datalist.get(0x00);
							// Brands 0x00 and 0xFF are handled together as the copy outcomes.
							// Every other brand means the device recognised a remote.
							if (remotecontroller.getRemoteBrand() == 0x00 || remotecontroller.getRemoteBrand() == 0xFF){
								if (remotecontroller.getRemoteBrand() == 0x00){
									// 学习成功
									receiveaction = REMOTE_ADD_SUCCESS_CUSTOM;
									
									// 保存学习数据
									RemoteControllerWaitingActivity.this.remotecontroller.setRemoteBrand(remotecontroller.getRemoteBrand());
									RemoteControllerWaitingActivity.this.remotecontroller.setRemotespeed(remotecontroller.getRemotespeed());
									// Brand, speed and frequency from the reply replace the held
									// values. The key list is left alone, because this path goes
									// on to the custom key screen.
									RemoteControllerWaitingActivity.this.remotecontroller.setRemoteFrequency(remotecontroller.getRemoteFrequency());
									
									// 保存数据至服务器
									reportRemoteControllerToServer();
								} else {
									// 学习失败
									receiveaction = REMOTE_COPY_FAILUR;
									// Sets receiveaction to REMOTE_COPY_FAILUR first, so the
									// failure dialog shows the copy message.
									Message msg = Message.obtain(remotecontrollerhandler);
									msg.what = 59;
									msg.sendToTarget();
								}
							} else {
								// 保存遥控器信息
								receiveaction = REMOTE_ADD_SUCCESS;
								
								// 对部分遥控器进行区分
								if (devicetype == 1
										&& deviceproject == 9
										&& (remotecontroller.getRemoteBrand() == 0x02 || remotecontroller.getRemoteBrand() == 0x14)){
									// 部分遥控器使用相同的协议，无法判断遥控器品类，用户需要手动选择
									remotecontrollerhandler.removeCallbacks(waitingrunnable);
									// Device type 1 with project 9 and brand 0x02 or 0x14 needs
									// the user to choose between two brand codes. The countdown is
									// removed first, so the timeout cannot fire while the choice
									// dialog is open.
									createRemoteChoiceDialog(remotecontroller).show();
								} else {
									// 保存学习数据
									RemoteControllerWaitingActivity.this.remotecontroller.setRemoteBrand(remotecontroller.getRemoteBrand());
									RemoteControllerWaitingActivity.this.remotecontroller.setRemotespeed(remotecontroller.getRemotespeed());
									// The remote gets the reported brand, speed and frequency.
									// setRemoteControllerKeys then reads that brand to build the
									// key list.
									RemoteControllerWaitingActivity.this.remotecontroller.setRemoteFrequency(remotecontroller.getRemoteFrequency());
									
									// 设置遥控器学习的按键
									setRemoteControllerKeys(RemoteControllerWaitingActivity.this.remotecontroller);
									
									// 保存数据至服务器
									reportRemoteControllerToServer();
								}
							}
						}
					}
				} else if (action.equals("check_network_status_change")){
					// 更新设备连线状态
					mdatabase.open();
					// Only the online flag is re-read here, using the single-column form of
					// queryData.
					Cursor cursor = mdatabase.queryData("rf_converter_device", 
							"online", "mac", devicemac);
					// Unlike getLocalDatabase, this does not check the cursor for null.
					if (cursor.moveToFirst()){
						deviceonline = cursor.getInt(cursor.getColumnIndex("online"));
					}
					mdatabase.close();
					// The sender exists only after the service has connected, so a network change
					// before that skips the refresh.
					if (sendcommand != null) {
						sendcommand.refreshNetworkStatus();
					}
					// Re-reads all device fields, including the online flag just read, from a
					// freshly opened database.
					getLocalDatabase();
				}
			}
		}
	};
	
	/*******************************监听接收外设端数据*****************************************/
	private TCPServiceListener tcpserverlistener = new TCPServiceListener() {
	
		@Override
		public void TCPReceiveData(TCPPackageParse tcpreceivepackage) {
			// Only TCP command 6 carries a device reply. Its payload is parsed as a UDP-style
			// package whose command is 8800, 8801 or 8802, the same codes as the broadcast path.
			if (tcpreceivepackage.getCommand() == 6){
				// 判断接收到的数据是否有效数据
				if (tcpreceivepackage.getDatalength() > REMOTE_RESPONSE_RESULT_LENGTH){
					UDPPackageParse parsedata = tcpreceivepackage.getUDPPackageData();
					switch (parsedata.getCommand()) {
					
						case 8800:
							receiveaction = REMOTE_ADD_SUCCESS;
							// 保存数据至服务器
							reportRemoteControllerToServer();
							break;
						
						// Decodes the key reply with no existing remote passed in. A null result
						// is ignored, and the countdown keeps running.
						case 8801:
							// 保存接收的数据
							RemoteController remotecontrollerkey = rcvdatamanager.
									getRemoteControllerKeyData(null, parsedata);
							if (null != remotecontrollerkey){
									// Same rule as the broadcast path: brand 0xFF means a failed
									// learn, and any other brand stores the learned value.
									if (remotecontrollerkey.getRemoteBrand() == 0xFF){
										// 学习失败
										receiveaction = REMOTE_KEY_LEARNING_FAILUR;
										Message msg = Message.obtain(remotecontrollerhandler);
										msg.what = 59;
										msg.sendToTarget();
									} else {
										// 更新遥控按键值
										saveReceiveRemoteControllerKey(remotecontrollerkey);
										receiveaction = REMOTE_KEY_LEARNING_SUCCESS;
										// 保存数据至服务器
										reportRemoteControllerToServer();
									}
							}
							break;
						
						case 8802:
							// Decodes brand, speed and frequency. Unlike the key branch, the
							// result is used without a null check.
							RemoteController remotecontrollerfrequency = rcvdatamanager.getRemoteControllerData(null, parsedata);
							// Brand 0x00 copies the values and goes to the custom key screen, and
							// brand 0xFF reports a copy failure. Any other brand is a recognised
							// remote that gets a generated key list, or a choice dialog on device
							// type 1, project 9.
							if (remotecontrollerfrequency.getRemoteBrand() == 0x00 || remotecontrollerfrequency.getRemoteBrand() == 0xFF){
								if (remotecontrollerfrequency.getRemoteBrand() == 0x00){
									// 学习成功
									receiveaction = REMOTE_ADD_SUCCESS_CUSTOM;
									
									// 保存学习数据
									remotecontroller.setRemoteBrand(remotecontrollerfrequency.getRemoteBrand());
									remotecontroller.setRemotespeed(remotecontrollerfrequency.getRemotespeed());
									remotecontroller.setRemoteFrequency(remotecontrollerfrequency.getRemoteFrequency());
									
									// 保存数据至服务器
									reportRemoteControllerToServer();
								} else {
									// 学习失败
									receiveaction = REMOTE_COPY_FAILUR;
									Message msg = Message.obtain(remotecontrollerhandler);
									msg.what = 59;
									msg.sendToTarget();
								}
							} else {
								// 保存遥控器信息
								receiveaction = REMOTE_ADD_SUCCESS;
								
								// 对部分遥控器进行区分
								if (devicetype == 1
										&& deviceproject == 9
										&& (remotecontrollerfrequency.getRemoteBrand() == 0x02 || remotecontrollerfrequency.getRemoteBrand() == 0x14)){
									// 部分遥控器使用相同的协议，无法判断遥控器品类，用户需要手动选择
									remotecontrollerhandler.removeCallbacks(waitingrunnable);
									// The choice dialog receives the decoded reply, so its speed
									// and frequency are applied only after the user picks a brand
									// code.
									createRemoteChoiceDialog(remotecontrollerfrequency).show();
								} else {
									// 保存学习数据
									remotecontroller.setRemoteBrand(remotecontrollerfrequency.getRemoteBrand());
									remotecontroller.setRemotespeed(remotecontrollerfrequency.getRemotespeed());
									remotecontroller.setRemoteFrequency(remotecontrollerfrequency.getRemoteFrequency());
									
									// 设置遥控器学习的按键
									setRemoteControllerKeys(remotecontroller);
									
									// 保存数据至服务器
									reportRemoteControllerToServer();
								}
							}
							break;
							
						default:
							break;
					}
				}
			}
		}

		@Override
		public void TCPReceiveTimeout() {
			
		}
	};
	
	/***************************************保存设备信息**********************************************/
	/***
	 * 保存设备返回的按键学习数据
	 * @param remotecontrollerkey 接收到的按键数据
	 */
	private void saveReceiveRemoteControllerKey(RemoteController remotecontrollerkey){
		// Id, brand and frequency always come from the reply. Speed is taken only in modes 2 to 4,
		// so a mode 1 learn keeps the speed from the intent.
		remotecontroller.setRemoteId(remotecontrollerkey.getRemoteId());
		remotecontroller.setRemoteBrand(remotecontrollerkey.getRemoteBrand());
		remotecontroller.setRemoteFrequency(remotecontrollerkey.getRemoteFrequency());
		if (waitingmode == 2 || waitingmode == 3 || waitingmode == 4){
			remotecontroller.setRemotespeed(remotecontrollerkey.getRemotespeed());
		}
		// 从按键列表中找到需要设置的按键
		for (RemoteControllerKey key : remotecontroller.getRemoteKeyList()){
			// Every key whose order equals remotekeyorder gets the value. A key list that holds no
			// such key is left unchanged.
			if (key.getKeyOrder() == remotekeyorder){
				// 找到该按键
				RemoteControllerKey remotekey = remotecontrollerkey.getRemoteKeyList().get(0x00);
				key.setKeyValue(remotekey.getKeyValue());
			}
		}
	}
	
	/*************************************HTTP端上报****************************************/
	/***
	 * 上报遥控器信息至服务器
	 */
	private void reportRemoteControllerToServer(){
		// Each report creates a new HTTP client with the same listener, so the listener branches
		// on receiveaction to decide the next step.
		if (remotecontroller != null){
			// 初始化服务器通信接口
			HTTPUpdateRemoteController instanceupdate = new HTTPUpdateRemoteController(RemoteControllerWaitingActivity.this);
			instanceupdate.setHTTPUpdateRemoteControllerListener(updateremotecontrollerlistener);
			
			// Mode 0 reports without a speed. Every other mode uses the overload that also sends
			// the speed.
			if (waitingmode == 0){
				instanceupdate.startHTTPUpdateRemoteController(remotecontroller.getDeviceMac(),
						remotecontroller.getRemoteOrder(), remotecontroller.getRemoteName(), 
						remotecontroller.getRemoteId(), remotecontroller.getRemoteBrand(), 
						remotecontroller.getRemoteFrequency());
			} else {
				instanceupdate.startHTTPUpdateRemoteController(remotecontroller.getDeviceMac(), 
						remotecontroller.getRemoteOrder(), remotecontroller.getRemoteName(),
						remotecontroller.getRemoteId(), remotecontroller.getRemoteBrand(),
						remotecontroller.getRemoteFrequency(), remotecontroller.getRemotespeed());
			}
		}
	}
	
	/***
	 * 向服务器上报按键数据
	 */
	private void reportRemoteControllerKeyToServer(){
		// Sends one request per key. Completion is judged by counting successes in the key
		// listener, not by the order in which they arrive.
		if (remotecontroller != null && remotecontroller.getRemoteKeyList() != null){
			
			// Reset before the batch starts, so the count compared with the list size covers only
			// this batch.
			updatekeynumber = 0x00;
			
			// 获取按键列表
			for (RemoteControllerKey key : remotecontroller.getRemoteKeyList()){
				HTTPUpdateRemoteControllerKey instanceupdate = new HTTPUpdateRemoteControllerKey(RemoteControllerWaitingActivity.this);
				instanceupdate.setHTTPUpdateRemoteControllerKeyListener(updateremotecontrollerkeylistener);
				// Each key carries its own device MAC and remote order, taken from the key object
				// rather than from the remote.
				instanceupdate.startHTTPUpdateRemoteControllerKey(key.getDeviceMac(), 
						key.getRemoteOrder(), key.getKeyOrder(), key.getKeyName(), key.getKeyImage(), 
						key.getKeyType(), key.getKeyValue());
			}
		}
	}
	
	/**
	 * Runs only after every key upload succeeded. It stores all keys and then the remote itself,
	 * and then signals the outcome.
	 */
	private void saveRemoteControllerToDatabase(){
		mdatabase.open();
 		if (remotecontroller != null){
 			// 获取按键列表
 			ArrayList<RemoteControllerKey> buttonlist = remotecontroller.getRemoteKeyList();
 			// A remote with no key list still gets its own row written.
 			if (null != buttonlist){
 				// 保存所有按键
 				for (RemoteControllerKey key : buttonlist){
 					mdatabase.insertRemoteControllerKeyData(key.getDeviceMac(), key.getRemoteOrder(), 
 							key.getKeyOrder(), key.getKeyName(), key.getKeyImage(), key.getKeyType(),
 							key.getKeyValue());
 				}
 			}
 			
 			// 保存红外设备到数据库
 			mdatabase.insertRemoteControllerData(remotecontroller.getDeviceMac(), 
 					remotecontroller.getRemoteOrder(), remotecontroller.getRemoteName(), 
 					remotecontroller.getRemoteId(), remotecontroller.getRemoteBrand(), 
 					remotecontroller.getRemoteFrequency(), remotecontroller.getRemotespeed());
 		}
 		
 		mdatabase.close();
		
		// The outcome message is posted after the database is closed.
		saveRemoteControllerFinish();
	}
	
	/**
	 * Maps receiveaction to a handler code: add becomes 55, custom becomes 58, and key learning
	 * success becomes 56. Both failure codes also become 56, which only closes the screen.
	 */
	private void saveRemoteControllerFinish(){
		if (receiveaction == REMOTE_ADD_SUCCESS){
			// 保存遥控器成功，退出等待界面
			Message msg = Message.obtain(remotecontrollerhandler);
			msg.what = 55;
			msg.sendToTarget();
		} else if (receiveaction == REMOTE_ADD_SUCCESS_CUSTOM){
			// 保存遥控器成功，退出等待界面并进入自定义按键界面
			Message msg = Message.obtain(remotecontrollerhandler);
			msg.what = 58;
			msg.sendToTarget();
		} else if (receiveaction == REMOTE_KEY_LEARNING_SUCCESS){
			// 保存按键成功，退出等待界面
			Message msg = Message.obtain(remotecontrollerhandler);
			msg.what = 56;
			msg.sendToTarget();
		} else if (receiveaction == REMOTE_COPY_FAILUR || receiveaction == REMOTE_KEY_LEARNING_FAILUR){
			// 遥控器复制或学习失败，退出等待界面
			Message msg = Message.obtain(remotecontrollerhandler);
			msg.what = 56;
			msg.sendToTarget();
		}
	}
	
	/**************************************上报服务器信息反馈接收***********************************/
	/***
	 * 遥控器上报服务器信息接收监听
	 */
	private HTTPUpdateRemoteControllerListener updateremotecontrollerlistener = new HTTPUpdateRemoteControllerListener(){
	
		// Chooses the next step from receiveaction. An add or a key learn goes on to upload the
		// keys. A custom add skips the keys and the database and goes straight to the finish
		// message. The failure codes never reach here, because they never start a report.
		@Override
		public void onHttpUpdateRemoteControllerSuccess() {
			// 调用成功
			MainDefine.LOGE(TAG, "onHttpUpdateRemoteControllerSuccess: 上报遥控器到服务器成功");
			if (receiveaction == REMOTE_ADD_SUCCESS){
				// 保存设备成功，上报遥控器按键信息至服务器
				reportRemoteControllerKeyToServer();
			} else if (receiveaction == REMOTE_ADD_SUCCESS_CUSTOM){
				// 保存设备成功，进行自定义定义按键
				saveRemoteControllerFinish();
			} else if (receiveaction == REMOTE_KEY_LEARNING_SUCCESS){
				// 保存设备成功，上报遥控器按键信息
				reportRemoteControllerKeyToServer();
			}
		}
	
		// Only logs. No message is posted, so the countdown or the user's back action ends the
		// session.
		@Override
		public void onHttpUpdateRemoteControllerFailed() {
			// 调用失败
			MainDefine.LOGE(TAG, "onHttpUpdateRemoteControllerFailed: 上报遥控器到服务器失败");
		}};
		
		/***
		 * 按键上报服务器信息接收监听
		 */
		private HTTPUpdateRemoteControllerKeyListener updateremotecontrollerkeylistener = new HTTPUpdateRemoteControllerKeyListener(){

			// Fires once per successful key upload. When the count reaches the size of the current
			// key list, the database write runs, and it happens only once per batch.
			@Override
			public void onHttpUpdateRemoteControllerKeySuccess() {
				// 调用成功
				updatekeynumber++;
				// The count is compared with the list as it is now, so the list must not change
				// while uploads are pending.
				if (updatekeynumber == remotecontroller.getRemoteKeyList().size()){
					saveRemoteControllerToDatabase();
				}
			}

			// A failed key upload is not counted. The count then stays below the list size, and
			// neither the database save nor the finish message happens.
			@Override
			public void onHttpUpdateRemoteControllerKeyFailed() {
				
			}};
				
		/**************************************创建对话框信息***********************************/
		/*** 创建超时设备提示窗口*/
		private CustomDialog createTimeoutDialog() {
			// The message depends on the mode and on the brand, as in initView. Mode 0 falls to
			// default, so its dialog has a title but no message.
			final CustomDialog timeoutdialog = new CustomDialog(this);
			timeoutdialog.setTitle(R.string.custom_dialog_warn_title_text);
			
			switch(waitingmode){
				case 1:
					timeoutdialog.setMessage(getResources().getString(
							R.string.rf_converter_dialog_remote_controller_learning_timeout_txt));
					break;
					
				case 2:
				case 3:
				case 4:
					if (remotecontroller.getRemoteBrand() == 0x00){
						timeoutdialog.setMessage(getResources().getString(
								R.string.rf_converter_dialog_remote_controller_copy_timeout_txt));
					} else {
						timeoutdialog.setMessage(getResources().getString(
								R.string.rf_converter_dialog_remote_controller_add_timeout_txt));
					}
					break;
					
				default:
					break;
			}
			
			// OK dismisses the dialog, returns a failure result to the caller and closes this
			// screen.
			timeoutdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text,
					new OnOKCustomDialogListener() {

						@Override
						public void onClick(CustomDialog dialog) {
							// 关闭该提示窗口并结束当前界面
							dialog.dismiss();
							// 返回学习结果
							Intent intent = new Intent();
							// Add and copy modes report a false add result, while mode 1 returns a
							// null remote list. Both use result code 10.
							if (waitingmode == 0 || waitingmode == 2 || waitingmode == 3 || waitingmode == 4){
								// 保存学习结果
								intent.putExtra("remote_controller_add_result", false);
								setResult(10, intent);
							} else if (waitingmode == 1){
								// 保存学习结果
								intent.putParcelableArrayListExtra("rf_converter_remote_controller", null);
								setResult(10, intent);
							}
							
							RemoteControllerWaitingActivity.this.finish();
						}
					});
			
			// Taps outside cannot dismiss it, so the screen only closes through the OK button.
			timeoutdialog.setCanceledOnTouchOutside(false);

			return timeoutdialog;
		}
		
		/*** 创建学习或复制失败提示窗口*/
		private CustomDialog createFailureDialog(){
			// Picks the copy or key-learn failure text from receiveaction. Any other value leaves
			// only the title.
			final CustomDialog failuredialog = new CustomDialog(this);
			failuredialog.setTitle(getResources().getString(R.string.custom_dialog_warn_title_text));
			
			// 根据失败类型设定消息内容
			if (receiveaction == REMOTE_COPY_FAILUR){
				failuredialog.setMessage(getResources().getString(R.string.rf_converter_dialog_copy_remote_controller_failed_txt));
			} else if (receiveaction == REMOTE_KEY_LEARNING_FAILUR){
				failuredialog.setMessage(getResources().getString(R.string.rf_converter_remote_controller_key_setting_learn_failure_btn));
			}
			
			// Closes the screen without setting a result.
			failuredialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text,
					new OnOKCustomDialogListener() {

						@Override
						public void onClick(CustomDialog dialog) {
							// 关闭该提示窗口并结束当前界面
							dialog.dismiss();
							RemoteControllerWaitingActivity.this.finish();
						}
					});
			
			// As with the timeout dialog, only the button can close it.
			failuredialog.setCanceledOnTouchOutside(false);
			return failuredialog;
		}
		
		/***
		 * 设置红外学习按键
		 */
		private void setRemoteControllerKeys(RemoteController remote){
			// Builds the key list for modes 2, 3 and 4 from a fixed value table chosen by mode and
			// brand. The same brand number can pick different tables in different modes. A brand
			// that has no case in its mode's table, and modes 0 and 1, end with an empty key list.
			int remotebrand = remote.getRemoteBrand();
			ArrayList<RemoteControllerKey> remotekeys = new ArrayList<RemoteControllerKey>();
			// Starts empty, so an unmatched brand yields zero keys rather than keeping a previous
			// list.
			short[] tempvalues = new short[]{};
			if (waitingmode == 2){
				// Mode 2 table. Brands listed under one group of cases share the same values.
				switch(remotebrand){
				case 1:
				{
					short [] temp = new short[]{0x20, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
				
				case 2:
				{
					short [] temp = new short[]{0x20, 0x80, 0x10, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 9:
				case 10:
				case 12:
				case 14:
				case 16:
				case 18:
				{
					short [] temp = new short[]{0x20, 0x40, 0x80, 0x10};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 8:
				{
					short [] temp = new short[]{0x40, 0x20};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 11:
				{
					short [] temp = new short[]{0x20, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 13:
				{
					short [] temp = new short[]{0x60, 0x40, 0x80, 0x20};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 15:
				{
					short [] temp = new short[]{0x20};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 17:
				{
					short [] temp = new short[]{0x60, 0x90, 0x20, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 19:
				{
					short [] temp = new short[]{0x20, 0x40, 0x10, 0x80};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 20:
				{
					short [] temp = new short[]{0x20, 0x80, 0x40, 0xC0};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 21:
				{
					short [] temp = new short[]{0x20, 0x40, 0x90, 0xD0};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 22:
				case 23:
				case 24:
				{
					short [] temp = new short[]{0x01, 0x02};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 25:
				{
					short [] temp = new short[]{0x08, 0x04, 0x02, 0x01};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 26:
				{
					short [] temp = new short[]{0x10, 0x20, 0x40, 0x80};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 27:
				{
					short [] temp = new short[]{0x57, 0x5D, 0x75, 0xD5};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 28:
				{
					short [] temp = new short[]{0xC0, 0x30, 0x0C, 0x03};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 29:
				case 36:
				{
					short [] temp = new short[]{0x90, 0x20, 0x40, 0x60};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 30:
				case 31:
				case 32:
				case 37:
				case 38:
				case 40:
				case 41:
				{
					short [] temp = new short[]{0x20, 0x40, 0x60, 0x90};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 33:
				{
					short [] temp = new short[]{0xB0, 0x90, 0x40, 0x20};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 34:
				{
					short [] temp = new short[]{0xB0, 0x20, 0x40, 0x90};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 35:
				{
					short [] temp = new short[]{0x20, 0x90, 0x60, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 39:
				{
					short [] temp = new short[]{0x80, 0x20, 0x40, 0x10};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
				}
			} else if (waitingmode == 3){
				// Mode 3 table. It covers brands 1 to 21 and differs from mode 2; for example,
				// brand 2 gives two values here but four in mode 2.
				switch(remotebrand){
				case 1:
				{
					short [] temp = new short[]{0x20, 0x40, 0x80, 0x10};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
				
				case 2:
				{
					short [] temp = new short[]{0x20, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 3:
				{
					short [] temp = new short[]{0x20, 0x80, 0x10, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 4:
				{
					short [] temp = new short[]{0x20, 0x40, 0x80, 0x10};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 5:
				{
					short [] temp = new short[]{0x20, 0x40, 0x90, 0xD0};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 6:
				{
					short [] temp = new short[]{0x20, 0x40, 0x80, 0x10};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 7:
				{
					short [] temp = new short[]{0x60, 0x90, 0x20, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 8:
				{
					short [] temp = new short[]{0x20, 0x40, 0x10, 0x80};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 9:
				{
					short [] temp = new short[]{0x20, 0x40, 0x80, 0x10};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 10:
				{
					short [] temp = new short[]{0x40, 0x20};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 11:
				{
					short [] temp = new short[]{0x20, 0x40, 0x90, 0xD0};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 12:
				{
					short [] temp = new short[]{0x20, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 13:
				{
					short [] temp = new short[]{0x20, 0x80, 0x40, 0xC0};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 14:
				{
					short [] temp = new short[]{0x30, 0x50};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 15:
				{
					short [] temp = new short[]{0x20, 0x10, 0x80, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 16:
				{
					short [] temp = new short[]{0x80, 0x10, 0x20, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 17:
				{
					short [] temp = new short[]{0x02, 0x04, 0x01, 0x08};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 18:
				{
					short [] temp = new short[]{0x08, 0x04, 0x02, 0x01};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 19:
				{
					short [] temp = new short[]{0x10, 0x20, 0x40, 0x80};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 20:
				{
					short [] temp = new short[]{0x57, 0x5D, 0x75, 0xD5};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 21:
				{
					short [] temp = new short[]{0xC0, 0x30, 0x0C, 0x03};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
				}
			} else if (waitingmode == 4){
				// Mode 4 table. It reuses most mode 2 groups and adds brands 42 to 59, some of
				// them in shared groups.
				switch(remotebrand){
				case 1:
				{
					short [] temp = new short[]{0x20, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
				
				case 2:
				{
					short [] temp = new short[]{0x20, 0x80, 0x10, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 9:
				case 10:
				case 12:
				case 14:
				case 16:
				case 18:
				case 42:
				case 52:
				{
					short [] temp = new short[]{0x20, 0x40, 0x80, 0x10};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 8:
				case 43:
				{
					short [] temp = new short[]{0x40, 0x20};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 11:
				case 45:
				{
					short [] temp = new short[]{0x20, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 13:
				{
					short [] temp = new short[]{0x60, 0x40, 0x80, 0x20};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 15:
				{
					short [] temp = new short[]{0x20};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 17:
				{
					short [] temp = new short[]{0x60, 0x90, 0x20, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 19:
				{
					short [] temp = new short[]{0x20, 0x40, 0x10, 0x80};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 20:
				case 46:
				{
					short [] temp = new short[]{0x20, 0x80, 0x40, 0xC0};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 21:
				case 44:
				{
					short [] temp = new short[]{0x20, 0x40, 0x90, 0xD0};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 22:
				case 23:
				case 24:
				{
					short [] temp = new short[]{0x01, 0x02};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 25:
				{
					short [] temp = new short[]{0x04, 0x08, 0x02, 0x01};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 26:
				{
					short [] temp = new short[]{0x10, 0x20, 0x40, 0x80};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 27:
				{
					short [] temp = new short[]{0x57, 0x5D, 0x75, 0xD5};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 28:
				{
					short [] temp = new short[]{0xC0, 0x30, 0x0C, 0x03};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 29:
				case 36:
				{
					short [] temp = new short[]{0x90, 0x20, 0x40, 0x60};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 30:
				case 31:
				case 32:
				case 37:
				case 38:
				case 40:
				case 41:
				{
					short [] temp = new short[]{0x20, 0x40, 0x60, 0x90};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 33:
				{
					short [] temp = new short[]{0xB0, 0x90, 0x40, 0x20};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 34:
				{
					short [] temp = new short[]{0xB0, 0x20, 0x40, 0x90};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 35:
				{
					short [] temp = new short[]{0x20, 0x90, 0x60, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 39:
				{
					short [] temp = new short[]{0x80, 0x20, 0x40, 0x10};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 47:
				{
					short [] temp = new short[]{0x30, 0x50};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 48:
				{
					// One of the two three-value entries; the loop below turns it into three keys.
					short [] temp = new short[]{0x8A, 0x8B, 0x8C};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 49:
				{
					short [] temp = new short[]{0x02, 0x00, 0x01, 0x01};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 50:
				{
					short [] temp = new short[]{0x20, 0x80};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 51:
				{
					short [] temp = new short[]{0x10, 0x80, 0x20, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 53:
				{
					short [] temp = new short[]{0x08, 0x04};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 54:
				{
					short [] temp = new short[]{0x02, 0x08};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 55:
				case 58:
				{
					short [] temp = new short[]{0x02, 0x04, 0x01, 0x08};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 56:
				{
					short [] temp = new short[]{0x20, 0x10, 0x80, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 57:
				{
					short [] temp = new short[]{0x80, 0x10, 0x20, 0x40};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
					
				case 59:
				{
					short [] temp = new short[]{0x33, 0x55, 0x11};
					tempvalues = new short[temp.length];
					for (int i = 0; i < temp.length; ++i){
						tempvalues[i] = temp[i];
					}
					break;
				}
				}
			}
			
			// One key per table value. Key i gets order i + 1, the name "key" + (i + 1), the image
			// number 14 + i, type 0x00 and the table value. Mode 2 brand 8 gives key1 (order 1,
			// image 14, value 0x40) and key2 (order 2, image 15, value 0x20).
			for(int i = 0; i < tempvalues.length; ++i){
				// The MAC comes from the device field read from the database, not from the remote.
				RemoteControllerKey key = new RemoteControllerKey(devicemac, remote.getRemoteOrder(), i + 1,
						"key" + (i + 1), 14 + i, 0x00, tempvalues[i]);
				remotekeys.add(key);
			}
			
			// Replaces the remote's whole key list, so any keys that came with the intent are
			// dropped.
			remote.setRemoteKeyList(remotekeys);
			
		}
	
		/***
		 * 创建遥控器型号选择窗口
		 */
		private CustomRadioGroupRemoteControllerDialog createRemoteChoiceDialog(RemoteController remote) {
			
			// 判断遥控器可选择的类型
			final ArrayList<Integer> remotelist = new ArrayList<Integer>();
			// Only brands 0x02 and 0x14 reach this dialog. Each offers its own code plus one
			// alternative, so the list always has two entries.
			if (remote.getRemoteBrand() == 0x02){
				remotelist.add(0x02);
				remotelist.add(0x32);
			} else if (remote.getRemoteBrand() == 0x14){
				remotelist.add(0x14);
				remotelist.add(0x2e);
			}
			
			final CustomRadioGroupRemoteControllerDialog radiochoicedialog = new CustomRadioGroupRemoteControllerDialog(this);
			radiochoicedialog.setTitle(R.string.rf_converter_add_remote_controller_brand_model_txt);
			// The clicked position indexes into remotelist, so the order of the adds above decides
			// which code each option stands for.
			radiochoicedialog.setOnRadioGroupListener(remotelist, 0x00, new OnRadioGroupRemoteControllerDialogListener(){

				// Applies the chosen brand together with the speed and frequency from the device
				// reply, builds the key list for that brand and starts the server report. The flow
				// then continues as for a recognised remote.
				@Override
				public void onClick(CustomRadioGroupRemoteControllerDialog dialog, int position) {
					// 选择确认按钮
					dialog.dismiss();
					
					// 保存学习数据
					remotecontroller.setRemoteBrand(remotelist.get(position));
					// The speed and frequency come from the reply passed in, not from the remote
					// held since the intent.
					remotecontroller.setRemotespeed(remote.getRemotespeed());
					remotecontroller.setRemoteFrequency(remote.getRemoteFrequency());
					
					// 设置遥控器学习的按键
					setRemoteControllerKeys(remotecontroller);
					
					// 保存数据至服务器
					reportRemoteControllerToServer();
				}});
			
			// The single button cancels. It closes the screen without a result, and no countdown
			// remains to raise a timeout.
			radiochoicedialog.setOnOKButtonListener(R.string.custom_dialog_cancel_btn_text, new OnOKCustomRemoteControllerRadioDialogListener(){

				@Override
				public void onClick(CustomRadioGroupRemoteControllerDialog dialog) {
					dialog.dismiss();
					RemoteControllerWaitingActivity.this.finish();
				}});
			
			// The user must either pick a code or cancel; tapping outside does nothing.
			radiochoicedialog.setCanceledOnTouchOutside(false);
			return radiochoicedialog;
		}
}
