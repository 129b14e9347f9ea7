/*
 * Shows the stored network details of one device and lets the user refresh its WiFi signal
 * strength and query its electricity usage. onCreate takes the MAC, type and project from the
 * Intent and reads the matching row from the local Database into fields. showInformation then
 * copies those fields into the views. A bound TCPBindService supplies the connection that
 * SendControlCommand needs, so sendcommand stays null until onServiceConnected runs. Two paths
 * refresh the screen: a TCP reply that ReceiveDataManager writes to the database, and the
 * udp_monitor_receive_report_information broadcast. Both reread the row and call showInformation
 * again, while electricity usage comes from HTTPGetElectricQuantity and fills the list view.
 */
package com.cydeno.emaitre.UI;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPGetElectricQuantity;
import com.cydeno.emaitre.Interface.HTTPGetElectricQuantityListener;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.ReceiveDataManager;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.UDP.UDPPackageParse;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Device Basic Information Activity
 * 设备基础信息界面
 */
public class DeviceInformationActivity extends BaseUI implements View.OnClickListener{

    /**
     * Payload length threshold used in TCPReceiveData: a reply is parsed only when getDatalength()
     * is greater than this, so with 1 the payload needs at least 2 bytes.
     */
    public final static int REMOTE_RESPONSE_RESULT_LENGTH = 1;

    private ImageButton backbtn;
    private RelativeLayout wifissidlayout;
    private TextView wifissid;
    private RelativeLayout ipaddresslayout;
    private TextView ipaddress;
    private TextView macaddress;
    private RelativeLayout rssilayout;
    private TextView rssi;
    private ImageView rssiimage;
    private Button rssirefreshbtn;
    private RelativeLayout firmwareversionlayout;
    private TextView firmwareversion;
    private RelativeLayout ipcdidlayout;
    private TextView ipcdid;
    private LinearLayout eqlayout;
    private Spinner eqspinner;
    /**
     * Spinner labels, read from the queryid string resources in initView.
     */
    private ArrayList<String> querynamelist;
    /**
     * Kept parallel to querynamelist: spinner position i maps to query type i, so the three
     * entries of queryid give 0, 1 and 2.
     */
    private ArrayList<Integer> querytypelist;
    private ArrayAdapter<String> queryadapter;
    private Button eqbtn;
    private ListView eqlistview;

    private String devicemac;
    private String devicename;
    /**
     * devicetype and deviceproject start as Intent extras and are replaced by the type and project
     * columns whenever getLocalDatabase finds a row; showInformation and SendControlCommand use
     * the latest values.
     */
    private int devicetype;
    private int deviceproject;
    private String deviceip;
    private String devicefirmware;
    private String routerssid;
    /**
     * Raw stored value; showInformation reads only its low byte, as a signed dB figure.
     */
    private int devicerssi;
    private String devicedid;

    /**
     * Period sent with the electricity query, as an index into queryid; eqspinneritemlistener sets
     * it, and it stays 0 until the user picks another entry.
     */
    private int querytype = 0;
    private int[] queryid = {
            R.string.device_information_electric_quantity_spinner_weekly,
            R.string.device_information_electric_quantity_spinner_monthly,
            R.string.device_information_electric_quantity_spinner_yearly
    };

    private Database mdatabase;

    private SendControlCommand sendcommand;
    private ReceiveDataManager rcvdatamanager;

    /**
     * Null until onServiceConnected, which sets it before initSendControlCommand hands it to
     * SendControlCommand.
     */
    private TCPBindService informationbindservice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_information);
        StatusBarUtil.transparentStatusBar(this);
        // The Intent extras must be read before initDatabase, because getLocalDatabase chooses its
        // table from devicetype and deviceproject and filters on devicemac.
        getIntentExtra();
        initDatabase();
        initReceiveDataManager();
        // The views must exist before showInformation writes into them; initTCPService only starts
        // the binding, which completes later in informationbindserviceconn.
        initView();
        initTCPService();
        initBroadcastReceiver();
        showInformation();
    }

    @Override
    protected void onDestroy() {
        // Releases the binding and the receiver set up in onCreate; unregistering a receiver that
        // is not registered throws IllegalArgumentException, so both calls must stay paired with
        // onCreate.
        super.onDestroy();
        unbindService(informationbindserviceconn);
        unregisterReceiver(deviceInformationReceiveBroadcastReceiver);
    }

    //*****************************************************************************************************************
    //  interface
    //*****************************************************************************************************************
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.device_information_back_btn:
                finish();
                break;

            case R.id.device_information_rssi_refresh_btn:
                //  query wifi rssi, retry 3 times
                if(sendcommand != null) {
                    // sendcommand is null until the TCP service connects, so an early tap does
                    // nothing. sendcommandlistener ignores the outcome, so the display changes
                    // only when a reply reaches TCPReceiveData or the report broadcast arrives.
                    sendcommand.startSendControlCommand(1030, 3);
                }
                break;

            case R.id.device_information_electric_quantity_btn:
                startQueryElectricQuantity();
                break;

            default:
                break;
        }
    }

    //*****************************************************************************************************************
    //  private
    //*****************************************************************************************************************
    /**
     * get intent extra
     * 获取其他界面传入的参数
     */
    private void getIntentExtra() {

        Intent getintent;
        getintent = getIntent();
        devicemac = getintent.getStringExtra("device_mac");
        // Type and project both default to 1 when absent, which selects the smart_gateway_device
        // branch in getLocalDatabase; devicemac is null if no extra was sent.
        devicetype = getintent.getIntExtra("device_type",1);
        deviceproject = getintent.getIntExtra("device_project",1);
    }

    /**
     * view
     */
    private void initView() {

        //  top bar layout
        backbtn = (ImageButton) findViewById(R.id.device_information_back_btn);
        if(backbtn != null) {
            backbtn.setOnClickListener(this);
        }
        //  basic information layout
        wifissidlayout = (RelativeLayout) findViewById(R.id.device_information_wifi_ssid_layout);
        wifissid = (TextView) findViewById(R.id.device_information_wifi_ssid);
        ipaddresslayout = (RelativeLayout) findViewById(R.id.device_information_ip_address_layout);
        ipaddress = (TextView) findViewById(R.id.device_information_ip_address);
        macaddress = (TextView) findViewById(R.id.device_information_mac_address);
        rssilayout = (RelativeLayout) findViewById(R.id.device_information_rssi_layout);
        rssi = (TextView) findViewById(R.id.device_information_rssi);
        rssiimage = (ImageView) findViewById(R.id.device_information_rssi_image);
        firmwareversionlayout = (RelativeLayout) findViewById(R.id.device_information_software_version_layout);
        firmwareversion = (TextView) findViewById(R.id.device_information_software_version);
        ipcdidlayout = (RelativeLayout) findViewById(R.id.device_information_ipcamera_did_layout);
        ipcdid = (TextView) findViewById(R.id.device_information_ipcamera_did);
        rssirefreshbtn = (Button) findViewById(R.id.device_information_rssi_refresh_btn);
        if(rssirefreshbtn != null) {
            rssirefreshbtn.setOnClickListener(this);
        }
        //  electric quantity layout
        eqlayout = (LinearLayout) findViewById(R.id.device_information_electric_quantity_layout);
        if(eqlayout != null) {
            // The electricity section starts hidden, while its spinner, button and list are still
            // set up below.
            eqlayout.setVisibility(View.GONE);
        }
        eqspinner = (Spinner) findViewById(R.id.device_information_electric_quantity_spinner);
        querynamelist = new ArrayList<String>();
        querytypelist = new ArrayList<Integer>();
        // Builds labels and type indexes in step, e.g. the second queryid entry gets its label
        // from its string resource and type 1.
        for(int i = 0; i < queryid.length; i++) {
            querynamelist.add(getResources().getString(queryid[i]));
            querytypelist.add(Integer.valueOf(i));
        }
        queryadapter = new ArrayAdapter<String>(this,
                R.layout.device_basic_place_spinner_checked, querynamelist) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Inflates a new row on every call instead of reusing convertView, and tints the
                // row that matches the spinner's current selection with base_spinner_item_press.
                View dropview = View.inflate(getContext(), R.layout.device_basic_place_spinner_item, null);
                TextView label = (TextView) dropview.findViewById(R.id.device_basic_place_spinner_item_label);
                label.setText(querynamelist.get(position));
                if(eqspinner.getSelectedItemPosition() == position) {
                    dropview.setBackgroundColor(getResources().getColor(R.color.base_spinner_item_press));
                }
                return dropview;
            }
        };
        queryadapter.setDropDownViewResource(R.layout.device_basic_place_spinner_checked);
        eqspinner.setAdapter(queryadapter);
        // Starts on the entry for querytype, which is 0 on creation.
        eqspinner.setSelection(querytype);
        eqspinner.setOnItemSelectedListener(eqspinneritemlistener);
        eqbtn = (Button) findViewById(R.id.device_information_electric_quantity_btn);
        if(eqbtn != null) {
            eqbtn.setOnClickListener(this);
        }
        eqlistview = (ListView) findViewById(R.id.device_information_electric_quantity_listview);
    }

    /**
     *  Wrap androidDatabase
     *  数据库操作
     */
    private void initDatabase() {
        mdatabase = new Database(this);
        // Reads the device row at once, so the fields are filled before initView and
        // showInformation run.
        getLocalDatabase();
    }

    /**
     * get device information from database
     * 从数据库读取设备信息
     */
    private void getLocalDatabase() {
        // Picks the table by type and project. Type 1 with project 1 reads smart_gateway_device,
        // type 1 with projects 5 to 9 reads rf_converter_device, and type 8 reads
        // ipcamera_control_device. Any other pair reads nothing and leaves the fields as they
        // were, null or 0 on the first call. For example, type 1 with project 7 queries
        // rf_converter_device by mac.
        mdatabase.open();
        switch (devicetype) {
            case 1:
                switch (deviceproject) {
                    case 1: {

                        // place and status are requested but never read from the cursor.
                        String[] cl_g_columnNames = {
                                "name",
                                "type",
                                "project",
                                "place",
                                "ip",
                                "status",
                                "rssid",
                                "rssi",
                                "software_version",
                        };
                        Cursor cursor = mdatabase.queryData(
                                "smart_gateway_device",
                                cl_g_columnNames,
                                "mac",
                                devicemac);
                        if (cursor != null) {
                            // Only the first matching row is used; with no row the fields keep
                            // their previous values. type and project are overwritten from the
                            // row, so later calls branch on the stored values.
                            if (cursor.moveToFirst()) {
                                devicename = cursor.getString(cursor.getColumnIndex("name"));
                                devicetype = cursor.getInt(cursor.getColumnIndex("type"));
                                deviceproject = cursor.getInt(cursor.getColumnIndex("project"));
                                deviceip = cursor.getString(cursor.getColumnIndex("ip"));
                                routerssid = cursor.getString(cursor.getColumnIndex("rssid"));
                                devicerssi = cursor.getInt(cursor.getColumnIndex("rssi"));
                                devicefirmware = cursor.getString(cursor.getColumnIndex("software_version"));
                            }
                            cursor.close();
                        }
                        break;
                    }
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9: {

                        String[] analog_g_columnNames = {
                                "name",
                                "type",
                                "project",
                                "place",
                                "ip",
                                "status",
                                "rssid",
                                "rssi",
                                "software_version",
                        };
                        Cursor cursor = mdatabase.queryData(
                                "rf_converter_device",
                                analog_g_columnNames,
                                "mac",
                                devicemac);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                devicename = cursor.getString(cursor.getColumnIndex("name"));
                                devicetype = cursor.getInt(cursor.getColumnIndex("type"));
                                deviceproject = cursor.getInt(cursor.getColumnIndex("project"));
                                deviceip = cursor.getString(cursor.getColumnIndex("ip"));
                                routerssid = cursor.getString(cursor.getColumnIndex("rssid"));
                                devicerssi = cursor.getInt(cursor.getColumnIndex("rssi"));
                                devicefirmware = cursor.getString(cursor.getColumnIndex("software_version"));
                            }
                            cursor.close();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 8: {

                // Same columns as the other tables plus did, which showInformation displays only
                // for type 8.
                String[] camera_g_columnNames = {
                        "name",
                        "type",
                        "project",
                        "place",
                        "ip",
                        "status",
                        "rssid",
                        "rssi",
                        "software_version",
                        "did",
                };
                Cursor cursor = mdatabase.queryData(
                        "ipcamera_control_device",
                        camera_g_columnNames,
                        "mac",
                        devicemac);
                if(cursor != null) {
                    if(cursor.moveToFirst()) {
                        devicename = cursor.getString(cursor.getColumnIndex("name"));
                        devicetype = cursor.getInt(cursor.getColumnIndex("type"));
                        deviceproject = cursor.getInt(cursor.getColumnIndex("project"));
                        deviceip = cursor.getString(cursor.getColumnIndex("ip"));
                        routerssid = cursor.getString(cursor.getColumnIndex("rssid"));
                        devicerssi = cursor.getInt(cursor.getColumnIndex("rssi"));
                        devicefirmware = cursor.getString(cursor.getColumnIndex("software_version"));
                        devicedid = cursor.getString(cursor.getColumnIndex("did"));
                    }
                    cursor.close();
                }
                break;
            }
            default:
                break;
        }
        // The database is opened and closed within each call, so this method can run again from
        // the broadcast receiver and the TCP listener.
        mdatabase.close();
    }

    /**
     * init receive data
     * 初始化接收数据处理类
     */
    private void initReceiveDataManager() {
        rcvdatamanager = new ReceiveDataManager(this);
    }

    /**
     * init send data
     * 初始化发送数据类
     */
    private void initSendControlCommand() {
        // Called only from onServiceConnected, so informationbindservice is already set; it uses
        // devicetype and deviceproject as last read from the database.
        sendcommand = new SendControlCommand(this,
                devicetype,
                deviceproject,
                devicemac,
                informationbindservice);
        sendcommand.setSendControlCommandListener(sendcommandlistener);
    }

    /**
     * start tcp service
     * 开启TCP驻留服务
     */
    private void initTCPService() {
        Intent bindintent = new Intent(this, TCPBindService.class);
        // BIND_AUTO_CREATE starts the service if needed; the connection result arrives later in
        // informationbindserviceconn, not here.
        bindService(bindintent, informationbindserviceconn, Context.BIND_AUTO_CREATE);
    }

    /**
     * init broadcast receiver
     * 初始化广播接收器
     */
    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("udp_monitor_receive_report_information");
        registerReceiver(deviceInformationReceiveBroadcastReceiver, filter);
    }

    /**
     * show information
     * 显示信息
     */
    private void showInformation() {

        wifissid.setText(routerssid);
        ipaddress.setText(deviceip);
        macaddress.setText(devicemac);
        //  the stored rssi is read as a signed byte
        rssi.setText(String.valueOf((byte) devicerssi) + "dB");
        // Levels: -63 and up is level 4, -74 to -64 is level 3, -85 to -75 is level 2, and below
        // -85 is level 1. Every byte value falls in one branch, so an icon is always set; -56
        // gives level 4 and -80 gives level 2.
        if((byte) devicerssi >= -63) {
            rssiimage.setImageResource(R.drawable.wifi_rssi_level4);
        } else if(((byte) devicerssi >= -74) && ((byte) devicerssi < -63)) {
            rssiimage.setImageResource(R.drawable.wifi_rssi_level3);
        } else if(((byte) devicerssi >= -85) && ((byte) devicerssi < -74)) {
            rssiimage.setImageResource(R.drawable.wifi_rssi_level2);
        } else if((byte) devicerssi < -85) {
            rssiimage.setImageResource(R.drawable.wifi_rssi_level1);
        }
        firmwareversion.setText(devicefirmware);
        // Type 8 devices show the DID row in place of the signal and firmware rows. Every other
        // type shows signal and firmware and hides the DID, and the SSID and IP rows are shown in
        // both cases.
        if(devicetype == 8) {
            rssilayout.setVisibility(View.GONE);
            firmwareversionlayout.setVisibility(View.GONE);
            ipcdidlayout.setVisibility(View.VISIBLE);
            ipcdid.setText(devicedid);
        } else {
            rssilayout.setVisibility(View.VISIBLE);
            firmwareversionlayout.setVisibility(View.VISIBLE);
            ipcdidlayout.setVisibility(View.GONE);
        }

        wifissidlayout.setVisibility(View.VISIBLE);
        ipaddresslayout.setVisibility(View.VISIBLE);
    }

    /**
     * start query electric quantity
     * 开始从服务器查询电量数据
     */
    private void startQueryElectricQuantity() {
        // Creates a new request object on each tap; the result comes back through
        // getelectricquantitylistener, which rebuilds or clears eqlistview.
        HTTPGetElectricQuantity electricquantity = new HTTPGetElectricQuantity(this);
        electricquantity.setHTTPGetElectricQuantityListener(getelectricquantitylistener);
        electricquantity.startHTTPGetElectricQuantity(
                devicemac,
                PhoneBase.getSystemDate(),
                querytype);
    }

    /**
     * refresh ec list view
     * @param listdata electric quantity data, or null to clear the list
     * 刷新电量数据列表
     */
    private void refreshElectricQuantityListView(ArrayList<HashMap<String,Object>> listdata) {

        if(listdata != null) {
            // Each map must hold the date and electric_quantity keys, which are bound to
            // listview_textdate and listview_texteq in each row.
            SimpleAdapter  listadapter = new SimpleAdapter(this,
                    listdata,
                    R.layout.electric_quantity_listview_item,
                    new String[]{"date","electric_quantity"},
                    new int[]{R.id.listview_textdate, R.id.listview_texteq});
            eqlistview.setAdapter(listadapter);
        } else {
            MainDefine.DEBUG_PRINTLN("-->list == null");
            // A failed query clears any earlier results instead of leaving them on screen.
            eqlistview.setAdapter(null);
        }
    }

    //*****************************************************************************************************************
    //  receivers
    //*****************************************************************************************************************
    private BroadcastReceiver deviceInformationReceiveBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Intent.getAction can return null, and calling equals on it would then throw, so such
            // intents are ignored.
            if (action == null) {
                return;
            }
            if (action.equals("udp_monitor_receive_report_information")){
                //  get information from database
                getLocalDatabase();
                // A report may have changed the stored row, so it is reread before redrawing; the
                // receiver is registered with no Handler, so this runs on the main thread.
                showInformation();
            }

        }
    };

    /**
     * All three callbacks are empty, so send results, timeouts and remote sends change nothing on
     * screen.
     */
    private SendControlCommandListener sendcommandlistener = new SendControlCommandListener() {
        @Override
        public void SendRemoteCommand() {

        }
        @Override
        public void SendCommandSuccess(UDPPackageParse udppackageparse) {

        }
        @Override
        public void SendCommandTimeout() {

        }
    };

    private TCPServiceListener sendremotecontrollistener = new TCPServiceListener() {
        /**
         * When TCP service receive data, go to here
         * TCP接收到数据后：如果是WiFi信号强度的应答，更新数据库并刷新显示
         */
        @Override
        public void TCPReceiveData(TCPPackageParse tcppackageparse) {

            UDPPackageParse udppackageparse;
            //  Check the TCP package data length
            if(tcppackageparse.getCommand() == 6
                    && tcppackageparse.getDatalength() > REMOTE_RESPONSE_RESULT_LENGTH) {
                udppackageparse = tcppackageparse.getUDPPackageData();
                // The screen is redrawn only when the inner command is 8966 and
                // updateWifiRssiToDatabase returns true. The shown rssi is then taken from the
                // reread database row, not from the package, so the display matches what was
                // stored.
                if(udppackageparse.getCommand() == 8966
                        && rcvdatamanager.updateWifiRssiToDatabase(null, udppackageparse)) {
                    getLocalDatabase();
                    showInformation();
                }
            }
        }
        // Timeouts are ignored, and the previous values stay on screen.
        @Override
        public void TCPReceiveTimeout() {

        }
    };

    private AdapterView.OnItemSelectedListener eqspinneritemlistener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            MainDefine.DEBUG_PRINTLN("->electric quantity query type = " + String.valueOf(querytypelist.get(i)));
            // Position i maps to the same number through querytypelist; the new value is used on
            // the next query tap, and no request is sent here.
            querytype = querytypelist.get(i);
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private HTTPGetElectricQuantityListener getelectricquantitylistener = new HTTPGetElectricQuantityListener() {
        @Override
        public void onHttpGetElectricQuantitySuccess(ArrayList<HashMap<String, Object>> arrayList) {
            refreshElectricQuantityListView(arrayList);
        }
        @Override
        public void onHttpGetElectricQuantityFailed() {
            refreshElectricQuantityListView(null);
        }
    };

    private ServiceConnection informationbindserviceconn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            // The listener is set before SendControlCommand is created, so incoming TCP data is
            // handled from the moment commands can be sent.
            TCPBindService.TCPBinderService binder = (TCPBindService.TCPBinderService) iBinder;
            informationbindservice = binder.getService();
            informationbindservice.setTCPServiceListener(sendremotecontrollistener);
            initSendControlCommand();
        }
        // Nothing is cleared here, so informationbindservice and sendcommand keep their old
        // references after a disconnect.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
}
