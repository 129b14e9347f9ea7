/*
 * Runs the Wi-Fi provisioning wait screen. An EsptouchTask runs in the background with the access
 * point details from the launching Intent, and each device it finds gets a UDP 0x0102 request at
 * its IP. The first 0x0102 reply is stored in the local database, may be added to the
 * active-device list, and is reported to a server over HTTP. UDP, HTTP and TCP callbacks become
 * message codes 6, 7 and 8 for SmartConfigureHandler, where waitflag lets only the first success
 * (7) or failure (8) open the next screen.
 */
package com.cydeno.smartconfig.UI;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPAddNewDevice;
import com.cydeno.emaitre.HTTP.HTTPUpdateActiveDevice;
import com.cydeno.emaitre.Interface.HTTPAddNewDeviceListener;
import com.cydeno.emaitre.Interface.HTTPUpdateActiveListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Interface.UDPRequestListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageBinder;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.UDP.UDPPackageBinder;
import com.cydeno.emaitre.UDP.UDPPackageParse;
import com.cydeno.emaitre.UDP.UDPRequest;
import com.cydeno.emaitre.UI.AddDeviceFailedActivity;
import com.cydeno.emaitre.UI.AddDeviceSucceedActivity;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;
import com.cydeno.smartconfig.Esptouch.EsptouchTask;
import com.cydeno.smartconfig.Esptouch.IEsptouchListener;
import com.cydeno.smartconfig.Esptouch.IEsptouchResult;
import com.cydeno.smartconfig.Esptouch.IEsptouchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EsptouchWaitingActivity extends AppCompatActivity {
    private static final String TAG = "EsptouchWaitingActivity";

    /**
     * Indices into the byte array returned by UDPPackageParse.getDeviceType(). Byte 0 is compared
     * with project codes (0x01, 0x05 to 0x09) and byte 1 with the type code 0x01 when choosing
     * database tables.
     */
    public final static int DEVICE_PROJECT_INDEX 					= 0x00;
    public final static int DEVICE_TYPE_INDEX 						= 0x01;

    /**
     * Send count passed to both SendControlCommand and UDPRequest for a single information
     * request. It is 1, so repeats come from the timeout callback in inforequestlistener rather
     * than from this count.
     */
    public final static int GET_DEVICE_INFO_SEND_TIMES				= 1;
    /**
     * Upper bound checked against resendtimes in onReceiveTimeout. With 3, the first and second
     * timeouts each trigger a resend and the third gives up with message 8, so each device gets at
     * most three information requests.
     */
    public final static int GET_DEVICE_INFO_RESEND_TIMES  			= 3;
    public final static int GET_DEVICE_STATUS_SEND_TIMES   		= 1;

    public final static int SEND_SERVER_DOMAIN_NAME_TIMES  		= 1;
    public final static int RESEND_SERVER_DOMAIN_NAME_TIMES  		= 3;
    public final static int SEND_TIME_ZONE_ID_TIMES  				= 1;
    public final static int RESEND_TIME_ZONE_ID_TIMES  			= 3;

    public final static int GET_DEVICE_INFO_SEND_HOLDTIME  		= 3;
    public final static int GET_DEVICE_STATUS_SEND_HOLDTIME  		= 3;
    public final static int SEND_SERVER_DOMAIN_NAME_HOLDTIME  		= 3;
    public final static int SEND_TIME_ZONE_ID_HOLDTIME  			= 3;

    private Database mDatabase = null;
    private SystemManager sysManager = null;

    /**
     * Created on the AsyncTask worker thread inside doInBackground and interrupted in onDestroy;
     * it stays null until the background work has started.
     */
    private IEsptouchTask mEsptouchTask;

    private int devicetype;												//当前添加设备类型
    private ArrayList<HashMap<String, Object>> activeDevices;			//当前系统常用设备列表

    /**
     * Set by addDeviceToDatabase. onHttpAddNewDeviceFinish reads it to decide whether the active
     * list is uploaded before the success message is sent.
     */
    private boolean isUpdateActiveDevice = false;						//是否更新常用设备列表 是/否
    /**
     * Makes the 0x0102 reply handler act once per scan, so replies to resends do not store or
     * report the device twice, and stops further resends once set. udpSendScanDevice resets it.
     */
    private boolean receiveflag;										//成功接收到发现设备应答包

    private String apssid;												//获取当前连接路由热点SSID
    private String appassword;											//获取当前连接路由热点密码
    private String apbssid;												//获取当前连接路由热点BSSID
    private String apssidhidden;										//获取当前路由热点是否隐含ssid
    private String taskcount;											//获取当前SmartConfigure线程数目
    private String addhostip;											//获取SmartConfigure收到发现设备应答包源IP
    private UDPPackageParse addrecvpackge;								//获取SmartConfigure收到发现设备应答包

    /**
     * MAC and IP of the device being queried. onPostExecute overwrites them for each Esptouch
     * result, and every UDP and TCP sender below reads them, indexing MAC bytes 0 to 5, so six
     * bytes are required.
     */
    private byte[] devicemac;											//获取扫描到的设备MAC地址
    private String deviceip;											//获取扫描到的设备IP地址

    private UDPRequest infoRequest;										//获取设备信息请求
    private UDPPackageBinder infoPackage;								//获取设备信息请求包
    private UDPRequest statusRequest;									//获取设备状态请求
    private UDPPackageBinder statusPackage;								//获取设备状态请求包

    /**
     * Counts information-request timeouts for the current device; udpSendScanDevice resets it to
     * zero.
     */
    private int resendtimes = 0;										//重新发送发现设备次数
    /**
     * Set true when a scan starts. Handler cases 7 and 8 act only while it is true and clear it,
     * so whichever of success or failure arrives first decides the next screen and later messages
     * are ignored.
     */
    private boolean waitflag;											//发现设备等待完成标志
    private SmartConfigureHandler smartconfighandler = null;

    private ImageView waitimage;

    //向主机发送域名控制命令变量
    private UDPRequest domainRequest;								//向主机发送设备域名命令请求
    private UDPPackageBinder domainPackage;							//向主机发送设备域名命令包
    private boolean domainreceiveflag= false;						//向主机发送设备域名应答允许标志
    private int domainresendtimes = 0;								//向主机发送设备域名重发次数

    //向主机发送时区ID控制命令变量
    private UDPRequest timezoneRequest;								//向主机发送时区ID命令请求
    private UDPPackageBinder timezonePackage;						//向主机发送时区ID命令包
    private boolean timezonereceiveflag;								//向主机发送时区ID应答允许标志
    private int timezoneresendtimes = 0;									//向主机发送时区ID重发次数

    //监测TCP连接变量
    private boolean checkconnectflag = false;						//TCP联接监测允许标志
    private UDPPackageBinder checkConnectPackage;					//UDP监测TCP连接命令包
    /**
     * Null until onServiceConnected runs; sendRemoteControlCommand returns early while it is null.
     */
    private TCPBindService bindservice;								//TCP通信后台服务

    //Start TCP Service
    private ServiceConnection bindserviceconn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {

            // The binder is cast to TCPBindService.TCPBinderService, so the service has to hand
            // out that type or this throws ClassCastException. Registering the listener here is
            // what routes TCP replies into sendremotecontrollistener.
            TCPBindService.TCPBinderService servicebinder = (TCPBindService.TCPBinderService)iBinder;
            bindservice = servicebinder.getService();
            bindservice.setTCPServiceListener(sendremotecontrollistener);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * The handler is created before startConfigure because results from the background task and
     * the UDP listener post messages to it. The TCP service is bound last, and its connection
     * arrives asynchronously.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esptouch_waiting);
        StatusBarUtil.transparentStatusBar(this);

        getIntentExtra();
        initView();
        initDatabase();
        initSystemManager();
        initHandler();
        startConfigure();
        initTCPService();

    }

    /**
     * Interrupting the task stops Esptouch work whose result would otherwise arrive after the
     * screen is gone. Clearing checkconnectflag ends the check thread, and unbinding pairs with
     * bindService in initTCPService.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
        }

        checkconnectflag = false;

        unbindService(bindserviceconn);
    }

    /**
     * Reads the extras set by the launching screen. The hidden flag must be non-null and the task
     * count must parse as an int, because doInBackground calls equals and Integer.parseInt on
     * them. addDeviceToDatabase later reads and appends to active_devices.
     */
    private void getIntentExtra() {
        Intent intent = this.getIntent();
        apssid = intent.getStringExtra("add_device_ap_ssid");
        appassword = intent.getStringExtra("add_device_ap_password");
        apbssid = intent.getStringExtra("add_device_ap_bssid");
        apssidhidden = intent.getStringExtra("add_device_ap_ssid_hidden");
        taskcount = intent.getStringExtra("add_device_task_count");
        activeDevices = (ArrayList<HashMap<String, Object>>)intent.getSerializableExtra("active_devices");
    }

    /**
     * The rotation starts only when the layout contains the image view, so a missing view leaves
     * the screen static instead of throwing.
     */
    private void initView() {
        waitimage = (ImageView)findViewById(R.id.esptouch_smart_configure_waiting_image);
        if (waitimage != null) {
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.configuring_waiting_rotate);
            AccelerateInterpolator interpolator = new AccelerateInterpolator();
            animation.setInterpolator(interpolator);
            waitimage.startAnimation(animation);
        }
    }

    private void initDatabase() {
        mDatabase = new Database(this);
    }

    private void initSystemManager() {
        sysManager = new SystemManager(this);
    }

    private void initHandler() {
        smartconfighandler = new SmartConfigureHandler();
    }

    private void startConfigure() {
        // Parameter order matters: doInBackground reads params by position as SSID, BSSID,
        // password, hidden flag and result count.
        new EsptouchAsyncTask3().execute(apssid, apbssid, appassword, apssidhidden, taskcount);
    }

    private void initTCPService() {
        Intent tcpserver = new Intent(this, TCPBindService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running. bindserviceconn then
        // fills bindservice when the connection completes.
        bindService(tcpserver, bindserviceconn, BIND_AUTO_CREATE);
    }

    /**
     * Runs the Esptouch broadcast on a worker thread. Its results come back in onPostExecute on
     * the UI thread, where they become UDP scans or the failure screen.
     */
    private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {
        private final Object mLock = new Object();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount;
            // The lock covers creation of mEsptouchTask and registration of its listener. Only the
            // exact text "YES" marks the SSID as hidden; any other value means visible.
            synchronized (mLock) {
                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                String apSsidHidden = params[3];
                String taskResultCountStr = params[4];
                boolean isSsidHidden = apSsidHidden.equals("YES") ? true : false;
                taskResultCount = Integer.parseInt(taskResultCountStr);
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, isSsidHidden, EsptouchWaitingActivity.this);
                mEsptouchTask.setEsptouchListener(iesptouchistener);
            }
            // Runs on the worker thread, with taskResultCount passed as the number of results
            // wanted. The returned list is handed to onPostExecute.
            List<IEsptouchResult> resultlists =  mEsptouchTask.executeForResults(taskResultCount);
            return resultlists;
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {

            // Only the first result's cancelled and success flags are checked, so the list must
            // hold at least one entry. A cancelled task does nothing here and leaves this screen
            // open.
            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuc()) {

                    StringBuilder sb = new StringBuilder();
                    int count = 0;
                    // max results to be displayed, if it is more than maxDisplayCount,
                    // just show the count of redundant ones
                    final int maxDisplayCount = 5;
                    {
                        // Each result, up to five, sets devicemac and deviceip and starts a scan.
                        // Because these are shared fields, resends and later senders use the
                        // device scanned last. Example: with 7 results, 5 scans run, count ends at
                        // 5 and the text notes 2 more.
                        for (IEsptouchResult resultInList : result) {
                            sb.append(getResources().getString(R.string.esptouch_smart_config_dialog_configure_success_mac)).append(resultInList.getBssid())
                                    .append(getResources().getString(R.string.esptouch_smart_config_dialog_configure_success_ip)).append(resultInList.getInetAddress().getHostAddress()).append("\n");

                            // stringMacToByte converts the BSSID text into the byte form that
                            // UDPPackageBinder and the senders index.
                            devicemac = DataManager.stringMacToByte(resultInList.getBssid());
                            deviceip = resultInList.getInetAddress().getHostAddress();
                            //发现设备
                            udpSendScanDevice();
                            count++;
                            if (count >= maxDisplayCount) {
                                break;
                            }
                        }
                        if (count < result.size()) {
                            sb.append("\n" + getResources().getString(R.string.esptouch_smart_config_dialog_count_message1)).append(result.size() - count)
                                    .append(getResources().getString(R.string.esptouch_smart_config_dialog_count_message2)).append("\n");
                        }
                    }
                } else {
                    //add device failed
                    Intent intent = new Intent();
                    // Failure when the Esptouch result is not successful. The extras match those
                    // that handler case 8 sends, so the failure screen receives the same data from
                    // either path.
                    intent.setClass(EsptouchWaitingActivity.this, AddDeviceFailedActivity.class);
                    intent.putExtra("add_device_method", 1);
                    intent.putExtra("add_device_type", devicetype);
                    intent.putExtra("active_devices", activeDevices);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    private IEsptouchListener iesptouchistener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(IEsptouchResult result) {
            onEsptoucResultAddedPerform(result);
        };
    };

    /**
     * The Esptouch listener may be called off the UI thread, and Toast must be shown from the UI
     * thread, so the toast is posted with runOnUiThread.
     */
    private void onEsptoucResultAddedPerform(final IEsptouchResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = result.getBssid() + " is connected to the wifi";
                Toast.makeText(EsptouchWaitingActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called once per device, from the first 0x0102 reply. It builds a MAC string from the six
     * source MAC bytes, adds the device to activeDevices when fewer than five are held, and
     * inserts a rf_converter_device row only for type 0x01 with project 0x05 to 0x09. The database
     * stays open for the whole method.
     */
    private void addDeviceToDatabase(String ip, UDPPackageParse packageparse) {
        String devicemac = "";

        byte[] devicetyperesponse = packageparse.getDeviceType();
        byte[] devicemacresponse = packageparse.getSourceMac();
        packageparse.getPackageData();

        mDatabase.open();
        //获取设备MAC
        int maclength = 6;
        // A colon is appended after every byte except the sixth, so six bytes give six hex pieces
        // joined by five colons.
        for (int index = 0; index < maclength; index++) {
            //获取设备MAC
            devicemac += DataManager.byteToStrHex(devicemacresponse[index]);
            if (index != maclength - 1) {
                devicemac += ":";
            }
        }

        MainDefine.DEBUG_PRINTLN("-->Smart configure add mac = " + devicemac);

        // The active list is capped at five. With four entries the device is added and
        // isUpdateActiveDevice is set; with five it is left out and the flag is cleared.
        if (activeDevices.size() < 5) {
            HashMap<String, Object> mmap = new HashMap<String, Object>();
            mmap.put("type", devicetyperesponse[DEVICE_TYPE_INDEX]);
            mmap.put("mac", devicemac);
            activeDevices.add(mmap);

            isUpdateActiveDevice = true;

            MainDefine.LOGE(TAG, "EsptouchWaintingActivity  " + "常用设备小于5个，可添加为常用设备");
        } else {
            isUpdateActiveDevice = false;

            MainDefine.LOGE(TAG, "EsptouchWaintingActivity  " + "常用设备大于等于5个，不可添加为常用设备");
        }

        //add device to database
        //射频转换设备
        if (devicetyperesponse[DEVICE_TYPE_INDEX] == 0x01
                && ((devicetyperesponse[DEVICE_PROJECT_INDEX] >= 0x05
                && devicetyperesponse[DEVICE_PROJECT_INDEX] <= 0x09))){
            long mrow = mDatabase.queryTableRows("rf_converter_device");
            int groupid = 0;
            int protocoltype = 0;
            int onlyoneclient = 1;
            // The default name is the fixed prefix followed by the hex text of MAC bytes 4 and 5,
            // the last two.
            String devicecomments = "RF_Converter_" + DataManager.byteToStrHex(devicemacresponse[4]) + DataManager.byteToStrHex(devicemacresponse[5]);
            int hosttype = 0;
            String hostgprsip = "";
            String hostgprsdomain = "";
            String devicecode = "";
            mDatabase.insertDeviceRFConverterData(devicecomments, devicetyperesponse[DEVICE_TYPE_INDEX], devicetyperesponse[DEVICE_PROJECT_INDEX], groupid, devicemac,
                    ip, protocoltype, onlyoneclient, hosttype, 0, hostgprsip, 235, hostgprsdomain, hostgprsdomain, "", 0, devicecode);
            mrow = mDatabase.queryTableRows("rf_converter_device");
        }

        mDatabase.close();
    }

    //删除获取设备添加到数据库
    private void deleteDeviceFromDatabase(String ip, UDPPackageParse packageparse) {
        long mrow = 0;
        byte[] devicetyperesponse = packageparse.getDeviceType();
        byte[] devicemacresponse = packageparse.getSourceMac();

        String devicemac = DataManager.byteToStrHex(devicemacresponse[0]) + ":" + DataManager.byteToStrHex(devicemacresponse[1])
                + ":" + DataManager.byteToStrHex(devicemacresponse[2]) + ":" + DataManager.byteToStrHex(devicemacresponse[3])
                + ":" + DataManager.byteToStrHex(devicemacresponse[4]) + ":" + DataManager.byteToStrHex(devicemacresponse[5]);

        mDatabase.open();

        if (devicetyperesponse[DEVICE_TYPE_INDEX] == 0x01) {
            if (devicetyperesponse[DEVICE_PROJECT_INDEX] == 0x01) {
                //智能网关
                mrow = mDatabase.queryTableRows("smart_gateway_device");
                mDatabase.deleteData("smart_gateway_device", "mac", devicemac);
                mrow = mDatabase.queryTableRows("smart_gateway_device");
            } else if (devicetyperesponse[DEVICE_PROJECT_INDEX] == 0x05 || devicetyperesponse[DEVICE_PROJECT_INDEX] == 0x06
                    || devicetyperesponse[DEVICE_PROJECT_INDEX] == 0x07 || devicetyperesponse[DEVICE_PROJECT_INDEX] == 0x08
                    || devicetyperesponse[DEVICE_PROJECT_INDEX] == 0x09) {
                //射频转换设备
                mrow = mDatabase.queryTableRows("rf_converter_device");
                mDatabase.deleteData("rf_converter_device", "mac", devicemac);
                mrow = mDatabase.queryTableRows("rf_converter_device");
            }
        }

        mDatabase.close();
    }

    private UDPRequestListener inforequestlistener = new UDPRequestListener() {
        @Override
        public void onReceiveSuccess(String ip, int port, UDPPackageParse packageparse) {

            MainDefine.DEBUG_PRINTLN("-->EsptouchActivity onReceiveSuccess:" + packageparse.getCommand());

            // Only replies with command 0x0102 count, and receiveflag makes the first one win. The
            // ip and parsed package are kept so deleteDeviceFromDatabase can undo the insert if
            // the HTTP report fails.
            if (packageparse.getCommand() == 0x0102) {
                if (!receiveflag) {
                    receiveflag = true;
                    addhostip = ip;

                    addrecvpackge = packageparse;

                    //Add device to database
                    addDeviceToDatabase(ip, packageparse);

                    //上报服务器新添加设备
                    reportAddNewDevice(ip, packageparse);
                }
            }
        }

        @Override
        public void onReceiveTimeout() {
            // Ignored once a reply has been accepted. Otherwise resendtimes counts timeouts: at 1
            // and 2 the same package is resent, and at 3 message 8 is posted so the handler opens
            // the failure screen.
            if (!receiveflag) {
                resendtimes++;
                if (resendtimes < GET_DEVICE_INFO_RESEND_TIMES) {
                    udpReSendGetDeviceInformation();
                } else {
                    //查找设备信息失败
                    Message match = Message.obtain(smartconfighandler);
                    match.what = 8;
                    match.sendToTarget();
                }
            }
        }

        @Override
        public void onReceiveError() {
        }

        @Override
        public void onSocketCrash() {
            MainDefine.DEBUG_PRINTLN("-->EsptouchActivity onSocketCrash");
        }

        @Override
        public void onSendFinish() {
        }

        @Override
        public void onSendFailed() {
        }
    };

    /**
     * Created while the activity is constructed on the main thread. Handler case 7 uses it to send
     * the 0x0400 information request 50 ms after the domain and time zone commands.
     */
    Handler handler = new Handler();
    Runnable runnableDelay = new Runnable() {
        @Override
        public void run() {
            udpSendGetDeviceInformation();
        }
    };

    //向主机发送域名控制命令
    private void udpSendServerDomainName() {
        // Sends command 0x0106 with the server domain held by SystemManager to the device at
        // deviceip, addressed by its MAC text. devicemac must already hold six bytes.
        String smac = DataManager.byteToStrHex(devicemac[0]) + ":" + DataManager.byteToStrHex(devicemac[1]) + ":"
                + DataManager.byteToStrHex(devicemac[2]) + ":" + DataManager.byteToStrHex(devicemac[3]) + ":"
                + DataManager.byteToStrHex(devicemac[4]) + ":" + DataManager.byteToStrHex(devicemac[5]);

        SendControlCommand SCStringData = new SendControlCommand(EsptouchWaitingActivity.this, 0, 0, smac, deviceip, (byte) 1);
        SCStringData.startSendControlCommandDomain(0x0106, sysManager.getSharedCurrentServerDomain(), SEND_SERVER_DOMAIN_NAME_TIMES);
    }

    //向主机发送时区ID控制命令
    private void udpSendTimeZoneId() {
        // Works like the domain sender, but uses command 0x0108 and the phone's local time zone ID
        // as payload.
        String smac = DataManager.byteToStrHex(devicemac[0]) + ":" + DataManager.byteToStrHex(devicemac[1]) + ":"
                + DataManager.byteToStrHex(devicemac[2]) + ":" + DataManager.byteToStrHex(devicemac[3]) + ":"
                + DataManager.byteToStrHex(devicemac[4]) + ":" + DataManager.byteToStrHex(devicemac[5]);

        SendControlCommand SCStringData = new SendControlCommand(EsptouchWaitingActivity.this, 0, 0, smac, deviceip, (byte) 1);
        SCStringData.startSendControlCommandDomain(0x0108, PhoneBase.getLocalTimeZoneID(EsptouchWaitingActivity.this), SEND_TIME_ZONE_ID_TIMES);
    }

    private void udpSendGetDeviceStatus() {

        // Uses the payload-free control path with command 0x0102, sent
        // GET_DEVICE_STATUS_SEND_TIMES times.
        String smac = DataManager.byteToStrHex(devicemac[0]) + ":" + DataManager.byteToStrHex(devicemac[1]) + ":"
                + DataManager.byteToStrHex(devicemac[2]) + ":" + DataManager.byteToStrHex(devicemac[3]) + ":"
                + DataManager.byteToStrHex(devicemac[4]) + ":" + DataManager.byteToStrHex(devicemac[5]);

        SendControlCommand SCStringData = new SendControlCommand(EsptouchWaitingActivity.this, 0, 0, smac, deviceip, (byte) 1);
        SCStringData.startSendControlCommand(0x0102, GET_DEVICE_STATUS_SEND_TIMES);
    }

    private void udpSendGetDeviceInformation() {

        // Sends command 0x0400 over the payload-free control path; runnableDelay calls it after
        // handler case 7 fires.
        String smac = DataManager.byteToStrHex(devicemac[0]) + ":" + DataManager.byteToStrHex(devicemac[1]) + ":"
                + DataManager.byteToStrHex(devicemac[2]) + ":" + DataManager.byteToStrHex(devicemac[3]) + ":"
                + DataManager.byteToStrHex(devicemac[4]) + ":" + DataManager.byteToStrHex(devicemac[5]);

        SendControlCommand SCStringData = new SendControlCommand(EsptouchWaitingActivity.this, 0, 0, smac, deviceip, (byte) 1);
        SCStringData.startSendControlCommand(0x0400, GET_DEVICE_INFO_SEND_TIMES);
    }

    //发现设备
    private void udpSendScanDevice() {

        //重置重发次数
        resendtimes = 0;
        //发现设备应答包
        receiveflag = false;

        //初始化等待标志
        waitflag = true;

        //获取设备信息
        infoRequest = new UDPRequest(EsptouchWaitingActivity.this);
        // Before this, the counters and flags are reset for the new device. The 0x0102 request
        // package built next is kept in infoPackage so resends reuse it unchanged. Replies and
        // timeouts come back through inforequestlistener.
        infoRequest.setOnUDPRequestListener(inforequestlistener);
        infoPackage = new UDPPackageBinder(EsptouchWaitingActivity.this, (byte) 1, 0, devicemac, 0x0102);
        infoRequest.startUDPRequestData(infoPackage, deviceip, GET_DEVICE_INFO_SEND_TIMES, GET_DEVICE_INFO_SEND_HOLDTIME);
    }

    /**
     * Creates a fresh UDPRequest for each attempt but reuses infoPackage, so udpSendScanDevice
     * must have run first.
     */
    private void udpReSendGetDeviceInformation() {
        //获取设备信息
        infoRequest = new UDPRequest(EsptouchWaitingActivity.this);
        infoRequest.setOnUDPRequestListener(inforequestlistener);
        infoRequest.startUDPRequestData(infoPackage, deviceip, GET_DEVICE_INFO_SEND_TIMES, GET_DEVICE_INFO_SEND_HOLDTIME);
    }

    /**
     * Accepts a TCP packet when its command is 6 or it carries more than one data byte, then
     * unwraps the embedded UDP packet. UDP command 0x2360 counts as confirmation and posts message
     * 7, so the handler finishes with success.
     */
    private TCPServiceListener sendremotecontrollistener = new TCPServiceListener() {
        @Override
        public void TCPReceiveData(TCPPackageParse packageparse) {
            if (packageparse != null && (packageparse.getCommand() == 6
                    || packageparse.getDatalength() > 1)) {
                UDPPackageParse udpresponsepackage = packageparse.getUDPPackageData();
                if (udpresponsepackage != null) {
                    if (udpresponsepackage.getCommand() == 0x2360) {
                        //收到返回状态控制包小包
                        Message match = Message.obtain(smartconfighandler);
                        match.what = 7;
                        match.sendToTarget();
                    }
                }
            }
        }

        @Override
        public void TCPReceiveTimeout() {
        }
    };

    /**
     * Called from the check thread every two seconds. It wraps a UDP 0x0102 package for devicemac
     * in a TCP package with tmac as target and the fixed text smac as source, then passes its
     * bytes to the bound service. Replies arrive in sendremotecontrollistener.
     */
    private void sendRemoteControlCommand() {
        if (bindservice == null) {
            MainDefine.DEBUG_PRINTLN("->bindservice == null");
            return;
        }

        String tmac = DataManager.byteToStrHex(devicemac[0]) + ":" + DataManager.byteToStrHex(devicemac[1]) + ":"
                + DataManager.byteToStrHex(devicemac[2]) + ":" + DataManager.byteToStrHex(devicemac[3]) + ":"
                + DataManager.byteToStrHex(devicemac[4]) + ":" + DataManager.byteToStrHex(devicemac[5]);

        String smac = "01:01:01:01:01:01";
        checkConnectPackage = new UDPPackageBinder(EsptouchWaitingActivity.this, (byte) 1, 0, devicemac, 0x0102);
        TCPPackageBinder TCPpackagebinder = new TCPPackageBinder(EsptouchWaitingActivity.this, tmac, smac, (byte) 5, checkConnectPackage);

        bindservice.sendDataToTCPServer(TCPpackagebinder.getPackage());
    }

    /**
     * Created in onCreate on the main thread, so messages run there even when posted from network
     * or HTTP callbacks. That keeps waitflag changes and screen switches on one thread.
     */
    public final class SmartConfigureHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 6:
                    // Starts a background thread that sends a TCP check, sleeps 2000 ms and
                    // repeats while checkconnectflag stays set.
                    if (waitflag) {
                        //启动TCP远程监测
                        checkconnectflag = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (checkconnectflag) {
                                    sendRemoteControlCommand();
                                    //发送完成后进行延时
                                    try {
                                        Thread.sleep(2000L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    }
                    break;
                case 7:
                    // Success path: the domain and time zone commands go out, the 0x0400 request
                    // is scheduled 50 ms later and the success screen opens. finish() does not
                    // remove the posted runnable, so it still runs after this screen closes.
                    if (waitflag) {
                        //添加设备成功
                        waitflag = false;
                        //关闭TCP远程监测
                        checkconnectflag = false;

                        //向主机发送服务器域名
                        udpSendServerDomainName();
                        udpSendTimeZoneId();

                        handler.postDelayed(runnableDelay, 50L);

                        //关闭当前界面，添加设备成功进入
                        Intent intent = new Intent();
                        intent.setClass(EsptouchWaitingActivity.this, AddDeviceSucceedActivity.class);
                        intent.putExtra("add_device_method", 1);
                        intent.putExtra("add_device_type", devicetype);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 8:
                    //获取添加到系统的设备信息失败
                    if (waitflag) {
                        waitflag = false;

                        //关闭TCP远程监测
                        checkconnectflag = false;
                        //获取设备信息失败，进入添加设备失败界面
                        Intent intent = new Intent();
                        intent.setClass(EsptouchWaitingActivity.this, AddDeviceFailedActivity.class);
                        intent.putExtra("add_device_method", 1);
                        intent.putExtra("add_device_type", devicetype);
                        intent.putExtra("active_devices", activeDevices);
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上报添加成功设备
     */
    private void reportAddNewDevice(String ip, UDPPackageParse packageparse) {
        // The whole parsed reply goes to the server, and the outcome arrives in
        // addnewdevicelistener.
        HTTPAddNewDevice request = new HTTPAddNewDevice(EsptouchWaitingActivity.this);
        request.setHTTPAddNewDeviceListener(addnewdevicelistener);
        request.startHTTPAddNewDevice(packageparse);
    }

    /**
     * On success it either sends message 7 directly or, when addDeviceToDatabase grew the active
     * list, first uploads the updated list and lets that listener send message 7. On failure it
     * removes the local row and sends message 8.
     */
    private HTTPAddNewDeviceListener addnewdevicelistener = new HTTPAddNewDeviceListener() {
        @Override
        public void onHttpAddNewDeviceFinish() {
            MainDefine.LOGE(TAG, "EsptouchWaintingActivity 添加新设备完成"+" isUpdateActiveDevice:"+isUpdateActiveDevice);

            if(!isUpdateActiveDevice){
                //Go to add device successed interface
                Message match = Message.obtain(smartconfighandler);
                match.what = 7;
                match.sendToTarget();
            } else {
                //上报当前添加的设备为常用设备
                HTTPUpdateActiveDevice request = new HTTPUpdateActiveDevice(EsptouchWaitingActivity.this,activeDevices);
                request.setHTTPUpdateActiveListener(updatefrequentlyusedlistener);
                request.startHTTPUpdateActiveDevice();
            }
        }

        @Override
        public void onHttpAddNewDeviceFailed() {
            //删除设备添加到数据库
            deleteDeviceFromDatabase(addhostip, addrecvpackge);

            //进入添加设备失败界面
            Message match = Message.obtain(smartconfighandler);
            match.what = 8;
            match.sendToTarget();
        }
    };

    /**
     * Only a finish callback is handled here: when the active-list upload completes, message 7
     * leads to the success screen.
     */
    private HTTPUpdateActiveListener updatefrequentlyusedlistener = new HTTPUpdateActiveListener() {
        @Override
        public void onHttpUpdateActiveDeviceFinish() {
            //Go to add device successed interface
            Message match = Message.obtain(smartconfighandler);
            match.what = 7;
            match.sendToTarget();
        }
    };
}
