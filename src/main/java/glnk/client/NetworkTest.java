/*
 * Runs a network diagnostic for a device id on a background thread and reports each step through
 * OnTestingListener.onTesting as a text line plus a span number. The runnable first reports device
 * and network details and pings the gateway and the LBS address. With a gid it then waits for
 * GlnkTest's DNS, LBS and server stage results and, if all pass, opens a GlnkChannel whose
 * NetTestDataSource reports the connect and login outcome. Every way the run ends posts STOP_CHN
 * to the handler, which calls stop, clears the thread and calls onTestFinish; started and
 * testThead are shared under lock. Static helpers ping a host, post encrypted results to a server
 * and save lines to a file.
 */
package glnk.client;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import glnk.io.GlnkService;
import glnk.io.GlnkTest;
import glnk.utils.Base64;
import glnk.utils.DateUtil;
import glnk.utils.NetState;
import glnk.utils.RC4Test;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetworkTest {
	/**
	 * Stage ids passed to GlnkTest.arriveAt when polling for that stage's result string.
	 */
	private final static int TEST_DNS = 1;
	private final static int TEST_LBS = 3;
	private final static int TEST_GOOSVR = 5;
	private final static int TEST_FINISH = 8;
	/**
	 * Message code the handler treats as the end of a run.
	 */
	private final static int STOP_CHN = 30;
	private final static String RC4_KEY = "RC4_KEY_PLACEHOLDER";
	private final static String POST_URL = "http://203.0.113.36:8021/g_client_info.php";
	/**
	 * True from start until stop; the wait loops and the listener reports check it, so clearing it
	 * ends a run early.
	 */
	private boolean started = false;
	/**
	 * Zero-length array used only as a monitor; stop's notifyAll on it wakes a waiting stage
	 * before its one-second timeout.
	 */
	private byte[] lock = new byte[0];
	private OnTestingListener mListener = null;
	private GlnkService mGlnkService = null; 
	private String mGid = null;
	private String mUname = "";
	private String mPasswd = "";
	private GlnkTest gtest = null;
	/**
	 * Stays non-null from start until the handler processes STOP_CHN, so a new start before then
	 * returns 2 even after stop.
	 */
	private Thread testThead = null;
	private GlnkChannel testingChannel = null;
	private NetTestDataSource testingSource = null;
	
	/**
	 * A failed stage posts STOP_CHN after 500 ms instead of calling stop itself, so stop and
	 * onTestFinish always run on the handler's thread.
	 */
	private Runnable testingRunnable = new Runnable(){
		public void run() {
			testFirst();
			// A negative net type means no network, so nothing past the device details is tested.
			if(mGlnkService.getNetType() < 0){
				handler.sendEmptyMessageDelayed(STOP_CHN, 500);
				return;
			}
			onTestRs("DNS: "+GlnkService.getNameserver(), 10);

			testGateway();
			if(started){
				boolean pingOk = testPing(GlnkService.getLBSAddr());
				onTestRs("PING "+"LBS"+": "+(pingOk ? "OK":"Failed"), 20);
			}
			if(mGid != null){
				if(started)
					onTestRs("GID: "+mGid, 20);
				if(!testDNS()){
					handler.sendEmptyMessageDelayed(STOP_CHN, 500);
					return;
				}
				if(!testLBS()){
					handler.sendEmptyMessageDelayed(STOP_CHN, 500);
					return;
				}
				if(!testGooSvr()){
					handler.sendEmptyMessageDelayed(STOP_CHN, 500);
					return;
				}
				// Rechecked because stop may have come during the three stage waits; a channel is
				// only opened for a live run.
				if(!started) return;
				testingSource = new NetTestDataSource();
				testingChannel = new GlnkChannel(testingSource);
				testingChannel.setMetaData(mGid, mUname, mPasswd, 0, 65539, 0);
				// Reconnect and mode change are turned off so a single disconnect or login result
				// ends the test through NetTestDataSource.
				testingChannel.setReconnectable(false);
				testingChannel.setModeChangeable(false);
				testingChannel.start();
			}else{
				// Without a gid only the local checks run before finishing.
				handler.sendEmptyMessageDelayed(STOP_CHN, 500);
			}
		}
		
	};
	
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs NetworkTest; that thread must have one.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == STOP_CHN){
				// stop runs first to release the test channel, then testFinish clears the thread
				// so start can succeed again, and the listener is told last.
				stop();
				testFinish();
				if(mListener != null)
					mListener.onTestFinish();
			}
		}
	};
	
	public static interface OnTestingListener{
		void onTesting(String result, int span);
		void onTestFinish();
	}
	
	public NetworkTest(GlnkClient glnkClient, OnTestingListener listener){
		mGlnkService = glnkClient.getGlnkService();
		mListener = listener;
		gtest = new GlnkTest(glnkClient);
	}
	
	/**@deprecated Use {@link #start(String, String, String)} instead*/
	@Deprecated
	public int start(String gid){
		return start(gid, "admin", "admin");
	}
	
	/**
	 * Returns 0 when a run starts, 1 if one is already running, and 2 if the previous run has not
	 * yet been finished by the handler.
	 */
	public int start(String gid, String uname, String passwd){
		synchronized(lock){
			if(started)
				return 1;
			if(testThead != null){
				return 2;
			}
			testThead = new Thread(testingRunnable, "NetworkTest-"+hashCode());
			testThead.start();
			started = true;
			mGid = gid;
			if(uname != null) mUname = uname;
			if(passwd != null) mPasswd = passwd;
			// GlnkTest is started only with a network and a non-empty gid; its stage results are
			// what testDNS, testLBS and testGooSvr poll for.
			if(mGlnkService.getNetType() >= 0){
				if(mGid != null && !"".equals(mGid))
					gtest.start(mGid);
			}
			return 0;
		}
	}
	
	/**
	 * Does nothing when not started; clearing started and notifying makes a waiting stage leave
	 * its loop with a null result, which getResult turns into a failure.
	 */
	public void stop(){
		synchronized(lock){
			if(!started) return;
			started = false;
			lock.notifyAll();
			gtest.stop();
			if(testingChannel != null){
				testingChannel.stop();
				testingChannel.release();
				testingChannel = null;
			}
		}
	}

	/**
	 * Only releases the GlnkTest helper; a running test is ended by stop.
	 */
	public void release() {
		if (gtest != null) {
			gtest.release();
			gtest = null;
		}
	}
	
	private void testFinish(){
		testThead = null;
	}
	
	private void onTestRs(String result, int t){
		mListener.onTesting(result, t);
	}
	
	/**
	 * Network type 1 is reported as WIFI, 0 as 2G, 3G or 4G from network classes 1, 2 and 3 (any
	 * other class has its own label), and 2 and all other types get their own labels.
	 */
	private void testFirst(){
		onTestRs("\u59ab\ufffd\u5a34\u5b2b\u6902\u95c2\ufffd:\n"+DateUtil.getDateOfString(), 0);
		onTestRs("Glnk \u9417\u581f\u6e70:\n"+GlnkClient.getGlnkCVersion(), 0);
		onTestRs("Glnk Build:\n"+GlnkClient.getGlnkBuildDate(), 1);
		onTestRs("\u93b5\u5b2b\u6e80\u935d\u4f7a\u589d: "+ Build.BRAND, 1);
		onTestRs("\u93b5\u5b2b\u6e80\u9368\u5b2a\u5f7f: "+ Build.MODEL, 1);
		onTestRs("\u7eef\u8364\u7cba\u9417\u581f\u6e70: "+ Build.VERSION.RELEASE, 1);
		int type = mGlnkService.getNetType();
		String nettype = "";
		if(type == 1){
			nettype = "WIFI";
		}
		else if(type == 0){
			int mClass = mGlnkService.getNetworkClass();
			if(mClass == 1){
				nettype = "2G";
			}
			else if(mClass == 2){
				nettype = "3G";
			}
			else if(mClass == 3){
				nettype = "4G";
			}
			else{
				nettype = "\u7ec9\u8bf2\u59e9";
			}
		}
		else if(type == 2){
			nettype = "\u93c8\u590c\u568e";
		}else{
			nettype = "\u93c3\ufffd";
		}
		onTestRs("\u7f03\u6220\u7cb6\u7eeb\u8bf2\u7037: "+nettype, 1);
		onTestRs("IP Addr: "+mGlnkService.getLocalIP(), 10);
	}
	
	/**
	 * Runs the system ping with two packets and a 15-second deadline; the result is true only on
	 * exit status 0, any exception gives false, and the process is destroyed in every case.
	 */
	public static boolean testPing(String destip){
		Process process = null;
		try {
		    process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "2", "-w", "15", destip});
		    int status = process.waitFor();
		    if(status == 0){
		    	return true;
		    }else{
		        return false;
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		} catch (Exception e) {
		    e.printStackTrace();
		}finally{
			if(process != null)
				process.destroy();
		}
		return false;
	}
	
	/**
	 * A string such as "0:ok" gives _rs "0" and _val "ok"; only the first two pieces are kept, so
	 * "0:a:b" gives _val "a". A null or blank string gives _val " " and no _rs, which the stage
	 * checks treat as failure.
	 */
	private HashMap<String, String> getResult(String srs){
		HashMap<String, String> rs = new HashMap<String, String>();
		if(srs == null || "".equals(srs.trim())){
			rs.put("_val", " ");
		}else{
			if(srs.indexOf(":") >= 0){
				String []aux = srs.split(":");
				rs.put("_rs", aux[0]);
				rs.put("_val", aux[1]);
			}else{
				rs.put("_val", srs);
			}
		}
		return rs;
	}

	/**
	 * Only on WiFi with a context: the DHCP gateway integer is turned into an address string and
	 * pinged; other cases return false without a report.
	 */
	private boolean testGateway(){
		if(mGlnkService.getNetType() == 1){
			if(mGlnkService.getContext() != null){
				WifiManager wifi = (WifiManager) mGlnkService.getContext().getSystemService(Context.WIFI_SERVICE);
	            DhcpInfo info = wifi.getDhcpInfo();
	            int gw = info.gateway;
	            String gateway = NetState.intToInetAddress(gw);
	            boolean ret = testPing(gateway);
	            onTestRs("PING gateway : "+gateway+(ret ? " OK" : " Failed"), 20);
	            return ret;
			}
		}
		return false;
	}
	
	/**
	 * Polls the DNS stage once per second until a result arrives or started is cleared, and passes
	 * only when the status part trims to "0".
	 */
	private boolean testDNS(){
		try {
			String srs = null;
			synchronized(lock){
				while(started){
					srs = gtest.arriveAt(TEST_DNS);
					if(srs != null) break;
					lock.wait(1000);
				}
			}
			HashMap<String, String> rs = getResult(srs);
			onTestRs("LBS resolving : "+rs.get("_val"), 20);
			String sbuf = rs.get("_rs");
			if(sbuf == null) return false;
			return "0".equals(sbuf.trim());
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same wait and pass rule as testDNS, for the LBS stage.
	 */
	private boolean testLBS(){
		try {
			String srs = null;
			synchronized(lock){
				while(started){
					srs = gtest.arriveAt(TEST_LBS);
					if(srs != null) break;
					lock.wait(1000);
				}
			}
			HashMap<String, String> rs = getResult(srs);
			onTestRs("LBS: "+rs.get("_val"), 20);
			String sbuf = rs.get("_rs");
			if(sbuf == null) return false;
			return "0".equals(sbuf.trim());
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same wait and pass rule as testDNS, for the server stage.
	 */
	private boolean testGooSvr(){
		try {
			String srs = null;
			synchronized(lock){
				while(started){
					srs = gtest.arriveAt(TEST_GOOSVR);
					if(srs != null) break;
					lock.wait(1000);
				}
			}
			HashMap<String, String> rs = getResult(srs);
			onTestRs("GOOSVR: "+rs.get("_val"), 20);
			String sbuf = rs.get("_rs");
			if(sbuf == null) return false;
			return "0".equals(sbuf.trim());
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns -1 for null arguments, no network, a non-200 reply or any exception; otherwise the
	 * integer found in the reply's "re" field after Base64 decoding and RC4 decryption. Each sent
	 * field is RC4-encrypted with RC4_KEY and then Base64-encoded, and connect and read timeouts
	 * are 30 seconds each.
	 */
	public int post2Server(String gid, String client_info, String rs){
		if(gid == null || client_info == null || rs == null) return -1;
		GlnkService gs = GlnkService.getInstance();
		if(gs.getNetType() < 0) return -1;
		int ret = -1;
		try {
			JSONObject jo = new JSONObject();
			jo.put("did", new String(Base64.encode(RC4Test.RC4(gid.getBytes(), RC4_KEY))));
			jo.put("type", new String(Base64.encode(RC4Test.RC4(client_info.getBytes(), RC4_KEY))));
			jo.put("rs", new String(Base64.encode(RC4Test.RC4(rs.getBytes(), RC4_KEY))));
			HttpPost req = new HttpPost(POST_URL);
			req.setEntity(new StringEntity(jo.toString()));
			HttpClient httpClient =  new DefaultHttpClient();  

			//Timeout Limit
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30*1000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30*1000);
			HttpResponse httpResponse = httpClient.execute(req);
			if(httpResponse.getStatusLine().getStatusCode()==200){  
				String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
				System.out.println("result: "+strResult);
				JSONObject j = new JSONObject(strResult);
				String re = j.getString("re");
				System.out.println("re1: "+re);
				String strResultFromServer = new String(RC4Test.RC4(Base64.decode(re), RC4_KEY));
				System.out.println("re2: "+strResultFromServer);
				ret = Integer.parseInt(strResultFromServer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Overwrites the file, writing each string on its own line, then shows a Toast, so it must run
	 * on a thread with a looper; errors are printed and both writers are closed either way.
	 */
	public static void save2File(Context context, ArrayList<String> filesInfo, String filepath){
		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;
		try{
			fileWriter = new FileWriter(filepath, false);
			bufferedWriter = new BufferedWriter(fileWriter);
			for(int i = 0; i < filesInfo.size();i++){
				bufferedWriter.write(filesInfo.get(i)+"\n");
			}
			Toast.makeText(context, "Saved to "+filepath, Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			try{
				if(bufferedWriter != null)
					bufferedWriter.close();
			}catch(IOException e){};
			try{
				if(fileWriter != null)
					fileWriter.close();
			}catch(IOException e){
				e.printStackTrace();
			};
		}
	}
	
	/**
	 * Callback target for the test channel; reports are suppressed once started is cleared, and a
	 * disconnect or login result schedules STOP_CHN.
	 */
	class NetTestDataSource extends DataSourceListener2{
		int loginRs = 0;
		
		@Override
		public void onConnected(int status, String gid, int mode) {
			if(started){
				onTestRs("\u8fde\u63a5\u6210\u529f: "+status, 20);
			}
		}
		
		@Override
		public void onConnecting() {
			
		}
		
		@Override
		public void onDisconnected(int e) {
			if(!started) return;
			onTestRs("\u8fde\u63a5\u65ad\u5f00: "+e, 20);
			handler.sendEmptyMessageDelayed(STOP_CHN, 500);
		}
		
		@Override
		public void onAuthorized(int e) {
			// Stored before the started check, so the last login code is kept even after stop; 1
			// and 2 get fixed messages and any other code is reported with its number.
			loginRs = e;
			if(!started) return;
			if(e == 1){
				onTestRs("\u767b\u5f55\u6210\u529f", 20);
			}else if(e == 2){
				onTestRs("\u767b\u5f55\u5931\u8d25: \u7528\u6237\u6216\u5bc6\u7801\u4e0d\u6b63\u786e", 20);
			}else{
				onTestRs("\u767b\u5f55\u5931\u8d25: "+e, 20);
			}
			handler.sendEmptyMessageDelayed(STOP_CHN, 500);
		}
		
		@Override
		public void onPermision(int e) {
			
		}
		
		public void onRecvDevRecVersion(int recfmt, int tableformat) {
			
		}
	}
}
