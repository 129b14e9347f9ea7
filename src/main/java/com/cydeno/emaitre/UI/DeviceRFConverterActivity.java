/*
 * Shows and manages the remote controllers that the local database holds for one RF converter
 * device, picked by the MAC address passed in the starting intent. onCreate reads the extras,
 * loads that device's row, builds the views, binds the TCP service and fills the list; the command
 * sender is only created once the service connection reports in. Deleting one remote or the whole
 * device first goes through an HTTP request, and only its success callback sends a device command,
 * updates the local tables and then refreshes the list or closes the screen. Child screens are
 * started with request codes, and onActivityResult uses those codes to reload the list, name or
 * firmware badge and to close the edit popup.
 */
package com.cydeno.emaitre.UI;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeno.emaitre.Adapter.DeviceRFConverterAdapter;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPDeleteDevice;
import com.cydeno.emaitre.HTTP.HTTPDeleteRemoteController;
import com.cydeno.emaitre.HTTP.HTTPGetAllDevices;
import com.cydeno.emaitre.Interface.HTTPDeleteDeviceListener;
import com.cydeno.emaitre.Interface.HTTPDeleteRemoteControllerListener;
import com.cydeno.emaitre.Interface.HTTPGetAllDevicesListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.RemoteController;
import com.cydeno.emaitre.Model.RemoteControllerKey;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.UDP.UDPPackageParse;
import com.cydeno.emaitre.Util.NetworkDetector;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @explain device rf converter
 */

public class DeviceRFConverterActivity extends BaseUI implements View.OnClickListener
{
    /**
     * Starts as the intent's "device_name" and is replaced by the database row's name when one is
     * found, and again by refreshDeviceName after basic settings return.
     */
    private String  devicename;//device name
    private String  devicemac;//device mac
    /**
     * devicetype and deviceproject come only from the rf_converter_device row and stay 0 if no row
     * matches; together they pick the list adapter, the add screen, the firmware column and the
     * command sender's target.
     */
    private int     devicetype;
    private int     deviceproject;
    private String  deviceip;//device ip address
    private int     devicestatus;//device status
    private int     devicerssi;//device rssi
    /**
     * In onClick, 1 or 3 lets a remote be added, 2 shows the "not on the same LAN" toast, and any
     * other value does nothing.
     */
    private int     deviceonline;//device online?
    /**
     * Installed firmware version code, compared in checkFirmwareVersion against the newest version
     * stored for the current account.
     */
    private int     deviceversioncode;
    private ImageButton backbtn;//back to device list button
    private RelativeLayout editbtnlayout;
    private ImageView newlabel;//edit button layout new firmware label
    private Button addremotebtn;
    private TextView    nonelisttxt;//non list text
    private ListView    remotelistview;//remote controller list view
    private TextView    titletxt;
    /**
     * Row data for the adapters, built in the same loop as remotelist, so list position i and
     * remotelist.get(i) describe the same controller.
     */
    private ArrayList<HashMap<String, Object>> remotemaplist;
    /**
     * Stays null until the edit layout is first pressed, which is why callbacks test it before
     * dismissing.
     */
    private PopupWindow popupWindow=null;//pop up window
    private Database mdatabase;//database
    private SystemManager   sysManager;
    /**
     * Null until onServiceConnected runs; onResume checks it for that reason.
     */
    private TCPBindService  rfconverterbindservice;//bind a service
    private ArrayList<RemoteController> remotelist;
    /**
     * Highest r_order read from the database, handed to the add screens.
     */
    private int maxremoteorder=0;//max remote controller order
    /**
     * Created only in initSendControlCommand after binding, so the HTTP delete callbacks rely on
     * the service having connected first.
     */
    private SendControlCommand sendcommand;//send control command
    private ServiceConnection rfconverterbindserviceconn=new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder)
        {
            // The binder is cast to the service's own binder class to get the running service
            // instance directly.
            TCPBindService.TCPBinderService binderService;
            binderService=(TCPBindService.TCPBinderService)iBinder;
            rfconverterbindservice=binderService.getService();
            // The listener is registered before the sender is built, so TCP replies reach this
            // screen from the first command.
            rfconverterbindservice.setTCPServiceListener(sendremotecontrollistener);
            /**
             * initialize the control command sender once the service is bound
             */
            initSendControlCommand();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {

        }
    };
    private AdapterView.OnItemClickListener remoteitemlistener=new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
        {
            // Opens the chosen controller's screen; request code 131 makes onActivityResult reload
            // the list when it returns.
            Intent intent=new Intent();
            intent.setClass(DeviceRFConverterActivity.this,RemoteControllerActivity.class);
            // Position i indexes remotelist directly because both lists are filled in the same
            // order as the adapter rows.
            RemoteController rcTemp=remotelist.get(i);
            intent.putExtra("device_mac",devicemac);
            intent.putExtra("remote_controller_order",rcTemp.getRemoteOrder());
            startActivityForResult(intent,131);
        }
    };
    private AdapterView.OnItemLongClickListener remoteItemLongListener=new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l)
        {
            // Long press asks for confirmation before any server or local delete happens.
            CustomDialog dialog=new CustomDialog(DeviceRFConverterActivity.this);
            dialog.setTitle(R.string.custom_dialog_warn_title_text);
            // Kept in a field because the HTTP success callback, which runs later, needs this
            // controller's MAC, order and id.
            remoteControllerDelete=remotelist.get(i);
            dialog.setMessage(getResources().getString(R.string.rf_converter_dialog_delete_remote_controller_txt)+
                              remoteControllerDelete.getRemoteName()+
                              getResources().getString(R.string.rf_converter_dialog_delete_remote_controller_continue_txt));
            dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
            {
                @Override
                public void onClick(CustomDialog dialog)
                {
                    dialog.dismiss();
                    //send http command delete remote controller
                    HTTPDeleteRemoteController RemoteController=new HTTPDeleteRemoteController(DeviceRFConverterActivity.this);
                    RemoteController.setHTTPDeleteRemoteControllerListener(deleteremotecontrollerlistener);
                    // The server delete is keyed by MAC plus order; the outcome arrives in
                    // deleteremotecontrollerlistener.
                    RemoteController.startHTTPDeleteRemoteController(remoteControllerDelete.getDeviceMac(),remoteControllerDelete.getRemoteOrder());
                }
            });
            dialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener()
            {
                @Override
                public void onClick(CustomDialog dialog)
                {
                    dialog.dismiss();
                    //close pop up window
                    if(popupWindow!=null)
                    {
                        popupWindow.dismiss();
                    }
                }
            });
            // Touches outside the dialog do not close it, so the user must pick OK or Cancel.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Returning true marks the long press as handled, so the list view does not also
            // deliver a normal item click.
            return true;
        }
    };
    /**
     * Set on each long press and read only after the server confirms the delete.
     */
    RemoteController remoteControllerDelete;//selected long click delete remote controller data
    /**
     * Local changes happen only on server success; on failure the popup is closed and the list and
     * database stay as they were.
     */
    private HTTPDeleteRemoteControllerListener deleteremotecontrollerlistener=new HTTPDeleteRemoteControllerListener()
    {
        @Override
        public void onHttpDeleteRemoteControllerSuccess() //The server deletes remote controller successfully
        {
            if(popupWindow!=null)
            {
                popupWindow.dismiss();
            }
            //send command to delete remote controller
            byte[] senddatatemp=new byte[4];
            byte[] remoteidtemp=DataManager.intTo4Byte(remoteControllerDelete.getRemoteId());
            System.arraycopy(remoteidtemp,0,senddatatemp,0,remoteidtemp.length);
            sendcommand.startSendControlCommand(867,senddatatemp,3);
            //local database
            mdatabase.open();
            // Both columns must match, so only the one controller with this MAC and order is
            // removed, not the device's other remotes.
            String[]deleteremote={"mac","r_order"};
            String[]deleteremotevalue={remoteControllerDelete.getDeviceMac(),String.valueOf(remoteControllerDelete.getRemoteOrder())};
            mdatabase.deleteData("remote_controller",deleteremote,deleteremotevalue);
            mdatabase.close();
            //refresh ListView UI
            refreshListView();
        }

        @Override
        public void onHttpDeleteRemoteControllerFailed() //The server fails to delete the remote control
        {
            if(popupWindow!=null)
            {
                popupWindow.dismiss();
            }
        }
    };
    /**
     * All three send callbacks are empty, so send success, timeout or remote command results cause
     * no UI change here.
     */
    private SendControlCommandListener sendcommandlistener=new SendControlCommandListener()
    {
        @Override
        public void SendCommandSuccess(UDPPackageParse udpPackageParseTemp)
        {

        }

        @Override
        public void SendCommandTimeout()
        {

        }

        @Override
        public void SendRemoteCommand()
        {

        }
    };
    /**
     * Incoming TCP packets are only logged with their command byte; nothing on screen reacts to
     * them.
     */
    private TCPServiceListener sendremotecontrollistener=new TCPServiceListener()
    {
        @Override
        public void TCPReceiveData(TCPPackageParse tcpPackageParse)
        {
            MainDefine.DEBUG_PRINTLN("->In DevicePlugControlActivity TCPReceiveData command = "+(int)tcpPackageParse.getCommand());
        }

        @Override
        public void TCPReceiveTimeout()
        {

        }
    };
    /**
     * After the server deletes the device, the local remotes and keys for this MAC are removed,
     * command 256 is sent, and the device list is fetched so the screen can close once it returns.
     */
    private HTTPDeleteDeviceListener deletedevicelistener=new HTTPDeleteDeviceListener()
    {
        @Override
        public void onHttpDeleteDeviceFinish()
        {
            //delete remote controller from local database
            deleteRemoteControllerFromRFConverter();
            //send delete device command
            sendcommand.startSendControlCommand(256,3);
            //get new device list
            HTTPGetAllDevices getAllDevices=new HTTPGetAllDevices(DeviceRFConverterActivity.this);
            getAllDevices.setHTTPGetAllDevicesListener(getalldevicelistener);
            getAllDevices.startHTTPGetAllDevices(NetworkDetector.getConnectedType(DeviceRFConverterActivity.this));
        }

        // Nothing happens on failure, so the popup and this screen stay open.
        @Override
        public void onHttpDeleteDeviceFailed()
        {

        }
    };
    /**
     * Either a device list or an empty result closes the popup and finishes the screen; a failed
     * fetch leaves both open.
     */
    private HTTPGetAllDevicesListener getalldevicelistener=new HTTPGetAllDevicesListener()
    {
        @Override
        public void onHttpGetAllDevicesSuccess(ArrayList<HashMap<String, Object>> arrayList)
        {
            if(popupWindow!=null)
            {
                popupWindow.dismiss();
            }
            finish();
        }

        @Override
        public void onHttpGetAllDevicesNoDevice()//Http query device non
        {
            if(popupWindow!=null)
            {
                popupWindow.dismiss();
            }
            finish();
        }

        @Override
        public void onHttpGetAllDevicesFailed()
        {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters: extras give devicemac for the database query, the database and system
        // manager must exist before initView runs the firmware check and sets the title, and
        // refreshListView needs the views; binding completes later and asynchronously.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_rfconverter);
        StatusBarUtil.transparentStatusBar(this);
        getIntentExtra();
        initDatabase();
        initSystemManager();
        initView();
        initTCPService();
        refreshListView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the binding made in initTCPService so the connection does not outlive the
        // activity.
        unbindService(rfconverterbindserviceconn);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Sets this screen's listener again each time it returns to the foreground once bound;
        // before binding, onServiceConnected does it instead.
        if(rfconverterbindservice!=null)
        {
            rfconverterbindservice.setTCPServiceListener(sendremotecontrollistener);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches by view id for the three views that initView gave this listener.
        switch (view.getId())
        {
            case R.id.device_rf_converter_back_btn://back button press
            {
                finish();
            }
            break;
            case R.id.device_rf_converter_edit_button_layout://edit button press
            {
                startPopUpWindow();
            }
            break;
            case R.id.device_rf_converter_add_remote_controller_btn://add remote controller button press
            {
                // The online code decides: 1 or 3 opens an add screen, 2 shows a toast, others are
                // ignored.
                if(deviceonline==1 ||
                   deviceonline==3)//device online
                {
                    Intent intent=new Intent();
                    // Project 7, 8 and 9 each have their own add screen; any other project uses
                    // the generic one.
                    if(deviceproject==7) {
                        intent.setClass(DeviceRFConverterActivity.this, RemoteControllerAddNewActivity.class);
                    }else if(deviceproject==8){
                        intent.setClass(DeviceRFConverterActivity.this, RemoteControllerAddNew2Activity.class);
                    }else if(deviceproject==9){
                        intent.setClass(DeviceRFConverterActivity.this, RemoteControllerAddNew3Activity.class);
                    } else {
                        intent.setClass(DeviceRFConverterActivity.this, RemoteControllerAddActivity.class);
                    }
                    intent.putExtra("device_mac",devicemac);
                    // Mode 0 and the current highest order are passed so the add screen knows how
                    // it was entered and what order numbers already exist.
                    intent.putExtra("rf_converter_enter_mode",0);
                    intent.putExtra("rf_converter_max_remote_order",maxremoteorder);
                    // Request code 132 makes onActivityResult reload the list after adding.
                    startActivityForResult(intent,132);
                }
                else if(deviceonline==2)//local not the same network
                {
                    Toast.makeText(this, getResources().getString(R.string.rf_converter_toast_phone_and_remote_not_same_lan),Toast.LENGTH_LONG).show();
                }
            }
            break;
            default:
            break;
        }
    }
    //initialization UI
    private void initView()
    {
        // Each lookup is null-checked before use, so a missing view in the layout only skips its
        // listener or text.
        backbtn=(ImageButton)findViewById(R.id.device_rf_converter_back_btn);//back button
        if(backbtn!=null)
        {
            backbtn.setOnClickListener(this);
        }
        editbtnlayout=(RelativeLayout)findViewById(R.id.device_rf_converter_edit_button_layout);
        if(editbtnlayout!=null)
        {
            editbtnlayout.setOnClickListener(this);
        }
        titletxt=(TextView)findViewById(R.id.device_rf_converter_title);
        if(titletxt!=null)
        {
            // Needs devicename to be non-null, set either from the intent or from the database
            // row.
            titletxt.setText(devicename.toUpperCase());
        }
        nonelisttxt=(TextView)findViewById(R.id.device_rf_converter_none_list_text);
        remotelistview=(ListView)findViewById(R.id.device_rf_converter_list_view);
        addremotebtn=(Button)findViewById(R.id.device_rf_converter_add_remote_controller_btn);
        if(addremotebtn!=null)
        {
            addremotebtn.setOnClickListener(this);
        }
        newlabel=(ImageView)findViewById(R.id.device_rf_converter_edit_new_label);
        if(newlabel!=null)
        {
            // The "new" badge on the edit button shows only when a newer firmware version is
            // stored for this account.
            if(checkFirmwareVersion())//firmware version update
            {
                newlabel.setVisibility(View.VISIBLE);
            }
            else//firmware version not update
            {
                newlabel.setVisibility(View.GONE);
            }
        }
    }
    //get intent extra
    private void getIntentExtra()
    {
        // Only name and MAC come from the intent; every other device field is read from the
        // database.
        Intent intent=this.getIntent();
        devicename=intent.getStringExtra("device_name");
        devicemac=intent.getStringExtra("device_mac");
    }
    //initialization Database
    private void initDatabase()
    {
        mdatabase=new Database(this);
        // Must run after getIntentExtra because the device row is looked up by devicemac.
        getLocalDatabase();//get local database data
    }
    //get local database data
    private void getLocalDatabase()
    {
        // Only the first matching rf_converter_device row is used; with none, type, project,
        // status and online stay 0 and name keeps the intent value.
        mdatabase.open();
        String[]column={"name",
                        "type",
                        "project",
                        "place",
                        "ip",
                        "status",
                        "online",
                        "push",
                        "rssi",
                        "software_version",
                        "version_code"};
        Cursor cursor=mdatabase.queryData("rf_converter_device",column,"mac",devicemac);
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                devicename=cursor.getString(cursor.getColumnIndex("name"));
                devicetype=cursor.getInt(cursor.getColumnIndex("type"));
                deviceproject=cursor.getInt(cursor.getColumnIndex("project"));
                deviceip=cursor.getString(cursor.getColumnIndex("ip"));
                devicestatus=cursor.getInt(cursor.getColumnIndex("status"));
                devicerssi=cursor.getInt(cursor.getColumnIndex("rssi"));
                deviceonline=cursor.getInt(cursor.getColumnIndex("online"));
                deviceversioncode=cursor.getInt(cursor.getColumnIndex("version_code"));
            }
        }
        mdatabase.close();
    }
    //initialization system manager
    private void initSystemManager()
    {
        //system manager
        sysManager=new SystemManager(this);
    }
    //initialization send control command
    private void initSendControlCommand()
    {
        // Called from onServiceConnected, so the bound service passed here is already set; type
        // and project come from the device row.
        sendcommand=new SendControlCommand(DeviceRFConverterActivity.this,devicetype,deviceproject,devicemac, rfconverterbindservice);
        sendcommand.setSendControlCommandListener(sendcommandlistener);
    }
    //initialization TCP service and bind
    private void initTCPService()
    {
        Intent bindservice=new Intent(this,TCPBindService.class);
        // BIND_AUTO_CREATE starts the service if needed; the connection result comes back later
        // through rfconverterbindserviceconn.
        bindService(bindservice,rfconverterbindserviceconn, Service.BIND_AUTO_CREATE);
    }
    //get remote controller data from local database
    private void getRemoteControllerFromDatabase()
    {
        // Appends to remotelist and remotemaplist, so those lists must be created first, as
        // refreshListView does.
        mdatabase.open();
        Cursor csrmanage=mdatabase.queryData("remote_controller","mac",devicemac);
        if(csrmanage!=null)
        {
            if(csrmanage.moveToFirst())
            {
                // Walks every controller row for this MAC, building a display map and a
                // RemoteController with its keys for each one.
                for(int manageid=0;manageid<csrmanage.getCount();manageid++)
                {
                    csrmanage.moveToPosition(manageid);
                    //hash map
                    String remotecontrollermacaddress=csrmanage.getString(csrmanage.getColumnIndex("mac"));
                    int remotecontrollerorder=csrmanage.getInt(csrmanage.getColumnIndex("r_order"));
                    String remotecontrollername=csrmanage.getString(csrmanage.getColumnIndex("r_name"));
                    int remotecontrollerid=csrmanage.getInt(csrmanage.getColumnIndex("id"));
                    int remotecontrollerbrand=csrmanage.getInt(csrmanage.getColumnIndex("brand"));
                    int remotecontrollerfrequency=csrmanage.getInt(csrmanage.getColumnIndex("frequency"));
                    //hash maps
                    HashMap<String,Object> maplist=new HashMap<String, Object>();
                    maplist.put("mac",remotecontrollermacaddress);//mac
                    maplist.put("r_order",remotecontrollerorder);//order
                    maplist.put("r_name",remotecontrollername);
                    maplist.put("id",remotecontrollerid);//id
                    maplist.put("brand",remotecontrollerbrand);//brand
                    maplist.put("frequency",remotecontrollerfrequency);//frequency
                    // The map holds only what the adapters show and need; "speed" goes into the
                    // RemoteController alone.
                    remotemaplist.add(maplist);
                    //remote controller data
                    RemoteController manage=new RemoteController(remotecontrollermacaddress,
                                                                remotecontrollerorder,
                                                                remotecontrollername,
                                                                remotecontrollerid,
                                                                remotecontrollerbrand,
                                                                remotecontrollerfrequency,
                                                                csrmanage.getInt(csrmanage.getColumnIndex("speed")));
                    //remote controller key
                    ArrayList<RemoteControllerKey> kmerge=new ArrayList<RemoteControllerKey>();
                    // Keys for one controller are matched on both MAC and order, and the query is
                    // also given "k_order".
                    String[] rkey={"mac","r_order"};
                    String[] rkeyvalue={remotecontrollermacaddress,String.valueOf(remotecontrollerorder)};
                    Cursor csrmanagekey=mdatabase.queryData("remote_controller_key",rkey,rkeyvalue,"k_order");
                    if(csrmanagekey!=null)
                    {
                        if(csrmanagekey.moveToFirst())
                        {
                            for(int keyid=0;keyid<csrmanagekey.getCount();keyid++)
                            {
                                csrmanagekey.moveToPosition(keyid);
                                int corder=csrmanagekey.getInt(csrmanagekey.getColumnIndex("k_order"));
                                String cname=csrmanagekey.getString(csrmanagekey.getColumnIndex("k_name"));
                                int cimage=csrmanagekey.getInt(csrmanagekey.getColumnIndex("image"));
                                int ctype=csrmanagekey.getInt(csrmanagekey.getColumnIndex("type"));
                                int cvalue=csrmanagekey.getInt(csrmanagekey.getColumnIndex("value"));
                                RemoteControllerKey kmtemp=new RemoteControllerKey(remotecontrollermacaddress,remotecontrollerorder,
                                                                                   corder,cname,cimage,ctype,cvalue);
                                kmerge.add(kmtemp);
                            }
                        }
                    }
                    // The controller gets its key list even when empty, so each RemoteController
                    // here has a non-null list.
                    manage.setRemoteKeyList(kmerge);
                    remotelist.add(manage);
                    //get max remote controller order
                    if(remotecontrollerorder>maxremoteorder)
                    {
                        maxremoteorder=remotecontrollerorder;
                    }
                }
            }
        }
        mdatabase.close();
    }
    //refresh ListView UI
    private void refreshListView()
    {
        // Fresh lists each call, so reloading after an add or delete never doubles the rows.
        remotelist=new ArrayList<RemoteController>();
        remotemaplist=new ArrayList<HashMap<String, Object>>();
        getRemoteControllerFromDatabase();
        // With at least one controller the list is shown; otherwise the empty-state text replaces
        // it.
        if(remotemaplist!=null && remotemaplist.size()>0)
        {
            nonelisttxt.setVisibility(View.GONE);
            remotelistview.setVisibility(View.VISIBLE);
            //set data to list view
            if ((devicetype == 1) && ((deviceproject == 7)||
                    (deviceproject == 8)|| (deviceproject == 9))) {
                DeviceRFConverterAdapter adapter=new DeviceRFConverterAdapter(this,remotemaplist,deviceproject);
                remotelistview.setAdapter(adapter);
            }
            else
            {
                // Maps only the "r_name" value of each row to the item's name text view.
                SimpleAdapter adapter = new SimpleAdapter(this,
                        remotemaplist,
                        R.layout.remote_controller_manage_listview_item,
                        new String[]{"r_name"},     //column name like database
                        new int[]{R.id.listview_remotenametxt});
                //apply adapter
                remotelistview.setAdapter(adapter);
            }
            //attach listener
            remotelistview.setOnItemClickListener(remoteitemlistener);
            //long click listener
            remotelistview.setOnItemLongClickListener(remoteItemLongListener);
        }
        else
        {
            nonelisttxt.setVisibility(View.VISIBLE);
            remotelistview.setVisibility(View.GONE);
        }
    }
    //refresh device name
    private void refreshDeviceName()
    {
        // Reloads only the name column, since basic settings may have renamed the device.
        mdatabase.open();
        Cursor cursor=mdatabase.queryData("rf_converter_device","name","mac",devicemac);
        if(cursor.moveToFirst())
        {
            devicename=cursor.getString(cursor.getColumnIndex("name"));
        }
        mdatabase.close();
        titletxt.setText(devicename.toUpperCase());
    }
    //refresh device firmware version
    private void refreshFirmwareVersion()
    {
        MainDefine.DEBUG_PRINTLN("->rf converter refresh firmware version.");
        // Recomputes the edit button badge, for example after basic settings return.
        if(checkFirmwareVersion())//firmware version update
        {
            newlabel.setVisibility(View.VISIBLE);
        }
        else//firmware version not update
        {
            newlabel.setVisibility(View.GONE);
        }
    }
    //check firmware version
    private boolean checkFirmwareVersion()
    {
        // The column is chosen from type 1 with projects 5 to 9; any other pair returns false
        // without querying versions.
        boolean updateflag=false;
        mdatabase.open();
        String columnname="";
        if(devicetype==1 &&
                deviceproject==5)
        {
            columnname="yet6955_version";
        }
        else if(devicetype==1 &&
                deviceproject==6)
        {
            columnname="yet6956_version";
        }
        else if(devicetype==1 &&
                deviceproject==7)
        {
            columnname="yet6956_2_version";
        }
        else if(devicetype==1 &&
                deviceproject==8)
        {
            columnname="yet6955_2_version";
        }
        else if(devicetype==1 &&
                deviceproject==9)
        {
            columnname="yet6956_3_version";
        }
        else
        {
            // Closes the database before the early return so it is not left open.
            mdatabase.close();
            return false;
        }
        // Reads the newest known version for the current account from the chosen column.
        Cursor cursor=mdatabase.queryData("device_version_table",columnname,"user_account",
                                            sysManager.getSharedCurrentAccount());
        if(cursor!=null&&cursor.moveToFirst())
        {
            // Strictly greater means an update: stored 12 against installed 10 gives true, while
            // 10 against 10 gives false.
            if(cursor.getInt(cursor.getColumnIndex(columnname))>deviceversioncode)
            {
                updateflag=true;
            }
        }
        mdatabase.close();
        return updateflag;
    }
    //The pop-up window appears
    private void startPopUpWindow()
    {
        //pop up window
        LayoutInflater infl=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflates a new, unattached copy of the activity layout and uses it as the anchor for
        // showAtLocation.
        View view=infl.inflate(R.layout.activity_device_rfconverter,null);
        showPopUpWindow(view);
    }
    //pop up window
    private void showPopUpWindow(View view)
    {
        //popup menu
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_device_edit_popwindow, null);
        // Full-screen and focusable, so the popup covers the activity and takes key and touch
        // input.
        popupWindow=new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        popupWindow.setTouchable(true);//get touch event
        // Returning false passes every touch on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // view will dismiss popupWindow while clicking other area
                return false;
            }
        });
        // A background drawable is set so that outside-touch dismissal can work.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));//transparent background
        popupWindow.setOutsideTouchable(true);//out side touch dismiss
        //click space area close pop up window
        LinearLayout popspace=(LinearLayout)popView.findViewById(R.id.device_edit_pop_space);
        popspace.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                popupWindow.dismiss();//close pop up window
            }
        });
        //device pop up window basic setting
        RelativeLayout poplevel1=(RelativeLayout)popView.findViewById(R.id.device_edit_pop_basic_setting);
        poplevel1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Account type 0 may open basic settings; type 1 gets a refusal dialog; any other
                // value does nothing.
                if(sysManager.getSharedAccountType()==0)
                {
                    Intent intent=new Intent();
                    intent.setClass(DeviceRFConverterActivity.this,DeviceBasicSettingActivity.class);
                    intent.putExtra("device_mac",devicemac);
                    intent.putExtra("device_type",devicetype);
                    intent.putExtra("device_project",deviceproject);
                    // Request code 115 makes onActivityResult refresh name, badge and list on
                    // return.
                    startActivityForResult(intent,115);
                }
                else if(sysManager.getSharedAccountType()==1)
                {
                    //not allow setting device
                    CustomDialog dialog=new CustomDialog(DeviceRFConverterActivity.this);
                    dialog.setTitle(R.string.custom_dialog_warn_title_text);
                    dialog.setMessage(R.string.device_list_dialog_not_allow_setting_device);
                    dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
                    {
                        @Override
                        public void onClick(CustomDialog dialog)
                        {
                            dialog.dismiss();
                            popupWindow.dismiss();//close pop up window
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });
        RelativeLayout newlabelversionupdate=(RelativeLayout)popView.findViewById(R.id.device_edit_pop_basic_setting_version_new_text);
        if(newlabelversionupdate!=null)
        {
            // The menu badge uses the same version check as the edit button badge.
            if(checkFirmwareVersion())//firmware version update
            {
                newlabelversionupdate.setVisibility(View.VISIBLE);
            }
            else//firmware version not update
            {
                newlabelversionupdate.setVisibility(View.GONE);
            }
        }
        //device pop up window advanced setting
        RelativeLayout poplevel2=(RelativeLayout)popView.findViewById(R.id.device_edit_pop_advanced_setting);
        // Advanced setting is drawn with a normal background and disabled text color and gets no
        // click listener.
        poplevel2.setBackgroundResource(R.drawable.base_normalcy_button_normal_shape);
        TextView poplevel2txt=(TextView)popView.findViewById(R.id.device_edit_pop_advanced_setting_txt);
        poplevel2txt.setTextColor(getResources().getColor(R.color.base_text_disable));
        //device pop up window device information
        RelativeLayout poplevel3=(RelativeLayout)popView.findViewById(R.id.device_edit_pop_device_information);
        poplevel3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent=new Intent();
                intent.setClass(DeviceRFConverterActivity.this,DeviceInformationActivity.class);
                intent.putExtra("device_mac",devicemac);
                intent.putExtra("device_type",devicetype);
                intent.putExtra("device_project",deviceproject);
                // Request code 116 only closes the popup on return.
                startActivityForResult(intent,116);
            }
        });
        //delete device pop up window delete device
        RelativeLayout poplevel4=(RelativeLayout)popView.findViewById(R.id.device_edit_pop_delete_device);
        poplevel4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same account rule as basic settings: type 0 may delete, type 1 is refused.
                if(sysManager.getSharedAccountType()==0)
                {
                    deleteRFConverterDevice();
                }
                else if(sysManager.getSharedAccountType()==1)
                {
                    //not allow delete device
                    CustomDialog dialog=new CustomDialog(DeviceRFConverterActivity.this);
                    dialog.setTitle(R.string.custom_dialog_warn_title_text);
                    dialog.setMessage(R.string.device_list_dialog_not_allow_delete_device);
                    dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
                    {
                        @Override
                        public void onClick(CustomDialog dialog)
                        {
                            dialog.dismiss();
                            popupWindow.dismiss();//close pop up window
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });
        //show pop up window
        popupWindow.showAtLocation(view, Gravity.CENTER,0,0);
    }
    //delete rf converter device
    private void deleteRFConverterDevice()
    {
        // Asks before deleting; OK sends the HTTP delete, whose result goes to
        // deletedevicelistener.
        CustomDialog dialog=new CustomDialog(DeviceRFConverterActivity.this);
        dialog.setTitle(R.string.custom_dialog_warn_title_text);
        dialog.setMessage(getResources().getString(R.string.device_list_dialog_delete_device)+
                          devicename+
                          getResources().getString(R.string.device_list_dialog_delete_device_continue));
        dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
        {
            @Override
            public void onClick(CustomDialog dialog)
            {
                dialog.dismiss();
                //send http command to delete device from list order
                HTTPDeleteDevice delete=new HTTPDeleteDevice(DeviceRFConverterActivity.this,devicemac);
                delete.setHTTPDeleteDeviceListener(deletedevicelistener);
                delete.startHTTPDeleteDevice();
            }
        });
        dialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener()
        {
            @Override
            public void onClick(CustomDialog dialog)
            {
                dialog.dismiss();
                // Cancel closes both the dialog and the edit popup.
                popupWindow.dismiss();//close pop up window
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    //delete remote controller from the rf converter
    private void deleteRemoteControllerFromRFConverter()
    {
        mdatabase.open();
        // Key rows go first, then controller rows, both for every remote under this MAC.
        mdatabase.deleteData("remote_controller_key","mac",devicemac);
        mdatabase.deleteData("remote_controller","mac",devicemac);
        mdatabase.close();
    }
    //UI callback method
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent)
    {
        super.onActivityResult(requestCode,resultCode,intent);
        // Acts on the request code alone; resultCode is not checked, so cancelled child screens
        // cause the same refresh.
        switch (requestCode)
        {
            case 131://remote controller
            {
                refreshListView();
            }
            break;
            case 132://add remote controller
            {
                refreshListView();
            }
            break;
            case 115://device basic setting
            {
                if(popupWindow!=null)
                {
                    popupWindow.dismiss();
                }
                // Name, badge and list are reloaded in turn because basic settings may have
                // changed the device's name or firmware state.
                refreshDeviceName();
                refreshFirmwareVersion();
                refreshListView();
            }
            break;
            case 116://device info
            {
                if(popupWindow!=null)
                {
                    popupWindow.dismiss();
                }
            }
            break;
            // Code 117 only closes the popup.
            case 117:
            {
                if(popupWindow!=null)
                {
                    popupWindow.dismiss();
                }
            }
            break;
            default:
            break;
        }
    }
}
