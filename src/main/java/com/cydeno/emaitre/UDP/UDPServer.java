/*
 * Listens for UDP datagrams on a long-running background thread and hands each parsed package to a
 * listener. The socket is either injected through a constructor or created and bound to port 26259
 * on first start. startUDPReceiveData sets receiveEnable and starts the thread once.
 * stopUDPReceiveData clears the flag and closes the socket, which unblocks receive() and ends the
 * loop. The last sender's address and the last valid package are kept in fields for the getters.
 */
package com.cydeno.emaitre.UDP;

import android.content.Context;
import android.os.Handler;

import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Util.ItonAdecimalConver;
import com.cydeno.emaitre.Util.NetworkDetector;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * 
 * 接收UDP数据
 *
 */
public class UDPServer {
    
    private static final String TAG = "UDPServer";
    
    protected Context urContext;
    
    protected Handler urHandler;
    
    protected DatagramSocket serverSocket;
    
    private Thread receiveThread = null;
    
    /**
     * Read by the receive loop on each pass and written by start and stop on the caller's thread.
     */
    protected boolean receiveEnable = false;
    
    protected OnUDPReceiveListener receiveListener;
    
    protected String hostIP ;
    
    protected int hostPort;
    
    protected UDPPackageParse recvPackage;
    
    
    public UDPServer(Context context){
        urContext = context;
        serverSocket = null;
    }
    
    /**
     * The given socket is used as is; startUDPReceiveData creates a new one only when this is
     * null.
     */
    public UDPServer(Context context, Handler handler, DatagramSocket socket){
        urContext = context;
        urHandler = handler;
        serverSocket = socket;
    }
    
    public UDPServer(Context context, DatagramSocket socket){
        urContext = context;
        serverSocket = socket;
    }
    
    
    /**
     * All callbacks are made on the receive thread.
     */
    public interface OnUDPReceiveListener{
        public void onReceiveSuccess(String host, int port, UDPPackageParse data);
        public void onReceiveFailed();
        public void onReceiveError();
    }
    
    
    /**
     * 开始接收数据
     */
    public void startUDPReceiveData(){
        if(serverSocket == null){
            try {
                serverSocket = new DatagramSocket(null); //实例化服务器端口，用户接收数据。
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(26259));
    
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        receiveEnable = true;
        // The thread is started only once per start/stop cycle, so repeated start calls just
        // re-enable the flag.
        if(receiveThread == null){
            receiveThread = new Thread(UDPReceiveRunnable);
            receiveThread.start();
        }
    }
    
    /**
     * 关闭通信端口
     */
    public void stopUDPReceiveData(){
        MainDefine.DEBUG_PRINTLN("-->UDPServer stopUDPReceiveData");
        // receiveEnable is cleared before the close, so the receive() that the close interrupts
        // calls onReceiveFailed once and the loop then exits. The socket is set to null, so the
        // next start binds a fresh socket on 26259, even if one was injected.
        if(receiveEnable){
            receiveEnable = false;
            serverSocket.close();
            receiveThread = null;
            serverSocket = null;
        }
    }
    
    public boolean isReceiveEnable(){
        return receiveEnable;
    }
    
    public void setOnUDPReceiveListener(OnUDPReceiveListener listener){
        receiveListener = listener;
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
    
    private Runnable UDPReceiveRunnable = new Runnable() {
        
        @Override
        public void run() {
            
            // An IOException does not end the loop; while enabled, it reports onReceiveFailed and
            // then waits for the next datagram.
            while(receiveEnable) {
                try {
                    byte[] recvata = new byte[1024];
                    DatagramPacket recvpacket = new DatagramPacket(recvata, recvata.length);
                    serverSocket.receive(recvpacket);
                    InetAddress address = recvpacket.getAddress();
                    hostIP = address.getHostAddress();
                    hostPort = recvpacket.getPort();
                    // Datagrams from this device's own IP are dropped without any callback.
                    if (NetworkDetector.getSystemStringIp(urContext).equals(hostIP)) {
                        continue;
                    }
                    UDPPackageParse packageparse = new UDPPackageParse(recvata); 
                    MainDefine.LOGE(TAG, "UDP接收2: " + ItonAdecimalConver.bytesToHexString(recvata));
                    if(packageparse.isBadPackage()){
                        if(receiveListener != null){
                            receiveListener.onReceiveError();
                        }
                    }else{
                        recvPackage = packageparse;
                        if (receiveListener != null) {
                            receiveListener.onReceiveSuccess(hostIP, hostPort,
                                    recvPackage);
                        }
                    }
                } catch (IOException e) {
                    if(receiveListener != null){
                        receiveListener.onReceiveFailed();
                    }
                    e.printStackTrace();
                }
            }
            
        }
        
    };
}
