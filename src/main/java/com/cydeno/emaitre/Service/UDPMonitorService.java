/*
 * Listens for UDP packets from devices, acknowledges each one and turns it into database updates
 * and broadcasts for the rest of the app. onStartCommand builds a ReceiveDataManager, Database,
 * Handler and UDPServer in that order and starts receiving; onDestroy stops the server. Each
 * packet from an address other than the phone's own is wrapped and posted to UDPServiceHandler,
 * which replies to the sender and then switches on the command code. Most codes update the
 * database through ReceiveDataManager and broadcast a bare action only when the update returns
 * true, while some forward the raw packet fields or a remote controller record in the broadcast.
 */
package com.cydeno.emaitre.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cydeno.emaitre.Base.BaseApplication;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.ReceiveDataManager;
import com.cydeno.emaitre.Model.RemoteController;
import com.cydeno.emaitre.Model.UDPMonitorPackageParcelable;
import com.cydeno.emaitre.UDP.UDPPackageBinder;
import com.cydeno.emaitre.UDP.UDPPackageParse;
import com.cydeno.emaitre.UDP.UDPRequest;
import com.cydeno.emaitre.UDP.UDPServer;
import com.cydeno.emaitre.Util.NetworkDetector;

import java.util.ArrayList;

public class UDPMonitorService extends Service{
	
	//设备控制重试次数
	public static final int DEVICE_CONTROL_SEND_TIMES = 1;
	/**
	 * Passed along with DEVICE_CONTROL_SEND_TIMES as the last two arguments of
	 * UDPRequest.startUDPRequestData for every reply.
	 */
	public static final int DEVICE_CONTROL_SEND_HOLDTIME = 1;
	
	/**
	 * Both fields are replaced for every reply, so they only ever hold the most recent
	 * acknowledgement.
	 */
	private UDPPackageBinder sendpackage;
	private UDPRequest sendrequest;
	private Database mDatabase;
	private UDPServiceHandler servicehandler;
	private ReceiveDataManager rcvdatamanager;
	private UDPServer udpserver;
	
	@Override
	public void onCreate() {
		super.onCreate();
		MainDefine.DEBUG_PRINTLN("->In UDPMonitorService onCreate");
		// The static flag mirrors this service's lifetime: set here and cleared in onDestroy.
		BaseApplication.isUDPMonitorServiceOnCreate = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MainDefine.DEBUG_PRINTLN("->In UDPMonitorService onStartCommand");
		// Setup runs on each start request rather than once in onCreate, so every call replaces
		// these objects. The handler must exist before initUDP starts receiving, because the
		// listener posts to it.
		initReceiveDataManager();
		initDatabase();
		initHandler();
		initUDP();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainDefine.DEBUG_PRINTLN("->In UpdateService onDestroy");
		BaseApplication.isUDPMonitorServiceOnCreate = false;
		//关闭监听线程
		udpserver.stopUDPReceiveData();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		MainDefine.DEBUG_PRINTLN("->In UDPMonitorService onBind");
		// Returning null means clients cannot bind; the service runs only when started.
		return null;
	}
	
	private void initReceiveDataManager(){
		rcvdatamanager = new ReceiveDataManager(UDPMonitorService.this);
	}
	
	private void initDatabase(){
		mDatabase = new Database(UDPMonitorService.this);
	}
	
	private void initHandler(){
		servicehandler = new UDPServiceHandler();
	}
	
	private void initUDP(){
		udpserver = new UDPServer(UDPMonitorService.this);
		udpserver.setOnUDPReceiveListener(receiveListener);
		udpserver.startUDPReceiveData();
	}
	
	/**
	 * Groups the sender's IP, port and parsed packet so the listener can hand all three to the
	 * handler in a single Message.obj.
	 */
	private class ReceiveData{
		private String recv_ip;
		private int recv_port;
		private UDPPackageParse recv_package;
		
		public ReceiveData(String ip,int port,UDPPackageParse pack){
			this.recv_ip = ip;
			this.recv_port = port;
			this.recv_package = pack;
		}
		
		public void setReceiveIp(String ip){
			this.recv_ip = ip;
		}
		
		public String getReceiveIp(){
			return this.recv_ip;
		}
		
		public void setReceivePort(int port){
			this.recv_port = port;
		}
		
		public int getReceivePort(){
			return this.recv_port;
		}
		
		public void setReceivePacakge(UDPPackageParse pack){
			this.recv_package = pack;
		}
		
		public UDPPackageParse getReceivePacakge(){
			return this.recv_package;
		}
	}
	
	private UDPServer.OnUDPReceiveListener receiveListener = new UDPServer.OnUDPReceiveListener(){

		@Override
		public void onReceiveSuccess(String hostip,int hostport, UDPPackageParse recvpackage) {
			MainDefine.DEBUG_PRINTLN("-->UDPMonitorService Receive Listener!");
			// Packets whose source IP equals the phone's own IP are dropped, so packets sent from
			// this phone are never handled.
			if(!NetworkDetector.getSystemStringIp(UDPMonitorService.this).equals(hostip)){
				ReceiveData mReceiveData = new ReceiveData(hostip, hostport, recvpackage);
				Message msg = Message.obtain(servicehandler);
				msg.what = 9;
				msg.obj = mReceiveData;
				msg.sendToTarget();
			}
		}

		@Override
		public void onReceiveError() {
			
		}

		@Override
		public void onReceiveFailed() {
			
		}
		
	};
	
	public final class UDPServiceHandler extends Handler{
		@Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        if(msg.what == 9){
	        	ReceiveData mReceiveData = (ReceiveData)msg.obj;
	        	String hostip = mReceiveData.getReceiveIp();
	        	int hostport = mReceiveData.getReceivePort();
	        	UDPPackageParse recvpackage = mReceiveData.getReceivePacakge();
	        	MainDefine.DEBUG_PRINTLN("-->UDPMonitorService hostip = " + hostip + " ; hostport = " + hostport + " ; command = " + recvpackage.getCommand());
	        	// The acknowledgement is sent before the switch, so every command, including
	        	// unknown ones caught by default, gets a reply.
	        	udpRespondCommand(hostip, hostport ,recvpackage);
	        	switch(recvpackage.getCommand()){
	        		//设备基础功能
	        		case 8960:
	        			if(rcvdatamanager.updateAllInformationToDatabase(hostip, recvpackage)){
	        				sendUDPMonitorReceiveBroadcast("udp_monitor_receive_report_information");
	        			}
	        			break;
	        		case 8966:
	        			if(rcvdatamanager.updateWifiRssiToDatabase(hostip, recvpackage)){
	        				sendUDPMonitorReceiveBroadcast("udp_monitor_receive_report_information");
	        			}
	        			break;
	        		case 8967:
	        			if(rcvdatamanager.updateFirmwareVersionToDatabase(hostip, recvpackage)){
	        				sendUDPMonitorReceiveBroadcast("udp_monitor_receive_report_information");
	        			}
	        			break;
	        		// 9056 broadcasts scan information when the database accepts the data;
	        		// otherwise the raw packet goes out under the LAN search action, so a listener
	        		// hears of it either way.
	        		case 9056:
	        			if(rcvdatamanager.updateScanDataToDatabase(hostip, recvpackage)){
	        				sendUDPMonitorReceiveBroadcast("udp_monitor_receive_scan_information");
	        			}else{
	        				sendUDPMonitorReceiveBroadcast(hostip, recvpackage, "udp_monitor_receive_lan_search_data");
	        			}
	        			break;
	        		case 8448:
	        			if(rcvdatamanager.updateAllStatusToDatabase(hostip, recvpackage)){
	        				sendUDPMonitorReceiveBroadcast("udp_monitor_receive_control_status");
	        			}
	        			break;
	        		case 8449:
	        			if(rcvdatamanager.updateStatusToDatabase(hostip, recvpackage)){
	        				sendUDPMonitorReceiveBroadcast("udp_monitor_receive_control_status");
	        			}
	        			break;
	        		case 8454:
	        			if(rcvdatamanager.updateBatteryEnergyToDatabase(hostip, recvpackage)){
	        				sendUDPMonitorReceiveBroadcast("udp_monitor_receive_control_status");
	        			}
	        			break;
	        		//设备升级功能
	        		case 8544:
	        			MainDefine.DEBUG_PRINTLN("->UDP receive REPORT_UPGRADE_STATUS!");
	        			byte[] data = recvpackage.getPackageData();
	        			// Reading data[0] requires the upgrade-status payload to hold at least one
	        			// byte.
	        			MainDefine.DEBUG_PRINTLN("->recvpackage data = " + data[0]);
	        			sendUDPMonitorReceiveBroadcast(hostip, recvpackage, "udp_monitor_receive_upgrade_status");
	        			break;
	        		//设备设置
	        		case 8704:
	        			if(rcvdatamanager.updateSettingToDatabase(hostip, recvpackage)){
	        				sendUDPMonitorReceiveBroadcast("udp_monitor_receive_setting_status");
	        			}
	        			break;
	        		case 8784:
	        			if(rcvdatamanager.updateSecurityAlarmToDatabase(hostip, recvpackage)){
	        				sendUDPMonitorReceiveBroadcast("udp_monitor_receive_setting_status");
	        			}
	        			break;
	        		case 8785:
	        			if(rcvdatamanager.updateAlarmDelayToDatabase(hostip, recvpackage)){
	        				sendUDPMonitorReceiveBroadcast("udp_monitor_receive_setting_status");
	        			}
	        			break;
	        		case 8786:
	        			// These codes touch no database; the broadcast carries only the command
	        			// code, so listeners on the shared setting action can tell 8786 from 8787.
	        			sendUDPMonitorReceiveBroadcast("udp_monitor_receive_setting_status", 8786);
	        			break;
	        		case 8787:
	        			sendUDPMonitorReceiveBroadcast("udp_monitor_receive_setting_status", 8787);
	        			break;
	        		//遥控器
	        		case 8800:
	        			// Passing null puts a single null entry into the broadcast's remote
	        			// controller list.
	        			sendUDPMonitorReceiveBroadcast("udp_monitor_receive_setting_status", 8800, null);
	        			break;
	        		case 8801:
		        		// 8801 and 8802 broadcast only when the manager returns a controller; a
		        		// null result sends nothing.
		        		RemoteController intentdata1 = rcvdatamanager.getRemoteControllerKeyData(hostip, recvpackage);
		        		if(intentdata1 != null){
		        			sendUDPMonitorReceiveBroadcast("udp_monitor_receive_setting_status", 8801, intentdata1);
		        		}
	        			break;
	        		case 8802:
		        		RemoteController intentdata = rcvdatamanager.getRemoteControllerData(hostip, recvpackage);
		        		if(intentdata != null){
		        			sendUDPMonitorReceiveBroadcast("udp_monitor_receive_setting_status", 8802, intentdata);
		        		}
	        			break;
	        		default:
	        			break;
	        	}
	        }
		}
	}
	
	//UDP发送数据给设备---响应设备消息
	private void udpRespondCommand(String controlip,int controlport,UDPPackageParse receivepackage){
		sendrequest = new UDPRequest(UDPMonitorService.this);
		// The reply uses packet type 2 and echoes the received device type, source MAC and
		// command. It goes to the sender's IP, while controlport is not passed on.
		sendpackage = new UDPPackageBinder(UDPMonitorService.this,(byte) 2,receivepackage.getDeviceType(),receivepackage.getSourceMac(),receivepackage.getCommand());
		sendrequest.startUDPRequestData(sendpackage, controlip, DEVICE_CONTROL_SEND_TIMES,DEVICE_CONTROL_SEND_HOLDTIME);
	}
	//UDP数据接收广播
	private void sendUDPMonitorReceiveBroadcast(String hostip,UDPPackageParse receivepackage,String action){
		UDPMonitorPackageParcelable intentdata = new UDPMonitorPackageParcelable();
		byte[] dev_type = receivepackage.getDeviceType();
		byte[] dev_mac = receivepackage.getSourceMac();
		int cmd = receivepackage.getCommand();
		int len = receivepackage.getDataLength();
		byte[] data = receivepackage.getPackageData();
		
        // Each packet field travels as a separate extra under its own key, and receivers must use
        // these key names to read them back.
        Intent intent = new Intent();
        intent.setAction(action); 
        intent.putExtra("udp_monitor_receive_ip", hostip);
        intent.putExtra("udp_monitor_receive_device_type", dev_type);
        intent.putExtra("udp_monitor_receive_device_mac", dev_mac);
        intent.putExtra("udp_monitor_receive_device_command", cmd);
        intent.putExtra("udp_monitor_receive_device_data_length", len);
        intent.putExtra("udp_monitor_receive_device_data", data);
        sendBroadcast(intent); 
	}
	private void sendUDPMonitorReceiveBroadcast(String action){
        Intent intent = new Intent();
        intent.setAction(action); 
        sendBroadcast(intent); 
	}
	//命令发送后的接收
	private void sendUDPMonitorReceiveBroadcast(String action,int command){
        Intent intent = new Intent();
        intent.putExtra("broadcast_send_command", command);
        intent.setAction(action); 
        sendBroadcast(intent); 
	}
	private void sendUDPMonitorReceiveBroadcast(String action,int command,RemoteController intentdata){
        Intent intent = new Intent();
        intent.putExtra("broadcast_send_command", command);
        // The controller is wrapped in a one-element list because the extra is written as a
        // Parcelable ArrayList.
        ArrayList<RemoteController> lp = new ArrayList<RemoteController>();  
        lp.add(intentdata);
        intent.putParcelableArrayListExtra("remote_controller_learning_result", lp);
        intent.setAction(action); 
        sendBroadcast(intent); 
	}
}
