/*
 * Runs a bound Android service that keeps one socket open to a remote server, registers the
 * device, sends periodic heartbeats and passes each good received frame to a listener. A client
 * binds, calls getService() on the returned binder, sets a TCPServiceListener and then calls
 * startTCPClient(), which starts a receive loop and a heartbeat loop that both run while
 * monitorflag is true. stopTCPClient() clears the flag, sends a logout frame and closes the
 * socket. The tcpsocket field is shared by the receive loop and the connect and send threads:
 * whenever it is null, the receive loop and any send attempt wait and then call
 * connectToTCPServer(). Each send also starts a 3-second watch that reports a timeout unless a
 * good frame arrives first.
 */
package com.cydeno.emaitre.TCP;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.Util.ItonAdecimalConver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 与远程TCP服务器连接服务
 */

public class TCPBindService extends Service{

    private final static String TAG = "TCPBindService";

    private Socket tcpsocket = null;
    private OutputStream mopstream;
    private SystemManager systemmanager;

    /**
     * While true, the receive and heartbeat loops keep running and a send that finds no socket
     * triggers a reconnect; startTCPClient sets it and stopTCPClient clears it.
     */
    private boolean monitorflag = false;
    /*接收变量*/
    private TCPPackageParse recvPackage;
    private TCPServiceListener tcpservicelistener;
    /**
     * The receive loop reads at most 128 bytes into this array and then replaces it with a new
     * zeroed array after each parse, so bytes from a longer earlier frame cannot remain behind a
     * shorter later one.
     */
    private byte[] recvbuf = new byte[1024];            //接收数据缓冲区
    /**
     * Cleared by every sendDataToTCPServer call and set by the receive loop on a good frame; the
     * 3-second watch thread reads it to decide whether to report a timeout.
     */
    private boolean receiveflag;

    private int sendflag = 0;

    private TCPBinderService tcpbinderservice = new TCPBinderService();
    private TCPBinderServiceHandler tcpservicehandler;

    @Override
    public void onCreate() {
        super.onCreate();
        MainDefine.DEBUG_PRINTLN("-->In TCPBindService onCreate");
        initHandler();
        //启动时创建sharePreferences 对象
        initSystemManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MainDefine.DEBUG_PRINTLN("-->In TCPBindService onStartCommand");
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		MainDefine.DEBUG_PRINTLN("-->In TCPBindService onDestroy");
    }

	@Override
	public IBinder onBind(Intent intent)
	{
        MainDefine.DEBUG_PRINTLN("-->In TCPBindService onBind");
		return tcpbinderservice;
	}
    
    @Override
    public boolean onUnbind(Intent intent) {
		MainDefine.DEBUG_PRINTLN("-->In TCPBindService onUnbind");
		return super.onUnbind(intent);
    }
    
    /**
     * Created in onCreate, so it handles messages on the service's main thread; for message code 4
     * it hands the listener whatever recvPackage holds at the moment the message is handled.
     */
    public final class TCPBinderServiceHandler extends Handler{

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            //接收数据成功
            if(msg.what == 4)
            {
                MainDefine.DEBUG_PRINTLN("-->In TCPBindService TCP_SERVICE_RECEIVE_DATA_SUCCESS");
                if(tcpservicelistener!=null)
                    tcpservicelistener.TCPReceiveData(recvPackage);
            }
        }
    }

    /**
     * Must run before startTCPClient, because the receive loop obtains its messages from this
     * handler.
     */
    private void initHandler(){
        tcpservicehandler = new TCPBinderServiceHandler();
    }


    /**
     * Supplies the server domain that connectToTCPServer connects to.
     */
    private void initSystemManager(){
        systemmanager = new SystemManager(this);
    }

    /**
     *  定义Binder类，用户Acitivity通过回调
     */
    public class TCPBinderService extends Binder{
        /**
         * Returns the outer service instance, so a bound client can call its public methods
         * directly.
         */
        public TCPBindService getService()
        {
            MainDefine.DEBUG_PRINTLN("-->In TCPBinderService getService");
            return TCPBindService.this;
        }
    }

    //设置Listener,以传递发送数据结果参数
    public void setTCPServiceListener(TCPServiceListener listener) {
        tcpservicelistener = listener;
    }

    /**
     * Each call starts a new receive thread and a new heartbeat thread, so calling it twice runs
     * two of each.
     */
    public void startTCPClient()
	{
		MainDefine.DEBUG_PRINTLN("-->In TCPBinderService startTCPClient");
		monitorflag = true;
        new Thread(TCPMonitorRunnable).start();
        new Thread(TCPHeartBeatRunnable).start();

    }

    /**
     * The flag is cleared first so that both loops exit at their next check and a send that finds
     * no socket does not reconnect.
     */
    public void stopTCPClient(){
        //启动线程发送数据
        monitorflag = false;
        Thread stopTCPThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MainDefine.DEBUG_PRINTLN("-->In TCPBindService stopTCPClient.");
                //向远程服务器发送离线包
                unregisterToTCPServer();
                try{
                    // The logout frame is written on its own thread, so this 200 ms pause gives it
                    // time to go out before the socket is closed.
                    Thread.sleep(200);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
                if(tcpsocket!=null) {
                    try {
                        tcpsocket.close();
                        tcpsocket = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        stopTCPThread.start();
    }

    //连接TCP服务器
    public void connectToTCPServer(){
        Thread connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the service lets only one connect attempt run at a time; a second
                // caller finds the socket set and returns without opening another.
                synchronized (TCPBindService.this) {
                if (tcpsocket != null) {
                    return;
                }
                try {
                    // The Socket constructor blocks until it connects or throws; on failure
                    // tcpsocket stays null, so the receive loop waits and tries again.
                    tcpsocket = new Socket(systemmanager.getSharedCurrentServerDomain(), TCPDefine.SERVER_PORT);
                    try{
                        // Waits TCP_WAITING_SOCKET_CREATE_INTERVAL (500 / 5 = 100 ms) before
                        // taking the output stream and sending the register frame.
                        Thread.sleep(TCPDefine.TCP_WAITING_SOCKET_CREATE_INTERVAL);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                    if(null != tcpsocket) {
                        mopstream = tcpsocket.getOutputStream();
                        //注册到远程服务器
                        registerToTCPServer();
                    }
                } catch (IOException e) {
                    MainDefine.DEBUG_PRINTLN("-->Socket create failed.");
                    e.printStackTrace();
                }
                }
            }
        });
        connectThread.start();
    }

    //注册到远程TCP服务器
    public void registerToTCPServer(){
        TCPPackageBinder tcppackagebinder = new TCPPackageBinder(this,TCPDefine.TCPServerCommand.DEVICE_REGISTER_CMD);
        sendDataToTCPServer(tcppackagebinder.getPackage());
    }

    //从远程TCP服务器注销
    public void unregisterToTCPServer(){
        MainDefine.DEBUG_PRINTLN("-->In TCPBindService unregisterToTCPServer.");
        TCPPackageBinder tcppackagebinder = new TCPPackageBinder(this,TCPDefine.TCPServerCommand.DEVICE_LOGOUT_CMD);
        sendDataToTCPServer(tcppackagebinder.getPackage());
    }

    //发送心跳包到远程TCP服务器
    public void heartBeatToTCPServer(){
        TCPPackageBinder tcppackagebinder = new TCPPackageBinder(this,TCPDefine.TCPServerCommand.REMOTE_HEARTBEAT_CMD);
        sendDataToTCPServer(tcppackagebinder.getPackage());
    }

    //发送数据到TCP服务器
    public void sendDataToTCPServer(final byte[] senddata) {
        Thread sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MainDefine.DEBUG_PRINTLN("->In sendDataToTCPServer");
                if((tcpsocket != null) && (mopstream != null)) {
                    MainDefine.DEBUG_PRINTLN("->In sendDataToTCPServer send data");

                    try {
                        mopstream.write(senddata);
                        mopstream.flush();
                        MainDefine.LOGE("TCPBindService","run: TCP发送："+ ItonAdecimalConver.bytesToHexString(senddata));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    try{
                        Thread.sleep(TCPDefine.TCP_RECONNECTION_TO_SERVER_INTERVAL);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }

                    if (monitorflag) {
                        connectToTCPServer();
                    }

                }
            }
        });

        sendThread.start();             //线程启动
        // 开启线程等待3000ms,超过3000ms未收到数据认为超时
        receiveflag  = false;
        Thread monitor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!receiveflag) {
                    MainDefine.DEBUG_PRINTLN("-->In TCPBindService sendDataToTCPServer Timeout!");
                    if(tcpservicelistener!=null)
                        tcpservicelistener.TCPReceiveTimeout();
                }
            }
        });
        monitor.start();
    }

    //接收线程监听
    private Runnable TCPMonitorRunnable = new Runnable(){
        @Override
        public void run(){
            while(monitorflag) {
                if (tcpsocket != null) {
                    try {
                        MainDefine.DEBUG_PRINTLN("->TCP Server Monitor before getInputStream!");
                        InputStream inputStream = tcpsocket.getInputStream();
                        MainDefine.DEBUG_PRINTLN("->TCP Server Monitor before read!");
                        //设置接收数据超时,超时时间为5秒
                        tcpsocket.setSoTimeout(5000);
                        int read_length = inputStream.read(recvbuf, 0, 128);
                        MainDefine.DEBUG_PRINTLN("->TCP Server Monitor read length = " + read_length);
                        MainDefine.LOGE("TCPBindService","run: TCP接收："+ ItonAdecimalConver.bytesToHexString(recvbuf));

                        // length为-1时，TCP断开，重连并注册
                        if (read_length == -1) {
                            tcpsocket.close();
                            tcpsocket = null;
                        }

                        recvPackage = new TCPPackageParse(recvbuf);
                        recvbuf = new byte[1024];
                        if (!recvPackage.isBadPackage()) {
                            TCPBindService.this.receiveflag = true;
                            MainDefine.DEBUG_PRINTLN("->In TCPBindService TCP package is good.");
                            //获取数据，跳转主线程，处理
                            Message m = Message.obtain(tcpservicehandler);
                            m.what = 4;
                            m.sendToTarget();
                        }

                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Socket brokensocket = tcpsocket;
                        if (brokensocket != null) {
                            try {
                                brokensocket.close();
                            } catch (IOException ce) {
                                ce.printStackTrace();
                            }
                        }
                        tcpsocket = null;
                    }
                } else {
                    MainDefine.DEBUG_PRINTLN("->TCP monitor data failed.");
                    try {
                        // Waits 5000 ms before reconnecting. connectToTCPServer works on its own
                        // thread, so the next pass may still find the socket null and wait again.
                        Thread.sleep(TCPDefine.TCP_RECONNECTION_TO_SERVER_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    connectToTCPServer();
                }
            }
        }
    };

    //心跳包
    private Runnable TCPHeartBeatRunnable = new Runnable(){
        @Override
        public void run(){
            while(monitorflag) {
                try {
                    Thread.sleep(TCPDefine.TCP_HEART_BEAT_HOLD_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                heartBeatToTCPServer();
            }
        }
    };
}
