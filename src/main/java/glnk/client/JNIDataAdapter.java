package glnk.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Java side of one native data channel. Events posted through postEventFromNative are replayed on
 * a looper thread by EventHandler. The private on* methods forward straight to datasource on
 * whichever thread invokes them.
 */
public class JNIDataAdapter{
	//The Dispatch thread to JNI's function
	private EventHandler mEventHandler = null;
	private IDataSourceForJava datasource = null;
	  
	/**
	 * Uses the calling thread's looper, falling back to the main looper, so posted events arrive
	 * on that thread. If neither exists, mEventHandler stays null and every posted event is
	 * dropped.
	 */
	public JNIDataAdapter(final IDataSourceForJava source, final DataChannel channel){
		Looper looper = Looper.myLooper();  
        if (looper != null) {  
            mEventHandler = new EventHandler(this, looper);  
        } else {  
            looper = Looper.getMainLooper();  
            if (looper != null) {  
                mEventHandler = new EventHandler(this, looper);  
            } else {   
                mEventHandler = null;  
            }  
        }
        
        // Set before native_setup so that any callback arriving once the native side is set up
        // already finds a listener.
        datasource = source;
        
        // The native side gets only a weak reference, which postEventFromNative resolves on every
        // event. channel must be non-null here.
        native_setup(new WeakReference<JNIDataAdapter>(this), channel.getChannelContext());
	}
	
	/**
	 * Also called from finalize(), so it can run twice for one adapter if the caller released it
	 * first.
	 */
	public final void release(){
		native_release();
	}

	/**
	 * Maps msg.what codes to datasource callbacks on the constructor's looper thread. Codes not
	 * listed fall through to default and are ignored.
	 */
	private static class EventHandler extends Handler {  
		private JNIDataAdapter mDataAdapter;  
		  
		public EventHandler(JNIDataAdapter mp, Looper looper) {  
			super(looper);  
			mDataAdapter = mp;  
		}  
		
		@Override  
		public void handleMessage(Message msg) {  
			int arg1;
			switch(msg.what){
				case 1: // connecting
					mDataAdapter.datasource.onConnecting();
					break;
				case 2: // arg1 - error code; arg2 - connection mode
					mDataAdapter.onConnected(msg.arg1, (String)msg.obj, msg.arg2);
					break;
				case 3: // arg1 - error code 
					mDataAdapter.onDisconnected(msg.arg1);
					break;
				case 4: // arg2 - connection mode
					// arg1 is passed as the previous mode and arg2 as the current one; obj may be
					// null.
					mDataAdapter.onModeChanged(msg.arg1, msg.obj != null ? (String)msg.obj : null, msg.arg2);
					break;
				case 5: //arg1 - Authorization state, arg2 - permission
					// Both callbacks come from one message: onAuthorized(arg1) always runs before
					// onPermision(arg2).
					mDataAdapter.onAuthorized(msg.arg1);
					mDataAdapter.datasource.onPermision(msg.arg2);
					break;
				case 6: // arg1 - datarate
					mDataAdapter.datasource.onDataRate(msg.arg1);
					break;
				case 7: // reconnecting
					mDataAdapter.datasource.onReConnecting();
					break;
				case 8: // arg1 - keepalive return code
					mDataAdapter.datasource.onKeepliveResp(msg.arg1);
					break;
				case 41: // arg1 - total file, arg2 - the status
					mDataAdapter.datasource.onRemoteFileSearchResp(msg.arg1, msg.arg2);
					break;
				case 42: // arg1 - total file, arg2 - the status
					mDataAdapter.datasource.onRemoteFileSearchResp2(msg.arg1, msg.arg2);
					break;
				// Because the low and high halves are sent in one message, a second 32-bit
				// argument is left free for the frame count.
				case 51: // arg1 - the low 16-bit for channel, while the high 16-bit for separate channel ; arg2 - totalFrames
					arg1 = msg.arg1;
					// The first argument is the high 16 bits and the second the low 16 bits, e.g.
					// arg1 = 0x00020005 (131077) gives 2 and 5. >> is a signed shift, so a high
					// half with its top bit set comes out negative.
					mDataAdapter.datasource.onRemoteFileResp((arg1>>16), (arg1&0xffff), msg.arg2);
					break;
				case 52: //arg1 - result, arg2 - channel id
					mDataAdapter.datasource.onRemoteFileCtrlResp(msg.arg1, msg.arg2);
					break;
				case 53:
					mDataAdapter.datasource.onRemoteFileCtrlResp2(msg.arg1, msg.arg2);
					break;
				case 54: // arg1 - result 
					mDataAdapter.datasource.onEndOfFileCtrl(msg.arg1);
					break;
				case 59: // remote file end of file
					mDataAdapter.datasource.onRemoteFileEOF();
					break;
				case 60: //arg1 - recfmt, arg2 - tableformat
					mDataAdapter.datasource.onDevRecVersion(msg.arg1, msg.arg2);
					break;
				case 66: // download data start
					mDataAdapter.datasource.onDownloadDataInfo(msg.arg1, msg.arg2);
					break;
				case 67: // arg1 - error code
					mDataAdapter.datasource.onDownloadEOF(msg.arg1);
					break;
				// Cases 69 to 71 read only arg2; arg1 is ignored.
				case 69: // video open response
					mDataAdapter.datasource.onOpenVideoProcess(msg.arg2);
					break;
				case 70: // device frame rate
					mDataAdapter.datasource.onVideoFrameRate(msg.arg2);
					break;
				case 71: // app frame rate
					mDataAdapter.datasource.onAppVideoFrameRate(msg.arg2);
					break;
				case 64: // download response
					mDataAdapter.datasource.onDownloadResp(msg.arg1, msg.arg2);
					break;
            	// mode comes from arg1, the address string from obj and the port from arg2.
            	case 10: // forward address resolved
            		mDataAdapter.onGetFwdAddr(msg.arg1, (String)msg.obj, msg.arg2);
            		break;
				default:
					break;
			}
        }  
    }

    private int tellu = 0;
    public final String TAG = "JNIDataAdapter java";
    private long mNativeContext;

	/**
	 * context is the WeakReference that later comes back as jdas_ref in postEventFromNative.
	 */
	private native final void native_setup(Object context, long channelContext);

	private native final void native_release();

	/**
	 * This method is to get the forward address which provides the data.
	 * @param mode - the forward mode, Constants.FWDMODE_DIRECT or Constants.FWDMODE_FORWARD
	 * @param ipaddr - the ip string
	 * @param port - the port number
	 */
	private void onGetFwdAddr(final int mode, final String ipaddr, final int port){
		datasource.onGetFwdAddr(mode, ipaddr, port);
	}
	
	/**
	 * This method is to receive the connection state of the DataChannel when it is connected successfully. It using
	 * to assure the DataChannel which is connected is equal to the expecting one.
	 */
	private void onConnected(final int e, final String clientid, final int mode){
		datasource.onConnected(e, clientid, mode);
	}
	
	/**
	 * This method is to notify the application the mode of connection between the client and device. 
	 * @param dmode - the mode on the previous network. Integer type, using the DeviceConstants.CONN_ from the head file.
	 * @param cmode - the mode on the current network. Integer type, using the DeviceConstants.CONN_ from the head file.
	 */
	private void onModeChanged(final int dmode, final String clientid, final int cmode){
		datasource.onModeChanged(dmode, clientid, cmode);
	}

	/**
	 * This method is to receive the error code when DataChannel is disconnected.
	 * @param e - the reason which the DataChannel disconnected. Constants.DATACHANNEL_DISCONNECTED_NORMAL for normal case 
	 * as well as Constants.DATACHANNEL_DISCONNECTED_NOTAUTH for the password error.
	 */
	private void onDisconnected(final int e){
		datasource.onDisconnected(e);
	}

	/**
	 * This method is to receive the authentication result on login.
	 * Constants.AUTHORIZED_FAILED, password error.
	 * Constants.AUTHORIZED_SUCCESS, success login to the device.
	 * @param e - the result value
	 */
	private void onAuthorized(final int e){
		datasource.onAuthorized(e);
	}

	private void onAVStreamFormat(final byte[] buf){
		datasource.onAVStreamFormat(buf);
	}
	/**
	 * This method is to receive the video data  from the device 
	 * @param data - the bytes of video data, length in bytes
	 * @param length - the length of byte array
	 */
	private void onVideoData(final byte[] data, final int length, final int encode, final boolean ch) {
		// Runs on the caller's thread, not through EventHandler, so it is not ordered with the
		// looper-dispatched events.
		datasource.onVideoData(data, length, encode, ch);
	}
    
    /**
	 * This method is to receive the audio data from the device 
	 * @param data - the bytes of audio data, length in bytes
	 * @param length - the length of byte array
	 */
    private void onAudioData(final byte[] data, final int length) {
    	datasource.onAudioData(data, length);
    }
    
    /**
	 * This method is for the responder of commands. All the command's reponse will be keep in a queue. 
	 * And you can using the type of returned command to response the request of commands, when the sender call an new command.
	 * @param type - the type of commands. This can be found at the Constants.
	 * @param data - the bytes of data, length in bytes
	 */
    private void onIOCtrl(final int type, final byte[] data) {
    	datasource.onIOCtrl(type, data);
    }
    
    /**
	 * This method is to receive the results of the query for the intercom abilities. 
	 * The intercom abilities are supported for devices. Whether or not does the device support the intercom,
	 * app have to know at first.
	 * @param result - the result of query intercom ability.
	 * @param session - the session id for the special channel.
	 * @param videoChannel - the mask for the id of video channel. Every bit stands for a channel.
	 * @param audioChannel - the mask for the id of audio channel. Every bit stands for a channel.
	 */
    private void onTalkingResp(final int result, final int version, final int session, final int videoChannel, final int audioChannel) {
    	datasource.onTalkingResp(result, version, session, videoChannel, audioChannel);
    }
    
    /**
	 * Receives the video data  from the device by manu, for H264. 
	 * @param data - the bytes of video data, length in bytes
	 * @param length - the length of byte array
	 */
	private void onVideoDataByManu(final byte[] head, final byte[] data, final int length, final int channel, final int framerate) {
		datasource.onVideoDataByManu(head, data, length, channel, framerate);
	}
    
    /**
	 * Receives the audio data from the device by manu, for H264. 
	 * @param data - the bytes of audio data, length in bytes
	 * @param length - the length of byte array
	 */
    private void onAudioDataByManu(final byte[] head, final byte[] data, final int length) {
    	datasource.onAudioDataByManu(head, data, length);
    }
    
    /**
	 * Receives the result of ioctrl by manu, for H264. 
	 */
    private void onIOCtrlByManu(final byte[] type) {
    	datasource.onIOCtrlByManu(type);
    }
    
    /**
	 * This method is to receive the file information after return the search condition. Detailed information can be found at the 
	 * {@link Constants#RECORD_EVENT_UNKNOWN}, {@link Constants#RECORD_EVENT_TIMER}, {@link Constants#RECORD_EVENT_MOTIONDETECT},
	 * {@link Constants#RECORD_EVENT_GSENSOR}, {@link Constants#RECORD_EVENT_IO}
	 * @param uri - the file's unique id
	 * @param type - the trigged type of the video.using the following to distinguish {@link Constants#RECORD_EVENT_UNKNOWN}, {@link Constants#RECORD_EVENT_TIMER}, 
	 * 				{@link Constants#RECORD_EVENT_MOTIONDETECT}, {@link Constants#RECORD_EVENT_GSENSOR}, {@link Constants#RECORD_EVENT_IO}
	 * @param begin - the begin date time
	 * @param end - the end date time
	 * @param position - the position of video
	 * @param channel - the channel of video
	 * @param mem - the reserved memory
	 */
    private void onRemoteFileSearchItem(final String uri, /*the uri of file*/
    		final int size, //the file size
    		final int type, //the file type,using the following to distinguish 
							//{@link Constants#RECORD_EVENT_UNKNOWN}
							//{@link Constants#RECORD_EVENT_TIMER}
							//{@link Constants#RECORD_EVENT_MOTIONDETECT},
							//{@link Constants#RECORD_EVENT_GSENSOR},
							//{@link Constants#RECORD_EVENT_IO}		
    		final int begin, //the begin DateTime value
    		final int end, //the end DateTime value
    		final int position, //the position
    		final int channel, //the channel
    		final int mem,
    		final int filetype,
    		final int reserved1, final int reserved2, final int reserved3, final int reserved4,
    		final int reserved5, final int reserved6, final int reserved7){
    	// Forwards all sixteen values in the same order; the seven reserved values are passed
    	// through unread.
    	datasource.onRemoteFileSearchItem(uri, size, type, begin, end,position,channel, mem, filetype,reserved1,reserved2,reserved3,reserved4,reserved5,reserved6,reserved7);
    }
    
    private void onRemoteFileSearchItem2(final int filesize, final int fileprefix, final int filetype, //the file type,
    		final int begin, //the begin DateTime value
    		final int end, //the end DateTime value
    		final int fileseq,
    		final int videoch, //the channel
    		final int audioch, //the channel
    		final int playpos,
    		final int savepos,
    		final int filetable,	
    		final int bngrt, final int endrt, //the date value
    		final int reserved1, final int reserved2){
    	datasource.onRemoteFileSearchItem2(filesize, fileprefix, filetype, begin, end, fileseq, videoch, audioch, playpos, savepos, filetable, bngrt, endrt, reserved1, reserved2);
    }
    
    private void onDownloadData(final byte[] data){
    	datasource.onDownloadData(data);
    }
    
    private void onSwitchStreamResp(final byte[] uri){
    	datasource.onSwitchStreamResp(uri);
    }
    
    private void onPanoFileDownload(final int no,final int size,final byte[] index, final byte[] data, final int datasize){
    	datasource.onPanoFileDownload(no, size, index, data, datasize);
    }
    
    private void incomingData(final byte[] data){
    	datasource.incomingData(data);
    }

	/**
	 * Receive the result of password changing request.
	 * @param token - the unique token number
	 * @param result - the result for the password changing request.
	 */
	private void onChaneDevPasswd(final int token, final int result){
		datasource.onChaneDevPasswd(token, result);
	}

	/**
	 * Receive the result of setting Optional key
	 * @param token - the unique token number
	 * @param result - the result for setting Optional key request
	 */
	private void onOptLockResp(final int token, final int result){
		datasource.onOptLockResp(token, result);
	}
	/**
	 * Receive the private protocol message
	 * @param buf - the received data
	 */
	private void onPrivateProtocolRsep(final byte[] buf, final int optional){
		datasource.onPrivateProtocolRsep(buf, optional);
	}

	/**
	 * Receive the json data
	 * @param buf - the received data
	 */
	private void onJsonDataRsp(final byte[] buf){
		datasource.onJsonDataRsp(buf);
	}
	/**
	 * Releases the native side when the adapter is collected without an explicit release().
	 */
	@Override
	protected void finalize() throws Throwable {  
		release();  
		super.finalize();
	}
	
    /**
     * Static so it can be reached with only the weak reference. It returns quietly if the
     * reference is null, the adapter has been collected, or there is no handler.
     */
    private static void postEventFromNative(Object jdas_ref, int msg, int arg1, int arg2, Object obj)
    {	 
    	if(jdas_ref == null) return;
    	
    	@SuppressWarnings("unchecked")
    	JNIDataAdapter ja  = ((WeakReference<JNIDataAdapter>)jdas_ref).get();
    	if (ja == null) {  
    		return;  
    	}  
		  
		if (ja.mEventHandler != null) {  
			// Events are queued, so listeners run later on the looper thread in the order they
			// were posted.
			Message aux = ja.mEventHandler.obtainMessage(msg, arg1, arg2, obj);  
			ja.mEventHandler.sendMessage(aux);
		}
    }
}
