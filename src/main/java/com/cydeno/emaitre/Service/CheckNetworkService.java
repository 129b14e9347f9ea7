/*
 * Watches the phone's connection type and reacts when it moves between none, mobile and Wi-Fi. A
 * client binds, takes the service through getService and calls startCheckNetwork, which records
 * the current type and starts a thread that polls every five seconds. On a change, that thread
 * posts a message to a Handler created in onCreate, so the reaction runs on the main thread. Going
 * offline marks all devices offline and broadcasts "check_network_status_change" at once, while a
 * switch to mobile or Wi-Fi first reloads the device list over HTTP and broadcasts only if that
 * succeeds.
 */
package com.cydeno.emaitre.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cydeno.emaitre.HTTP.HTTPGetAllDevices;
import com.cydeno.emaitre.Interface.HTTPGetAllDevicesListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Util.NetworkDetector;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckNetworkService extends Service{
	
	private CheckNetworkServiceHandler checknetworkhandler;
	/**
	 * ischecking is the polling loop's only stop signal; clearing it ends the thread after its
	 * current sleep, within about five seconds.
	 */
	private boolean ischecking = false;
	/**
	 * Holds the last seen type; the handler maps -1, 0 and 1 to disconnected, mobile and Wi-Fi and
	 * ignores any other value.
	 */
	private int networkstatus;
	
	private CheckNetworkBinderService checknetworkbinder = new CheckNetworkBinderService();
	
	public class CheckNetworkBinderService extends Binder{
		public CheckNetworkService getService(){
			MainDefine.DEBUG_PRINTLN("->In CheckNetworkService getService");
			return CheckNetworkService.this;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		MainDefine.DEBUG_PRINTLN("->In CheckNetworkService onCreate");
		initCheckNetworkHandler();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MainDefine.DEBUG_PRINTLN("->In CheckNetworkService onStartCommand");
		// START_STICKY asks Android to recreate the service after it is killed, but polling still
		// starts only through startCheckNetwork.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainDefine.DEBUG_PRINTLN("->In CheckNetworkService onDestroy");
		stopCheckNetwork();
	}

	@Override
    public IBinder onBind(Intent intent) {
		MainDefine.DEBUG_PRINTLN("->In CheckNetworkService onBind");
        return checknetworkbinder;
    }
	
	private void getCurrentNetworkStatus(){
		networkstatus = NetworkDetector.getConnectedType(CheckNetworkService.this);
		MainDefine.DEBUG_PRINTLN("->Initialize network = " + networkstatus);
	}
	
	public void startCheckNetwork(){
		ischecking = true;
		// Taking a baseline first means the loop reacts only when the type differs from the one
		// seen at start.
		getCurrentNetworkStatus();
		new Thread(CheckNetworkRunnable).start();
	}
	
	public void stopCheckNetwork(){
		ischecking = false;
	}
	
	private Runnable CheckNetworkRunnable = new Runnable(){
		public void run(){
			while(ischecking){
				try{
					// An interrupt is only logged; the loop keeps running until ischecking is
					// false.
					Thread.sleep(5000);			//每5秒检测一次
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				MainDefine.DEBUG_PRINTLN("-->Last network = " + networkstatus);
				if(networkstatus != NetworkDetector.getConnectedType(CheckNetworkService.this)){
					networkstatus = NetworkDetector.getConnectedType(CheckNetworkService.this);
					MainDefine.DEBUG_PRINTLN("-->New network = " + networkstatus);
					// The message carries no value: the handler reads networkstatus when it runs,
					// so it sees whatever the thread stored last.
					Message msg = Message.obtain(checknetworkhandler);
	                msg.what = 5;
	                msg.sendToTarget();
				}
			}
		}
	};
	
	private void initCheckNetworkHandler(){
		checknetworkhandler = new CheckNetworkServiceHandler();
	}
	
	private final class CheckNetworkServiceHandler extends Handler{
		
		@Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        if(msg.what == 5){
	        	if(networkstatus == -1){
	        		MainDefine.DEBUG_PRINTLN("-->Network is disconnection.");
           		 	networkDisconnection();
	        	}else if(networkstatus == 0){
	        		MainDefine.DEBUG_PRINTLN("-->Network is connect by mobile.");
           		 	networkChangeToMobile();
	        	}else if(networkstatus == 1){
	        		MainDefine.DEBUG_PRINTLN("-->Network is connect by wifi.");
           		 	networkChangeToWifi();
	        	}
	        }
	    }
	}
	
	private void networkDisconnection(){
		//设置所有设备离线
		new HTTPGetAllDevices(CheckNetworkService.this).setAllDeviceOffline();
		//发送网络改变广播
		sendNetworkChangeBroadcast();
	}
	
	private void networkChangeToMobile(){
		MainDefine.DEBUG_PRINTLN("-->In CheckNetworkService networkChangeToMobile!");
		HTTPGetAllDevices mGetAllDevices = new HTTPGetAllDevices(CheckNetworkService.this);
		mGetAllDevices.setHTTPGetAllDevicesListener(scanlistener);
		// The argument is 0 for mobile and 1 for Wi-Fi, the same codes networkstatus uses.
		mGetAllDevices.startHTTPGetAllDevices(0);
	}
	
	private void networkChangeToWifi(){
		MainDefine.DEBUG_PRINTLN("-->In CheckNetworkService networkChangeToWifi!");
		HTTPGetAllDevices mGetAllDevices = new HTTPGetAllDevices(CheckNetworkService.this);
		mGetAllDevices.setHTTPGetAllDevicesListener(scanlistener);
		mGetAllDevices.startHTTPGetAllDevices(1);
	}
	
	/**
	 * Only a successful fetch broadcasts; the failure and no-device callbacks send nothing.
	 */
	private HTTPGetAllDevicesListener scanlistener = new HTTPGetAllDevicesListener(){
		public void onHttpGetAllDevicesSuccess(ArrayList<HashMap<String, Object>> returndevicedata){
			sendNetworkChangeBroadcast();
		}
		public void onHttpGetAllDevicesFailed(){

		}
		public void onHttpGetAllDevicesNoDevice(){

		}
	};
	//发送网络改变广播
	private void sendNetworkChangeBroadcast(){
		Intent gotADintent = new Intent();
		gotADintent.setAction("check_network_status_change");
		sendBroadcast(gotADintent);
	}
	
}
