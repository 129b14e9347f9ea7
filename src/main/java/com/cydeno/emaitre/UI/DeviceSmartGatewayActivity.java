/*
 * Shows one smart gateway's status screen. It loads the gateway's row, node count and linkage
 * count from the local database by the MAC passed in the intent, then shows them and lets the user
 * toggle the security alarm, open the node and linkage lists, or edit, inspect and delete the
 * device from a popup. Fresh status arrives through local broadcasts, TCP packets from a bound
 * service, and a background polling loop. Each path reloads the database and then redraws, so the
 * database is the shared state. The command sender exists only after the TCP service connects,
 * which happens asynchronously after onCreate.
 */
package com.cydeno.emaitre.UI;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPDeleteDevice;
import com.cydeno.emaitre.HTTP.HTTPGetAllDevices;
import com.cydeno.emaitre.HTTP.HTTPGetDeviceData;
import com.cydeno.emaitre.HTTP.HTTPGetDeviceLinkage;
import com.cydeno.emaitre.Interface.HTTPDeleteDeviceListener;
import com.cydeno.emaitre.Interface.HTTPGetAllDevicesListener;
import com.cydeno.emaitre.Interface.HTTPGetDeviceDataListener;
import com.cydeno.emaitre.Interface.HTTPGetDeviceLinkageListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.ReceiveDataManager;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.UDP.UDPPackageParse;
import com.cydeno.emaitre.Util.NetworkDetector;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceSmartGatewayActivity extends BaseUI implements View.OnClickListener {

	private ImageButton backbtn;
	private RelativeLayout editbtnlayout;
	private TextView titletext;
	
	private TextView wifistatustxt;
	private TextView wanstatustxt;
	private TextView lanstatustxt;
	private ImageView securityalarmbtn;
	private TextView nodenumbertxt;
	private Button nodelistbtn;
	private TextView linkagenumbertxt;
	private Button linkagelistbtn;
	
	private String devicename;
	private String devicemac;
	private int devicetype;
	private int deviceproject;
	private String deviceip;
	private int deviceonline;
	private int devicewanstatus;
	private int devicelan1status;
	private int devicewifistatus;
	private int devicesecurityalarm;
	private int devicealarmdelay;
	private int deviceversioncode;
	/**
	 * A TCP reply of command 6 whose data length equals this value carries only a result, not
	 * status, so the listener fetches the device data over HTTP instead of parsing the payload.
	 */
	public final static int REMOTE_RESPONSE_RESULT_LENGTH = 0x01;
	
	/**
	 * Set in onResume and cleared in onPause; the polling loop sends requests only while this is
	 * true, so a paused screen stops polling but keeps its thread.
	 */
	private boolean isactive;
	private ImageView newlabel;
	
	private int devicenodenumber = 0x00;
	private int devicelinkagenumber = 0x00;
	
	private Database mdatabase;
	private SystemManager sysManager;
	private ReceiveDataManager rcvdatamanager;
	private DeviceSmartGatewayHandler smartgatewayhandler;
	
	private SendControlCommand sendcommand;			//Send command class 
	private TCPBindService gatewaybindservice;		//TCP service that delivers the remote data
	private PopupWindow popupWindow = null;
	
	/**
	 * Keeps the polling loop alive; onDestroy clears it, and the loop exits after its current
	 * sleep ends.
	 */
	private boolean statusrefreshflag = false;
	/**
	 * Set when a TCP packet has already written fresh status to the database, so the next 10
	 * second HTTP poll is skipped once and then the flag is cleared.
	 */
	private boolean skiprefreshflag = false;
	
	/**
	 * Node types counted by getNodeDeviceNumber; a node whose type is neither 1 nor 8 is not
	 * counted.
	 */
	private int mdevicetypes[] = {1, 8};
	
	/**
	 * Binding completes asynchronously, so sendcommand stays null until onServiceConnected runs;
	 * code that uses it before then must check for null, as the broadcast receiver does.
	 */
	private ServiceConnection gatewaybindserviceconn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			TCPBindService.TCPBinderService binderService = (TCPBindService.TCPBinderService) service;
			gatewaybindservice = binderService.getService();
			// The sender is built here rather than in onCreate because it needs the service
			// instance. It is also built after getLocalDatabase has filled devicetype and
			// deviceproject.
			gatewaybindservice.setTCPServiceListener(sendremotecontrollistener);
			initSendControlCommand();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
	};
	
	private BroadcastReceiver gatewayReceiveBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each status action reloads the database and redraws. Scan information also refreshes
			// the sender's network status. A network change refreshes network status and sends a
			// remote heartbeat, but reloads the data without redrawing.
			if(intent.getAction() != null) {
				if(intent.getAction().equals("udp_monitor_receive_control_status")) {
					getLocalDatabase();
					refreshDeviceStatus();
				} else if(intent.getAction().equals("udp_monitor_receive_setting_status")) {
					getLocalDatabase();
					refreshDeviceStatus();
				} else if(intent.getAction().equals("udp_monitor_receive_scan_information")) {
					getLocalDatabase();
					refreshDeviceStatus();
					if(sendcommand != null) {
						sendcommand.refreshNetworkStatus();
					}
				} else if(intent.getAction().equals("check_network_status_change")) {
					getLocalDatabase();
					if(sendcommand != null) {
						sendcommand.refreshNetworkStatus();
						sendcommand.sendRemoteHeartBeat();
					}
				}
			}
		}
	};
	
	private SendControlCommandListener sendcommandlistener = new SendControlCommandListener() {
		
		@Override
		public void SendRemoteCommand() {
			
		}
		
		@Override
		public void SendCommandTimeout() {
			
		}
		
		@Override
		public void SendCommandSuccess(UDPPackageParse udppackageparse) {
			
		}
	};
	
	private TCPServiceListener sendremotecontrollistener = new TCPServiceListener() {
		
		@Override
		public void TCPReceiveTimeout() {
			
		}
		
		@Override
		public void TCPReceiveData(TCPPackageParse tcppackageparse) {
			// Only command 6 is handled; every other TCP command is ignored by this screen.
			if(tcppackageparse.getCommand() == 6) {
				if(tcppackageparse.getDatalength() == REMOTE_RESPONSE_RESULT_LENGTH) {
					HTTPGetDeviceData httpgetdevicedata = new HTTPGetDeviceData(DeviceSmartGatewayActivity.this, devicemac);
					httpgetdevicedata.setHTTPGetDeviceDataListener(getdevicedatalistener);
					httpgetdevicedata.startHTTPGetDeviceData();
				} else {
					// The redraw runs only when the payload was written to the database; a failed
					// update leaves the screen and the skip flag unchanged.
					if(rcvdatamanager.updateAllStatusToDatabase(null, tcppackageparse.getUDPPackageData())) {
						skiprefreshflag = true;
						
						getLocalDatabase();
						refreshDeviceStatus();
					}
				}
			}
		}
	};
	
	private HTTPGetDeviceDataListener getdevicedatalistener = new HTTPGetDeviceDataListener() {
		
		@Override
		public void onHttpGetDeviceDataSuccess() {
			// The data is reloaded through the handler, which was created on the main thread in
			// onCreate, so the view updates run there whatever thread reports HTTP success.
			Message message = Message.obtain(smartgatewayhandler);
			message.what = 15;
			message.sendToTarget();
		}
		
		@Override
		public void onHttpGetDeviceDataFailed() {
			
		}
	};
	
	private HTTPDeleteDeviceListener deletedevicelistener = new HTTPDeleteDeviceListener() {
		
		@Override
		public void onHttpDeleteDeviceFinish() {
			// After the server delete, command 256 goes to the gateway, then the whole device list
			// is fetched again with the current network type. That fetch leads to a linkage fetch,
			// and either outcome of the linkage fetch closes the popup and finishes the screen.
			sendcommand.startSendControlCommand(256, 3);
			
			HTTPGetAllDevices httpgetalldevice = new HTTPGetAllDevices(DeviceSmartGatewayActivity.this);
			httpgetalldevice.setHTTPGetAllDevicesListener(getalldevicelistener);
			httpgetalldevice.startHTTPGetAllDevices(NetworkDetector.getConnectedType(DeviceSmartGatewayActivity.this));
		}
		
		@Override
		public void onHttpDeleteDeviceFailed() {
			
		}
	};
	
	private HTTPGetAllDevicesListener getalldevicelistener = new HTTPGetAllDevicesListener() {
		
		@Override
		public void onHttpGetAllDevicesSuccess(ArrayList<HashMap<String, Object>> alldevices) {
			HTTPGetDeviceLinkage httpgetdevicelinkage = new HTTPGetDeviceLinkage(DeviceSmartGatewayActivity.this);
			httpgetdevicelinkage.setHTTPGetDeviceLinkageListener(getdevicelinkagelistener);
			httpgetdevicelinkage.startHTTPGetDeviceLinkage(devicemac);
		}
		
		@Override
		public void onHttpGetAllDevicesNoDevice() {
			// With no devices left the screen closes at once, without fetching linkage.
			if(popupWindow != null) {
				popupWindow.dismiss();
			}
			finish();
		}
		
		@Override
		public void onHttpGetAllDevicesFailed() {
			
		}
	};
	
	private HTTPGetDeviceLinkageListener getdevicelinkagelistener = new HTTPGetDeviceLinkageListener() {
		
		@Override
		public void onHttpGetDeviceLinkageSuccess() {
			if(popupWindow != null) {
				popupWindow.dismiss();
			}
			
			finish();
		}
		
		@Override
		public void onHttpGetDeviceLinkageFailed() {
			if(popupWindow != null) {
				popupWindow.dismiss();
			}
			
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_smart_gateway);
		
		// Order matters: the MAC must be read before initDatabase queries by it. The handler must
		// exist before any listener posts to it. sysManager and the database values must be ready
		// before initView, which reads the account type, firmware version and status fields.
		getIntentExtra();
		initHandler();
		initDatabase();		//Initialize the database
		initSystemManager();
		initReceiveDataManager();
		initView();
		initTCPService();
		initBroadcastReceiver();
		initStatusRefreshThread();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the polling loop and releases the service binding and receiver that onCreate
		// registered.
		stopStatusRefreshThread();
		unbindService(gatewaybindserviceconn);
		unregisterReceiver(gatewayReceiveBroadcastReceiver);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isactive = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isactive = true;
		if(gatewaybindservice != null) {
			// Registers this screen's TCP listener again on return, so packets reach this screen
			// after another screen has been in front.
			gatewaybindservice.setTCPServiceListener(sendremotecontrollistener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_smart_gateway_back_btn:
			finish();
			break;
			
		case R.id.device_smart_gateway_edit_button_layout:
			startPopUpWindow();
			break;
			
		case R.id.device_smart_gateway_security_alarm_btn:
			// The alarm icon and local flag change at once, without waiting for the gateway.
			// Command 848 carries the new on or off value and command 849 resends the stored alarm
			// delay. A stored value other than 0 or 1 makes the click do nothing.
			if(devicesecurityalarm == 0) {
				devicesecurityalarm = 1;
				sendcommand.startSendControlCommand(848, (byte)1, 3);
				sendcommand.startSendControlCommand(849, (byte)devicealarmdelay, 3);
				securityalarmbtn.setBackgroundResource(R.drawable.device_icon_state_enable);
			} else if(devicesecurityalarm == 1) {
				devicesecurityalarm = 0;
				sendcommand.startSendControlCommand(848, (byte)0, 3);
				sendcommand.startSendControlCommand(849, (byte)devicealarmdelay, 3);
				securityalarmbtn.setBackgroundResource(R.drawable.device_icon_state_disable);
			}
			break;
			
		case R.id.device_smart_gateway_node_list_btn:
			Intent node_list_intent = new Intent();
			node_list_intent.setClass(DeviceSmartGatewayActivity.this, DeviceListActivity.class);
			node_list_intent.putExtra("enter_list_way", 2);
			node_list_intent.putExtra("gateway_mac_position", devicemac);
			startActivityForResult(node_list_intent, 106);
			break;
			
		case R.id.device_smart_gateway_device_linkage_list_btn:
			// The linkage list opens only with at least two nodes; for example, 2 counted nodes
			// open it, while 1 or 0 show the warning dialog.
			if(devicenodenumber > 0x01) {
				Intent linkage_list_intent = new Intent();
				linkage_list_intent.setClass(DeviceSmartGatewayActivity.this, DeviceLinkageListActivity.class);
				linkage_list_intent.putExtra("device_name", devicename);
				linkage_list_intent.putExtra("device_mac", devicemac);
				startActivityForResult(linkage_list_intent, 107);
			} else {
				final CustomDialog dialog_little_custom = new CustomDialog(this);
				dialog_little_custom.setTitle(R.string.custom_dialog_warn_title_text);
				dialog_little_custom.setMessage(R.string.device_smart_gateway_device_linkage_setting_dialog_device_little_txt);
				dialog_little_custom.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog basecustomdialog) {
						dialog_little_custom.dismiss();
					}
				});
				dialog_little_custom.setCanceledOnTouchOutside(false);
				dialog_little_custom.show();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code matches the screen that was started: 115 basic settings, 116 device
		// information, 106 node list, 107 linkage list. Results are handled whatever the
		// resultCode. Settings results also close the popup that launched them, and list results
		// reload counts that may have changed.
		if(requestCode == 115) {
			if(popupWindow != null) {
				popupWindow.dismiss();
			}
			refreshDeviceName();
			refreshFirmwareVersion();
		} else if(requestCode == 117) {
			if(popupWindow != null) {
				popupWindow.dismiss();
			}
			getLocalDatabase();
			refreshDeviceStatus();
		} else if(requestCode == 116) {
			if(popupWindow != null) {
				popupWindow.dismiss();
			}
		} else if(requestCode == 106) {
			getLocalDatabase();
			refreshDeviceStatus();
		} else if(requestCode == 107) {
			getLocalDatabase();
			refreshDeviceStatus();
		}
	}
	
	private void initView() {
		backbtn = (ImageButton) findViewById(R.id.device_smart_gateway_back_btn);
		if(backbtn != null) {
			backbtn.setOnClickListener(this);
		}
		
		editbtnlayout = (RelativeLayout) findViewById(R.id.device_smart_gateway_edit_button_layout);
		if(editbtnlayout != null) {
			editbtnlayout.setOnClickListener(this);
		}
		
		titletext = (TextView) findViewById(R.id.device_smart_gateway_title);
		if(titletext != null) {
			// devicename already comes from the database row when one exists, so the title shows
			// the stored name, upper-cased, rather than the intent extra.
			titletext.setText(devicename.toUpperCase());
		}
		
		wifistatustxt = (TextView) findViewById(R.id.device_smart_gateway_wifi_status);
		wanstatustxt = (TextView) findViewById(R.id.device_smart_gateway_wan_status);
		lanstatustxt = (TextView) findViewById(R.id.device_smart_gateway_lan_status);
		
		securityalarmbtn = (ImageButton) findViewById(R.id.device_smart_gateway_security_alarm_btn);
		if(securityalarmbtn != null) {
			securityalarmbtn.setOnClickListener(this);
		}
		
		nodenumbertxt = (TextView) findViewById(R.id.device_smart_gateway_node_number_text);
		nodelistbtn = (Button) findViewById(R.id.device_smart_gateway_node_list_btn);
		if(nodelistbtn != null) {
			nodelistbtn.setOnClickListener(this);
		}
		
		linkagenumbertxt = (TextView) findViewById(R.id.device_smart_gateway_device_linkage_number_text);
		linkagelistbtn = (Button) findViewById(R.id.device_smart_gateway_device_linkage_list_btn);
		if(linkagelistbtn != null) {
			linkagelistbtn.setOnClickListener(this);
		}
		
		// Account type 0 sees the linkage button and type 1 does not; any other value keeps the
		// layout's default visibility.
		if(sysManager.getSharedAccountType() == 0) {
			linkagelistbtn.setVisibility(View.VISIBLE);
		} else if(sysManager.getSharedAccountType() == 1) {
			linkagelistbtn.setVisibility(View.GONE);
		}
		
		newlabel = (ImageView) findViewById(R.id.device_smart_gateway_edit_new_label);
		if(newlabel != null) {
			if(checkFirmwareVersion()) {
				newlabel.setVisibility(View.VISIBLE);
			} else {
				newlabel.setVisibility(View.GONE);
			}
		}
		
		// The first draw uses the values that initDatabase loaded before the views existed.
		refreshDeviceStatus();
	}
	
	private void getIntentExtra() {
		Intent intent = getIntent();
		devicename = intent.getStringExtra("device_name");
		devicemac = intent.getStringExtra("device_mac");
	}
	
	private void initDatabase() {
		mdatabase = new Database(this);
		getLocalDatabase();
	}
	
	/**
	 * Opens the database, reads this MAC's row from smart_gateway_device and copies the columns
	 * into fields. If no row matches, the fields keep their previous values. The node and linkage
	 * counts are computed before close because getNodeDeviceNumber queries the open database.
	 * Callers redraw separately with refreshDeviceStatus.
	 */
	private void getLocalDatabase() {
		mdatabase.open();
		String columns[] = {
				"name",
				"type",
				"project",
				"place",
				"ip",
				"status",
				"wan_status",
				"lan1_status",
				"wifi_status",
				"security_alarm", 
				"alarm_delay", 
				"online",
				"push",
				"version_code"
		};
		Cursor databasecursor = mdatabase.queryData("smart_gateway_device", columns, "mac", devicemac);
		if(databasecursor != null && databasecursor.moveToFirst()) {
			devicename = databasecursor.getString(databasecursor.getColumnIndex("name"));
			devicetype = databasecursor.getInt(databasecursor.getColumnIndex("type"));
			deviceproject = databasecursor.getInt(databasecursor.getColumnIndex("project"));
			deviceip = databasecursor.getString(databasecursor.getColumnIndex("ip"));
			deviceonline = databasecursor.getInt(databasecursor.getColumnIndex("online"));
			devicewanstatus = databasecursor.getInt(databasecursor.getColumnIndex("wan_status"));
			devicelan1status = databasecursor.getInt(databasecursor.getColumnIndex("lan1_status"));
			devicewifistatus = databasecursor.getInt(databasecursor.getColumnIndex("wifi_status"));
			devicesecurityalarm = databasecursor.getInt(databasecursor.getColumnIndex("security_alarm"));
			devicealarmdelay = databasecursor.getInt(databasecursor.getColumnIndex("alarm_delay"));
			deviceversioncode = databasecursor.getInt(databasecursor.getColumnIndex("version_code"));
		}
		if(databasecursor != null) {
			databasecursor.close();
		}
		
		devicenodenumber = getNodeDeviceNumber();
		// Counts the device_linkage rows whose g_mac equals this gateway's MAC.
		devicelinkagenumber = (int)mdatabase.queryTableRows("device_linkage", "g_mac", devicemac);
		mdatabase.close();
	}
	
	private void initSystemManager() {
		sysManager = new SystemManager(this);
	}
	
	private void initReceiveDataManager() {
		rcvdatamanager = new ReceiveDataManager(this);
	}
	
	private void initHandler() {
		MainDefine.DEBUG_PRINTLN("->Gateway initHandler");
		smartgatewayhandler = new DeviceSmartGatewayHandler();
	}
	
	//Initialize the send TCP command class
	private void initSendControlCommand() {
		// The sender is bound to the type, project and MAC loaded at connect time; later database
		// reloads do not rebuild it.
		sendcommand = new SendControlCommand(this, devicetype, deviceproject, devicemac, gatewaybindservice);
		sendcommand.setSendControlCommandListener(sendcommandlistener);
	}
	
	private void initStatusRefreshThread() {
		statusrefreshflag = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Online value 1 or 3 polls through a control command every 5 seconds. Value 2
				// polls the server over HTTP every 10 seconds. The value is read again each pass,
				// so the interval follows database reloads.
				while(statusrefreshflag) {
					if(deviceonline == 1 || deviceonline == 3) {
						try {
							Thread.sleep(5000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(isactive) {
							sendcommand.startSendControlCommand(1280, 3);
						}
					} else if(deviceonline == 2) {
						try {
							Thread.sleep(10000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Skipping here avoids an HTTP fetch right after a TCP packet has already
						// brought fresh status.
						if(skiprefreshflag) {
							MainDefine.DEBUG_PRINTLN("-->Device Smart Gateway skip remote refresh.");
							skiprefreshflag = false;
							continue;
						}
						if(isactive) {
							// The HTTP result comes back through getdevicedatalistener, which
							// posts message 15 so the redraw happens on the main thread.
							HTTPGetDeviceData httpgetdevicedata = new HTTPGetDeviceData(DeviceSmartGatewayActivity.this, devicemac);
							httpgetdevicedata.setHTTPGetDeviceDataListener(getdevicedatalistener);
							httpgetdevicedata.startHTTPGetDeviceData();
						}
					}
				}
			}
		}).start();
	}
	
	private void stopStatusRefreshThread() {
		statusrefreshflag = false;
	}
	
	private void initTCPService() {
		Intent service_intent = new Intent(this, TCPBindService.class);
		bindService(service_intent, gatewaybindserviceconn, BIND_AUTO_CREATE);
	}
	
	private void initBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("udp_monitor_receive_control_status");
		filter.addAction("udp_monitor_receive_setting_status");
		filter.addAction("udp_monitor_receive_scan_information");
		filter.addAction("check_network_status_change");
		registerReceiver(gatewayReceiveBroadcastReceiver, filter);
	}
	
	private int getNodeDeviceNumber() {
		int nodenumber = 0x00;
		Cursor nodecursor = mdatabase.queryGatewayNodeUnionTable(devicemac);
		// The cursor is rewound for each node type, and each row whose type matches adds one. For
		// example, rows of types 1, 8, 8 and 5 give 1 on the first pass and 2 on the second, for a
		// total of 3.
		for(int index = 0x00; index < mdevicetypes.length; index++) {
			int nodetype = mdevicetypes[index];
			if(nodecursor != null && nodecursor.moveToFirst()) {
				do {
					if(nodecursor.getInt(nodecursor.getColumnIndex("type")) == nodetype) {
						nodenumber++;
					}
				} while(nodecursor.moveToNext());
			}
		}
		if(nodecursor != null) {
			nodecursor.close();
		}
		return nodenumber;
	}
	
	/**
	 * Only type 1, project 1 devices are checked. The latest version stored for the current
	 * account is compared with the gateway's version_code; for example, stored 12 against device
	 * 10 returns true, and equal values return false. The method opens and closes the database
	 * itself, so it must not run inside getLocalDatabase's open span.
	 */
	private boolean checkFirmwareVersion() {
		boolean isnewversion = false;
		mdatabase.open();
		if(devicetype == 1 && deviceproject == 1) {
			Cursor versioncursor = mdatabase.queryData("device_version_table", "yet6950_version", "user_account", sysManager.getSharedCurrentAccount());
			if(versioncursor != null && versioncursor.moveToFirst()) {
				int versioncode = versioncursor.getInt(versioncursor.getColumnIndex("yet6950_version"));
				if(versioncode > deviceversioncode) {
					isnewversion = true;
				}
			}
		} else {
			isnewversion = false;
		}
		mdatabase.close();
		return isnewversion;
	}
	
	/**
	 * Each value is mapped to off for 0 and on for 1. Any other value leaves the text or icon as
	 * it was, so an unknown status keeps the last shown state. The views must already be found, so
	 * this runs only after initView.
	 */
	private void refreshDeviceStatus() {
		//Refresh WiFi status
		switch (devicewifistatus) {
		case 0:
			wifistatustxt.setText(R.string.device_smart_gateway_wifi_off_text);
			break;

		case 1:
			wifistatustxt.setText(R.string.device_smart_gateway_wifi_on_text);
			break;
			
		default:
			break;
		}
		
		//Refresh WAN status
		switch (devicewanstatus) {
		case 0:
			wanstatustxt.setText(R.string.device_smart_gateway_wan_off_text);
			break;

		case 1:
			wanstatustxt.setText(R.string.device_smart_gateway_wan_on_text);
			break;
			
		default:
			break;
		}
		
		//Refresh LAN status
		switch (devicelan1status) {
		case 0:
			lanstatustxt.setText(R.string.device_smart_gateway_lan_off_text);
			break;

		case 1:
			lanstatustxt.setText(R.string.device_smart_gateway_lan_on_text);
			break;
		
		default:
			break;
		}
		
		switch (devicesecurityalarm) {
		case 0:
			securityalarmbtn.setBackgroundResource(R.drawable.device_icon_state_disable);
			break;

		case 1:
			securityalarmbtn.setBackgroundResource(R.drawable.device_icon_state_enable);
			break;
		
		default:
			break;
		}
		
		nodenumbertxt.setText(String.valueOf(devicenodenumber));
		linkagenumbertxt.setText(String.valueOf(devicelinkagenumber));
	}
	
	private void refreshDeviceName() {
		getLocalDatabase();
		// Reloads first so a name changed in basic settings is shown.
		titletext.setText(devicename.toUpperCase());
	}
	
	private void refreshFirmwareVersion() {
		if(checkFirmwareVersion()) {
			newlabel.setVisibility(View.VISIBLE);
		} else {
			newlabel.setVisibility(View.GONE);
		}
	}
	
	private void startPopUpWindow() {
		LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh copy of the screen layout is inflated and passed as the popup's anchor.
		View parent = layoutinflater.inflate(R.layout.activity_device_smart_gateway, null);
		showPopUpWindow(parent);
	}
	
	private void showPopUpWindow(View parent) {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_device_edit_popwindow, null);
    	// The popup fills the screen and takes focus; its transparent space area dismisses it when
    	// tapped.
    	popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
    	popupWindow.setTouchable(true);
    	// Returning false lets touches go on to the popup's own views instead of being consumed.
    	popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
    	// Giving the popup a background together with outside touch lets touches outside its
    	// content close it.
    	popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
    	popupWindow.setOutsideTouchable(true);
    	
    	LinearLayout popupwindowspace = (LinearLayout) view.findViewById(R.id.device_edit_pop_space);
    	popupwindowspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
    	
    	RelativeLayout basic_setting_layout = (RelativeLayout) view.findViewById(R.id.device_edit_pop_basic_setting);
    	basic_setting_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only account type 0 may open basic settings. Type 1 gets a warning whose OK also
				// closes the popup. Request 115's result closes the popup and refreshes the name
				// and firmware label.
				if(sysManager.getSharedAccountType() == 0) {
					Intent intent = new Intent();
					intent.setClass(DeviceSmartGatewayActivity.this, DeviceBasicSettingActivity.class);
					intent.putExtra("device_mac", devicemac);
					intent.putExtra("device_type", devicetype);
					intent.putExtra("device_project", deviceproject);
					startActivityForResult(intent, 115);
				} else if(sysManager.getSharedAccountType() == 1) {
					final CustomDialog dialogtip = new CustomDialog(DeviceSmartGatewayActivity.this);
					dialogtip.setTitle(R.string.custom_dialog_warn_title_text);
					dialogtip.setMessage(R.string.device_list_dialog_not_allow_setting_device);
					dialogtip.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
						
						@Override
						public void onClick(CustomDialog basecustomdialog) {
							dialogtip.dismiss();
							popupWindow.dismiss();
						}
					});
					dialogtip.setCanceledOnTouchOutside(false);
					dialogtip.show();
				}
			}
		});
    	RelativeLayout new_version_label = (RelativeLayout) view.findViewById(R.id.device_edit_pop_basic_setting_version_new_text);
    	if(new_version_label != null) {
			// The new version label in the popup follows the same firmware check as the title bar
			// label.
			if(checkFirmwareVersion()) {
				new_version_label.setVisibility(View.VISIBLE);
			} else {
				new_version_label.setVisibility(View.GONE);
			}
		}
    	
    	//Show the advanced setting button as disabled
    	RelativeLayout advanced_setting_layout = (RelativeLayout) view.findViewById(R.id.device_edit_pop_advanced_setting);
    	advanced_setting_layout.setBackgroundResource(R.drawable.base_normalcy_button_normal_shape);
    	TextView advanced_setting_text = (TextView) view.findViewById(R.id.device_edit_pop_advanced_setting_txt);
    	advanced_setting_text.setTextColor(getResources().getColor(R.color.base_text_disable));
    	
    	RelativeLayout device_information_layou = (RelativeLayout) view.findViewById(R.id.device_edit_pop_device_information);
    	device_information_layou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DeviceSmartGatewayActivity.this, DeviceInformationActivity.class);
				intent.putExtra("device_mac", devicemac);
				intent.putExtra("device_type", devicetype);
				intent.putExtra("device_project", deviceproject);
				// Request 116's result only closes the popup; nothing is reloaded.
				startActivityForResult(intent, 116);
			}
		});
    	
    	RelativeLayout delete_device_layout = (RelativeLayout) view.findViewById(R.id.device_edit_pop_delete_device);
    	delete_device_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only account type 0 may delete; type 1 sees a warning instead.
				if(sysManager.getSharedAccountType() == 0) {
					deleteSmartGatewayDevice();
				} else if(sysManager.getSharedAccountType() == 1) {
					final CustomDialog dialogtip = new CustomDialog(DeviceSmartGatewayActivity.this);
					dialogtip.setTitle(R.string.custom_dialog_warn_title_text);
					dialogtip.setMessage(R.string.device_list_dialog_not_allow_delete_device);
					dialogtip.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
						
						@Override
						public void onClick(CustomDialog basecustomdialog) {
							dialogtip.dismiss();
							popupWindow.dismiss();
						}
					});
					dialogtip.setCanceledOnTouchOutside(false);
					dialogtip.show();
				}
			}
		});
    	
    	popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Asks for confirmation with the device name placed between two message strings. OK starts the
	 * server delete, whose listener chain ends by finishing the screen, so the popup stays open
	 * until then. Cancel closes both the dialog and the popup.
	 */
	private void deleteSmartGatewayDevice() {
		final CustomDialog dialog = new CustomDialog(DeviceSmartGatewayActivity.this);
		dialog.setTitle(R.string.custom_dialog_warn_title_text);
		dialog.setMessage(getResources().getString(R.string.device_list_dialog_delete_device) 
							+ devicename
							+ getResources().getString(R.string.device_list_dialog_delete_device_continue));
		dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
			
			@Override
			public void onClick(CustomDialog basecustomdialog) {
				dialog.dismiss();
				
				HTTPDeleteDevice httpdeletedevice = new HTTPDeleteDevice(DeviceSmartGatewayActivity.this, devicemac);
				httpdeletedevice.setHTTPDeleteDeviceListener(deletedevicelistener);
				httpdeletedevice.startHTTPDeleteDevice();
			}
		});
		dialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
			
			@Override
			public void onClick(CustomDialog basecustomdialog) {
				dialog.dismiss();
				popupWindow.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Runs on the thread that created it in onCreate. Message 15, posted after a successful HTTP
	 * device data fetch, reloads the database and redraws, and other message codes are ignored.
	 */
	public final class DeviceSmartGatewayHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 15:
				getLocalDatabase();
				refreshDeviceStatus();
				break;

			default:
				break;
			}
		}
	}
}
