/*
 * Builds a device control packet and delivers it either over local UDP or, through a bound TCP
 * service, to a remote server, then reports success, remote fallback or timeout to a
 * SendControlCommandListener. Constructors fill device type, project and MAC, and some also fill
 * name, IP and online state from the local database. Every start method resets the retry state,
 * builds sendPackage and picks a route from cmdflag and deviceonline. UDP timeouts drive up to
 * three local attempts before one remote send. A type-2 UDP reply or a command-6 TCP reply sets
 * the shared receiveflag, so later timeouts are ignored.
 */
package com.cydeno.emaitre.Model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPGetDeviceData;
import com.cydeno.emaitre.Interface.HTTPGetDeviceDataListener;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Interface.UDPRequestListener;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageBinder;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.UDP.UDPDefine;
import com.cydeno.emaitre.UDP.UDPPackageBinder;
import com.cydeno.emaitre.UDP.UDPPackageParse;
import com.cydeno.emaitre.UDP.UDPRequest;

//
// 专门写发送控制命令的android层的代码
// 这个可以一次性解决各种发送控制命令的要求
// 发送控制命令这些通信默认都是等待3s超时
//
public class SendControlCommand {
    private int devicetype;
    private int deviceproject;
    private String devicemac;
    private String devicename;
    private String deviceip;
    private int deviceonline;         // 1、3为本地，2为远程
    private SendControlCommandListener sendcommandlistener;

    /**
     * Seconds each UDP request waits for a reply; with three local attempts, a purely local send
     * reaches its timeout report after roughly three of these waits.
     */
    public final static int DEVICE_CONTROL_SEND_HOLDTIME = 3;     // 每次命令等待3s
    /**
     * Compared with resendtimes in onReceiveTimeout: timeouts 1 and 2 trigger a local resend, and
     * the third ends the local attempts.
     */
    public final static int DEVICE_CONTROL_RESEND_TIMES = 3;      // 总共是三次超时后才显示超时
    /**
     * Passed as the send count to each UDPRequest; repetition comes from the resend cycle in
     * onReceiveTimeout, not from this value.
     */
    public final static int DEVICE_CONTROL_SEND_TIMES = 1;
    public final static int DEVICE_CONTROL_BROADCAST_SEND_TIMES = 3;

    private Context mcontext;
    private TCPBindService bindservice;
    private UDPRequest sendRequest;
    private UDPPackageBinder sendPackage;

    private SystemManager sysManager;
    private Database mdatabase;
    /**
     * Timeouts counted since the last start method; every start method resets it to 0.
     */
    private int resendtimes = 0;
    /**
     * Shared by the UDP and TCP listeners: once either accepts an acknowledgement, later UDP
     * timeouts neither resend nor report.
     */
    private boolean receiveflag = false;
    /**
     * Route selector: 1 is local only, 2 is remote only, 3 chooses by deviceonline. It also
     * decides whether exhausted local retries fall back to remote, which happens for any value
     * other than 1.
     */
    private int senddatamethod = 3;

    //构造函数
    public SendControlCommand(Context context) {
        // Minimal form with no device fields, no database and no service, so remote sends return
        // early; it suits startSendBroadcastCommand.
        mcontext = context;
        bindservice = null;
        initSystemManager();
    }

    public SendControlCommand(Context context, int type, int project, String mac) {
        mcontext = context;
        devicetype = type;
        deviceproject = project;
        devicemac = mac;
        initDatabase();
        initSystemManager();
        // Field initializers run before this body, so bindserviceconn already exists here.
        // bindservice stays null until onServiceConnected runs, so a remote send issued before
        // then returns without sending.
        initTCPService();
    }

    public SendControlCommand(Context context, int type, int project, String mac, TCPBindService binder) {
        mcontext = context;
        devicetype = type;
        deviceproject = project;
        devicemac = mac;
        // This object attaches its TCP listener only in onServiceConnected, which this constructor
        // never triggers, so remote acknowledgements do not reach this instance.
        bindservice = binder;
        initDatabase();
        initSystemManager();
    }

    public SendControlCommand(Context context, int type, int project, String mac, String ip, byte online) {
        mcontext = context;
        devicetype = type;
        deviceproject = project;
        devicemac = mac;
        deviceip = ip;
        // The byte argument widens to int, so 1 and 3 select local and 2 selects remote in mode 3.
        // No database is opened and no service is bound here.
        deviceonline = online;
        bindservice = null;
        initSystemManager();
    }

    public void setSendControlCommandListener(SendControlCommandListener listener) {
        sendcommandlistener = listener;
    }

    private void initDatabase() {
        // The database is opened only to fill the fields once; getLocalDatabase closes it again.
        mdatabase = new Database(mcontext);
        getLocalDatabase();
    }

    private void initSystemManager() {
        sysManager = new SystemManager(mcontext);
    }

    private void getLocalDatabase() {
        // Only type 1 with project 1, or with project 5 to 9, is looked up, each in its own table;
        // any other combination leaves the fields unchanged. Fields change only when a row for
        // devicemac exists, and the first row is used. deviceproject is also overwritten from the
        // row, which changes the packed type/project of later packets.
        mdatabase.open();
        // 设备在本地数据库搜索，获取数据
        if (devicetype == 1) {
            // 智能网关
            if (deviceproject == 1) {
                String[] columns = {"name", "type", "project", "ip", "status", "online"};
                Cursor mcursor = mdatabase.queryData("smart_gateway_device", columns, "mac", devicemac);
                if (mcursor != null && mcursor.moveToFirst()) {
                    devicename = mcursor.getString(mcursor.getColumnIndex("name"));
                    deviceproject = mcursor.getInt(mcursor.getColumnIndex("project"));
                    deviceip = mcursor.getString(mcursor.getColumnIndex("ip"));
                    deviceonline = mcursor.getInt(mcursor.getColumnIndex("online"));
                }
            } else if ((deviceproject == 5)
                    || (deviceproject == 6) || (deviceproject == 7)
                    || (deviceproject == 8) || (deviceproject == 9)) {
                String[] columns = {"name", "type", "project", "ip", "status", "online"};
                Cursor mcursor = mdatabase.queryData("rf_converter_device", columns, "mac", devicemac);
                if (mcursor != null && mcursor.moveToFirst()) {
                    devicename = mcursor.getString(mcursor.getColumnIndex("name"));
                    deviceproject = mcursor.getInt(mcursor.getColumnIndex("project"));
                    deviceip = mcursor.getString(mcursor.getColumnIndex("ip"));
                    deviceonline = mcursor.getInt(mcursor.getColumnIndex("online"));
                }
            }
        }
        mdatabase.close();
    }

    private void initTCPService() {
        Intent intent = new Intent(mcontext, TCPBindService.class);
        // BIND_AUTO_CREATE starts the service if needed; the result arrives asynchronously in
        // bindserviceconn.
        mcontext.bindService(intent, bindserviceconn, Context.BIND_AUTO_CREATE);
    }

    public void releaseServiceBinder() {
        // Pairs with the bind made by the MAC-only constructor; Android's unbindService throws
        // IllegalArgumentException for a connection that was never bound.
        mcontext.unbindService(bindserviceconn);
    }

    //便于选择后重新发送时刷新网络状态和IP地址的情况
    public void refreshNetworkStatus() {
        // Re-reads the database so a resend uses the current IP and online state. This needs
        // mdatabase, which only the MAC-only and binder constructors create.
        getLocalDatabase();
        MainDefine.DEBUG_PRINTLN("-->In SendControlCommand deviceonline = " + deviceonline);
        MainDefine.DEBUG_PRINTLN("-->In SendControlCommand deviceip = " + deviceip);
    }

    // 只发送不带有数据的命令，比如：打开/关闭等
    public void startSendControlCommand(int cmd, int cmdflag) {
        senddatamethod = cmdflag;
        // Resetting both flags lets one instance be reused; a leftover receiveflag from an earlier
        // command would otherwise silence every timeout.
        resendtimes = 0;
        receiveflag = false;
        // Type goes in the high byte and project in the low byte, since << binds tighter than |:
        // type 1 with project 5 gives 0x0105, which is 261.
        int devicetypeproject = devicetype << 8 | deviceproject;
        // A new UDPRequest is made for each command, with the listener attached before any send so
        // that replies and timeouts reach it.
        sendRequest = new UDPRequest(mcontext);
        sendRequest.setOnUDPRequestListener(sendlocalcontrollistener);
        // Kept in a field because local resends and the remote path reuse this same packet.
        sendPackage = new UDPPackageBinder(mcontext, (byte) 1, devicetypeproject, devicemac, cmd);
        // 1：本地发送，2：远程发送，3：根据设备在线状态选择
        MainDefine.DEBUG_PRINTLN("-->SendControlCommand1 senddatamethod = " + senddatamethod + "; deviceonline = " + deviceonline);
        // Any cmdflag other than 1 to 3, or mode 3 with deviceonline outside 1 to 3, sends
        // nothing.
        if (senddatamethod == 1) {
            sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
        } else if (senddatamethod == 2) {
            // Remote mode starts no UDP request, so the local resend cycle in onReceiveTimeout
            // does not begin for it.
            sendRemoteControlCommand();
        } else if (senddatamethod == 3) {
            if ((deviceonline == 1) || (deviceonline == 3)) {
                sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
            } else if (deviceonline == 2) {
                sendRemoteControlCommand();
            }
        }
    }

    public void startSendControlCommand(int cmd, byte data, int cmdflag) {
        // Java picks this overload only for a byte argument, so an integer literal must be cast to
        // (byte); otherwise the int overload is chosen.
        senddatamethod = cmdflag;
        resendtimes = 0;
        receiveflag = false;
        int devicetypeproject = devicetype << 8 | deviceproject;
        sendRequest = new UDPRequest(mcontext);
        sendRequest.setOnUDPRequestListener(sendlocalcontrollistener);
        sendPackage = new UDPPackageBinder(mcontext, (byte) 1, devicetypeproject, devicemac, cmd);
        // The payload is added before routing because the UDP and TCP paths both send the finished
        // sendPackage.
        sendPackage.addData(data);
        // 1：本地发送，2：远程发送，3：根据设备在线状态选择
        MainDefine.DEBUG_PRINTLN("-->SendControlCommand2 senddatamethod = " + senddatamethod + "; deviceonline = " + deviceonline);
        if (senddatamethod == 1) {
            sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
        } else if (senddatamethod == 2) {
            sendRemoteControlCommand();
        } else if (senddatamethod == 3) {
            if ((deviceonline == 1) || (deviceonline == 3)) {
                sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
            } else if (deviceonline == 2) {
                sendRemoteControlCommand();
            }
        }
    }

    public void startSendControlCommand(int cmd, short data, int cmdflag) {
        // Same flow as the other overloads, with a short payload; a literal needs a (short) cast
        // to reach this method.
        senddatamethod = cmdflag;
        resendtimes = 0;
        receiveflag = false;
        int devicetypeproject = devicetype << 8 | deviceproject;
        sendRequest = new UDPRequest(mcontext);
        sendRequest.setOnUDPRequestListener(sendlocalcontrollistener);
        sendPackage = new UDPPackageBinder(mcontext, (byte) 1, devicetypeproject, devicemac, cmd);
        sendPackage.addData(data);
        // 1：本地发送，2：远程发送，3：根据设备在线状态选择
        MainDefine.DEBUG_PRINTLN("-->SendControlCommand3 senddatamethod = " + senddatamethod + "; deviceonline = " + deviceonline);
        if (senddatamethod == 1) {
            sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
        } else if (senddatamethod == 2) {
            sendRemoteControlCommand();
        } else if (senddatamethod == 3) {
            if ((deviceonline == 1) || (deviceonline == 3)) {
                sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
            } else if (deviceonline == 2) {
                sendRemoteControlCommand();
            }
        }
    }

    public void startSendControlCommand(int cmd, int data, int cmdflag) {
        // Same routing as the command-only form; an unsuffixed integer argument resolves here.
        senddatamethod = cmdflag;
        resendtimes = 0;
        receiveflag = false;
        int devicetypeproject = devicetype << 8 | deviceproject;
        sendRequest = new UDPRequest(mcontext);
        sendRequest.setOnUDPRequestListener(sendlocalcontrollistener);
        sendPackage = new UDPPackageBinder(mcontext, (byte) 1, devicetypeproject, devicemac, cmd);
        sendPackage.addData(data);
        // 1：本地发送，2：远程发送，3：根据设备在线状态选择
        MainDefine.DEBUG_PRINTLN("-->SendControlCommand4 senddatamethod = " + senddatamethod + "; deviceonline = " + deviceonline);
        if (senddatamethod == 1) {
            sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
        } else if (senddatamethod == 2) {
            sendRemoteControlCommand();
        } else if (senddatamethod == 3) {
            if ((deviceonline == 1) || (deviceonline == 3)) {
                sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
            } else if (deviceonline == 2) {
                sendRemoteControlCommand();
            }
        }
    }

    public void startSendControlCommand(int cmd, byte[] data, int cmdflag) {
        // Same flow, appending the whole array through addData.
        senddatamethod = cmdflag;
        resendtimes = 0;
        receiveflag = false;
        int devicetypeproject = devicetype << 8 | deviceproject;
        sendRequest = new UDPRequest(mcontext);
        sendRequest.setOnUDPRequestListener(sendlocalcontrollistener);
        sendPackage = new UDPPackageBinder(mcontext, (byte) 1, devicetypeproject, devicemac, cmd);
        sendPackage.addData(data);
        // 1：本地发送，2：远程发送，3：根据设备在线状态选择
        MainDefine.DEBUG_PRINTLN("-->SendControlCommand5 senddatamethod = " + senddatamethod + "; deviceonline = " + deviceonline);
        if (senddatamethod == 1) {
            sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
        } else if (senddatamethod == 2) {
            sendRemoteControlCommand();
        } else if (senddatamethod == 3) {
            if ((deviceonline == 1) || (deviceonline == 3)) {
                sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
            } else if (deviceonline == 2) {
                sendRemoteControlCommand();
            }
        }
    }

    // 以广播的形式发送命令
    public void startSendBroadcastCommand(int cmd) {
        // Forcing mode 1 makes exhausted retries report timeout instead of trying the remote path.
        senddatamethod = 1;
        resendtimes = 0;
        receiveflag = false;
        sendRequest = new UDPRequest(mcontext);
        sendRequest.setOnUDPRequestListener(sendlocalcontrollistener);
        // This packet constructor takes only the command, with no type/project value or MAC.
        sendPackage = new UDPPackageBinder(mcontext, cmd);
        // 下面是通过广播的形式发
        sendRequest.startUDPRequestData(sendPackage, 3, 3);
    }

    // 发送带服务器域名的命令
    public void startSendControlCommandDomain(int cmd, String domain, int cmdflag) {
        // Same routing as the other start methods; the payload is the domain packed by
        // addServerDomainNamePackage.
        senddatamethod = cmdflag;
        resendtimes = 0;
        receiveflag = false;
        int devicetypeproject = devicetype << 8 | deviceproject;
        sendRequest = new UDPRequest(mcontext);
        sendRequest.setOnUDPRequestListener(sendlocalcontrollistener);
        sendPackage = new UDPPackageBinder(mcontext, (byte) 1, devicetypeproject, devicemac, cmd);
        sendPackage.addServerDomainNamePackage(domain);
        // 1：本地发送，2：远程发送，3：根据设备在线状态选择
        MainDefine.DEBUG_PRINTLN("-->SendControlCommand6 senddatamethod = " + senddatamethod + "; deviceonline = " + deviceonline);
        if (senddatamethod == 1) {
            sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
        } else if (senddatamethod == 2) {
            sendRemoteControlCommand();
        } else if (senddatamethod == 3) {
            if ((deviceonline == 1) || (deviceonline == 3)) {
                sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
            } else if (deviceonline == 2) {
                sendRemoteControlCommand();
            }
        }
    }

    // 这个是专门处理的命令，处理时区命令的
    public void startSendControlCommandTimeZone(int cmd, String zoneid, int cmdflag) {
        // Same routing again; the zone id is packed by addUserTimeZoneIdPackage before sending.
        senddatamethod = cmdflag;
        resendtimes = 0;
        receiveflag = false;
        int devicetypeproject = devicetype << 8 | deviceproject;
        sendRequest = new UDPRequest(mcontext);
        sendRequest.setOnUDPRequestListener(sendlocalcontrollistener);
        sendPackage = new UDPPackageBinder(mcontext, (byte) 1, devicetypeproject, devicemac, cmd);
        sendPackage.addUserTimeZoneIdPackage(zoneid);
        // 1：本地发送，2：远程发送，3：根据设备在线状态选择
        MainDefine.DEBUG_PRINTLN("-->SendControlCommand7 senddatamethod = " + senddatamethod + "; deviceonline = " + deviceonline);
        if (senddatamethod == 1) {
            sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
        } else if (senddatamethod == 2) {
            sendRemoteControlCommand();
        } else if (senddatamethod == 3) {
            if ((deviceonline == 1) || (deviceonline == 3)) {
                sendRequest.startUDPRequestData(sendPackage, deviceip, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
            } else if (deviceonline == 2) {
                sendRemoteControlCommand();
            }
        }
    }

    // 重发局域网的一些函数
    private void reSendControlCommand() {
        // A fresh request per attempt with the same listener, so its timeout feeds back into
        // onReceiveTimeout and continues the count.
        sendRequest = new UDPRequest(mcontext);
        sendRequest.setOnUDPRequestListener(sendlocalcontrollistener);
        // 广播命令没有设备 IP, 重发仍然广播
        sendRequest.startUDPRequestData(sendPackage, deviceip != null ? deviceip : UDPDefine.UDP_BROADCAST_IP, DEVICE_CONTROL_SEND_TIMES, DEVICE_CONTROL_SEND_HOLDTIME);
    }

    // 发送远程控制
    private void sendRemoteControlCommand() {
        // While no service is available this returns after a debug line, and no failure callback
        // comes from here.
        if (bindservice == null) {
            MainDefine.DEBUG_PRINTLN("->bindservice == null");
            return;
        }
        String srcaccount = "01:01:01:01:01:01";
        // Wraps the already built sendPackage, with devicemac, the fixed source account string and
        // the byte 5, in a TCP packet; a start method must have built sendPackage first.
        TCPPackageBinder sendpack = new TCPPackageBinder(mcontext, devicemac, srcaccount, (byte) 5, sendPackage);
        bindservice.sendDataToTCPServer(sendpack.getPackage());
    }

    // 重发远程控制
    private void reSendRemoteControlCommand() {
        if (bindservice == null) {
            MainDefine.DEBUG_PRINTLN("->bindservice == null");
            return;
        }
        // Sends the bare UDP packet bytes over TCP, without the wrapper that
        // sendRemoteControlCommand adds.
        byte[] pack = sendPackage.getPackage();
        bindservice.sendDataToTCPServer(pack);
    }

    // tcp的心跳命令发送
    public void sendRemoteHeartBeat() {
        if (bindservice == null) {
            MainDefine.DEBUG_PRINTLN("->bindservice == null");
            return;
        }
        // Like the other remote calls, this only logs when no service is bound.
        bindservice.heartBeatToTCPServer();
    }

    // 局域网通信返回内的监听事件
    private UDPRequestListener sendlocalcontrollistener = new UDPRequestListener() {
        @Override
        public void onSendFinish() {

        }

        @Override
        public void onSendFailed() {

        }

        @Override
        public void onSocketCrash() {

        }

        @Override
        public void onReceiveSuccess(String ip, int port, UDPPackageParse data) {
            // Only package type 2 counts as the device's acknowledgement; any other reply is
            // ignored and does not stop the timeout path.
            int cmd = data.getPackType();
            if (cmd == 2) {
                receiveflag = true;
                if (sendcommandlistener != null) {
                    sendcommandlistener.SendCommandSuccess(data);
                }
            }
        }

        @Override
        public void onReceiveError() {

        }

        @Override
        public void onReceiveTimeout() {
            // Ignored once any reply was accepted, including a TCP reply that arrives during the
            // local retries.
            if (!receiveflag) {
                resendtimes++;
                // Trace: timeouts 1 and 2 resend locally; timeout 3 falls back to remote in modes
                // 2 and 3, or reports SendCommandTimeout in mode 1. A count above 3 only reports
                // timeout.
                if (resendtimes < DEVICE_CONTROL_RESEND_TIMES) {
                    reSendControlCommand();
                } else {
                    // 本地重发都超时后，非纯本地方式再用远程发送一次
                    if ((resendtimes == DEVICE_CONTROL_RESEND_TIMES)
                            && (senddatamethod != 1)) {
                        // The remote send gets no timeout tracking here; success is reported later
                        // only if TCPReceiveData sees command 6. The listener is told that a
                        // remote attempt was made.
                        sendRemoteControlCommand();
                        if (sendcommandlistener != null) {
                            sendcommandlistener.SendRemoteCommand();
                        }
                    } else {
                        if (sendcommandlistener != null) {
                            sendcommandlistener.SendCommandTimeout();
                        }
                    }
                }
            }
        }
    };

    // 远程通信返回内的监听事件
    private TCPServiceListener sendremotecontrollistener = new TCPServiceListener() {

        @Override
        public void TCPReceiveData(TCPPackageParse data) {
            // Command 6 is taken as the remote acknowledgement; it also starts an HTTP fetch of
            // this device's data by MAC.
            int cmd = data.getCommand();
            if (cmd == 6) {
                receiveflag = true;
                HTTPGetDeviceData remotehttp = new HTTPGetDeviceData(mcontext, devicemac);
                remotehttp.setHTTPGetDeviceDataListener(getdevicedatalistener);
                remotehttp.startHTTPGetDeviceData();
                if (sendcommandlistener != null) {
                    // The inner UDP packet is passed on, so callers handle local and remote
                    // success with the same parse type.
                    sendcommandlistener.SendCommandSuccess(data.getUDPPackageData());
                }
            }
        }

        @Override
        public void TCPReceiveTimeout() {

        }
    };

    private HTTPGetDeviceDataListener getdevicedatalistener = new HTTPGetDeviceDataListener() {
        @Override
        public void onHttpGetDeviceDataSuccess() {

        }

        @Override
        public void onHttpGetDeviceDataFailed() {

        }
    };

    // 与远程服务器通信相关的
    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection bindserviceconn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            TCPBindService.TCPBinderService binder = (TCPBindService.TCPBinderService) service;
            bindservice = binder.getService();
            // This is the only place the TCP listener is attached, so remote acknowledgements are
            // seen only after the connection completes.
            bindservice.setTCPServiceListener(sendremotecontrollistener);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };
}
