/*
 * Sends one datagram built by UDPPackageBinder on a new background thread and can then wait for a
 * reply, which it parses with UDPPackageParse. With no address given, the target is the limited
 * broadcast address at UDPDefine.UDP_CLIENT_PORT. startUDPSendData stores the package, target and
 * reply flag in fields that the worker Runnable reads when it runs. Results go to
 * OnUDPSendListener from that worker thread. The last reply's sender IP and parsed frame stay
 * readable through the getters.
 */
package com.cydeno.emaitre.UDP;

import android.content.Context;
import android.os.Handler;

import com.cydeno.emaitre.Util.NetworkDetector;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/*----------------------------------------------------------------------------------------------
    描述:
        一个简单的UDP 客户端。
		
"----------------------------------------------------------------------------------------------
	函数:
		UDPClient(Context context,String address,int port)  -初始化
		void startUDPSendData(UDPPackageBinder sPackage,boolean enable) - 启动
	接口:
		interface		OnUDPSendListener{			
			onSendFinish()                  - 发送结束
			onReceiveRespondSuccess(String hostip,UDPPackageParse respond)  - 接收到正确数据包
			onReceiveRespondError()			- 接受到包损坏
			onReceiveRespondTimeout()		- 超时
			onSendFailed()					- 发送失败
		}
		
"---------------------------------------------------------------------------------------------*/

public class UDPClient {

    /**
     * Text form of the IP address of the host whose datagram ended the reply wait. The worker
     * thread writes it, and it stays null until a datagram is received.
     */
    protected String recvHostIP;
	protected UDPPackageBinder 		sendPackage;
	protected String                sendHostAddr="255.255.255.255";
	protected int					sendHostPort=UDPDefine.UDP_CLIENT_PORT;

	/**
	 * Set by each startUDPSendData call. When true the worker waits for a reply, and the flag also
	 * picks which failure callback the catch block uses.
	 */
	protected boolean               respondEnable=false;
	protected UDPPackageParse       recvPackage;
	protected int                   recvHostPort;

	/**
	 * Every callback is invoked on the worker thread, not on the thread that called
	 * startUDPSendData.
	 */
	protected OnUDPSendListener     sendListener;
	protected Handler 				ucHandler;
	protected Context 				ucContext;
	
	public UDPClient(Context context){
		ucContext=context;
	}
	public UDPClient(Context context,int port){
		ucContext=context;
		sendHostPort=port;
	}
	
	public UDPClient(Context context,String address){
		ucContext=context;
		sendHostAddr=address;
	}
	
	/*----------------------------------------------------------------------------------------
		函数: UDPClient(Context context,String address,int port)
		参数: 
			context -窗口的上下文
			address -目标IP地址
			port -端口
		 
	"---------------------------------------------------------------------------------------*/	
	public UDPClient(Context context,String address,int port){
		ucContext=context;
		
		sendHostAddr=address;
		sendHostPort=port;
	}
	
	public UDPClient(Context context,Handler handler){
		ucContext=context;
		ucHandler=handler;
	}
	
	/*----------------------------------------------------------------------------------------
		函数: UDPClient(Context context,String address,int port,Handler handler)
		参数: 
			context -窗口的上下文
			address -目标IP地址
			port -端口
			handler -接收消息
		 
	"---------------------------------------------------------------------------------------*/
	public UDPClient(Context context,String address,int port,Handler handler){
		ucContext=context;
		sendHostAddr=address;
		sendHostPort=port;
		ucHandler=handler;	
	}
	
	
	/*----------------------------------------------------------------------------------------
		函数: startUDPSendData(UDPPackageBinder sPackage,boolean enable)
		参数: 
			sPackage -要发送的数据包
			enable -是否等待应答
		
	"---------------------------------------------------------------------------------------*/	
	public void startUDPSendData(UDPPackageBinder sPackage,boolean enable){
		// Returns at once after starting a new thread for each call; the outcome is reported only
		// through the listener.
		sendPackage = sPackage;
		respondEnable=enable;
		Thread Th = new Thread(UDPClientRunnable);
		Th.start();
	}

	/**
	 * Also overwrites sendHostAddr, so the new address stays in effect for later sends on this
	 * instance.
	 */
	public void startUDPSendData(UDPPackageBinder sPackage,String address,boolean enable){
		sendPackage = sPackage;
		sendHostAddr=address;
		respondEnable=enable;
		Thread Th = new Thread(UDPClientRunnable);
		Th.start();
	}
	
	private Runnable UDPClientRunnable=new Runnable(){
		public void run()	{
			DatagramSocket SendSocket=null;
			try{
				
				// Binds the fixed local port 26258, so a reply sent back to the source port
				// arrives on this socket. If the port is already bound, the constructor throws and
				// the catch block reports a timeout or a send failure.
				SendSocket=new DatagramSocket(26258);
				InetAddress ipAddr=InetAddress.getByName(sendHostAddr);
				byte byData[]=sendPackage.getPackage();
				DatagramPacket sendPack=new DatagramPacket(byData,byData.length,ipAddr,sendHostPort);
				SendSocket.send(sendPack);
				// Fires once the datagram is handed to the socket and before any reply wait, so
				// with respondEnable a success, error or timeout callback can follow it.
				if(sendListener!=null) sendListener.onSendFinish();
				/*接收一个应答包，超时2秒*/
				if(respondEnable){
					byte byRecvData[] = new byte[1024];
					DatagramPacket recvPack= new DatagramPacket(byRecvData,byRecvData.length);
					// Each receive may block up to 2000 ms. On expiry it throws
					// SocketTimeoutException, an IOException, which the catch block turns into
					// onReceiveRespondTimeout.
					SendSocket.setSoTimeout(2000);
					String devIp=NetworkDetector.getSystemStringIp(ucContext);
					// Datagrams whose source IP equals this device's own address are skipped, so a
					// copy of our own broadcast is not taken as the reply. Each skip starts a
					// fresh 2 s wait.
					do{
						// receive shrinks the packet length to the size of the datagram it got, so
						// the full 1024 bytes is restored before each receive.
						recvPack.setLength(byRecvData.length);
						SendSocket.receive(recvPack);
						InetAddress recvAdd=recvPack.getAddress(); 
						recvHostIP=recvAdd.getHostAddress();
					}while(devIp.equals(recvHostIP));
					if(!devIp.equals(recvHostIP)){
						SendSocket.close();
						// The whole 1024-byte buffer is handed over. UDPPackageParse takes the
						// frame size from the header's length field and ignores the bytes after
						// the frame.
						recvPackage= new UDPPackageParse(byRecvData);
						if(!recvPackage.isBadPackage()){
							// Only a valid frame with pack type 2 reaches onReceiveRespondSuccess;
							// a valid frame of any other type produces no callback.
							if(recvPackage.getPackType()==2){
							if(sendListener!=null) sendListener.onReceiveRespondSuccess(recvHostIP,recvPackage);
							}
						}
						else{
							if(sendListener!=null) sendListener.onReceiveRespondError();
						}
					}
	
				}
				else SendSocket.close();
				
			}
			catch(IOException e){
				// Any IOException ends here. With respondEnable true it is reported as a timeout
				// even when the send itself failed; otherwise it is reported as onSendFailed.
				if(respondEnable){
					if(sendListener!=null) sendListener.onReceiveRespondTimeout();
				}
				else{
					if(sendListener!=null) sendListener.onSendFailed();	
				}
				e.printStackTrace();
			}
			finally{
				// Runs on every path. DatagramSocket.close has no effect on a socket that was
				// already closed earlier in the method.
				if(SendSocket!=null) SendSocket.close();
			}
		}
	};

	/*------------------------------接口声明-----------------------------------------------*/
	public interface OnUDPSendListener{
		public void onSendFinish();
		public void onReceiveRespondSuccess(String hostip,UDPPackageParse respond);
		public void onReceiveRespondError();
		public void onReceiveRespondTimeout();
		public void onSendFailed();
	}
	/*-----------------------------设置获得函数--------------------------------------------*/
	public String getHostIP(){
		return recvHostIP;
	}
	public UDPPackageParse getReceivePackage(){
		return recvPackage;
	}
	public void setOnUDPSendListener(OnUDPSendListener SendListener){
		sendListener=SendListener;
	}

	
}
