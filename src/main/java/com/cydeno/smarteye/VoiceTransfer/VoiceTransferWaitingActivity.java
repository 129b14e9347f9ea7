/*
 * Pushes a Wi-Fi network name, password and camera DID to a camera as sound played through the
 * phone speaker, then looks for that camera on the LAN, saves it and registers it with the server.
 * A background thread plays the audio and then posts message 44. The camera search reports each
 * result through onLANSearch. Every step after that runs through SmartConfigureHandler messages 43
 * to 48 on the main thread. A 60-second timeout posts message 48, and iswaiting lets only the
 * first success (47) or failure (48) open a result screen.
 */
package com.cydeno.smarteye.VoiceTransfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.p2p.SEARCH_RESP;
import com.smarteye.SEAT_API;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPAddNewDevice;
import com.cydeno.emaitre.HTTP.HTTPUpdateActiveDevice;
import com.cydeno.emaitre.HTTP.HTTPUpdateDeviceData;
import com.cydeno.emaitre.Interface.HTTPAddNewDeviceListener;
import com.cydeno.emaitre.Interface.HTTPUpdateActiveListener;
import com.cydeno.emaitre.Interface.HTTPUpdateDeviceDataListener;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.UDP.UDPPackageParse;
import com.cydeno.emaitre.UI.AddDeviceFailedActivity;
import com.cydeno.emaitre.UI.AddDeviceSucceedActivity;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;
import com.cydeno.smarteye.WansView.CallbackService;
import com.cydeno.smarteye.WansView.CamObj;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives three kinds of callback: timer ticks through onTimerUpdate, text through showMessage,
 * and LAN search replies through onLANSearch.
 */
public class VoiceTransferWaitingActivity extends AppCompatActivity implements TimerRefresh.IUpdate, SEAT_API.IMsgConfigOK, CallbackService.ILANSearch {
	
	private ImageView waitimage;
	
	/**
	 * Read from the intent; when true, initVoiceTransfer skips the SEAT_Init call.
	 */
	private boolean isVersionTwo = false;
	private String cameradid;
	private String apssid;
	private String appassword;
	/**
	 * Set by the first search reply whose DID matches; later matches are ignored and retry rounds
	 * in message 46 stop.
	 */
	private boolean isfoundcamera = false;
	/**
	 * Cleared by whichever of messages 47 or 48 is handled first, so a late timeout after success
	 * cannot also open the failure screen.
	 */
	private boolean iswaiting = true;
	
	/**
	 * Counts finished 10-second search rounds; message 44 resets it to 0 before the first round.
	 */
	private int searchtimes = 0;
	
	/**
	 * The media volume from before the transfer; restored in message 44, or by the worker thread
	 * if the activity is destroyed first.
	 */
	private int currentvolume;
	
	/**
	 * Written under the activity lock in onDestroy and read by the worker thread between audio
	 * rounds.
	 */
	private volatile boolean isdestroyed = false;
	
	private SmartConfigureHandler smartconfighandler;
	
	private Database mdatabase;
	private SystemManager sysmanager;
	private SendControlCommand sendcommand;
	
	private int devicetype;
	private int deviceproject;
	private String devicename;
	private String devicemac;
	private String devicedid;
	private String deviceip;
	private byte[] devicebytemac;
	
	/**
	 * Replaced in getIntentExtra with the caller's list, which is null if that extra is absent.
	 */
	private ArrayList<HashMap<String, Object>> activeDevices = new ArrayList<HashMap<String, Object>>();
	/**
	 * Chooses whether the active-device HTTP report runs before message 47.
	 */
	private boolean isUpdateActiveDevice = false;
	
	SEAT_API m_objAudioT = null;
	/**
	 * One-element out parameter: SEAT_Create fills element 0 with the handle the later calls use.
	 */
	int handleAudioT[] = new int[1];
	TimerRefresh m_objTimer = new TimerRefresh(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_voice_transfer_waiting);
		StatusBarUtil.transparentStatusBar(this);
		
		// Order matters: extras must be read before initVoiceTransfer uses them, and the handler
		// must exist before the worker thread or the timeout posts to it.
		getIntentExtra();
		initDatabase();
		initSystemManager();
		initHandler();
		initView();
		initVoiceTransfer();
		initLanSearch();
		initCheckTimeOut();
	}
	
	// This function is used to check time out and exit.
	private void initCheckTimeOut() {
		// Fires 60000 ms (60 s) after creation and posts the failure message unless the activity
		// is gone by then.
		smartconfighandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				postMessage(48);
			}
		}, 60000L);
	}
	@Override
	protected void onDestroy() {
		// Drops the pending timeout, any search-retry runnable and queued messages so none fires
		// after teardown.
		smartconfighandler.removeCallbacksAndMessages(null);
		// Uses the same lock as the worker thread, so audio is not torn down mid-round; once
		// isdestroyed is set, the worker runs no further rounds.
		synchronized (this) {
		isdestroyed = true;
		m_objAudioT.SEAT_SmartlinkStop();
        
        m_objTimer.stopTimer();
        
        m_objAudioT.SEAT_Destroy(handleAudioT);
        m_objAudioT.SEAT_DeInit();
		}
        
        super.onDestroy();
	}

	// This function is used to initialize view data.
	private void initView() {
		waitimage = (ImageView) findViewById(R.id.ipcamera_smart_configure_waiting_image);
		if (waitimage != null) {
			Animation operatingAnim = AnimationUtils.loadAnimation(this,R.anim.configuring_waiting_rotate);
			operatingAnim.setInterpolator(new AccelerateInterpolator());
			waitimage.startAnimation(operatingAnim);
		}
	}
	
	private void getIntentExtra() {
		Intent intent = getIntent();
		cameradid = intent.getStringExtra("add_ipcamera_did");
		apssid = intent.getStringExtra("add_ipcamera_ap_ssid");
		appassword = intent.getStringExtra("add_ipcamera_ap_password");
		isVersionTwo = intent.getBooleanExtra("ipcamera_version_number", false);
		
		// Unchecked cast; a missing extra leaves null, which saveIPCameraToDatabase checks for.
		activeDevices = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("active_devices");
	}
	
	// This function is used to initialize database class.
	private void initDatabase() {
		mdatabase = new Database(VoiceTransferWaitingActivity.this);
	}
	
	// This function is used to initialize system manager class.
	private void initSystemManager() {
		sysmanager = new SystemManager(VoiceTransferWaitingActivity.this);
	}
	
	private void initSendControlCommand() {
		sendcommand = new SendControlCommand(VoiceTransferWaitingActivity.this, devicetype, deviceproject, devicemac, null);
		sendcommand.setSendControlCommandListener(sendcommandlistener);
	}
	
	// This function is used to initialize smart configure handler
    private void initHandler() {
    	smartconfighandler = new SmartConfigureHandler();
    }
    
    // This class is used to receive the message from the outside.
	public final class SmartConfigureHandler extends Handler {
		
		/**
		 * Created in onCreate, so every message is handled on the main thread whichever thread
		 * posted it.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
	    	switch (msg.what) {
	    	case 43:{  // change volume OK, start voice transfer
	    		// Ticks go to onTimerUpdate every 1000 ms until message 44 stops the timer.
	    		m_objTimer.startTimer(1000);
	    		break;
	    	}
	    	case 44:{  // voice transfer OK
            	m_objTimer.stopTimer();
            	
            	PhoneBase.setCurrentVolume(VoiceTransferWaitingActivity.this, currentvolume);
            	
            	searchtimes = 0;
            	// Example: after 44, rounds time out at 10 s, 20 s and 30 s; searchtimes becomes
            	// 1, 2 and 3, so at most three rounds run.
            	startIPCameraSearch();
            	
            	break;
	    	}
	    	case 45:{  // ip camera found
	    		// Saved locally first; the HTTP callbacks delete the row again if a report fails.
	    		saveIPCameraToDatabase();
	    		reportAddNewIPCamera();
	    		break;
	    	}
	    	
	    	case 46:{  // ip camera search event
	    		searchtimes++;
	    		if (searchtimes < 3 && !isfoundcamera) {
	    			CamObj.stopSearchInLAN();
	    			startIPCameraSearch();
	    		} else {
	    			CamObj.stopSearchInLAN();
	    		}
	    		break;
	    	}
	    	case 47:{  // add ip camera finish
	        	if (iswaiting == true) {
	        		iswaiting = false;
	        		Intent intent = new Intent();
	    			intent.setClass(VoiceTransferWaitingActivity.this, AddDeviceSucceedActivity.class);
	    			intent.putExtra("add_device_method", 2);
	    			intent.putExtra("add_device_type", devicetype);
	    			intent.putExtra("active_devices", activeDevices);
	    			startActivity(intent);
	    			finish();
	        	}
	    		break;
	    	}
	    	case 48:{  // add ip camera failed
	        	if (iswaiting == true) {
	        		iswaiting = false;
	        		Intent intent = new Intent();
	    			intent.setClass(VoiceTransferWaitingActivity.this, AddDeviceFailedActivity.class);
	    			intent.putExtra("add_device_method", 2);
	    			// On failure, devicetype may never have been set, so the value onLANSearch
	    			// would assign is passed directly.
	    			intent.putExtra("add_device_type", 8);
	    			intent.putExtra("active_devices", activeDevices);
	    			startActivity(intent);
	    			
	        		finish();
	        	}
	    		break;
	    	}
	    	}
		}
   }
	
   // This function is used to initialize IP camera voice transfer module.
	private void initVoiceTransfer() {
		m_objAudioT = new SEAT_API();
		if (isVersionTwo == false) {
			m_objAudioT.SEAT_Init(1, 2);
		}
		
		// Callbacks are registered only when creation returns a non-negative result, but the
		// transfer is started either way.
		if (m_objAudioT.SEAT_Create(handleAudioT, 2, 1) >= 0) {
			// handleAudioT[0] now holds the handle used by the other SEAT_API calls.
			m_objAudioT.SEAT_SetCallback(handleAudioT[0], 100); 
			
			m_objAudioT.SEAT_SetCallbackConfigOK(1);
        }
		startVoiceTransfer();
	}
	
	// This function is used to initialize lan search.
	private void initLanSearch() {
		// Starts the search service and registers this activity so onLANSearch receives search
		// replies.
		CamObj.initAPI(getPackageName());
		Intent intent = new Intent();  
		intent.setClass(VoiceTransferWaitingActivity.this,CallbackService.class); 
		startService(intent);
		
		CallbackService.setLANSearchInterface(VoiceTransferWaitingActivity.this);
	}
	
	/* ---------------------------- Functions for smart configure --------------------------- */
	// This function is used to start smart link
	private void startSmartLink(byte[] ssid, byte[] password)
	{
		m_objAudioT.SEAT_SmartlinkStart(0);
		// Lengths are byte counts of the encoded arrays, not character counts.
		m_objAudioT.SEAT_SmartlinkSend(ssid, ssid.length, password, password.length, null, 0);
	}
	
	/**
	 * If any of DID, SSID or password is null or empty, nothing is sent, and only the 60-second
	 * timeout ends the screen, with failure.
	 */
	private void startVoiceTransfer() {
		if (cameradid != null && apssid != null && appassword != null) {
			if (cameradid.length() != 0 && apssid.length() != 0 && appassword.length() != 0) {
				MainDefine.DEBUG_PRINTLN("-->DID = " + cameradid + "; SSID = " + apssid);
				// Runs off the main thread because it sleeps: four 2-second gaps plus a 10-second
				// wait add at least 18 s before message 44.
				new Thread(new Runnable() {
					 public void run() {
						 try {
							 // Saves the volume, then raises it to the maximum so the tones play
							 // at full volume.
							 currentvolume = PhoneBase.getCurrentVolume(VoiceTransferWaitingActivity.this);
							 MainDefine.DEBUG_PRINTLN("->currentvolume = " + currentvolume );
							 int currentmaxvolume = PhoneBase.getMaxVolume(VoiceTransferWaitingActivity.this);
							 PhoneBase.setCurrentVolume(VoiceTransferWaitingActivity.this, currentmaxvolume);
							 // Posted before any audio is sent, so the timer starts as the
							 // transfer begins.
							 postMessage(43);
								
						 	byte[] did = cameradid.getBytes();
						 	byte[] ssid = apssid.getBytes();
						 	byte[] password = appassword.getBytes();
						 	// Checked under the lock so onDestroy cannot release the audio object
						 	// between the check and the call.
						 	synchronized (VoiceTransferWaitingActivity.this) {
						 		if (!isdestroyed) startSmartLink(ssid, password);
						 	}
						 	int enctype = PhoneBase.getWifiSecurityMode(VoiceTransferWaitingActivity.this, apssid);
						 	MainDefine.DEBUG_PRINTLN("->wifi security mode = " + enctype);
						 	// The whole SSID, password and DID payload is played four times, each
						 	// pass a full start-write-stop cycle.
						 	int num_loops = 4;
						 	while(num_loops != 0) {
						 		synchronized (VoiceTransferWaitingActivity.this) {
						 		if (isdestroyed) break;
								m_objAudioT.SEAT_Start(handleAudioT[0]);	// open audio
				            	m_objAudioT.SEAT_WriteSSIDWiFi2(handleAudioT[0], 2, ssid, ssid.length, password, password.length, enctype, null, did, did.length); // set
				            	                    // wifi password and DID
				            	m_objAudioT.SEAT_Stop(handleAudioT[0]); 	// stop audio
						 		}
				            	Thread.sleep(2000);
						 		num_loops--;
						 	}
                          
                         	// The 10-second wait is skipped if teardown has begun; when it has,
                         	// volume is restored here because message 44 will never be handled.
                         	if (!isdestroyed) Thread.sleep(10000);
                         	if (isdestroyed) {
                         		PhoneBase.setCurrentVolume(VoiceTransferWaitingActivity.this, currentvolume);
                         		return;
                         	}
                         	
                         	// Moves the flow to restoring volume and starting the LAN search.
                         	postMessage(44);
                         } catch (InterruptedException e) {
                             e.printStackTrace();
                         }
					 }
				 }).start();
			} else {
				MainDefine.DEBUG_PRINTLN("->cameradid or apssid or appassword length is 0");
			}
		} else {
			MainDefine.DEBUG_PRINTLN("->cameradid or apssid or appassword is null");
		}
	}
	
	/**
	 * Each round schedules message 46 ten seconds later, which decides whether to retry.
	 */
	private void startIPCameraSearch() {
		MainDefine.DEBUG_PRINTLN("->In startIPCameraSearch.");
		CamObj.startSearchInLAN();
		
		smartconfighandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				postMessage(46);
			}
		}, 10000);
	}
	
	/**
	 * Callable from any thread; the message is queued on the handler and handled on the main
	 * thread.
	 */
	public void postMessage(int messagetype) {
        Message msg = Message.obtain(smartconfighandler);
        msg.what = messagetype;
        msg.sendToTarget();
	}
	
	/* ---------------------------- Functions for database --------------------------------- */
	private void saveIPCameraToDatabase() {
		mdatabase.open();
		
		String mac3 = "";
		String mac2 = "";
		
		// The name uses the last two MAC bytes; for example, if these format as "3a" and "7f", the
		// name is "IPCamera_3a7f".
		mac2 = DataManager.byteToStrHex(devicebytemac[4]);
		mac3 = DataManager.byteToStrHex(devicebytemac[5]);
		
		devicename = "IPCamera_" + mac2 + mac3;
		// Check and update active device list.
		if (activeDevices != null && activeDevices.size() < 5) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", 8);
			map.put("mac", devicemac);
			activeDevices.add(map);
			
			MainDefine.DEBUG_PRINTLN("EsptouchWaintingActivity  常用设备小于5个，可添加为常用设备");
			
			isUpdateActiveDevice = true;
		} else {
			MainDefine.DEBUG_PRINTLN("EsptouchWaintingActivity  常用设备大于等于5个，不可添加为常用设备");
			isUpdateActiveDevice = false;
		}

		mdatabase.queryTableRows("ipcamera_control_device");
		// The row is keyed for later deletion by devicemac, which onLANSearch set before message
		// 45 was posted.
		mdatabase.insertDeviceIPCameraData(devicename, devicetype,
				deviceproject, 0, devicemac, deviceip, 0, devicedid,
				"admin",
				"123456", 1, 0, 0,
				235, "",
				apssid, "0.0.0", 0, "");
		mdatabase.close();
	}
	
	private void deleteIPCameraFromDatabase() {
		mdatabase.open();
		mdatabase.queryTableRows("ipcamera_control_device");
		// Removes the row saved by saveIPCameraToDatabase, matching on the mac column.
		mdatabase.deleteData("ipcamera_control_device", "mac", devicemac);
		mdatabase.close();
	}
	
	/**
	 * First of chained calls: add device, then update device data, then optionally active devices,
	 * then message 47; any failure deletes the row and posts 48.
	 */
	private void reportAddNewIPCamera() {
		HTTPAddNewDevice httpaddnewdevice = new HTTPAddNewDevice(VoiceTransferWaitingActivity.this);
		httpaddnewdevice.setHTTPAddNewDeviceListener(addnewdevicelistener);
		httpaddnewdevice.startHTTPAddNewDevice(devicemac, devicetype, deviceproject);
	}
	
	private void reportIPCameraInformation() {
		HTTPUpdateDeviceData httpupdatedevicedata = new HTTPUpdateDeviceData(VoiceTransferWaitingActivity.this);
		httpupdatedevicedata.setHTTPUpdateDeviceDataListener(updatedevicedatalistener);
		// Sends the same IP, DID and SSID values that were written to the local row.
		httpupdatedevicedata.startHTTPUpdateIPCameraInfor(devicemac, deviceip, devicedid, "0.0.0", 235, "", apssid);
	}
	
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
	
	/* ------------------------------------ Interface ---------------------------------------- */
	// This interface is used to receive add new ipcamera callback finish.
	private HTTPAddNewDeviceListener addnewdevicelistener = new HTTPAddNewDeviceListener() {
		@Override
		public void onHttpAddNewDeviceFinish() {
			reportIPCameraInformation();
		}

		@Override
		public void onHttpAddNewDeviceFailed() {
			// Undoes the local save so a device the server rejected is not kept.
			deleteIPCameraFromDatabase();
			postMessage(48);
		}
	};
	
	// This interface is used to receive update ipcamera information callback finish.
	private HTTPUpdateDeviceDataListener updatedevicedatalistener = new HTTPUpdateDeviceDataListener() {
		@Override
		public void onHttpUpdateDeviceDataSuccess() {
			// With no active-device change, registration is complete and success is posted at
			// once.
			if (isUpdateActiveDevice == false) {
				postMessage(47);
			} else {
				//Report active devices information to server
				HTTPUpdateActiveDevice httpupdateactivedevice= new HTTPUpdateActiveDevice(VoiceTransferWaitingActivity.this, activeDevices);
				httpupdateactivedevice.setHTTPUpdateActiveListener(updatefrequentlyusedlistener);
				httpupdateactivedevice.startHTTPUpdateActiveDevice();
			}
		}
		
		@Override
		public void onHttpUpdateDeviceDataFailed() {
			deleteIPCameraFromDatabase();
			postMessage(48);
		}
	};
		
	// This interface is used to receive update frequently used devices callback finish.
	private HTTPUpdateActiveListener updatefrequentlyusedlistener = new HTTPUpdateActiveListener() {
		@Override
		public void onHttpUpdateActiveDeviceFinish() {
			// Final step of the success chain.
			postMessage(47);
		}
	};

	@Override
	public void showMessage(String str) {
		// Only logs the text it receives.
		MainDefine.DEBUG_PRINTLN("-->str = " + String.format("%s", str));
	}

	@Override
	public void onLANSearch(byte[] data, int siz) {
		// Parses the raw reply; only the first reply whose DID equals the one from the intent is
		// used.
		SEARCH_RESP result = new SEARCH_RESP(data);
		MainDefine.DEBUG_PRINTLN("->Searched: DID=" + result.getDID() + ", ip="	+ result.getIpAddr() + ", port=" + result.getPort() + ", product=" + result.getProductType()); 
		if (result.getDID().equals(cameradid) && isfoundcamera == false) {
			devicetype = 8;
			deviceproject = 1;
			devicedid = result.getDID();
			deviceip = result.getIpAddr();
			devicebytemac = result.getMacAddr();
			// Formats all six MAC bytes as hex pairs joined by colons, a form that also serves as
			// the key for local deletes.
			devicemac = DataManager.byteToStrHex(devicebytemac[0]) + ":"	+ DataManager.byteToStrHex(devicebytemac[1])
					+ ":" + DataManager.byteToStrHex(devicebytemac[2]) + ":"
					+ DataManager.byteToStrHex(devicebytemac[3]) + ":"
					+ DataManager.byteToStrHex(devicebytemac[4]) + ":"
					+ DataManager.byteToStrHex(devicebytemac[5]);
			MainDefine.DEBUG_PRINTLN("-->Searched: mac=" + devicemac);
			isfoundcamera = true;
			// Saving and reporting happen when the handler receives this message, not in this
			// callback.
			postMessage(45);
		}
	}

	@Override
	public void onTimerUpdate() {

	}
}
