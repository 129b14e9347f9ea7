/*
 * Runs one UDP request/response exchange on local port 26258, using three worker threads that
 * share this object's fields. The send thread transmits the bound package to objectIP a set number
 * of times, 500 ms apart. The receive thread parses every incoming datagram and passes it to the
 * listener. The check thread counts down the receive window, sets receivetimeout and closes the
 * socket, which ends the other two loops. Valid packages with command 258 also update the device's
 * online column in the local database before the listener is notified.
 */
package com.cydeno.emaitre.UDP;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.UDPRequestListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Util.ItonAdecimalConver;
import com.cydeno.emaitre.Util.NetworkDetector;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UDPRequest {
    
    /**
     * Positions in the byte array returned by getDeviceType(): index 0 holds the project code and
     * index 1 the device type, both read by updateDeviceOnlineState.
     */
    public static final int DEVICE_PROJECT_INDEX = 0;
    public static final int DEVICE_TYPE_INDEX = 1;
    
    private static final String TAG = "UDPRequest";
    
    private UDPRequestListener requestListener;

    private DatagramSocket requestsocket;
    
    private Handler requesthandler;
    
    private Context mcontext;
    
    private Database mdatabase;
    
    /**
     * Starts as the broadcast address; the overloads that take a host overwrite it, and the
     * overloads without a host do not reset it, so a unicast target stays in effect for later
     * calls on this instance.
     */
    private String objectIP = UDPDefine.UDP_BROADCAST_IP;
    
    private String hostIP;
    
    private int hostPort;
    
    /**
     * Sends still to be made; each pass of the send loop takes about 500 ms, and the check thread
     * and stopUDPRequestData force it to 0 to end the loop.
     */
    private int senddatatimes;
    
    /**
     * Length of the receive window in 500 ms ticks; for example 10 gives about 5 s before the
     * check thread declares a timeout.
     */
    private int receiveholdtime;

    /**
     * Set by the check thread before it closes the socket, so the receive thread can tell an
     * expected close (onReceiveTimeout) from an unexpected socket error (onSocketCrash).
     */
    private boolean receivetimeout;
    
    private UDPPackageBinder sendPackage;
    
    private UDPPackageParse recvPackage;
    
    /**
     * Listener callbacks here and in the receive runnable run on these worker threads, not on the
     * caller's thread.
     */
    private Runnable UDPSendRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                while(senddatatimes > 0){
                    InetAddress addr = InetAddress.getByName(objectIP);
                    byte[] sendata = sendPackage.getPackage();
                    DatagramPacket sendpacket = new DatagramPacket(sendata, sendata.length, addr, UDPDefine.UDP_CLIENT_PORT);
                    requestsocket.send(sendpacket);
                    MainDefine.LOGE(TAG, "run: UDP发送：" + ItonAdecimalConver.bytesToHexString(sendata));
                    if(requestListener != null){
                        requestListener.onSendFinish();
                    }
                    try {
                        Thread.sleep(500);
                        // The count drops only after the sleep, so a request for 3 sends takes
                        // about 1.5 s of sending.
                        senddatatimes--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                MainDefine.DEBUG_PRINTLN("-->Send Crash! senddatatimes = " + senddatatimes);
                // A close made by the check thread or by stopUDPRequestData first sets
                // senddatatimes to 0, so only a failure while sends remain is reported.
                if(senddatatimes > 0 && requestListener != null){
                    requestListener.onSendFailed();
                }
                e.printStackTrace();
            }
        }
    };
    
    private Runnable UDPReceiveRunnable = new Runnable() {
        
        @Override
        public void run() {
            try {
                // The flag is checked only between datagrams; a blocked receive() is ended by the
                // check thread closing the socket, which throws into the catch below.
                while(true) {
                    if(receivetimeout){
                        break;
                    }
                    // Datagrams longer than 1024 bytes are truncated, and the whole buffer,
                    // including unused trailing zero bytes, is logged and handed to the parser.
                    byte[] recvata = new byte[1024];
                    DatagramPacket recvpacket = new DatagramPacket(recvata, recvata.length);
                    requestsocket.receive(recvpacket);
                    InetAddress address = recvpacket.getAddress();
                    hostIP = address.getHostAddress();
                    hostPort = recvpacket.getPort();
                    // Skips datagrams whose source is this device's own IP, such as echoes of our
                    // own broadcast; hostIP and hostPort are still overwritten before the skip.
                    if (NetworkDetector.getSystemStringIp(mcontext).equals(hostIP)) {
                        continue;
                    }
                    MainDefine.LOGE(TAG, "run: UDP接收：" + ItonAdecimalConver.bytesToHexString(recvata));
                    UDPPackageParse packageparse = new UDPPackageParse(recvata); 
                    if(packageparse.isBadPackage()){
                        if(requestListener != null){
                            requestListener.onReceiveError();
                        }
                    }else{
                        recvPackage = packageparse;
                        // Only command 258 triggers the database update, and the update runs
                        // before onReceiveSuccess.
                        if(recvPackage.getCommand() == 258){
                            updateDeviceOnlineState(getStringMac(recvPackage.getSourceMac()), packageparse.getDeviceType());
                        }
                        if (requestListener != null) {
                            requestListener.onReceiveSuccess(hostIP, hostPort,
                                    recvPackage);
                        }
                    }
                }
            } catch (IOException e) {
                if(receivetimeout && requestListener != null){
                    requestListener.onReceiveTimeout();
                }else if(!receivetimeout && requestListener != null){
                    requestListener.onSocketCrash();
                }
                e.printStackTrace();
            }
            
        }
        
    };
    
    private Runnable UDPCheckRunnable = new Runnable() {
        
        @Override
        public void run() {
            try {
                while(receiveholdtime > 0){
                    Thread.sleep(500);
                    receiveholdtime--;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The flag is set first, and the socket is closed about 500 ms later, so a reply that
            // is already in flight can still be read. With timerecdata 0 the socket closes about
            // 500 ms after the start.
            receivetimeout = true;
            try {
                Thread.sleep(500);
                senddatatimes = 0;
                requestsocket.close();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    
    public UDPRequest(Context context){
        mcontext = context;
        mdatabase = new Database(mcontext);
        initSocket();
    }
    
    public UDPRequest(Context context, Handler handler){
        mcontext = context;
        requesthandler = handler;
        mdatabase = new Database(mcontext);
        initSocket();
    }
    
    /**
     * Called only from the constructors, so the socket is created once per instance; the null
     * check keeps a second call from rebinding.
     */
    private void initSocket(){
        try {
            if(requestsocket == null){
                // Binding happens after setReuseAddress, so other sockets can share port 26258 on
                // this device.
                requestsocket = new DatagramSocket(null); //实例化服务器端口，用户接收数据。
                requestsocket.setReuseAddress(true);
                requestsocket.bind(new InetSocketAddress(26258));
            }
            
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends once and leaves a receive window of 0 ticks, so the exchange ends when the check
     * thread closes the socket about 500 ms later.
     */
    public void startUDPRequestData(UDPPackageBinder sendata){
        sendPackage = sendata;
        senddatatimes = 1;
        receiveholdtime = 0;
        startThread();
    }
    
    /**
     * For example (pkg, 3, 10) sends three times over about 1.5 s and listens for about 5.5 s
     * before the socket closes.
     */
    public void startUDPRequestData(UDPPackageBinder sendata, int timesendata, int timerecdata){
        sendPackage = sendata;
        senddatatimes = timesendata;
        receiveholdtime = timerecdata;
        startThread();
    }
    
    public void startUDPRequestData(UDPPackageBinder sendata, String hostIP){
        sendPackage = sendata;
        objectIP = hostIP;
        senddatatimes = 1;
        receiveholdtime = 0;
        startThread();
    }
    
    public void startUDPRequestData(UDPPackageBinder sendata, String hostIP, int timesendata, int timerecdata){
        sendPackage = sendata;
        objectIP = hostIP;
        senddatatimes = timesendata;
        receiveholdtime = timerecdata;
        startThread();
    }
    
    /**
     * The counters are zeroed before the close, so the send thread reports no failure. The receive
     * thread reports onReceiveTimeout or onSocketCrash depending on whether the check thread has
     * already set receivetimeout.
     */
    public void stopUDPRequestData(){
        senddatatimes = 0;
        receiveholdtime = 0;
        if(requestsocket != null){
            requestsocket.close();
        }
    }
    
    
    /**
     * receivetimeout is cleared before any thread starts, so the receive loop does not exit
     * straight away on a flag left set by an earlier run.
     */
    private void startThread(){
        receivetimeout = false;
        new Thread(UDPSendRunnable).start();
        new Thread(UDPReceiveRunnable).start();
        new Thread(UDPCheckRunnable).start();
    }
    
    public String getHostIP(){
        return hostIP;
    }
    
    public int getHostPort(){
        return hostPort;
    }
    
    public UDPPackageParse getReceivePackage(){
        return recvPackage;
    }
    
    public void setOnUDPRequestListener(UDPRequestListener listener){
        requestListener =  listener;
    }
    
    /**
     * Looks up the row by MAC, reads its current online value, and writes it back to the table
     * chosen by the project code. This only happens when the type byte is 1; other types or
     * project codes change nothing, and the cursor and database are closed in every case.
     */
    private void updateDeviceOnlineState(String mac, byte[] project){
        mdatabase.open();
        Cursor cursor = mdatabase.queryByMacUnionTable(mac);
        if(cursor != null && cursor.moveToFirst()){
            int online_origin = cursor.getInt(cursor.getColumnIndex("online"));
            ContentValues values = new ContentValues();
            if(project[DEVICE_TYPE_INDEX] == 1){ //主控
                if(project[DEVICE_PROJECT_INDEX] == 1){ //AP
                    // An original value of 2 or 3 becomes 3, and any other value becomes 1; for
                    // example 0 → 1 and 2 → 3.
                    if(online_origin != 2 && online_origin != 3){
                        values.put("online", (byte) 1);
                    }else{
                        values.put("online", (byte) 3);
                    }
                    mdatabase.updateData("smart_gateway_device", values, "mac", mac);
                }else if(project[DEVICE_PROJECT_INDEX] == 5 || 
                        project[DEVICE_PROJECT_INDEX] == 6 || 
                        project[DEVICE_PROJECT_INDEX] == 7 || 
                        project[DEVICE_PROJECT_INDEX] == 8 || 
                        project[DEVICE_PROJECT_INDEX] == 9){ //控制器，转换器，灯控，风扇，直流风扇
                    if(online_origin != 2 && online_origin != 3){
                        values.put("online", (byte) 1);
                    }else{
                        values.put("online", (byte) 3);
                    }
                    mdatabase.updateData("rf_converter_device", values, "mac", mac);
                }
            }
        }
        if(cursor != null){
            cursor.close();
        }
        mdatabase.close();
    }
    
    /**
     * Reads only the first six bytes, converts each one with byteToStrHex and joins them with
     * colons; the array must hold at least six bytes.
     */
    private String getStringMac(byte[] mac){
        return DataManager.byteToStrHex(mac[0]) + ":" + DataManager.byteToStrHex(mac[1]) + ":" +
                DataManager.byteToStrHex(mac[2]) + ":" + DataManager.byteToStrHex(mac[3]) + ":" + 
                DataManager.byteToStrHex(mac[4]) + ":" + DataManager.byteToStrHex(mac[5]);
    }

}
