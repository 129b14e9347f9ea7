/*
 * Wraps a native networking library behind a single shared instance. Java calls are forwarded to
 * JNI methods, and native code sends events back through postEventFromNative, which queues them on
 * an EventHandler. The handler parses each event's payload and passes it to the registered
 * OnDeviceStatusChangedListener. The expected order is getInstance, then init (stores the Context
 * and runs native init once), then start (registers the connectivity receiver and starts native
 * code and any cloud auth manager); release undoes these steps and clears the shared instance.
 * Connectivity broadcasts are relayed to native_networkChange, and the setAccountInfo variants
 * create the CloudAuthMgr on first use, which start and release then drive.
 */
package glnk.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import glnk.cloud.CloudAuthMgr;
import glnk.utils.HttpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GlnkService{

	/**
	 * Zero-length array used only as a monitor; it guards creating and clearing instance and
	 * replacing the listener.
	 */
	private static byte [] slock = new byte[0];
	private static GlnkService instance = null;
	
	/**
	 * Public static switch: while false, wifiReceiver returns at once for every broadcast, so
	 * native code hears of no network change.
	 */
	public static boolean bSpported = true;
	/**
	 * True only between the receiver registration in start and the unregistration in release, so
	 * repeated start calls register the receiver once.
	 */
	private boolean bRegWifi = false;

	/**
	 * Stays null until a setAccountInfo or setAInfoAgain call creates it. start and release skip
	 * it while null, and getAccountGidList and getAuthResult then return null and -1000.
	 */
	private CloudAuthMgr cloudAuthMgr = null;
	
	/**
	 * Left null only when neither the calling thread nor the main thread has a looper;
	 * postEventFromNative then drops every native event.
	 */
	private EventHandler mEventHandler = null;
	/*device state changed*/
	private static final int DEV_STATE_CHG 			= 1;
	/*device push server info received*/
	private static final int DEV_PUSHSERVER_INFO 	= 2;
		private Context mContext=null;
	/*native crash report*/
	private static final int NATIVE_CRASH_REPORT 	= 4;
	/**
	 * Event codes compared with msg.what in EventHandler; native code must post these same values.
	 */
	private static final int DEV_FUN_LIST_INFO		= 5;
	private static final int DEV_FUN_CALL_AB		= 6;
	
	private static final int DEV_OF_LBS_NEWOROLD	= 7;
	private static final int DEV_OF_VERSION		 	= 8;
	private static final int DEV_OF_LBS_SVR_TIME 	= 9;
	private static final int DEV_OF_ST_VER		 	= 10;
	private static final int DEV_OF_WEB_DOAMIN		= 11;
	
	/**
	 * Used only between startAB's worker thread and stSdkAuthHandler, not by native events.
	 */
	private static final int AUTH_SDK_MSG = 	103;
	
	private static final String TAG = "GlnkService-Java";

	/**
	 * 0 before init and after release, 1 after init. start returns -1 while it is 0, and
	 * EventHandler drops the AB, version and server-time events while it is 0.
	 */
	private int init = 0;
	/**
	 * Only stored and returned on the Java side; no native call reads it here.
	 */
	private boolean bIsDoubleAudio = true;
	/**
	 * 注册网络状态接收者
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// The switch is checked before the action, so while it is off every registered action
			// is ignored.
			if(bSpported == false)
				return;
				
			// For CONNECTIVITY_ACTION, native_networkChange is called when there is no active
			// network and when the active network is Wi-Fi, Ethernet or mobile in any state; other
			// network types return without telling native code.
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))//网络状态改变
			{
		        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		        NetworkInfo info = manager.getActiveNetworkInfo();   
		         
		        // A null active network means the device is offline. Native code is still notified
		        // so it can react to the loss.
		        if (info == null)
		        {
					native_networkChange();
			        return;
		        }
				
				
		        if(info.getType() == ConnectivityManager.TYPE_WIFI)//wifi连接状态
		        {
			        if (info.getState().equals(NetworkInfo.State.CONNECTED)) 
			        {		        	
			        	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			        	WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			        }
					
					native_networkChange();
			        return;
		        }
				else if (info.getType() ==
						ConnectivityManager.TYPE_ETHERNET)
				{
					NetworkInfo.State state = info.getState();
			        if (state.equals(NetworkInfo.State.CONNECTED)) 
			        {		        		
			        }
					
					native_networkChange();
			        return;					
				}
		        else if(info.getType() == ConnectivityManager.TYPE_MOBILE)//手机网络连接状态
		        {		        	
			        if (info.getState().equals(NetworkInfo.State.CONNECTED)) 
			        {		        		
				        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			        }
					
					native_networkChange();
			        return;
		        }
			}
			else if(intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION))//signal strength changed
			{
			}
			else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
			{
				// This branch and the Wi-Fi state branch below only read broadcast data; neither
				// calls into native code.
				NetworkInfo netinfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
				 if(!(netinfo.getState().equals(NetworkInfo.State.DISCONNECTED)))//非断开状态
				 {
					if (netinfo.getState().equals(NetworkInfo.State.CONNECTED))
					{
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiinfo = wifiManager.getConnectionInfo();
					}
				 }
			}
			else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
			{
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_DISABLED); 
			}
		}
		
	};
	public void setPackName(){
	}

	public Context getContext()
	{
		return mContext;
	}

	
	/**
	 * Binds the event handler to the calling thread's looper if it has one, otherwise to the main
	 * looper, so listener callbacks run on that thread. native_setup gets a WeakReference, so
	 * native code does not keep this object alive.
	 */
	private GlnkService() 
	{
		
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		
		//glnk_setup
		native_setup(new WeakReference<GlnkService>(this));
	}

	/**
	 * Creates the instance under slock. Once release sets instance to null, the next call builds a
	 * new object and runs native_setup again.
	 */
	public static GlnkService getInstance()
    {
        synchronized(slock)
        {
            if( instance == null )
                instance = new GlnkService();
                
        }
        
        return instance;
    }

	public static final String getGlnkIOVersion()
	{
		return native_getGlnkIOVersion();
	}
	
	public final String getGlnkBuildDate()
	{
		return native_getGlnkBuildDate();
	}

	public static int setNameserver(String nameserver)
	{
		return native_setNameserver(nameserver);
	}
	
	public static String getNameserver()
	{
		return native_getNameserver();
	}
	
	public static String getLBSAddr()
	{
		return native_getLBSAddr();
	}	
	
	/**
	 * A repeat call returns 1 without touching native code. init is set to 1 before native_init
	 * runs, so a native failure still blocks another init until release resets it.
	 */
	public int init(Context context,String glnkid, String key1, String key2, int svr, int log) 
	{
	    if (init > 0)
	    { 
		 return 1;
		}

	    mContext = context;
	    setPackName();
	    
	    init = 1;
		return native_init(context, glnkid, key1, key2, svr, log);
	}

	/**
	 * Registers the receiver with the Context saved by init for three actions, then starts native
	 * code, then any cloud manager. The return value is native_start's result alone.
	 */
	public int start()
	{
		if (init <= 0)
			return -1;
		
		if (mContext != null && bRegWifi == false)	
		{
			IntentFilter mFilter = new IntentFilter(); 

			mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); 
			mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			
			mContext.registerReceiver(wifiReceiver, mFilter);
			bRegWifi = true;
		}

		int ret = native_start();
		if (cloudAuthMgr	!= null)
		{
			cloudAuthMgr.start();
		}
		return ret;
	}

	public int addGID(String glnkid, String devname, short devtype, short svr) 
	{
		return native_addGID(glnkid, devname, devtype, svr);
	}

	/**
	 * Teardown runs in reverse of setup: unregister the receiver, stop the cloud manager, detach
	 * the listener and release native code, then clear the shared instance and init. After this,
	 * start on the same object returns -1 until init runs again.
	 */
	public void release() 
	{
		if (bRegWifi)
		{
			mContext.unregisterReceiver(wifiReceiver);
			bRegWifi = false;
		}

		if (cloudAuthMgr	!= null)
		{
			cloudAuthMgr.stop();
		}
		_release();

		synchronized(slock)
        {
            instance = null;
        }
		init = 0;
	}

	private void _release() 
	{
		// The listener is cleared before native release, so events still queued in the handler
		// find no listener to call.
		mOnDeviceStatusChangedListener = null;
		native_release();
		
	}

	public GlnkNetStateReceiver getGlnkNetState()
	{
		return null;
	}

	public void networkChangeTo(GlnkNetStateReceiver glnkNetStateReceiver, int oldType, int newType) 
	{
	}

	public int setStatusAutoUpdate(boolean bAutoUpdate, int nCheckInterval) 
	{
		return native_setStatusAutoUpdate(bAutoUpdate, nCheckInterval);
	}

	public int setNeedKeepHole(boolean bNeedKeepHole) 
	{
		return native_setNeedKeepHole(bNeedKeepHole);
	}

	/**
	 * Always -1; this class keeps no network type on the Java side.
	 */
	public int getNetType()
	{
		return -1;
	}

	public String getLocalIP() 
	{
		return null;
	}

	public int getNetworkClass()
	{
		return 0;
	}

	/**
	 * Returns the value native code stores in mNativeContext; EventHandler treats 0 as "no native
	 * context".
	 */
	final long getGlnkServiceL()
	{
		return mNativeContext;
	}

	public void setAppKey(String appKey)
	{
		native_setAppKey(appKey);
	}
	
	public void setDoubleAudio(boolean bIsDoubleAudio)
	{
		this.bIsDoubleAudio = bIsDoubleAudio;
	}
	
	public boolean getDoubleAudio()
	{
		return bIsDoubleAudio;
	}
	
	public void addVasId(int vasId)
	{
		native_addVasId(vasId);
	}
	/**
	 * Maps true to 1 and false to 0. setSdkLan2 passes any int straight through to the same native
	 * call.
	 */
	public void setSdkLan(boolean bSdkLan)
	{
		if(bSdkLan)
			native_setSdkLan(1);
		else
			native_setSdkLan(0);
	}

	public void setSdkLan2(int type)
	{
		native_setSdkLan(type);
	}
	
    /**
     * Returns -1 for a null or empty id without calling native code; otherwise returns the native
     * result.
     */
    public int reqDevFunInfo(String devId)
    {
	int ret = -1;
	if(devId != null && !devId.isEmpty() )
	{
		ret = native_reqDevFunInfo( devId );
	}
	
	return ret;
    }	
	
	private final native String 	native_encStAuthInfoStr(String curAppKey, String flowno, String curGlnkId, String cmdTyp, int enctype, int authtype, int timeout);
	private final native String 	native_decStAuthInfoStr(String inParas, int timeout);
	private final native void 		native_setEncPaswdType(int encType);
	private final native void 		native_setDevEncType(String devId, int encType);
	private final native String 	native_getDevPushServerInfo(String devId);
	private final native String 	native_getDevGoosvr(String devId);
	private final native String 	native_parseAlarmInfo(String alarmInfo);
	private final native void 		native_setPrintFlag(int flag);
	private final native void 		native_setAccountInfo(String account, String password);
	private final native void 		native_setLanConnType(int type);
	private final native int 		native_getDevLbsSvrTime( String devId );
								
	private final native int  		native_reqDevFunInfo( String devId );
	
	private final native int  		native_setLbsType( int type );
	
	private final native void 		native_setSdkLan( int lan);

	private final native int 		native_lookUpState(); 

	private final native void 		native_setNetworkType(int iNetworkType, boolean connected); 
	private final native void 		native_networkChange(); 
	private final native void 		native_setPackageName(String pkgName);

	private final native void 		native_networkChangeTo(int iPreNetworkType, boolean connected); 

	/**
	 * Receives the WeakReference that native code later passes back as serviceRef in
	 * postEventFromNative.
	 */
	private final native void 		native_setup(Object ptrThis);

	private final native int  		native_init(Context mContext, String strId,String appKey, String appSecret, int port, int debugLevel); 

	private final native int  		native_start(); 

	private final native int  		native_addGID(String strId, String nickname, short modeltype, short netproto); 

	private final native void 		native_release();
	
	private final native void 		native_addVasId(int vasId); 

	private final native int  		native_setStatusAutoUpdate(boolean bAutoUpdate, int nCheckInterval); 

	private final native int  		native_setNeedKeepHole(boolean bNeedKeepHole);
	
	private final native void 		native_setAppKey(String appKey);
	
	private final native int 		native_setLocalIP(String ip);
	
	private final native void 		native_setFwdType( int fwdType );
	private final native void 		native_setFwdFlag( int fwdFlag );
	
	private static final native int native_setNameserver(String nameserver);
	private static final native String native_getNameserver();
	private static final native String native_getLBSAddr();
	
	private static final native String native_getGlnkIOVersion();
	private final native String native_getGlnkBuildDate();
	    
	private final native String native_encStAuthPwdInfoStr(String curAppKey, String csAccessToken, String curUserLanToback, String password);
	
	private final native String native_encStAuthSdkInfoStr(String csAccessKey, String userName, String password);
	
	
	/** Post-construction extra data saved from JNI land. */
    @SuppressWarnings("unused")
    private long mNativeContext;

/*========================================================================================*/
	private static class EventHandler extends Handler {
		/**
		 * Strong reference to the service, set once in the constructor.
		 */
		private GlnkService service = null;

		public EventHandler(GlnkService mediaPlayer, Looper looper) {
			super(looper);
			this.service = mediaPlayer;
		}

		  @Override
          public void handleMessage(Message msg) {
          // A zero native context means native setup never ran or has been torn down, so the event
          // is logged and dropped.
          if (service.mNativeContext == 0) {
              Log.w(TAG, "GlnkService went away with unhandled events");
              return;
          }
          
          switch (msg.what) 
          {
              case DEV_STATE_CHG:
            	  if (service.mOnDeviceStatusChangedListener != null && msg.obj != null)
	              {
	                  // The payload object is turned into a string by concatenation, and arg1
	                  // carries the state value.
	                  service.mOnDeviceStatusChangedListener.onChanged(""+msg.obj,msg.arg1);
	              }
                  break;

              case DEV_PUSHSERVER_INFO:
            	  String splitpushServerInfo[] = msg.obj.toString().split(":");
            	  if (3 == splitpushServerInfo.length)
            	  {
            		  String DevId = splitpushServerInfo[0];
            		  String pushHost = splitpushServerInfo[1];
            		  int pushPort = Integer.parseInt(splitpushServerInfo[2]);
            		  if (service.mOnDeviceStatusChangedListener != null)
            		  {
            			  service.mOnDeviceStatusChangedListener.onPushSvrInfo(DevId, pushHost, pushPort);
            		  }
            	  }
            	  break;
            	
            	case NATIVE_CRASH_REPORT:
                     Log.e(TAG, "++++++++++++++++ callback native crash report -----------------");
            		break;
            		
            	case DEV_FUN_LIST_INFO:
            	{
                  	// The payload is "id--info"; only a split of exactly two parts reaches
                  	// onDevFunInfo.
                  	String splitFunctionInfo[] = msg.obj.toString().split("--");
                  	if ( splitFunctionInfo != null && splitFunctionInfo.length == 2)
            	    {
            		  String DId = splitFunctionInfo[0];
            		  String FunInfo = splitFunctionInfo[1];
            		  if ( service.mOnDeviceStatusChangedListener != null )
            		  {
            			  service.mOnDeviceStatusChangedListener.onDevFunInfo(DId,FunInfo);
            		  }
            	    }
            	}
            		break;
            		
            	case DEV_FUN_CALL_AB:
                	//CallBack 'AA---BB'
                	if (service.init == 0)
                    	return;
                  	// The payload is "AA---BB". Exactly two parts are handed to startAB, which
                  	// posts them off the handler thread.
                  	String splitAB[] = msg.obj.toString().split("---");
                  	if ( splitAB != null && splitAB.length == 2)
            	    {
            		 String  pairAA = splitAB[0];
            		 String  pairBB = splitAB[1];
            		 service.startAB(pairAA, pairBB);
            	    }
            		break;
            		
            	case DEV_OF_LBS_NEWOROLD: 
            		{
            			// arg1 carries the flag, and obj carries the device id as a string.
            			int newOrOld = msg.arg1;
    	            	String sDevId = msg.obj.toString();
    	            	if (service.mOnDeviceStatusChangedListener != null)
    	            	{
    	            		service.mOnDeviceStatusChangedListener.onDevNewLbs(sDevId, newOrOld);
    	            	}
            		}
            		break;
            		
            	case DEV_OF_VERSION:
                	//CallBack 'DId---Info'
                	if (service.init == 0)
                    	return;
                  	// The payload is "id---version"; other part counts are ignored.
                  	String splitDIdVerInfo[] = msg.obj.toString().split("---");
                  	if ( splitDIdVerInfo != null && splitDIdVerInfo.length == 2)
            	    {
            		 String  devId = splitDIdVerInfo[0];
            		 String  DevVer = splitDIdVerInfo[1];
            		if (service.mOnDeviceStatusChangedListener != null)
	            	{
	            		service.mOnDeviceStatusChangedListener.onDevVersion(devId, DevVer);
	            	}
            	    }
            		break;
            		
            	case DEV_OF_LBS_SVR_TIME:
                	//CallBack 'DId---DevInfo'
                	if (service.init == 0)
                    	return;
                  	String splitDIdDevInfo[] = msg.obj.toString().split("---");
                  	if (splitDIdDevInfo != null && splitDIdDevInfo.length == 2)
            	    {
            		 String  devId = splitDIdDevInfo[0];
            		 String  DevInfo = splitDIdDevInfo[1];
            		 
            		if (service.mOnDeviceStatusChangedListener != null)
	            	{
	            		// The second part must be an integer string. For example, "D1---1700"
	            		// gives onDevLbsSvrTimeStamp("D1", 1700), and a non-numeric value throws
	            		// NumberFormatException.
	            		service.mOnDeviceStatusChangedListener.onDevLbsSvrTimeStamp(devId, Integer.parseInt(DevInfo));
	            	}
            	    }
            		break;

            	case DEV_OF_ST_VER:
	        	{
	        		int isStVer = msg.arg1;
	            	String sDevId = msg.obj.toString();
	            	if (service.mOnDeviceStatusChangedListener != null)
	            	{
	            		service.mOnDeviceStatusChangedListener.onDevStVersion(sDevId, isStVer);
	            	}
	        	}
            		break;
            		
            	case DEV_OF_WEB_DOAMIN:
	        	{
	        		// arg1 carries the web type, and obj carries "id---domain"; both reach
	        		// onDevDoorDellWebDomain.
	        		int webType = msg.arg1;
	            	String splitWebDomainInfo[] = msg.obj.toString().split("---");
                  	if (splitWebDomainInfo != null && splitWebDomainInfo.length == 2)
            	    {
            		 String  devId = splitWebDomainInfo[0];
            		 String  WebDomain = splitWebDomainInfo[1];
            		 
            		 if (service.mOnDeviceStatusChangedListener != null)
		            	{
		            		service.mOnDeviceStatusChangedListener.onDevDoorDellWebDomain(devId, WebDomain, webType);
		            	}
            	    }
	            	
	        	}
            		break;
              default:
                break;
          }
      }
    }
	
	  
	public String encStAuthInfoStr(String curAppKey, String flowno, String curGlnkId, String cmdTyp, int enctype, int authtype, int timeout)
	{
		return native_encStAuthInfoStr(curAppKey, flowno, curGlnkId, cmdTyp, enctype, authtype,  timeout);
	}
	
	public String encStAuthPwdInfoStr(String csAccessToken, String curUserLanToback, String password, String strCurSdkName)
	{
		return native_encStAuthPwdInfoStr(csAccessToken, curUserLanToback, password, strCurSdkName);
	}
	
	public String encStAuthSdkInfoStr(String csAccessKey, String userName, String password)
	{
		return native_encStAuthSdkInfoStr(csAccessKey, userName, password);
	}
	
	public String decStAuthInfoStr(String strDec, int timeout)
	{
		return native_decStAuthInfoStr(strDec, timeout);
	}
	
	public void setEncPaswdType(int encType)
	{
		native_setEncPaswdType(encType);
	}
	
	public void setDevEncType(String DevId, int encType)
	{
		native_setDevEncType(DevId, encType);
	}
	
	/**
	 * Returns null for a null or empty id without calling native code.
	 */
	public String getGoosvrIp(String DevId)
	{
		String strGoosvrIp = null;
		if (DevId != null && !DevId.isEmpty()) 
		{
			strGoosvrIp = native_getDevGoosvr(DevId);
		}
		
		return strGoosvrIp;
	}
	
	/**
	 * Returns null for a null or empty input; otherwise returns the string produced by native
	 * code.
	 */
	public String parseAlarmInfo(String strAlarmInfo)
	{
		String jsonAlarmInfo = null;
		
		if (strAlarmInfo != null && !strAlarmInfo.isEmpty()) {
			jsonAlarmInfo = native_parseAlarmInfo(strAlarmInfo);
		} 
		return jsonAlarmInfo;
	}
	
	public void setPrintFlag(int print)
	{
		native_setPrintFlag(print);
	}
	
	
	/**
	 * The SDK id comes from cloudType: CLOUD_CLIENT_VISTO selects sVistoCouldComId, and any other
	 * value selects sLangtaoCouldComId. Native code encodes the id, user and password into
	 * strAuthStr, and the cloud manager receives both the plain values and that string.
	 */
	public void setAccountInfo(String csAccessKey, String userName, String password,int cloudType)
	{
		String csSDKName = null;
		if (cloudAuthMgr == null)
		{
			cloudAuthMgr = new CloudAuthMgr();
		}

		if(cloudType == CloudAuthMgr.CLOUD_CLIENT_VISTO){
			csSDKName = CloudAuthMgr.sVistoCouldComId;
		}
		else{
			csSDKName = CloudAuthMgr.sLangtaoCouldComId;
		}
		
		String strAuthStr = encStAuthSdkInfoStr(csSDKName, userName, password);

		cloudAuthMgr.setAccountInfo(csSDKName, userName, password, strAuthStr,cloudType);
	}

	public ArrayList<String> getAccountGidList()
	{
		if (cloudAuthMgr == null)
		{
			return null;
		}
		return cloudAuthMgr.getAccountGidList();
	}

	/**
	 * -1000 means no cloud manager has been created yet; other values come from the cloud manager.
	 */
	public int getAuthResult()
	{
		if (cloudAuthMgr == null)
		{
			return -1000;
		}
		return cloudAuthMgr.getAuthResult();
	}

	/**
	 * Performs the same steps as the four-argument setAccountInfo, creating the cloud manager if
	 * needed.
	 */
	public void setAInfoAgain(String csAccessKey, String userName, String password,int cloudType){
		String csSDKName = null;
		if (cloudAuthMgr == null)
		{
			cloudAuthMgr = new CloudAuthMgr();
		}

		if(cloudType == CloudAuthMgr.CLOUD_CLIENT_VISTO){
			csSDKName = CloudAuthMgr.sVistoCouldComId;
		}
		else{
			csSDKName = CloudAuthMgr.sLangtaoCouldComId;
		}

		String strAuthStr = encStAuthSdkInfoStr(csSDKName, userName, password);
		cloudAuthMgr.setAccountInfo(csSDKName, userName, password, strAuthStr,cloudType);
	}
	/**
	 * Always uses sLangtaoCouldComId and calls the cloud manager's overload that takes no cloud
	 * type.
	 */
	public void setAccountInfo(String csAccessKey, String userName, String password)
	{
		String csSDKName = null; 
		if (cloudAuthMgr == null)
		{
			cloudAuthMgr = new CloudAuthMgr();
		}

		csSDKName = CloudAuthMgr.sLangtaoCouldComId;

		String strAuthStr = encStAuthSdkInfoStr(csSDKName, userName, password);

		cloudAuthMgr.setAccountInfo(csSDKName, userName, password, strAuthStr);
	}

	
	public void setLanConnType(int ctype)
	{
		native_setLanConnType(ctype);
	}
	
	/**
	 * Returns -2 for a null or empty id without calling native code; otherwise returns the native
	 * value.
	 */
	public int getDevLbsSvrTime(String devId)
	{
		int ret = -2;
		if (devId != null && !devId.isEmpty()) {
			ret = native_getDevLbsSvrTime(devId);
		} 
		
		return ret;
	}
	
	
	/**
	 * Returns the native result unchanged.
	 */
	public int setCliLbsType(int type)
	{
		int ret = 0;
		ret = native_setLbsType(type);
		return ret;
	}
	
	public void setFwdFlag(int fwdFlag)
	{
		native_setFwdFlag( fwdFlag );
	}
	
	    
	public void setFwdType(int fwdType)
	{
		native_setFwdType( fwdType );
	}
	
	private void setNetworkType(int iNetworkType, int iNetworkClass)
	{
	}
	
	@Override
    protected void finalize() throws Throwable {
        _release();
        super.finalize();
	}

	/**
	 * Called by native code with the WeakReference from native_setup. It returns quietly if the
	 * service has been collected or has no handler. Otherwise it packs what, arg1, arg2 and obj
	 * into a Message, so the listener runs on the handler's looper thread, not the native thread.
	 */
	private static void postEventFromNative(Object serviceRef, int what, int arg1, int arg2, Object obj) 
	{
		GlnkService me = (GlnkService) ((WeakReference) serviceRef).get();
		if (me == null)return;

		if (me.mEventHandler != null) 
		{
			Message m = me.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			me.mEventHandler.sendMessage(m);
		}
	}
	/**
	 * Runs the HttpUtil post on a new thread so the handler thread does not block. Only a
	 * non-null, non-empty response is sent on to stSdkAuthHandler; other results are dropped.
	 */
	public void startAB(final String strAA,final String strBB)
    {
    	Thread t = new Thread(new Runnable()
		{

	          public void run() 
	          {
	        	  String responseJsonVersion = null;
		          responseJsonVersion = HttpUtil.getInstance().post(strAA, strBB);
		          if( responseJsonVersion != null && !responseJsonVersion.isEmpty() )
		          {
		              Message message = new Message();
		              message.what = AUTH_SDK_MSG;
		              message.obj = responseJsonVersion;
		              stSdkAuthHandler.sendMessage(message);
		          }
		  }
		});
		t.start();
    }
	
	/**
	 * Uses the same looper choice as the constructor: the creating thread's looper if present,
	 * otherwise the main looper.
	 */
	private Handler stSdkAuthHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper())
    {
	    public void handleMessage(Message msg)
	    {
	        super.handleMessage(msg);
	        if( msg.what == AUTH_SDK_MSG )
	        {
	        	// The response is passed to native_setPackageName only while the shared instance
	        	// exists, which means release has not run yet.
	        	if( instance != null )
	        	{
	        		native_setPackageName(msg.obj.toString());
	        	}
	        	else
	        	{
	        		Log.e( TAG, "instance is nul ..." );
	        	}
	        }
	    }   
    };   
    
	private OnDeviceStatusChangedListener mOnDeviceStatusChangedListener = null;
	/**
	 * Works under slock. native_lookUpState runs only when a non-null listener replaces a null
	 * one, so the first registration asks native code for current state. Replacing one listener
	 * with another does not ask again, and passing null just clears the listener.
	 */
	public void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener onDeviceStatusChangedListener)
    {
		synchronized(slock)
        {
			boolean bNeedUpdate = false;
			if( mOnDeviceStatusChangedListener == null )
	            bNeedUpdate = true;
				
	        mOnDeviceStatusChangedListener = onDeviceStatusChangedListener;
			if( bNeedUpdate && onDeviceStatusChangedListener != null)
				native_lookUpState();
		}            
    }
	
}
