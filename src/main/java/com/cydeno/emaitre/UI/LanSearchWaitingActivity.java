/*
 * Runs a LAN discovery screen that collects devices of accepted types with no stored row, lets the
 * user pick one, registers it with the server and the local database, and then opens a success or
 * failure screen. A worker thread repeats UDP scans and camera searches while a spinner turns. UDP
 * replies, broadcast packets and two camera searchers all feed the same pair of checks, which
 * append each new device to the parallel lists devicelist and messagelist. LanSearchHandler runs
 * on the thread that created it and takes numbered messages from these sources to drive each
 * stage. The chosen device's type, MAC, IP and packet are kept in the select fields, which the
 * HTTP listeners and the UDP setup senders read later.
 */
package com.cydeno.emaitre.UI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.p2p.SEARCH_RESP;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Custom.CustomRadioGroupDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPAddNewDevice;
import com.cydeno.emaitre.HTTP.HTTPUpdateActiveDevice;
import com.cydeno.emaitre.HTTP.HTTPUpdateDeviceData;
import com.cydeno.emaitre.Interface.HTTPAddNewDeviceListener;
import com.cydeno.emaitre.Interface.HTTPUpdateActiveListener;
import com.cydeno.emaitre.Interface.HTTPUpdateDeviceDataListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomRadioDialogListener;
import com.cydeno.emaitre.Interface.OnRadioGroupDialogListener;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Interface.UDPRequestListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.UDP.UDPPackageBinder;
import com.cydeno.emaitre.UDP.UDPPackageParse;
import com.cydeno.emaitre.UDP.UDPRequest;
import com.cydeno.emaitre.Util.ItonAdecimalConver;
import com.cydeno.emaitre.Util.NetworkDetector;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;
import com.cydeno.smarteye.WansView.CallbackService;
import com.cydeno.smarteye.WansView.CamObj;

import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;

import java.util.ArrayList;
import java.util.HashMap;

public class LanSearchWaitingActivity extends BaseUI implements CallbackService.ILANSearch{
	
	/**
	 * Keys into the SparseArray records: TYPE, MAC and IP go in devicelist entries, MESSAGE goes
	 * in the matching messagelist entry.
	 */
	public final static int SPARSE_DEVICE_TYPE = 0;
	public final static int SPARSE_DEVICE_MAC = 1;
	public final static int SPARSE_DEVICE_IP = 2;
	public final static int SPARSE_DEVICE_MESSAGE = 3;
	
	public final static int GET_DEVICE_STATUS_SEND_TIMES = 3;
	public final static int GET_DEVICE_STATUS_SEND_HOLDTIME = 3;
	
	private LanSearchHandler lansearchhandler;
	private ImageView waitimage;
	/**
	 * Starts true and is cleared by whichever of messages 53 or 54 runs first, so only one result
	 * screen is opened and a later result is ignored.
	 */
	private boolean waitflag = true;
	/**
	 * Keeps the scan loop running; message 50 sets it again whenever a new device is recorded, so
	 * the worker does one more round after any round that found something.
	 */
	private boolean lansearchflag = false;
	/**
	 * Set at the end of onCreate and cleared in onDestroy, so the worker does not post the
	 * end-of-search message after the screen is gone.
	 */
	private boolean isActive = false;
	/**
	 * Each entry holds a device's type bytes, colon-joined MAC text and IP, and its index lines up
	 * with messagelist, which holds the packet that found it; the two lists are always appended
	 * together.
	 */
	private ArrayList<SparseArray<Object>> devicelist;
	private ArrayList<SparseArray<Object>> messagelist;
	private SystemManager sysManager;
	private Database mDatabase;	
	/**
	 * Guard flag: a check that finds it set returns false at once instead of opening the database
	 * a second time.
	 */
	private boolean isdatabaseopen = false;
	/**
	 * Two bytes: index 1 is the main device type (8 for cameras) and index 0 is the subtype, the
	 * order the UDP command senders and the HTTP add call take them in.
	 */
	private byte[] selecttype;
	private String selectmac;	
	private String selectip;	
	private UDPPackageParse selectpackage;
	private IPCPacakge selectipcpackage;
	/**
	 * Set inside addDeviceToDatabase, and read afterwards to decide whether the active-devices
	 * list must be sent to the server before the result message is posted.
	 */
	private boolean isUpdateActiveDevice = false;
	/**
	 * List passed in by the calling screen; it gains the new device when it holds fewer than five
	 * entries and is passed on to the failure screen.
	 */
	private ArrayList<HashMap<String, Object>> activeDevices;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lan_search_waiting);
		StatusBarUtil.transparentStatusBar(this);
		
		// The intent must carry this list, because addDeviceToDatabase reads its size without a
		// null check.
		activeDevices = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("active_devices");
				
		// The lists, database, handler and views are set up before any search starts, because
		// search callbacks use all of them.
		initArrayList();
		initDatabase();
		initSystemManager();
		initHandler();
		initView();
		// The receiver is registered in both branches, which matches the unconditional unregister
		// in onDestroy.
		initBroadcastReceiver();
		
		// Searching only starts when NetworkDetector reports connection type 1; in any other case
		// a dialog that cannot be cancelled is shown, and its OK button closes the screen.
		if(NetworkDetector.getConnectedType(this) == 1){
			initLanSearch();
			startLanSearch();
			initLanSearchNeye();
			startLanSearchNeye();
		}
		else{
			CustomDialog customdialog = new CustomDialog(this);
			customdialog.setTitle(R.string.custom_dialog_warn_title_text);
			customdialog.setMessage(R.string.lan_search_device_dialog_disconnected_wifi_text);
			customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(final CustomDialog dialog) {
					dialog.dismiss();	
					LanSearchWaitingActivity.this.finish();
				}
			});
			customdialog.setCanceledOnTouchOutside(false);
			customdialog.setCancelable(false);
			customdialog.show();	
		}				
		
		isActive = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
		
		// Clearing the flag ends the worker's loop after its current round.
		lansearchflag = false;
		
		// the searcher only exists when the search was started on Wi-Fi
		if(lanSearcher != null){
			stopLanSearchNeye();	
			lanSearcher.release();
			lanSearcher = null;
		}
		
		// Matches the registration in initBroadcastReceiver, which runs on every onCreate.
		unregisterReceiver(monitorReceiveBroadcastReceiver);
	}
	
	private void initDatabase() {
		mDatabase = new Database(this);
	}
	
	private void initSystemManager() {
		sysManager = new SystemManager(this);
	}

	private void initHandler(){
		lansearchhandler = new LanSearchHandler();			
	}
	
	private void initArrayList() {
		devicelist = new ArrayList<SparseArray<Object>>();
		messagelist = new ArrayList<SparseArray<Object>>();
	}
	
	private void initView(){	
    	waitimage = (ImageView)findViewById(R.id.lan_search_device_waiting_image);
        if(waitimage != null)
        {       	
			Animation lanimation = AnimationUtils.loadAnimation(this,R.anim.configuring_waiting_rotate);
			AccelerateInterpolator accinterpolator = new AccelerateInterpolator();
			lanimation.setInterpolator(accinterpolator);
			waitimage.startAnimation(lanimation);        	
        }			
	}	
	
	/**
	 * Starts CallbackService and registers this activity so that camera search results come back
	 * through onLANSearch.
	 */
	private void initLanSearch(){
		CamObj.initAPI(getPackageName());
		Intent lansearchservice = new Intent();
		lansearchservice.setClass(this, CallbackService.class);
		startService( lansearchservice );	
		CallbackService.setLANSearchInterface(this);
        
	}
	
	/**
	 * Resets waitflag for a new result and starts the worker thread that runs the scan loop.
	 */
	private void startLanSearch(){
		
		waitflag = true;
		lansearchflag = true;
        new Thread(lansearchrunnable).start(); 	
	}
	
	private LanSearchIndep lanSearcher = null;
    OnLanSearchListener onLanSearchListener = new OnLanSearchListener()
    {
    	public void onSearchFinish()
    	{
    	    // Code 63 has no case in LanSearchHandler, so the searcher's finish signal is dropped;
    	    // the end of the search is decided by the worker loop.
    	    lansearchhandler.sendEmptyMessage(63);
		}
		public void onSearched(String gid, String ip)
		{
		    // The gid and IP go through a Bundle to the handler, so the duplicate and database
		    // checks for these hits run on the handler's thread.
		    Bundle bud = new Bundle();
		    bud.putString("gid", gid);
		    bud.putString("ip", ip);
		    Message msg = new Message();
			msg.setData(bud);
		    msg.what = 64;
		    lansearchhandler.sendMessage(msg);
		}
	    public void onSearched2(String gid, String ip)
	    {
	    
		}
	};
    
    
    private void initLanSearchNeye()
    {
        // Created only on Wi-Fi, which is why onDestroy checks it for null before stopping it.
        lanSearcher = new LanSearchIndep(this, onLanSearchListener);
    }
    
    private void startLanSearchNeye()
    {
    	lanSearcher.start();
    }
    
    private void stopLanSearchNeye()
    {
    	lanSearcher.stop();
    }	
    
    private void initBroadcastReceiver() {	
		IntentFilter filter = new IntentFilter();
		// Packets heard by a UDP monitor elsewhere in the app arrive here as broadcasts with their
		// fields split into extras.
		filter.addAction("udp_monitor_receive_lan_search_data");
		registerReceiver(monitorReceiveBroadcastReceiver, filter);		
	}
    
    
	private BroadcastReceiver monitorReceiveBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction() != null && intent.getAction().equals("udp_monitor_receive_lan_search_data"))
			{
				String ip = intent.getStringExtra("udp_monitor_receive_ip");
				byte[] type = intent.getByteArrayExtra("udp_monitor_receive_device_type");
				byte[] mac = intent.getByteArrayExtra("udp_monitor_receive_device_mac");
				int command = intent.getIntExtra("udp_monitor_receive_device_command", 0);
				int datalength = intent.getIntExtra("udp_monitor_receive_device_data_length", 0);
				byte[] data = intent.getByteArrayExtra("udp_monitor_receive_device_data");
				
				// Rebuilds a parse object from the extras with pack type 1 and no target MAC, so
				// the same list and database checks used for direct replies can be applied.
				UDPPackageParse packparse = new UDPPackageParse((byte)1, type, mac, null, command,datalength, data);
				// The list check runs first, so a MAC already offered skips the database query; a
				// new MAC that passes both checks posts 50 to keep the search going.
				if(checkSearchDeviceInDeviceList(packparse)){
					if(checkSearchDeviceInDatabase(ip, packparse)){
						Message msg = Message.obtain(lansearchhandler);
						msg.what =  50;
						msg.sendToTarget();							
					}
				}
			}
			
		}
	};	
	
	/**
	 * Each round stops the camera search, clears the loop flag, runs the UDP scan for about two
	 * seconds, restarts the camera search and then waits ten seconds for results; if no new device
	 * arrives in that time the loop ends.
	 */
	private Runnable lansearchrunnable = new Runnable() {
		
		@Override
		public void run() {
			while(lansearchflag){
				try {
					// Stopping before restarting gives each round a fresh camera search.
					stopIPCameraSearch();
					// Cleared before the scan, so only a message 50 posted during this round makes
					// the loop repeat.
					lansearchflag = false;
					
					localScanDevice();
					
					startIPCameraSearch();
					Thread.sleep(10*1000);
				} catch (InterruptedException e) {
					lansearchflag = false;
					e.printStackTrace();
				}
			}
			// Message 51 makes the handler show either the no-device dialog or the pick-a-device
			// dialog.
			if(isActive){
				Message msg = Message.obtain(lansearchhandler);
				msg.what =  51;
				msg.sendToTarget();					
			}
		}
	};	
	
	private void localScanDevice() {
		// The first request uses command 257 with no listener; after a two-second pause
		// startScanDevice sends command 258, whose replies are handled.
		new UDPRequest(this).startUDPRequestData(new UDPPackageBinder(this,257), 3, 3);
		try {
			Thread.sleep(2*1000);
			startScanDevice();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
    private void startScanDevice() {
    	UDPRequest udprequest = new UDPRequest(this);
    	udprequest.setOnUDPRequestListener(udplansearchlistener);
    	udprequest.startUDPRequestData(new UDPPackageBinder(this,258), 3, 3);
	}	
	
	/**
	 * Only onReceiveSuccess acts; every other send and receive outcome is ignored, so a failed
	 * scan round simply adds no devices.
	 */
	private UDPRequestListener udplansearchlistener = new UDPRequestListener(){

		@Override
		public void onSendFinish() {
		}

		@Override
		public void onSendFailed() {
		}

		@Override
		public void onReceiveError() {
		}

		@Override
		public void onReceiveTimeout() {
		}

		@Override
		public void onSocketCrash() {
		}

		@Override
		public void onReceiveSuccess(String devicedeid, int packageid, UDPPackageParse packagepacser) {
			// Replies with other commands are skipped; for a reply to 258 the first callback
			// argument is stored as the device's IP in the list entry.
			if(packagepacser.getCommand() == 258){	
				if(checkSearchDeviceInDeviceList(packagepacser)){
					if(checkSearchDeviceInDatabase(devicedeid, packagepacser)){
						Message msg = Message.obtain(lansearchhandler);
						msg.what =  50;
						msg.sendToTarget();						
					}
				}				
							
			}
		}			
	};
	
	private UDPRequestListener udpsenddomainnamelistener = new UDPRequestListener(){

		@Override
		public void onSendFinish() {
		}

		@Override
		public void onSendFailed() {
		}

		@Override
		public void onReceiveError() {
		}

		// A timeout posts 54, which opens the failure screen if no result has been shown yet.
		@Override
		public void onReceiveTimeout() {
			Message msg = Message.obtain(lansearchhandler);
			msg.what =  54;
			msg.sendToTarget();	
		}

		@Override
		public void onSocketCrash() {
		}

		@Override
		public void onReceiveSuccess(String devicedeid, int packageid, UDPPackageParse packagepacser) {
			// Only a pack type 2 reply to command 262 counts as success and posts 53.
			if(packagepacser.getPackType() == 2 &&
				packagepacser.getCommand() == 262){	
								
				Message msg = Message.obtain(lansearchhandler);
				msg.what = 53;
				msg.sendToTarget();		
			}

		}			
	};	
	
	
	/**
	 * All three callbacks are empty, so the status request's outcome has no effect here.
	 */
	private SendControlCommandListener sendcommandlistener = new SendControlCommandListener(){

		@Override
		public void SendCommandSuccess(UDPPackageParse packagepacser) {
			
		}

		@Override
		public void SendCommandTimeout() {
			
		}

		@Override
		public void SendRemoteCommand() {
			
		}
	};	
	
	/**
	 * Each sender is built from the chosen device's type, subtype, MAC and IP; this one sends
	 * command 262 with the server domain kept by SystemManager.
	 */
	private void udpSendServerDomainName(){
		SendControlCommand sendcommand = new SendControlCommand(
				this, selecttype[1], selecttype[0],
				selectmac, selectip, (byte)1);
		sendcommand.startSendControlCommandDomain(262, sysManager.getSharedCurrentServerDomain(), 1);
	}
	
	/**
	 * Sends command 264 with the phone's local time zone ID.
	 */
	private void udpSendTimeZoneId(){
		SendControlCommand sendcommand = new SendControlCommand(
				this, selecttype[1], selecttype[0],
				selectmac, selectip, (byte)1);
		sendcommand.startSendControlCommandDomain(264, PhoneBase.getLocalTimeZoneID(this), 1);
	}

	/**
	 * Sends command 258 with the empty sendcommandlistener attached.
	 */
	private void udpSendGetDeviceStatus(){
		SendControlCommand sendcommand = new SendControlCommand(
				this, selecttype[1], selecttype[0],
				selectmac, selectip, (byte)1);
		sendcommand.setSendControlCommandListener(sendcommandlistener);
		sendcommand.startSendControlCommand(258, 1);
	}
	
	/**
	 * Sends command 1024 without a listener.
	 */
	private void udpSendGetDeviceInformation(){
		SendControlCommand sendcommand = new SendControlCommand(
				this, selecttype[1], selecttype[0],
				selectmac, selectip, (byte)1);
		sendcommand.startSendControlCommand(1024, 1);
	}
	
	/**
	 * Returns false when the packet's MAC is already in devicelist and true otherwise, and also
	 * true when the list is empty.
	 */
	private boolean checkSearchDeviceInDeviceList(UDPPackageParse datapack){
		String selectmac = null;
		byte[] selecttype = datapack.getDeviceType();
		byte[] selectmacbyte = datapack.getSourceMac();
		// The six source MAC bytes are turned into hex text and joined with colons, the same form
		// stored in devicelist and used for the database query; the array must hold at least six
		// bytes.
		selectmac = DataManager.byteToStrHex(selectmacbyte[0])+":"+
				DataManager.byteToStrHex(selectmacbyte[1])+":"+
				DataManager.byteToStrHex(selectmacbyte[2])+":"+
				DataManager.byteToStrHex(selectmacbyte[3])+":"+
				DataManager.byteToStrHex(selectmacbyte[4])+":"+
				DataManager.byteToStrHex(selectmacbyte[5]);
		if(devicelist != null && devicelist.size() > 0){
			for(SparseArray<Object> device : devicelist){				
				String devicemac = (String) device.get(SPARSE_DEVICE_MAC);
				if(devicemac.equals(selectmac)){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Same duplicate test as the packet version, but reads the MAC from a camera hit.
	 */
	private boolean checkSearchDeviceInDeviceList(IPCPacakge ipcpackage){
		String selectmac = null;
		byte[] selectmacbyte = ipcpackage.getDeviceMac();
		selectmac = DataManager.byteToStrHex(selectmacbyte[0])+":"+
				DataManager.byteToStrHex(selectmacbyte[1])+":"+
				DataManager.byteToStrHex(selectmacbyte[2])+":"+
				DataManager.byteToStrHex(selectmacbyte[3])+":"+
				DataManager.byteToStrHex(selectmacbyte[4])+":"+
				DataManager.byteToStrHex(selectmacbyte[5]);
		if(devicelist != null && devicelist.size() > 0){
			for(SparseArray<Object> device : devicelist){				
				String devicemac = (String) device.get(SPARSE_DEVICE_MAC);
				if(devicemac.equals(selectmac)){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns true and appends the device to both lists only when no stored row matches its MAC
	 * and the type is accepted; anything else returns false.
	 */
	private boolean checkSearchDeviceInDatabase(String deviceip, UDPPackageParse datapack){
		String selectmac = null;
		byte[] selecttype = datapack.getDeviceType();
		byte[] selectmacbyte = datapack.getSourceMac();
		boolean result = true;
		
		selectmac = DataManager.byteToStrHex(selectmacbyte[0])+":"+
				DataManager.byteToStrHex(selectmacbyte[1])+":"+
				DataManager.byteToStrHex(selectmacbyte[2])+":"+
				DataManager.byteToStrHex(selectmacbyte[3])+":"+
				DataManager.byteToStrHex(selectmacbyte[4])+":"+
				DataManager.byteToStrHex(selectmacbyte[5]);

		// Returns false without querying when another check already holds the database open, so a
		// device that arrives at that moment is not recorded.
		if(isdatabaseopen){return false;}
		isdatabaseopen = true;
		
		mDatabase.open();
		
		Cursor c = mDatabase.queryByMacUnionTable(selectmac);
		
		// Because && binds tighter than ||, the accepted types are main type 1 with any subtype
		// except 1, or main type 8; for example {5,1} (subtype 5, type 1) passes, {1,1} fails, and
		// {2,8} passes.
		if(c != null && !c.moveToFirst() && 
				(selecttype[1] == 1 &&
				selecttype[0] != 1 ||
				selecttype[1] == 8)){
			result = true;
			
			SparseArray<Object> arraylist = new SparseArray<Object>();	
			arraylist.put(SPARSE_DEVICE_TYPE, selecttype);
			arraylist.put(SPARSE_DEVICE_MAC, selectmac);
			arraylist.put(SPARSE_DEVICE_IP, deviceip);
			// Both lists are appended together here, which keeps the index a user picks in the
			// dialog valid for devicelist and messagelist alike.
			devicelist.add(arraylist);
			
			SparseArray<Object> packmessagelist = new SparseArray<Object>();
			packmessagelist.put(SPARSE_DEVICE_MESSAGE, datapack);
			messagelist.add(packmessagelist);
		}
		else{
			result = false;
		}
		
		mDatabase.close();
		
		isdatabaseopen = false;		
		
		return result;
	}
	
	/**
	 * Camera version of the database check: the IP comes from the hit, and the hit object itself
	 * is stored in messagelist.
	 */
	private boolean checkSearchDeviceInDatabase(IPCPacakge ipcpackage){
		String deviceip = ipcpackage.getDeviceIp();
		String selectmac = null;
		byte[] selecttype = ipcpackage.getDeviceType();
		byte[] selectmacbyte = ipcpackage.getDeviceMac();
		boolean result = true;
		
		selectmac = DataManager.byteToStrHex(selectmacbyte[0])+":"+
				DataManager.byteToStrHex(selectmacbyte[1])+":"+
				DataManager.byteToStrHex(selectmacbyte[2])+":"+
				DataManager.byteToStrHex(selectmacbyte[3])+":"+
				DataManager.byteToStrHex(selectmacbyte[4])+":"+
				DataManager.byteToStrHex(selectmacbyte[5]);

		// Same re-entry guard as the packet version; onLANSearch and the handler can both reach
		// this method.
		if(isdatabaseopen){return false;}
		isdatabaseopen = true;
		
		mDatabase.open();
		
		Cursor c = mDatabase.queryByMacUnionTable(selectmac);
		
		if(c != null && !c.moveToFirst() && 
				(selecttype[1] == 1 &&
				selecttype[0] != 1 ||
				selecttype[1] == 8)){
			result = true;
			
			SparseArray<Object> arraylist = new SparseArray<Object>();	
			arraylist.put(SPARSE_DEVICE_TYPE, selecttype);
			arraylist.put(SPARSE_DEVICE_MAC, selectmac);
			arraylist.put(SPARSE_DEVICE_IP, deviceip);
			devicelist.add(arraylist);
			
			SparseArray<Object> packmessagelist = new SparseArray<Object>();
			packmessagelist.put(SPARSE_DEVICE_MESSAGE, ipcpackage);
			messagelist.add(packmessagelist);
		}
		else{
			result = false;
		}
	
		mDatabase.close();
		
		isdatabaseopen = false;		
		
		return result;
	}
	
	/**
	 * Sends the MAC with the main type and subtype to the server; addnewdevicelistener continues
	 * the flow when the call ends.
	 */
	private void reportAddNewDevice(byte[] selecttype, String selectmac){		
		byte devicetype = selecttype[1];
		byte devicesubtype = selecttype[0];			
		HTTPAddNewDevice httpaddnewdevice = new HTTPAddNewDevice(LanSearchWaitingActivity.this);
		httpaddnewdevice.setHTTPAddNewDeviceListener(addnewdevicelistener);
		httpaddnewdevice.startHTTPAddNewDevice(selectmac, devicetype, devicesubtype);	
	}	
	
	private void reportUpdateIPCameraData(IPCPacakge ipcpackage){
		String deviceip = ipcpackage.getDeviceIp();
		// The camera's type is not part of the data sent by this report.
		ipcpackage.getDeviceType();
		byte[] devicemac = ipcpackage.getDeviceMac();
		String devicedeid = ipcpackage.getDeviceDid();
		
		// Builds the colon-joined MAC the same way as the checks do, so the server receives the
		// same text the database uses.
		String mac = DataManager.byteToStrHex(devicemac[0])+":"+
			  DataManager.byteToStrHex(devicemac[1])+":"+
			  DataManager.byteToStrHex(devicemac[2])+":"+
			  DataManager.byteToStrHex(devicemac[3])+":"+
			  DataManager.byteToStrHex(devicemac[4])+":"+
			  DataManager.byteToStrHex(devicemac[5]);
		
		HTTPUpdateDeviceData httpupdatedevicedata = new HTTPUpdateDeviceData(LanSearchWaitingActivity.this);
		httpupdatedevicedata.setHTTPUpdateDeviceDataListener(updateipcameradatalistener);
		httpupdatedevicedata.startHTTPUpdateIPCameraInfor(mac, deviceip, devicedeid, "1.0.0", 235, "", PhoneBase.getLocalSSID(this));
	}
	
	/**
	 * On success the device is saved locally first, because addDeviceToDatabase sets
	 * isUpdateActiveDevice, which the branch below reads.
	 */
	private HTTPAddNewDeviceListener addnewdevicelistener = new HTTPAddNewDeviceListener(){

		@Override
		public void onHttpAddNewDeviceFinish() {
			// Cameras also need their IP, device ID and the phone's SSID reported; their result
			// message comes from updateipcameradatalistener.
			if(selecttype[1] == 8){
				addDeviceToDatabase(selectipcpackage);	
				
				reportUpdateIPCameraData(selectipcpackage);
			}
			else{
				addDeviceToDatabase(selectip, selectpackage);	
			}
		
			if(selecttype[1] == 8){
				// the camera result is reported once its data update ends
			}
			else if(isUpdateActiveDevice == false){
				Message msg = Message.obtain(lansearchhandler);
				msg.what = 52;
				msg.sendToTarget();						
			}
			else{
				HTTPUpdateActiveDevice httpupdateactivedevice = new HTTPUpdateActiveDevice(LanSearchWaitingActivity.this, activeDevices);
				httpupdateactivedevice.setHTTPUpdateActiveListener(updatefrequentlyusedlistener);
				httpupdateactivedevice.startHTTPUpdateActiveDevice();	
			}
		}

		@Override
		public void onHttpAddNewDeviceFailed() {
			// A failed add posts 54, which opens the failure screen.
			Message msg = Message.obtain(lansearchhandler);
			msg.what = 54;
			msg.sendToTarget();
		}			
	};	
	
	/**
	 * Used for non-camera devices after the active list update, so they still go through message
	 * 52 and get their setup commands.
	 */
	private HTTPUpdateActiveListener updatefrequentlyusedlistener = new HTTPUpdateActiveListener(){

		@Override
		public void onHttpUpdateActiveDeviceFinish() {
			Message msg = Message.obtain(lansearchhandler);
			msg.what = 52;
			msg.sendToTarget();						
		}			
	};
	
	/**
	 * Camera path: success leads to message 53, either directly or after the active list is sent;
	 * failure leads to 54.
	 */
	private HTTPUpdateDeviceDataListener updateipcameradatalistener = new HTTPUpdateDeviceDataListener(){

		@Override
		public void onHttpUpdateDeviceDataSuccess() {
			if(isUpdateActiveDevice == false){
				Message msg = Message.obtain(lansearchhandler);
				msg.what = 53;
				msg.sendToTarget();						
			}
			else{
				HTTPUpdateActiveDevice httpupdateactivedevice = new HTTPUpdateActiveDevice(LanSearchWaitingActivity.this, activeDevices);
				httpupdateactivedevice.setHTTPUpdateActiveListener(updatefrequentlyusedlistener2);
				httpupdateactivedevice.startHTTPUpdateActiveDevice();	
			}
		}

		@Override
		public void onHttpUpdateDeviceDataFailed() {
			Message msg = Message.obtain(lansearchhandler);
			msg.what = 54;
			msg.sendToTarget();
		}			
	};	
	
	/**
	 * Camera variant of the active list callback; it posts 53 directly because cameras get none of
	 * the UDP setup commands.
	 */
	private HTTPUpdateActiveListener updatefrequentlyusedlistener2 = new HTTPUpdateActiveListener(){

		@Override
		public void onHttpUpdateActiveDeviceFinish() {
			Message msg = Message.obtain(lansearchhandler);
			msg.what = 53;
			msg.sendToTarget();						
		}			
	};	
	
	/**
	 * Saves a gateway or RF converter found by UDP, naming it after the last two MAC bytes in hex;
	 * any other subtype only updates the active list.
	 */
	private void addDeviceToDatabase(String deviceip, UDPPackageParse srcdata){
		byte[] devicetype;
		byte[] devicemac;
		byte[] data;
		
		String name = "";
		String mac = "";
		
		devicetype = srcdata.getDeviceType();
		devicemac = srcdata.getSourceMac();
		data = srcdata.getPackageData();

		mac = DataManager.byteToStrHex(devicemac[0])+":"+
			  DataManager.byteToStrHex(devicemac[1])+":"+
			  DataManager.byteToStrHex(devicemac[2])+":"+
			  DataManager.byteToStrHex(devicemac[3])+":"+
			  DataManager.byteToStrHex(devicemac[4])+":"+
			  DataManager.byteToStrHex(devicemac[5]);

		mDatabase.open();	

		MainDefine.DEBUG_PRINTLN("-->Smart configure add mac = " + mac);
		
		// Up to five active devices are kept: with four entries the new one is added and the flag
		// is set, while with five or more nothing is added and the flag is cleared.
		if(activeDevices.size() < 5){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", devicetype[1]);
			map.put("mac", mac);
			activeDevices.add(map);
			
			MainDefine.DEBUG_PRINTLN("EsptouchWaintingActivity  常用设备小于5个，可添加为常用设备");
			
			isUpdateActiveDevice = true;
		}
		else{
			MainDefine.DEBUG_PRINTLN("EsptouchWaintingActivity  常用设备大于等于5个，不可添加为常用设备");
			
			isUpdateActiveDevice = false;
		}
		
		// Only main type 1 is stored here; subtype 1 goes to the gateway table and subtypes 5 to 9
		// fall through to the RF converter table.
		if(devicetype[1] == 1){
			switch(devicetype[0]){
			case 1:
				int count = (int)mDatabase.queryTableRows("smart_gateway_device");					
				
				name = "Gateway_"+DataManager.byteToStrHex(devicemac[4])+DataManager.byteToStrHex(devicemac[5]); 
	
				mDatabase.insertDeviceGatewayData(name, devicetype[1],
						devicetype[0], 0, mac, deviceip, 0, 0, 0, 0, "", "","", 0, 0, "", 0, "", "", "", "", "", "", "", "", "", 0, 0, 0, 1, 0, 0, "", 235, "", "", "", 0, "");
				
				int gatewaycount = (int)mDatabase.queryTableRows("smart_gateway_device");			
				break;
			case 5:				
			case 6:						
			case 7:						
			case 8:						
			case 9:						
				int count2 = (int)mDatabase.queryTableRows("rf_converter_device");					
				
				name = "RF_Converter_"+DataManager.byteToStrHex(devicemac[4])+DataManager.byteToStrHex(devicemac[5]); 
	
				mDatabase.insertDeviceRFConverterData(name, devicetype[1],
						devicetype[0], 0, mac, deviceip, 0, 1, 0, 0, "", 235, "", "", "", 0, "");
				
				int gatewaycount2 = (int)mDatabase.queryTableRows("rf_converter_device");			
				break;
				
			}
		}					

		mDatabase.close();		
	}	
	
	/**
	 * Saves a camera hit under a name built from the last two MAC bytes in hex, with its device ID
	 * and fixed login values, after applying the same five-entry active list rule.
	 */
	private void addDeviceToDatabase(IPCPacakge ipcpackage){
		byte[] devicetype;
		byte[] devicemac;
		
		String name = "";
		String mac = "";
		String deviceip = "";
		String devicedeid = "";
		
		deviceip = ipcpackage.getDeviceIp();
		devicetype = ipcpackage.getDeviceType();
		devicemac = ipcpackage.getDeviceMac();
		devicedeid = ipcpackage.getDeviceDid();

		mac = DataManager.byteToStrHex(devicemac[0])+":"+
			  DataManager.byteToStrHex(devicemac[1])+":"+
			  DataManager.byteToStrHex(devicemac[2])+":"+
			  DataManager.byteToStrHex(devicemac[3])+":"+
			  DataManager.byteToStrHex(devicemac[4])+":"+
			  DataManager.byteToStrHex(devicemac[5]);

		mDatabase.open();	

		MainDefine.DEBUG_PRINTLN("-->Smart configure add mac = " + mac);
		
		if(activeDevices.size() < 5){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", devicetype[1]);
			map.put("mac", mac);
			activeDevices.add(map);
			
			MainDefine.DEBUG_PRINTLN("EsptouchWaintingActivity  常用设备小于5个，可添加为常用设备");
			
			isUpdateActiveDevice = true;
		}
		else{
			MainDefine.DEBUG_PRINTLN("EsptouchWaintingActivity  常用设备大于等于5个，不可添加为常用设备");
			
			isUpdateActiveDevice = false;
		}
		
		// Only main type 8 inserts a row; other types update the active list alone.
		if(devicetype[1] == 8){
			int count = (int)mDatabase.queryTableRows("ipcamera_control_device");					
			
			name = "IPCamera_"+DataManager.byteToStrHex(devicemac[4])+DataManager.byteToStrHex(devicemac[5]); 
			mDatabase.insertDeviceIPCameraData(name, devicetype[1],
					devicetype[0], 0, mac, deviceip, 0, devicedeid, "admin", "123456", 1, 0, 0, 235, "", "", "0.0.0", 0, "");
			
			int gatewaycount = (int)mDatabase.queryTableRows("ipcamera_control_device");						
			
		}		
	}	
	
	private void startIPCameraSearch(){
		CamObj.startSearchInLAN();
	}
	
	private void stopIPCameraSearch(){
		CamObj.stopSearchInLAN();
	}
	
	/**
	 * Dialog shown when a search round ends with an empty device list; its OK button closes the
	 * screen.
	 */
	private CustomDialog createSearchNoneDialog(){
		CustomDialog customdialog = new CustomDialog(LanSearchWaitingActivity.this);
		customdialog.setTitle(R.string.custom_dialog_warn_title_text);
		customdialog.setMessage(R.string.lan_search_device_dialog_find_none_text);
		customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
			@Override
			public void onClick(final CustomDialog dialog) {
				dialog.dismiss();	
				LanSearchWaitingActivity.this.finish();
			}
		});
		customdialog.setCanceledOnTouchOutside(false);
		return customdialog;
	}	
	
	/**
	 * Lists the found devices for selection; the chosen index reads the parallel lists to fill the
	 * select fields and then starts the server add.
	 */
	private CustomRadioGroupDialog createLanSearchDialog(){
		CustomRadioGroupDialog customdialog = new CustomRadioGroupDialog(LanSearchWaitingActivity.this);
		customdialog.setTitle(R.string.custom_dialog_select_title_text);
		customdialog.setOnRadioGroupListener(devicelist, 0, new OnRadioGroupDialogListener() {
			@Override
			public void onClick(final CustomRadioGroupDialog dialog, final int selectid) {			
				dialog.dismiss();
				
				MainDefine.DEBUG_PRINTLN("->Select device mac = "+devicelist.get(selectid).get(SPARSE_DEVICE_MAC));
				selecttype = (byte[]) devicelist.get(selectid).get(SPARSE_DEVICE_TYPE);
				selectmac = (String) devicelist.get(selectid).get(SPARSE_DEVICE_MAC);
				selectip = (String) devicelist.get(selectid).get(SPARSE_DEVICE_IP);
				// Type 8 entries store an IPCPacakge and the others store a UDPPackageParse, so
				// the cast must follow the type byte.
				if(selecttype[1] == 8){
					selectipcpackage = (IPCPacakge) messagelist.get(selectid).get(SPARSE_DEVICE_MESSAGE);
				}
				else{
					selectpackage = (UDPPackageParse) messagelist.get(selectid).get(SPARSE_DEVICE_MESSAGE);
				}
				reportAddNewDevice(selecttype, selectmac);				
			}
		});
		customdialog.setOnOKButtonListener(R.string.custom_dialog_cancel_btn_text, new OnOKCustomRadioDialogListener() {
			@Override
			public void onClick(final CustomRadioGroupDialog dialog) {
				dialog.dismiss();	
				// Cancel closes the screen without adding anything.
				LanSearchWaitingActivity.this.finish();
			}
		});
		customdialog.setCanceledOnTouchOutside(false);
		return customdialog;
	}
	
	/**
	 * Created in onCreate with the no-argument Handler constructor, so it is bound to the creating
	 * thread's looper and all dialog and screen changes happen there.
	 */
	public final class LanSearchHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){

			case 50:
				// A new device was recorded, so the worker runs another round.
				lansearchflag = true;
				break;
			case 51:
				// End of search: with no devices the no-device dialog is shown, otherwise the
				// selection dialog is shown.
				if(devicelist == null || devicelist.size() == 0){
					CustomDialog customdialog = createSearchNoneDialog();
					// The dialog is skipped when its Activity context is already finishing.
					if(customdialog.getContext() instanceof Activity){
						if(((Activity)customdialog.getContext()).isFinishing()){

						}else{
							customdialog.show();
						}
					}else{
						CustomDialog customdialog2 = createSearchNoneDialog();
						customdialog2.show();
					}								
				}
				else{
					CustomRadioGroupDialog customdialog = createLanSearchDialog();
					if(customdialog.getContext() instanceof Activity){
						if(((Activity)customdialog.getContext()).isFinishing()){

						}else{
							customdialog.show();
						}
					}else{
						CustomRadioGroupDialog customdialog2 = createLanSearchDialog();
						customdialog2.show();
					}							
				}
				break;
			// Failure result: it opens the failure screen with the method, device type and active
			// list, then closes this one.
			case 54:
				if(waitflag){	
					waitflag = false;
					
					Intent newintent = new Intent();
					newintent.setClass(LanSearchWaitingActivity.this, AddDeviceFailedActivity.class);
					newintent.putExtra("add_device_method", 3);
					newintent.putExtra("add_device_type", selecttype[1]);
					newintent.putExtra("active_devices", activeDevices);
					startActivity(newintent);
					LanSearchWaitingActivity.this.finish();
				}
				break;	
			// No break follows, so after the four setup commands are sent the success case below
			// also runs.
			case 52:
				udpSendServerDomainName();
				udpSendTimeZoneId();
				udpSendGetDeviceStatus();
				udpSendGetDeviceInformation();
				// after sending the setup commands, report success as well
			case 53:
				// Success result: it opens the success screen with the method and device type,
				// then closes this one.
				if(waitflag){	
					waitflag = false;
					
					Intent newintent = new Intent();
					newintent.setClass(LanSearchWaitingActivity.this, AddDeviceSucceedActivity.class);
					newintent.putExtra("add_device_method", 3);
					newintent.putExtra("add_device_type", selecttype[1]);
					startActivity(newintent);
					LanSearchWaitingActivity.this.finish();
				}
				break;
			// A hit from the LAN searcher gets type {2,8}, which sets it apart from
			// CallbackService hits, which use {1,8}.
			case 64: 

				String deviceip = "";
				String gid = "";
				String ip = "";
				byte selecttype[] = new byte[2];
				
				Bundle bud = msg.getData();
				gid = bud.getString("gid");
				ip = bud.getString("ip");
				
				deviceip = ip;
				selecttype[0] = 2;
				selecttype[1] = 8;
				// Four zero digits are put before the gid before conversion, and the result is
				// used as the MAC; the checks read bytes 0 to 5, so the conversion must give at
				// least six bytes.
				String gideffect = "0000"+gid;
				byte[] selectmacbyte = ItonAdecimalConver.hexStr2Bytes(gideffect);
				IPCPacakge ipcpackage = new IPCPacakge(deviceip, selecttype, selectmacbyte, gid);
				if(checkSearchDeviceInDeviceList(ipcpackage)){
					if(checkSearchDeviceInDatabase(ipcpackage)){
						Message waitmsg = Message.obtain(lansearchhandler);
						waitmsg.what =  50;
						waitmsg.sendToTarget();							
					}
				}				
				
				
				break;	
			default:
				break;
			}
		}
	}
	
	/**
	 * Holds one camera hit's IP, type bytes, MAC bytes and device ID; it is stored in messagelist
	 * and later read by the add and report steps.
	 */
	private class IPCPacakge{
		private String deviceip = "";
		private byte[] devicetype;
		private byte[] devicemac;
		private String devicedid = "";
		
		public IPCPacakge(String ip, byte[] type, byte[] mac, String did){
			deviceip = ip;
			devicetype = type;
			devicemac = mac;	
			devicedid = did;
		}		
		
		public String getDeviceIp(){
			return deviceip;
		}
		
		public byte[] getDeviceType(){
			return devicetype;
		}
		
		public byte[] getDeviceMac(){
			return devicemac;
		}		
		
		public String getDeviceDid(){
			return devicedid;
		}
	}

	/**
	 * Called by CallbackService with a raw search reply; SEARCH_RESP parses out the device ID, IP
	 * and MAC, and the same two checks as the other sources decide whether the camera is recorded.
	 */
	@Override
	public void onLANSearch(final byte strDID[], final int port) 
	{
		SEARCH_RESP resp = new SEARCH_RESP(strDID);
		MainDefine.DEBUG_PRINTLN("->Searched: DID=" + resp.getDID() + ", ip=" +resp.getIpAddr() + ", port=" +resp.getPort() + ", product=" +resp.getProductType());
		
		String deviceip = "";
		String gid = "";
		String ip = "";
		byte selecttype[] = new byte[2];
		
		gid = resp.getDID();
		ip = resp.getIpAddr();
		
		deviceip = ip;
		selecttype[0] = 1;
		selecttype[1] = 8;
		// Unlike the LAN searcher path, the MAC is taken directly from the reply rather than
		// derived from the device ID.
		byte[] selectmacbyte = resp.getMacAddr();
		IPCPacakge ipcpackage = new IPCPacakge(deviceip, selecttype, selectmacbyte, gid);
		if(checkSearchDeviceInDeviceList(ipcpackage)){
			if(checkSearchDeviceInDatabase(ipcpackage)){
				Message waitmsg = Message.obtain(lansearchhandler);
				waitmsg.what =  50;
				waitmsg.sendToTarget();							
			}
		}				
	}
}
