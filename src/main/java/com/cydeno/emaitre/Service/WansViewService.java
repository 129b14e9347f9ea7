/*
 * Runs as a sticky background service that loads the stored IP cameras from the local database,
 * creates one CamObj per camera, and lets bound clients drive one current camera for live view,
 * audio, talk, recording, SD card playback and settings. onCreate reads the
 * ipcamera_control_device table into ipclist and ipcmaclist and sizes the camera and view arrays,
 * then starts CallbackService and configures each CamObj; a row's position in the MAC list is also
 * its index in the camera array. startIPCamera picks a camera by MAC and stores its index in
 * crtipcidx, and most other public methods act on that index, so it must have succeeded first.
 * Camera callbacks arrive through updateMsg and are posted to MsgHandler, which updates the
 * connected and playing flags and forwards results to the four optional listener interfaces.
 */
package com.cydeno.emaitre.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.p2p.MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP;
import com.p2p.MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP;
import com.p2p.REC_FILE_INFO;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.smarteye.WansView.CallbackService;
import com.cydeno.smarteye.WansView.CamObj;
import com.cydeno.smarteye.WansView.IAVListener;
import com.cydeno.smarteye.WansView.TouchedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WansViewService extends Service implements IAVListener , CallbackService.IEvent  {

	/**
	 * Returned from every onBind so bound clients can reach this instance through getService.
	 */
	private WansViewServiceBinder servicebinder = new WansViewServiceBinder();
	/**
	 * Set by startPlayer, SD playback start and message 427, cleared by SD playback stop, message
	 * 429 and doDestroy.
	 */
	private boolean isplaying = false;					//监视标志
	private boolean isconnected = false;				//IPC连接标志
	/**
	 * Index into ipcmaclist, ipclist and m_arrObjCam; stays -1 until startIPCamera finds a MAC,
	 * and most public methods and MsgHandler index m_arrObjCam with it.
	 */
	private int crtipcidx = -1;							//当前支持的IPC号
	private OnIPCameraListener cameralistener;			//IPC的监听
	private OnIPCameraFileListener onIPCameraFileListener;
	private OnIPCameraSDPlaybackListener onIPCameraSDPlaybackListener;
	private OnIPCameraSDPlaybackDaysListener onIPCameraSDPlaybackDaysListener;
	
	/***IPC语句***/
	private Database mdatabase;													//数据库
	/**
	 * One map per database row with keys mac, did, username and password, in cursor order, so
	 * position i matches ipcmaclist and m_arrObjCam.
	 */
	private ArrayList<Map<String, String>> ipclist;								//本地IPC信息
	private ArrayList<String> ipcmaclist;										//IPC Mac列表
	/**
	 * Allocated in getLocalDatabase with one slot per row and filled in initLocalIPCamera; stays
	 * null when the table is empty.
	 */
	public CamObj[] m_arrObjCam;												//实例IPC
	private String deviceusername;												//用户名
	private String devicepassword;												//用户密码
	private String devicedid;													//设备DID
	/**
	 * Same length as m_arrObjCam, though only slot 0 is read or written in this class.
	 */
	private TouchedView[] m_arrViewLive;										//监视窗口
	/***IPC语句***/
	
	//测试所用变量
	private String strMsg = "";
	
	@Override
	public void onCreate() {
		MainDefine.DEBUG_PRINTLN("->In WansViewService onCreate!");
		 
		super.onCreate();
		
		initDatabase();
		initLocalIPCamera();
	}

	@Override
	public void onDestroy() {
		MainDefine.DEBUG_PRINTLN("->In WansViewService onDestroy!");
		
		doDestroy();
		
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MainDefine.DEBUG_PRINTLN("->In WansViewService onStartCommand!");
		
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// itself is not read.
		return START_STICKY;
	}	
	
	@Override
	public IBinder onBind(Intent intent) {
		MainDefine.DEBUG_PRINTLN("->In WansViewService onBind!");
		
		return this.servicebinder;
	}

	@Override
	public void onRebind(Intent intent) {
		MainDefine.DEBUG_PRINTLN("->In WansViewService onRebind!");
		
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		MainDefine.DEBUG_PRINTLN("->In WansViewService onUnbind!");
		
		return super.onUnbind(intent);
	}
	
	/**
    * 定制Binder
    */    
    public class WansViewServiceBinder extends Binder {	
    	public WansViewService getService() {
	    	return WansViewService.this;
    	}
    }
    
    /**
     * Must run before initLocalIPCamera, which relies on the lists and arrays built here.
     */
    private void initDatabase()
    {
    	this.mdatabase = new Database(this);
    	getLocalDatabase();
    }
       
    //读取数据库
    private void getLocalDatabase() {
    	// The lists are recreated on every load, so an empty or missing table leaves them empty
    	// rather than null.
    	this.ipclist = new ArrayList<Map<String, String>>();
    	this.ipcmaclist = new ArrayList<String>();
    	
    	// The database stays open only for this read; the cursor values are copied into maps
    	// before the close at the end.
    	this.mdatabase.open();	    
		Cursor cr = this.mdatabase.queryData("ipcamera_control_device");		
		if (cr != null) {
			// moveToFirst returns false on an empty result, so no arrays are allocated and
			// initLocalIPCamera later returns early.
			if (cr.moveToFirst()==true) {
				for( int i=0; i<cr.getCount(); i++ ) {
					cr.moveToPosition(i);
					HashMap<String,String> maps = new HashMap<String,String>();
					maps.put("mac", cr.getString(cr.getColumnIndex("mac")));
					maps.put("did", cr.getString(cr.getColumnIndex("did")));
					maps.put("username", cr.getString(cr.getColumnIndex("username")));
					maps.put("password", cr.getString(cr.getColumnIndex("password")));
					this.ipclist.add(maps);
					
					// The MAC is kept separately so checkIPCameraIndex can find a row index by
					// MAC; with rows A then B, MAC B maps to index 1.
					this.ipcmaclist.add(cr.getString(cr.getColumnIndex("mac")));
				}
				
				// Sizing both arrays to the row count lets index i from the lists address the same
				// camera and view slot.
				if (cr.getCount() > 0) {
					m_arrObjCam = new CamObj[cr.getCount()]; 
					m_arrViewLive = new TouchedView[cr.getCount()];
				}
			}
	    }
	    
	    this.mdatabase.close();
    }
    
    private void initLocalIPCamera() {
    	// Returns when no camera was loaded, so CallbackService is started only if at least one
    	// row exists.
    	if (this.ipclist == null || this.ipclist.size() <= 0 || this.ipcmaclist == null || this.ipcmaclist.size() <= 0) return;
    	
    	Intent serviceintent = new Intent();
		serviceintent.setClass(this, CallbackService.class);
		startService(serviceintent);
		
		// Registers this service as CallbackService's event receiver, so alarm events reach
		// onEvent.
		CallbackService.setEventInterface(this);
    	
    	for(CamObj obj:m_arrObjCam){
		}

    	// Each CamObj gets the DID, user name and password of the row at the same index and
    	// reports its messages to updateMsg of this service.
    	for (int i=0; i<this.ipclist.size(); i++) {
    		m_arrObjCam[i] = new CamObj();
    		//注册监听回调
        	m_arrObjCam[i].regAVListener(this);
        	//设置P2P id账号和口令
        	m_arrObjCam[i].setDid(this.ipclist.get(i).get("did"));
        	m_arrObjCam[i].setUser(this.ipclist.get(i).get("username"));
        	m_arrObjCam[i].setPwd(this.ipclist.get(i).get("password"));
        	//设置设备名称
        	m_arrObjCam[i].setName("abcd");
		}
    }
    
    
    /**
     * 当前支持的IPC索引
     * @param strIpcMac
     * @return int
     */
    private int checkIPCameraIndex(final String strIpcMac) {
    	int ipcindex = -1;
    	
    	// Returns -1 when the list is empty or the MAC is absent; with a repeated MAC the first
    	// exact, case-sensitive match wins.
    	if (this.ipcmaclist == null || this.ipcmaclist.size() <= 0) return ipcindex;
    	
    	for (int i=0; i<this.ipcmaclist.size(); i++) {
    		if (this.ipcmaclist.get(i).equals(strIpcMac)) {
    			ipcindex = i;
    			break;
    		}
		}
    	
    	return ipcindex;
    }
    
    /**
	 * 开启IPC
	 */
    public void startIPCamera(final String strIpcMac, TouchedView lbLive) {
    	// Selects the camera by MAC and either starts live view at once or starts a connection
    	// whose outcome comes back as message 256.
    	if (this.ipclist == null || this.ipclist.size() <= 0 || this.ipcmaclist == null || this.ipcmaclist.size() <= 0) return;
    	
    	// crtipcidx is overwritten before the check, so an unknown MAC leaves it at -1.
    	this.crtipcidx = checkIPCameraIndex(strIpcMac);
    	if (this.crtipcidx < 0) return;
    	m_arrViewLive[0] = lbLive;
    	
		MainDefine.DEBUG_PRINTLN("-->m_arrObjCam["+this.crtipcidx+"] = " + m_arrObjCam[this.crtipcidx].getStatus());
		
		// Statuses 11 and 0 are treated as usable and playback starts at once; any other status
		// calls connectDev, and live view begins later when MsgHandler sees status 11.
		if (m_arrObjCam[this.crtipcidx].getStatus() == 11 || m_arrObjCam[this.crtipcidx].getStatus() == 0) {
			startPlayer();
			this.isconnected = true;
		} else {
			this.isconnected = false;
			int ret = m_arrObjCam[this.crtipcidx].connectDev();
			System.out.println("->m_arrObjCam[0].connectDev() = " + ret);
			Toast.makeText(WansViewService.this, "P2P connecting...", Toast.LENGTH_SHORT).show();
		}
		
		
    }
    
    /**
     * Same selection and connection logic without a view: slot 0 is cleared, so a later status 11
     * reaches startPlayer, which then does nothing.
     */
    public void startIPCamera(final String strIpcMac) {
    	if (this.ipclist == null || this.ipclist.size() <= 0 || this.ipcmaclist == null || this.ipcmaclist.size() <= 0) return;
    	
    	this.crtipcidx = checkIPCameraIndex(strIpcMac);
    	if (this.crtipcidx < 0) return;
    	m_arrViewLive[0] = null;
    	
		if (m_arrObjCam[this.crtipcidx].getStatus() == 11 || m_arrObjCam[this.crtipcidx].getStatus() == 0) {
			this.isconnected = true;
		} else {
			this.isconnected = false;
			int ret = m_arrObjCam[this.crtipcidx].connectDev();
			System.out.println("->m_arrObjCam[0].connectDev() = " + ret);
			Toast.makeText(WansViewService.this, "P2P connecting...", Toast.LENGTH_SHORT).show();
		}
		
    }
    
    /**
     * Without a view in slot 0 nothing happens; otherwise the view is bound to the current camera,
     * video started, a fixed parameter set sent and the parameters requested, whose reply arrives
     * as message 289.
     */
    private void startPlayer() {
		if(m_arrViewLive[0] != null){
			m_arrViewLive[0].attachCamera(m_arrObjCam[this.crtipcidx]);
			m_arrObjCam[this.crtipcidx].startVideo();
			m_arrObjCam[this.crtipcidx].setCameraParam(6, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, "");
			isplaying = true;
			m_arrObjCam[this.crtipcidx].getCameraParam();
		}
	}
    
    /**
 	 * 停止IPC
 	 */
     public void stopIPCPlayer(final String strIpcMac) {
     	// Returns unless something is marked playing; stops recording, talk, audio and video of
     	// the named camera but keeps it connected and leaves isplaying unchanged.
     	if (this.isplaying == false) return;
     	if (this.ipclist == null || this.ipclist.size() <= 0 || this.ipcmaclist == null || this.ipcmaclist.size() <= 0) return;
     	
     	int idx = checkIPCameraIndex(strIpcMac);
     	if (idx <= -1) return;
     	
     	m_arrObjCam[idx].stopRecord();
		m_arrObjCam[idx].stopTalk();
		m_arrObjCam[idx].stopAudio();
		m_arrObjCam[idx].stopVideo();		
     }
     
 	/**
	 * 开始SD卡视频
	 */
	public void startSDVideo(TouchedView lbLive, String filename, final int totalTime) {
		// Uses the camera chosen by the last startIPCamera; totalTime is taken in milliseconds and
		// passed in whole seconds, so 90500 becomes 90 by integer division.
		isplaying = true;
		lbLive.attachCamera(m_arrObjCam[this.crtipcidx]);
		m_arrObjCam[this.crtipcidx].startPlayback(0, totalTime/1000, filename);
	}

	/**
	 * 停止SD卡视频
	 */
	public void stopSDVideo(TouchedView lbLive, String filename) {
		isplaying = false;
		// Stops the named playback on the camera before detaching it from the view.
		m_arrObjCam[this.crtipcidx].stopPlayback(filename);
		
		lbLive.deattachCamera();
	}
	     
	private void doDestroy() {
		// Runs from onDestroy; with no stored cameras there is nothing to stop and CallbackService
		// was never started.
		if (this.ipclist == null || this.ipclist.size() <= 0 || this.ipcmaclist == null || this.ipcmaclist.size() <= 0) return;
		
		for(int i=0; i< this.ipclist.size(); i++ ){
			// Each camera is stopped in the same order as in stopIPCPlayer and then disconnected.
			m_arrObjCam[i].stopRecord();
			m_arrObjCam[i].stopTalk();
			m_arrObjCam[i].stopAudio();
			m_arrObjCam[i].stopVideo();
			m_arrObjCam[i].disconnectDev();
			
		 	isplaying = false;
 		}
		
		// Stops the CallbackService that initLocalIPCamera started.
		Intent serviceintent = new Intent();
		serviceintent.setClass(this, CallbackService.class);
		stopService(serviceintent);
	}
	
	//监听器设置
	public void setIPCameraListener(OnIPCameraListener listener) {
		// Each listener is a single slot: setting one replaces the previous, and null stops
		// delivery because every callback in MsgHandler checks for null.
		this.cameralistener = listener;
	}
	
	public void setIPCameraFileListener(OnIPCameraFileListener listener) {
		this.onIPCameraFileListener = listener;
	}
	
	public void setIPCameraSDPlaybackListener(OnIPCameraSDPlaybackListener listener) {
		this.onIPCameraSDPlaybackListener = listener;
	}
	
	public void setIPCameraSDPlaybackDaysListener(OnIPCameraSDPlaybackDaysListener listener) {
		this.onIPCameraSDPlaybackDaysListener = listener;
	}
	
	//功能设置
	public int setIPCameraFlip(final int flip) {
		// Same fixed parameter layout as in startPlayer, with flip in the sixth argument and 128
		// instead of 1 in the eighth; the camera's result code is returned.
		return m_arrObjCam[this.crtipcidx].setCameraParam(6,0,0,0,0,flip,0,128,1,0,0,"");
	}
	
	public int setIPCameraCruise(final int onoff, final int cmd) {
		return m_arrObjCam[this.crtipcidx].PTZCtrol(onoff, cmd);
	}
	
	public int setStartAudio() {
		return m_arrObjCam[this.crtipcidx].startAudio();
	}
	
	public void setStopAudio() {
		m_arrObjCam[this.crtipcidx].stopAudio();
	}
	
	public int setStartTalk() {
		return m_arrObjCam[this.crtipcidx].startTalk();
	}
	
	public void setStopTalk() {
		m_arrObjCam[this.crtipcidx].stopTalk();
	}
	
	public void setTakePicture() {
		// Only sets a flag on the camera object; taking the picture is left to CamObj.
		m_arrObjCam[this.crtipcidx].isTakepic = true;
	}
	
	public int setStartRecord() {
		// The file name is supplied by the camera object, and the start result code is returned to
		// the caller.
		String recfilename = m_arrObjCam[this.crtipcidx].getRecordFilename();
		return m_arrObjCam[this.crtipcidx].startRecord(recfilename);
	}
	
	public void setStopRecord() {
		m_arrObjCam[this.crtipcidx].stopRecord();
	}
	
	public int setSDcardInfo(final int formatSDcard,
			final int leaveFreeSize, final int bRecordOverWrite) {
		return m_arrObjCam[this.crtipcidx].setSDcardInfo(formatSDcard, leaveFreeSize, bRecordOverWrite);
	}
	
	//数据获取
	public boolean getConnectedStatus() {
		// Reflects the last decision made in startIPCamera or MsgHandler, not a live query of the
		// camera.
		return this.isconnected;
	}
	
	public boolean getPlayingStatus() {
		return this.isplaying;
	}
	
	public void getCameraParam() {
		// Replies to these requests arrive asynchronously through MsgHandler: parameters as 289,
		// user info as 321 and SD card info as 401.
		m_arrObjCam[this.crtipcidx].getCameraParam();
	}
	
	public void getUserInfo() {
		m_arrObjCam[this.crtipcidx].getUserInfo();
	}
	
	public void getSDCardInfo() {
		m_arrObjCam[this.crtipcidx].getSDCardInfo();
	}
	
	public void getSDRecordMonth(final int filemonth) {
		// The month value is passed unchanged in the yyyymm form the camera method takes; the
		// reply arrives as message 423.
		m_arrObjCam[this.crtipcidx].getRemote_rec_day_by_yyyymm(filemonth, 3); 
	}
	
	public void getSDRecordDay(final int filedate) {
		// The date value is passed unchanged in yyyymmdd form; the file list reply arrives as
		// message 425.
		m_arrObjCam[this.crtipcidx].getRemote_rec_file_by_yyyymmdd(filedate, 3, 0, 0);
	}
	
	@Override
	public void updateMsg(Object sender, int type, byte[] message,
			int arg1, int arg2) {
		
		// The raw bytes are posted to MsgHandler so listeners run on the thread that created the
		// service; sender, arg1 and arg2 are dropped.
		Message msg = MsgHandler.obtainMessage();
		msg.what = type;
		msg.obj = message;
		
		MsgHandler.sendMessage(msg);
	}

	@Override
	public void onEvent(String did, int eventType, int param) {
		// Alarm events only set strMsg and print it; other event types are ignored.
		switch (eventType) {
		case 1:
			strMsg = "EVENT_TYPE_MOTION_ALARM";
			System.out.println(strMsg);
			break;
		case 2:
			strMsg = "EVENT_TYPE_INPUT_ALARM";
			System.out.println(strMsg);
			break;
		case 3:
			strMsg = "EVENT_TYPE_AUDIO_ALARM";
			System.out.println(strMsg);
			break;
		default:
			break;
		}
	}

	@Override
	public void updateBmpFrame(Object sender, byte[] bmpFrame, Bitmap bmpfram) {
		
	}

	@Override
	public void updateFrameInfo(Object sender, int what, int arg1) {
		
	}	
	
	/**
     * handles camera callback messages posted by updateMsg
     * 
     */
    @SuppressLint("HandlerLeak") 
	Handler MsgHandler = new Handler() {

        @SuppressLint("HandlerLeak") 
		public void handleMessage(Message msg) {

            switch (msg.what) {
            
            case 256:
                // The listener gets the raw status before this service reacts, so it sees a
                // failure code before disconnectDev runs.
                int cstatus = m_arrObjCam[crtipcidx].getStatus();
                
                if (cameralistener != null) {
                	cameralistener.onConnectStatus(cstatus);
                }
                
                // Statuses 3, 5, 6, 7, 8 and 10 drop the connection and clear isconnected, 11
                // starts live view, and any other status only reaches the listener.
                switch (cstatus) {
                //连接失败或断开
                case 5:
                case 8:
                	m_arrObjCam[crtipcidx].disconnectDev();
                	isconnected = false;
                    break;	
                case 3:
                case 6:
                case 7:
                case 10:
                	m_arrObjCam[crtipcidx].disconnectDev();
                	isconnected = false;
                	break;
                //连接成功
                case 11:
                	Toast.makeText(WansViewService.this, "P2P connected success!!", Toast.LENGTH_SHORT).show();
                	startPlayer();
					isconnected = true;
                	break;
                }
                break;
            
            case 295:
            	if (msg.obj == null) return;
            	 
	 	        // Payload bytes of these replies are forwarded unparsed to OnIPCameraListener.
	 	        byte[] abufPTZC = (byte[]) msg.obj;
	 	         
	 	        if (cameralistener != null) {
	             	cameralistener.onPTZControlResp(abufPTZC);
	             }
	 	         
	         	break;
            case 289:
            	if (msg.obj == null) return;
            	
            	byte[] abufCameraParam = (byte[]) msg.obj;
	         	
            	if (cameralistener != null) {
	             	cameralistener.onGetCameraParamResp(abufCameraParam);
	            }
            	break;
            case 321:
            	if (msg.obj == null) return;
            	
            	byte[] abufWifiSetParam = (byte[]) msg.obj;
	         	if (cameralistener != null) {
	         		cameralistener.onGetUserInfoResp(abufWifiSetParam);
	         	}
            	break;
            	
            case 401:
            	if (msg.obj == null) return;
            	byte[] abufSDcardInfo = (byte[]) msg.obj;
            	if (cameralistener != null) {
            		cameralistener.onGetSDCardRecParamResp(abufSDcardInfo);
            	}
            	break;
            	
            case 423:
            	if (msg.obj == null) return;
            	byte[] getRecMonthData = (byte[]) msg.obj;
            	// The month reply is parsed and only its day sequence string is forwarded.
            	MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP get_rec_day_by_month_resp = new MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP(getRecMonthData);
            	
            	if (onIPCameraSDPlaybackDaysListener != null) {
     	        	onIPCameraSDPlaybackDaysListener.onGetDaysByMonth(get_rec_day_by_month_resp.getnChDay());
     	        }
            	break;
            case 425:
            	if (msg.obj == null) return;
            	byte[] getRecDayData = (byte[]) msg.obj;
            	MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP get_rec_file_by_day_resp = new MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP(getRecDayData);
            	int result = get_rec_file_by_day_resp.getnResult();
            	int FileTotalNum = get_rec_file_by_day_resp.getnFileTotalNum();
            	System.out.println("result="+result+",TotalNum="+FileTotalNum+",["+get_rec_file_by_day_resp.getnBeginNoOfThisTime()+","+get_rec_file_by_day_resp.getnEndNoOfThisTime()+"]");

            	// The reply names an inclusive range of file numbers, so begin 0 and end 9 give 10
            	// records.
            	int ListSize = get_rec_file_by_day_resp.getnEndNoOfThisTime() - get_rec_file_by_day_resp.getnBeginNoOfThisTime() + 1;
            	for (int i = 0; i < ListSize; ++i)
            	{
            		// Records follow a fixed-size header: record i starts at the response MY_LEN
            		// plus i times REC_FILE_INFO.MY_LEN, so i = 2 starts two record lengths after
            		// the header.
            		int fileInfoOffset = MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP.MY_LEN + i * REC_FILE_INFO.MY_LEN;
            		// Stops at the first record that would run past the received bytes, so a range
            		// larger than the payload yields fewer callbacks instead of an exception.
            		if (fileInfoOffset < 0 || fileInfoOffset + REC_FILE_INFO.MY_LEN > getRecDayData.length) break;
            		REC_FILE_INFO stSingleInfo = new REC_FILE_INFO(getRecDayData, fileInfoOffset);
            		
            		String str = String.format("%d, %d %dsec %dKB, %s", i, stSingleInfo.getchnRecType(), stSingleInfo.getnTimeLen_sec(), stSingleInfo.getnFileSize_KB(), stSingleInfo.getchFilePath());
                	System.out.println(str);
                	if (onIPCameraFileListener != null) {
     	             	onIPCameraFileListener.onGetCameraFile(stSingleInfo);
     	            }
            	}
            	
            	// Sent after every 425 reply, even when no record fit, to mark the end of this
            	// batch.
            	if (onIPCameraFileListener != null) {
 	             	onIPCameraFileListener.onGetCameraFileOver();
 	            }
            	break;
            case 429:
            	 // Clearing the flag before notifying also stops pending current-time callbacks
            	 // from reaching the listener.
            	 isplaying = false;
            	 if (onIPCameraSDPlaybackListener != null) {
      	        	onIPCameraSDPlaybackListener.onStopPlayback();
      	         }
            	break;
            case 427:
            	isplaying = true;
            	if (onIPCameraSDPlaybackListener != null) {
  	        	   onIPCameraSDPlaybackListener.onStartPlayback();
  	            }
            	// The position arrives through a callback that forwards it only while isplaying is
            	// still true, so a value arriving after message 429 is dropped.
            	m_arrObjCam[crtipcidx].getCurrentTime(new CamObj.Callback() {  
            		  
	               @Override  
	               public void currentTime(long value) {  
	            	   if (onIPCameraSDPlaybackListener != null && isplaying) {
	            		   onIPCameraSDPlaybackListener.onGetCurrentTime(value);
	            	    }
	               }  
	            }); 
            	break;
            default:
            	break;
            }
        }
    };
    
    /**
     * Receives the connection status and the raw reply bytes for camera parameters, user info, SD
     * card settings and PTZ control, all unparsed.
     */
    public interface OnIPCameraListener {
    	public void onConnectStatus(final int status); 					//连接状态
    	public void onGetCameraParamResp(final byte[] resp);		 	//获取配置
    	public void onGetUserInfoResp(final byte[] resp);				//获取用户信息
    	public void onGetSDCardRecParamResp(final byte[] resp);			//获取SD配置
    	public void onPTZControlResp(final byte[] resp);				//PTZ控制
    }
    
    /**
     * Gets one call per parsed file record of a day reply, then onGetCameraFileOver.
     */
    public interface OnIPCameraFileListener {
    	public void onGetCameraFile(final REC_FILE_INFO fileinfo); 		//获取SD文件
    	public void onGetCameraFileOver();
    }
    
    /**
     * Told when SD playback starts and stops, messages 427 and 429, and of the current position
     * while playing.
     */
    public interface OnIPCameraSDPlaybackListener {
    	public void onGetCurrentTime(final long timems);		//获取进度
    	public void onStartPlayback();
    	public void onStopPlayback();
    }
    
    /**
     * Receives the day sequence string parsed from a month reply.
     */
    public interface OnIPCameraSDPlaybackDaysListener {
    	public void onGetDaysByMonth(final String dayseq);
    }
}
