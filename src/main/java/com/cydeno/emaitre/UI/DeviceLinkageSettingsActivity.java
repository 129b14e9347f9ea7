/*
 * Lets the user create or edit one linkage rule on a smart gateway, which pairs an initiative
 * sub-device and its action with a passive sub-device and its action, and lets the user delete an
 * existing rule. onCreate reads the intent, loads the gateway row, its sub-devices and (when
 * editing) the stored rule into currentlinkagedata, then builds the spinners and radio groups that
 * edit that object in place. Saving or deleting first sends a control command through the bound
 * TCP service. The gateway's confirmation, received either as a broadcast or as a TCP reply, then
 * triggers the HTTP call to the server. Only after the server reports success is the local
 * device_linkage table changed and the screen closed.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPDeleteDeviceLinkage;
import com.cydeno.emaitre.HTTP.HTTPUpdateDeviceLinkage;
import com.cydeno.emaitre.Interface.HTTPDeleteDeviceLinkageListener;
import com.cydeno.emaitre.Interface.HTTPUpdateDeviceLinkageListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.DeviceLinkage;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.UDP.UDPPackageParse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance edits exactly one DeviceLinkage held in currentlinkagedata; every widget listener
 * writes straight into that object, and the same object is later encoded for the gateway, sent to
 * the server and saved locally.
 */
public class DeviceLinkageSettingsActivity extends BaseUI implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    // region Variable Definition
    private static final int PASSIVE_DEVICE = 1;
    /**
     * Values of the "device_linkage_setting_method" extra: 0 opens the screen to add a new rule, 1
     * opens it to edit the rule whose order number is passed in.
     */
    private static final int SMART_GATEWAY_ADD_DEVICE_LINKAGE = 0;
    private static final int SMART_GATEWAY_EDIT_DEVICE_LINKAGE = 1;
    private ImageButton backbtn;
    private ImageButton deletebtn;
    private Button completebtn;
    private Spinner initiativedevicespinner;
    private Spinner passivedevicespinner;
    private RadioGroup initiativeactiongroup;
    private RadioGroup passiveactiongroup;
    private RadioButton initiativeactionclose;
    private RadioButton initiativeactionopen;
    private RadioButton initiativeactionstop;
    private RadioButton passiveactionclose;
    private RadioButton passiveactionopen;
    private RadioButton passiveactionstop;
    private SendControlCommand sendcommand;
    private TCPBindService linkagebindservice;
    private SystemManager sysManager;
    /**
     * One map per sub-device with keys "name", "mac", "type" and "project"; it is kept
     * index-aligned with nodenamelist so a spinner position maps directly to a device here.
     */
    private ArrayList<HashMap<String, Object>> nodedevicedata;
    private ArrayList<String> nodenamelist;
    /**
     * Created empty in add mode, or rebuilt from the stored row in edit mode; it stays null in
     * edit mode if no row matches the gateway MAC and order.
     */
    private DeviceLinkage currentlinkagedata;
    private Database mdatabase;

    /**
     * Defaults to add mode when the intent carries no method extra.
     */
    private int entermethod = 0;
    /**
     * Only read in add mode; the new rule is given this value plus one, e.g. a max of 4 yields
     * order 5.
     */
    private int linkagemaxorder = 0;
    /**
     * Only read in edit mode, as the l_order key used to look up the stored rule.
     */
    private int linkagecurrentorder = 0;
    private String deviceip;
    private String devicemac;
    private String devicename;
    private int devicetype;
    private int deviceproject;
    private int deviceonline;

    /**
     * Guards the server delete so the gateway confirmation arriving by both broadcast and TCP
     * reply starts only one HTTP delete; cleared again only when that request fails.
     */
    private boolean isHasDelete = false;
    public static final int DEVICE_TYPE_INDEX = 0;
    public static final int DEVICE_PROJECT_INDEX = 1;
    /**
     * Selectors passed to checkDeviceSelection to choose which MAC of the rule to match.
     */
    private static final int INITIATIVE_DEVICE = 0;
    /**
     * A TCP reply whose data length equals this is skipped; only longer replies are unwrapped into
     * an embedded UDP package whose command is checked.
     */
    public static final int REMOTE_RESPONSE_RESULT_LENGTH = 1;
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the intent must be read first because the database queries need devicemac
        // and entermethod, and the data must be loaded before initView because the spinners and
        // radio buttons read nodenamelist and currentlinkagedata.
        super.onCreate(savedInstanceState);

        // 加载布局
        setContentView(R.layout.activity_device_linkage_settings);

        // 获取参数
        getIntentExtra();

        // 初始化数据库
        initDatabase();

        // 初始化系统管理
        initSystemManager();

        // 初始化布局
        initView();

        // 初始化TCP服务
        initTCPService();

        // 初始化广播监听
        initBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        // Undoes the service binding and receiver registration made in onCreate; both calls assume
        // onCreate completed.
        super.onDestroy();

        // 注销服务
        unbindService(linkagebindserviceconn);

        // 注销广播
        unregisterReceiver(monitorReceiveBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.smart_gateway_device_linkage_setting_header_back_btn:
                finish();
                break;
            // 删除按钮
            case R.id.smart_gateway_device_linkage_setting_header_delete_btn:
                // Only sends the delete command to the gateway; local and server records are
                // removed later, once the gateway confirms with command 8787.
                sendDeleteDeviceLinkageData();
                break;
            // 完成按钮
            case R.id.device_smart_gateway_device_linkage_setting_complete_btn:
                // The gateway MAC is stamped on every save, and a new rule gets the next order
                // number; an edited rule keeps the order it was loaded with.
                currentlinkagedata.setGatewayMac(devicemac);
                if (entermethod == SMART_GATEWAY_ADD_DEVICE_LINKAGE) {
                    currentlinkagedata.setLinkageOrder(linkagemaxorder + 1);
                }
                // 检测联动规则
                if (checkDeviceLinkageRule()) {
                    // If the service has not connected yet, sendcommand is null and this click
                    // sends nothing.
                    sendSettingsDeviceLinkageData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // 主动设备操作关闭
            case R.id.device_smart_gateway_device_linkage_setting_select_initiative_device_action_close_btn:
                // Action codes stored in the rule and sent to the gateway: 0 close, 1 open, 2
                // stop, the same for both devices.
                currentlinkagedata.setInitiativeAction(0);
                break;
            // 主动设备操作打开
            case R.id.device_smart_gateway_device_linkage_setting_select_initiative_device_action_open_btn:
                currentlinkagedata.setInitiativeAction(1);
                break;
            // 主动设备操作停止
            case R.id.device_smart_gateway_device_linkage_setting_select_initiative_device_action_stop_btn:
                currentlinkagedata.setInitiativeAction(2);
                break;
            // 被动设备操作关闭
            case R.id.device_smart_gateway_device_linkage_setting_select_passive_device_action_close_btn:
                currentlinkagedata.setPassiveAction(0);
                break;
            // 被动设备操作打开
            case R.id.device_smart_gateway_device_linkage_setting_select_passive_device_action_open_btn:
                currentlinkagedata.setPassiveAction(1);
                break;
            // 被动设备操作停止
            case R.id.device_smart_gateway_device_linkage_setting_select_passive_device_action_stop_btn:
                currentlinkagedata.setPassiveAction(2);
                break;
            default:
                break;

        }
    }

    // region initView(初始化视图)
    private void initView() {

        // 返回按钮初始化
        backbtn = (ImageButton) findViewById(R.id.smart_gateway_device_linkage_setting_header_back_btn);
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }

        // 删除按钮初始化
        deletebtn = (ImageButton) findViewById(R.id.smart_gateway_device_linkage_setting_header_delete_btn);
        // The delete button appears only in edit mode, since an unsaved new rule has nothing to
        // delete.
        if (deletebtn != null) {
            deletebtn.setOnClickListener(this);

            // 刷新删除按钮状态
            refreshDeleteButton();
        }

        // 完成按钮初始化
        completebtn = (Button) findViewById(R.id.device_smart_gateway_device_linkage_setting_complete_btn);
        if (completebtn != null) {
            completebtn.setOnClickListener(this);
        }

        // 主动设备下拉列表初始化
        initiativedevicespinner = (Spinner) findViewById(R.id.smart_gateway_device_linkage_setting_select_initiative_device_spinner);
        if (initiativedevicespinner != null) {
            // In add mode the first sub-device is preselected; in edit mode the spinner starts on
            // the device whose MAC matches the stored initiative MAC. The spinner's selection
            // callback is what fills the device fields of currentlinkagedata.
            if (entermethod == SMART_GATEWAY_ADD_DEVICE_LINKAGE) {
                // 刷新主动设备
                refreshInitiativeDevice(0);
            } else if (entermethod == SMART_GATEWAY_EDIT_DEVICE_LINKAGE){
                // 刷新主动设备
                refreshInitiativeDevice(checkDeviceSelection(INITIATIVE_DEVICE));
            }
        }

        // 主动设备操作初始化
        initiativeactiongroup = (RadioGroup)findViewById(R.id.device_smart_gateway_device_linkage_setting_select_initiative_device_action_group);
        initiativeactionclose = (RadioButton)findViewById(R.id.device_smart_gateway_device_linkage_setting_select_initiative_device_action_close_btn);
        initiativeactionopen = (RadioButton)findViewById(R.id.device_smart_gateway_device_linkage_setting_select_initiative_device_action_open_btn);
        initiativeactionstop = (RadioButton)findViewById(R.id.device_smart_gateway_device_linkage_setting_select_initiative_device_action_stop_btn);
        // The listener is attached before any button is checked below, so the restored or default
        // choice is also written back into currentlinkagedata through onCheckedChanged.
        if (initiativeactiongroup != null) {
            initiativeactiongroup.setOnCheckedChangeListener(this);
        }
        // Edit mode restores the stored action; add mode defaults to close, i.e. action 0.
        if (entermethod == SMART_GATEWAY_EDIT_DEVICE_LINKAGE) {
            // 刷新主动设备操作
            refreshInitiativeDeviceAction();
        } else {
            // 设置默认为关闭
            initiativeactionclose.setChecked(true);
        }

        // 被动设备下拉列表初始化
        passivedevicespinner = (Spinner) findViewById(R.id.smart_gateway_device_linkage_setting_select_passive_device_spinner);
        if (passivedevicespinner != null) {
            if (entermethod == SMART_GATEWAY_ADD_DEVICE_LINKAGE) {
                // 刷新被动设备
                refreshPassiveDevice(0);
            } else if (entermethod == SMART_GATEWAY_EDIT_DEVICE_LINKAGE){
                // 刷新被动设备
                refreshPassiveDevice(checkDeviceSelection(PASSIVE_DEVICE));
            }
        }

        // 被动设备操作初始化
        passiveactiongroup = (RadioGroup)findViewById(R.id.device_smart_gateway_device_linkage_setting_select_passive_device_action_group);
        passiveactionclose = (RadioButton)findViewById(R.id.device_smart_gateway_device_linkage_setting_select_passive_device_action_close_btn);
        passiveactionopen = (RadioButton)findViewById(R.id.device_smart_gateway_device_linkage_setting_select_passive_device_action_open_btn);
        passiveactionstop = (RadioButton)findViewById(R.id.device_smart_gateway_device_linkage_setting_select_passive_device_action_stop_btn);
        if (passiveactiongroup != null) {
            passiveactiongroup.setOnCheckedChangeListener(this);
        }
        if (entermethod == SMART_GATEWAY_EDIT_DEVICE_LINKAGE) {
            // 刷新被动设备操作
            refreshPassiveDeviceAction();
        } else {
            // 设置默认为关闭
            passiveactionclose.setChecked(true);
        }
    }
    // endregion

    // region getIntentExtra(获取参数)
    private void getIntentExtra() {
        // 获取Intent
        Intent intent = this.getIntent();

        // 获取跳转方式
        entermethod = intent.getIntExtra("device_linkage_setting_method", SMART_GATEWAY_ADD_DEVICE_LINKAGE);

        // 获取设备名称
        devicename = intent.getStringExtra("device_name");

        // 获取设备MAC
        devicemac = intent.getStringExtra("device_mac");

        // Only the order extra that matches the mode is read; the other stays 0.
        if (entermethod == SMART_GATEWAY_ADD_DEVICE_LINKAGE) {
            // 获取最大联动编号
            linkagemaxorder = intent.getIntExtra("device_linkage_max_order", 0);
        } else if (entermethod == SMART_GATEWAY_EDIT_DEVICE_LINKAGE){
            // 获取当前联动编号
            linkagecurrentorder = intent.getIntExtra("device_linkage_current_order", 0);
        }
    }
    // endregion

    // region initDatabase(初始化数据库)
    private void initDatabase() {
        // A single Database object is reused; each helper below opens and closes it around its own
        // query.
        mdatabase = new Database(this);
        getLocalDatabase();
        getNodeDeviceDatabase();
        // Add mode starts from an empty DeviceLinkage that the widgets then fill in.
        if (entermethod == SMART_GATEWAY_EDIT_DEVICE_LINKAGE) {
            getEditDeviceLinkageDatabase();
        } else {
            currentlinkagedata = new DeviceLinkage();
        }
    }
    // endregion

    // region getLocalDatabase(获取本地数据库)
    private void getLocalDatabase() {
        // 打开数据库
        mdatabase.open();

        String[] queryColumn = {"name", "type", "project", "place", "ip", "online"};
        Cursor query = mdatabase.queryData("smart_gateway_device", queryColumn, "mac", devicemac);
        // Fields are overwritten only when a gateway row with this MAC exists; otherwise the
        // intent's device name is kept and type, project, ip and online stay 0 or null.
        if (query != null && query.moveToFirst()) {
            devicename = query.getString(query.getColumnIndex("name"));
            devicetype = query.getInt(query.getColumnIndex("type"));
            deviceproject = query.getInt(query.getColumnIndex("project"));
            deviceip = query.getString(query.getColumnIndex("ip"));
            deviceonline = query.getInt(query.getColumnIndex("online"));
        }

        // 关闭数据库
        mdatabase.close();
    }
    // endregion

    // region getNodeDeviceDatabase(获取子设备数据库)
    private void getNodeDeviceDatabase() {
        // 打开数据库
        mdatabase.open();

        // Both lists are recreated on every call, so a second call cannot leave stale entries.
        nodedevicedata = new ArrayList<HashMap<String, Object>>();
        nodenamelist = new ArrayList<String>();
        // 通过MAC获取子设备数据
        Cursor query = mdatabase.queryGatewayNodeUnionTable(devicemac);
        if (query != null && query.moveToFirst()) {
            // Walks every row by absolute position after the first-row check, adding each
            // sub-device's name to both lists at the same index.
            for (int i = 0; i < query.getCount(); i++) {
                query.moveToPosition(i);

                HashMap<String, Object> map = new HashMap<String, Object>();
                String name = query.getString(query.getColumnIndex("name"));
                String mac = query.getString(query.getColumnIndex("mac"));
                int type = query.getInt(query.getColumnIndex("type"));
                int project = query.getInt(query.getColumnIndex("project"));

                map.put("name", name);
                map.put("mac", mac);
                map.put("type", type);
                map.put("project", project);
                nodedevicedata.add(map);
                nodenamelist.add(name);
            }
        }

        // 关闭数据库
        mdatabase.close();
    }
    // endregion

    // region getEditDeviceLinkageDatabase(通过当前选中的联动编号获取数据库)
    private void getEditDeviceLinkageDatabase() {
        // 打开数据库
        mdatabase.open();

        // The rule is identified by the pair (gateway MAC, order); the order is compared as its
        // string form, e.g. order 5 becomes "5". Only the first matching row is used.
        String[] queryColumn = {"g_mac", "l_order", "i_name", "i_mac", "i_type", "i_project", "i_action", "p_name", "p_mac", "p_type", "p_project", "p_action"};
        String[] queryCondName = {"g_mac", "l_order"};
        String[] queryCondValue = {devicemac, String.valueOf(linkagecurrentorder)};
        Cursor query = mdatabase.queryData("device_linkage", queryColumn, queryCondName, queryCondValue);
        if (query != null && query.moveToFirst()) {
            String gmac = query.getString(query.getColumnIndex("g_mac"));
            int lorder = query.getInt(query.getColumnIndex("l_order"));
            String iname = query.getString(query.getColumnIndex("i_name"));
            String imac = query.getString(query.getColumnIndex("i_mac"));
            int itype = query.getInt(query.getColumnIndex("i_type"));
            int iproject = query.getInt(query.getColumnIndex("i_project"));
            int iaction  = query.getInt(query.getColumnIndex("i_action"));
            String pname = query.getString(query.getColumnIndex("p_name"));
            String pmac = query.getString(query.getColumnIndex("p_mac"));
            int ptype = query.getInt(query.getColumnIndex("p_type"));
            int pproject = query.getInt(query.getColumnIndex("p_project"));
            int paction = query.getInt(query.getColumnIndex("p_action"));

            currentlinkagedata = new DeviceLinkage(gmac, lorder, iname, imac, itype, iproject, iaction, pname, pmac, ptype, pproject, paction);
        }

        // 关闭数据库
        mdatabase.close();
    }
    // endregion

    // region initSystemManager(初始化手机端系统管理)
    private void initSystemManager() {
        sysManager = new SystemManager(this);
    }
    // endregion

    // region initTCPService(初始化TCP服务)
    private void initTCPService() {
        // Binding is asynchronous; linkagebindservice and sendcommand become available only in
        // onServiceConnected.
        Intent linkageintent = new Intent(this, TCPBindService.class);
        bindService(linkageintent, linkagebindserviceconn, BIND_AUTO_CREATE);
    }
    // endregion

    // region initBroadcastReceiver(初始化广播)
    private void initBroadcastReceiver() {
        // One receiver handles both the gateway's setting confirmations and network status
        // changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("udp_monitor_receive_setting_status");
        filter.addAction("check_network_status_change");
        registerReceiver(monitorReceiveBroadcastReceiver, filter);
    }
    // endregion

    // region initSendControlCommand(初始化控制命令)
    private void initSendControlCommand() {
        // The command targets the gateway itself, using the type and project read by
        // getLocalDatabase, not those of the selected sub-devices.
        sendcommand = new SendControlCommand(this, devicetype, deviceproject, devicemac, linkagebindservice);

        // 设置控制命令监听
        sendcommand.setSendControlCommandListener(sendcommandlistener);
    }
    // endregion

    // region sendSettingsDeviceLinkageData(发送联动设置数据)
    private void sendSettingsDeviceLinkageData() {
        // Payload layout, in order: order byte, initiative MAC bytes, initiative type and project
        // bytes, initiative action byte, then the same four parts for the passive device.
        byte[] sendmsg = new byte[]{};
        int linkageorder = currentlinkagedata.getLinkageOrder();        // 联动编号
        // Each int is cast to one byte and keeps only its low 8 bits, so order 5 is sent as 0x05
        // and an order of 256 would be sent as 0x00.
        byte[] linkagemsg = new byte[]{(byte)linkageorder};
        sendmsg = DataManager.byteMerger(sendmsg, linkagemsg);
        String initiativemac = currentlinkagedata.getInitiativeMac();   // 主动设备MAC
        // The MAC string is converted by DataManager.stringMacToByte, so the payload length
        // depends on what that returns.
        byte[] initiativemacmsg = DataManager.stringMacToByte(initiativemac);
        sendmsg = DataManager.byteMerger(sendmsg, initiativemacmsg);
        int initiativetype = currentlinkagedata.getInitiativeType();    // 主动设备类型
        int initiativeproject = currentlinkagedata.getInitiativeProject();  // 主动设备工程
        byte[] initiativedevicetypemsg = new byte[]{(byte)initiativetype, (byte)initiativeproject};
        sendmsg = DataManager.byteMerger(sendmsg, initiativedevicetypemsg);
        int initiativeaction = currentlinkagedata.getInitiativeAction();    // 主动设备操作
        byte[] initiativeactionmsg = new byte[]{(byte)initiativeaction};
        sendmsg = DataManager.byteMerger(sendmsg, initiativeactionmsg);
        String passivemac = currentlinkagedata.getPassiveMac();         // 被动设备MAC
        byte[] passivemacmsg = DataManager.stringMacToByte(passivemac);
        sendmsg = DataManager.byteMerger(sendmsg, passivemacmsg);
        int passivetype = currentlinkagedata.getPassiveType();          // 被动设备类型
        int passiveproject = currentlinkagedata.getPassiveProject();          // 被动设备工程
        byte[] passivedevicetypemsg = new byte[]{(byte)passivetype, (byte)passiveproject};
        sendmsg = DataManager.byteMerger(sendmsg, passivedevicetypemsg);
        int passiveaction = currentlinkagedata.getPassiveAction();       // 被动设备操作
        byte[] passiveactionmsg = new byte[]{(byte)passiveaction};
        sendmsg = DataManager.byteMerger(sendmsg, passiveactionmsg);

        // 联动设置命令, 重发3次
        if (sendcommand != null) {
            // Command 850 asks the gateway to store the rule and is sent up to 3 times; the
            // gateway answers with command 8786, handled in the receiver and TCP listener.
            sendcommand.startSendControlCommand(850, sendmsg, 3);
        }
    }
    // endregion

    // region sendDeleteDeviceLinkageData(发送删除联动数据)
    private void sendDeleteDeviceLinkageData() {
        byte[] sendmsg = new byte[]{};
        int linkageorder = currentlinkagedata.getLinkageOrder();        // 联动编号
        // A delete only needs the rule's order byte, e.g. order 3 gives the one-byte payload
        // {0x03}.
        byte[] linkagemsg = new byte[]{(byte)linkageorder};
        sendmsg = DataManager.byteMerger(sendmsg, linkagemsg);

        // 删除联动命令, 重发3次
        if (sendcommand != null) {
            // Command 851 asks the gateway to drop the rule, repeated up to 3 times; success is
            // confirmed by command 8787.
            sendcommand.startSendControlCommand(851, sendmsg, 3);
        }
    }
    // endregion

    // region updateDeviceLinkageToServer(上传联动数据到服务端)
    private void updateDeviceLinkageToServer() {
        // Runs only after the gateway confirmed the save; the result comes back through
        // updatedevicelinkagelistener.
        HTTPUpdateDeviceLinkage updatedevicelinkage = new HTTPUpdateDeviceLinkage(this);
        updatedevicelinkage.setHTTPUpdateDeviceLinkageListener(updatedevicelinkagelistener);
        updatedevicelinkage.startHTTPUpdateDeviceLinkage(currentlinkagedata.getGatewayMac(), currentlinkagedata.getLinkageOrder(),
                                                         currentlinkagedata.getInitiativeName(), currentlinkagedata.getInitiativeMac(),
                                                         currentlinkagedata.getInitiativeType(), currentlinkagedata.getInitiativeProject(), currentlinkagedata.getInitiativeAction(),
                                                         currentlinkagedata.getPassiveName(), currentlinkagedata.getPassiveMac(),
                                                         currentlinkagedata.getPassiveType(), currentlinkagedata.getPassiveProject(), currentlinkagedata.getPassiveAction());
    }
    // endregion

    // region updateDeviceLinkageToLocalDatabase(保存联动数据到本地数据库)
    private void updateDeviceLinkageToLocalDatabase() {
        // 打开数据库
        mdatabase.open();

        // Called only after the server accepted the rule, so the local table follows the server.
        mdatabase.insertDeviceLinkageData(currentlinkagedata.getGatewayMac(), currentlinkagedata.getLinkageOrder(),
                                          currentlinkagedata.getInitiativeName(), currentlinkagedata.getInitiativeMac(),
                                          currentlinkagedata.getInitiativeType(), currentlinkagedata.getInitiativeProject(), currentlinkagedata.getInitiativeAction(),
                                          currentlinkagedata.getPassiveName(), currentlinkagedata.getPassiveMac(),
                                          currentlinkagedata.getPassiveType(), currentlinkagedata.getPassiveProject(), currentlinkagedata.getPassiveAction());

        // 关闭数据库
        mdatabase.close();
    }
    // endregion

    // region deleteDeviceLinkageFromServer(删除服务端联动设置)
    private void deleteDeviceLinkageFromServer() {
        // The flag is set before the request starts, so a second confirmation arriving while it is
        // in flight does not start another delete.
        if (!isHasDelete) {
            isHasDelete = true;
            HTTPDeleteDeviceLinkage deletedevicelinkage = new HTTPDeleteDeviceLinkage(this);
            deletedevicelinkage.setHTTPDeleteDeviceLinkageListener(deletedevicelinkagelistener);
            deletedevicelinkage.startHTTPDeleteDeviceLinkage(currentlinkagedata.getGatewayMac(), currentlinkagedata.getLinkageOrder());
        }
    }
    // endregion

    // region deleteDeviceLinkageFromLocalDatabase(删除本地联动数据库)
    private void deleteDeviceLinkageFromLocalDatabase() {
        // 打开数据库
        mdatabase.open();

        // Removes the row keyed by the same (g_mac, l_order) pair used to load it in edit mode.
        String[] condcolumn = new String[]{"g_mac", "l_order"};
        String[] condvalue = new String[]{currentlinkagedata.getGatewayMac(), String.valueOf(currentlinkagedata.getLinkageOrder())};
        mdatabase.deleteData("device_linkage", condcolumn, condvalue);

        // 关闭数据库
        mdatabase.close();
    }
    // endregion

    // region checkDeviceSelection(检测设备选择)
    private int checkDeviceSelection(int type) {
        // Returns the spinner index of the sub-device whose MAC equals the rule's initiative or
        // passive MAC. For example, with sub-device MACs [A, B, C] and an initiative MAC of B it
        // returns 1.
        if (entermethod == SMART_GATEWAY_EDIT_DEVICE_LINKAGE) {
            if (currentlinkagedata != null && nodedevicedata != null) {
                for (int i = 0; i < nodedevicedata.size(); i++) {
                    if (type == INITIATIVE_DEVICE) {
                        if (nodedevicedata.get(i).get("mac").equals(currentlinkagedata.getInitiativeMac())) {
                            return i;
                        }
                    } else if (type == PASSIVE_DEVICE) {
                        if (nodedevicedata.get(i).get("mac").equals(currentlinkagedata.getPassiveMac())) {
                            return i;
                        }
                    }
                }
            }
        }

        // Add mode, no match or missing data all fall back to the first device.
        return 0;
    }
    // endregion

    // region refreshDeleteButton(刷新删除按钮状态)
    private void refreshDeleteButton() {
        // Called from initView after getIntentExtra, so entermethod is already set.
        if (entermethod == SMART_GATEWAY_ADD_DEVICE_LINKAGE) {
            deletebtn.setVisibility(View.GONE);
        } else if (entermethod == SMART_GATEWAY_EDIT_DEVICE_LINKAGE){
            deletebtn.setVisibility(View.VISIBLE);
        }
    }
    // endregion

    // region refreshInitiativeDevice(刷新主动设备)
    private void refreshInitiativeDevice(int position) {
        // The adapter wraps nodenamelist itself, so spinner positions are the same indexes as in
        // nodedevicedata.
        ArrayAdapter<String> spinnerarr_adapter = new ArrayAdapter<String>(this, R.layout.device_basic_place_spinner_checked, nodenamelist) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Each drop-down row is inflated fresh rather than reusing convertView, and the
                // position parameter here is the row being drawn, not the method's position.
                View view = View.inflate(getContext(), R.layout.device_basic_place_spinner_item, null);
                TextView spinneritemlabel = (TextView) view.findViewById(R.id.device_basic_place_spinner_item_label);
                spinneritemlabel.setText(nodenamelist.get(position));
                // The row matching the current selection is drawn with the pressed colour to mark
                // it in the open list.
                if (initiativedevicespinner.getSelectedItemPosition() == position) {
                    view.setBackgroundColor(getResources().getColor(R.color.base_spinner_item_press));
                }

                return view;
            }
        };
        spinnerarr_adapter.setDropDownViewResource(R.layout.device_basic_place_spinner_checked);
        initiativedevicespinner.setAdapter(spinnerarr_adapter);
        initiativedevicespinner.setOnItemSelectedListener(initiativedeviceitemlistener);
        // Setting the selection leads the spinner to report it through
        // initiativedeviceitemlistener, which copies that device into currentlinkagedata.
        initiativedevicespinner.setSelection(position);
    }
    // endregion

    // region refreshPassiveDevice(刷新被动设备)
    private void refreshPassiveDevice(int position) {
        ArrayAdapter<String> spinnerarr_adapter = new ArrayAdapter<String>(this, R.layout.device_basic_place_spinner_checked, nodenamelist) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(getContext(), R.layout.device_basic_place_spinner_item, null);
                TextView spinneritemlabel = (TextView) view.findViewById(R.id.device_basic_place_spinner_item_label);
                spinneritemlabel.setText(nodenamelist.get(position));
                if (passivedevicespinner.getSelectedItemPosition() == position) {
                    view.setBackgroundColor(getResources().getColor(R.color.base_spinner_item_press));
                }

                return view;
            }
        };
        spinnerarr_adapter.setDropDownViewResource(R.layout.device_basic_place_spinner_checked);
        passivedevicespinner.setAdapter(spinnerarr_adapter);
        passivedevicespinner.setOnItemSelectedListener(passivedeviceitemlistener);
        passivedevicespinner.setSelection(position);
    }
    // endregion

    // region refreshInitiativeDeviceAction(刷新主动设备操作)
    private void refreshInitiativeDeviceAction() {
        // Only edit mode restores a stored action; any value other than 0, 1 or 2 falls back to
        // close.
        if(entermethod == SMART_GATEWAY_EDIT_DEVICE_LINKAGE){
            if (currentlinkagedata != null) {
                if (currentlinkagedata.getInitiativeAction() == 0) {
                    initiativeactionclose.setChecked(true);
                } else if (currentlinkagedata.getInitiativeAction() == 1) {
                    initiativeactionopen.setChecked(true);
                } else if (currentlinkagedata.getInitiativeAction() == 2) {
                    initiativeactionstop.setChecked(true);
                } else {
                    // Unknown codes are shown as close, and checking close also sets the rule's
                    // action to 0 through onCheckedChanged.
                    initiativeactionclose.setChecked(true);
                }
            }
        }
    }
    // endregion

    // region refreshPassiveDeviceAction(刷新被动设备操作)
    private void refreshPassiveDeviceAction() {
        if(entermethod == SMART_GATEWAY_EDIT_DEVICE_LINKAGE){
            if (currentlinkagedata != null) {
                if (currentlinkagedata.getPassiveAction() == 0) {
                    passiveactionclose.setChecked(true);
                } else if (currentlinkagedata.getPassiveAction() == 1) {
                    passiveactionopen.setChecked(true);
                } else if (currentlinkagedata.getPassiveAction() == 2) {
                    passiveactionstop.setChecked(true);
                } else {
                    passiveactionclose.setChecked(true);
                }
            }
        }
    }
    // endregion

    // region checkDeviceLinkageRule(检测联动规则)
    private boolean checkDeviceLinkageRule() {
        // A rule whose initiative and passive MACs are equal is refused with a warning dialog;
        // false stops the save in onClick.
        if (currentlinkagedata.getInitiativeMac().equals(currentlinkagedata.getPassiveMac())) {
            CustomDialog customDialog = new CustomDialog(DeviceLinkageSettingsActivity.this);
            customDialog.setTitle(R.string.custom_dialog_warn_title_text);
            customDialog.setMessage(R.string.device_smart_gateway_device_linkage_setting_dialog_device_same_txt);
            customDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    dialog.dismiss();
                }
            });
            // The dialog can only be closed with its OK button.
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();

            return false;
        }

        return true;
    }
    // endregion

    // region linkagebindserviceconn(服务实例)
    private ServiceConnection linkagebindserviceconn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TCPBindService.TCPBinderService tcpbinderservice = (TCPBindService.TCPBinderService)service;
            // Once connected, the TCP listener is attached and the control command is built with
            // the live service, enabling the save and delete buttons.
            linkagebindservice = tcpbinderservice.getService();

            // 设置监听器
            linkagebindservice.setTCPServiceListener(tcpserverlistener);

            // 初始化控制命令
            initSendControlCommand();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    // endregion

    // region monitorReceiveBroadCastReceiver(UDP监听广播)
    private BroadcastReceiver monitorReceiveBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Confirmations of the save (8786) and delete (8787) start the matching server call;
            // the same commands can also arrive through tcpserverlistener.
            if (intent.getAction() != null) {
                if (intent.getAction().equals("udp_monitor_receive_setting_status")) {
                    // 获取控制命令
                    int command = intent.getIntExtra("broadcast_send_command", 0);

                    if (command == 8786) {
                        updateDeviceLinkageToServer();
                    } else if (command == 8787) {
                        deleteDeviceLinkageFromServer();
                    }
                } else if (intent.getAction().equals("check_network_status_change")) {
                    // 刷新本地数据
                    getLocalDatabase();

                    // 刷新网络状态
                    if (sendcommand != null) {
                        // The gateway row is reloaded first, since its ip and online state may
                        // have changed, and then the command sender is told to refresh its network
                        // status.
                        sendcommand.refreshNetworkStatus();
                    }
                }
            }
        }
    };
    // endregion

    // region initiativedeviceitemlistener(主动设备下拉列表选择监听)
    private AdapterView.OnItemSelectedListener initiativedeviceitemlistener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Copies the chosen sub-device into the initiative half of the rule; the casts unbox
            // the Integer values stored in getNodeDeviceDatabase. An empty device list leaves the
            // rule untouched.
            if (nodedevicedata != null && nodedevicedata.size() > 0) {
                currentlinkagedata.setInitiativeName((String)nodedevicedata.get(position).get("name"));
                currentlinkagedata.setInitiativeMac((String)nodedevicedata.get(position).get("mac"));
                int type = (int)nodedevicedata.get(position).get("type");
                currentlinkagedata.setInitiativeType(type);
                currentlinkagedata.setInitiativeProject((int)nodedevicedata.get(position).get("project"));
                // The stop option is hidden whenever any initiative device is chosen.
                initiativeactionstop.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    // endregion

    // region passivedeviceitemlistener(被动设备下拉列表选择监听)
    private AdapterView.OnItemSelectedListener passivedeviceitemlistener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Same as the initiative listener, but filling the passive half of the rule and hiding
            // the passive stop option.
            if (nodedevicedata != null && nodedevicedata.size() > 0) {
                currentlinkagedata.setPassiveName((String)nodedevicedata.get(position).get("name"));
                currentlinkagedata.setPassiveMac((String)nodedevicedata.get(position).get("mac"));
                int type = (int)nodedevicedata.get(position).get("type");
                currentlinkagedata.setPassiveType(type);
                currentlinkagedata.setPassiveProject((int)nodedevicedata.get(position).get("project"));
                passiveactionstop.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    // endregion

    // region TCP服务监听
    private TCPServiceListener tcpserverlistener = new TCPServiceListener() {
        // Only remote control replies, command 6, with more data than a bare result carry an
        // embedded UDP package; its command 8786 or 8787 is handled the same way as the broadcast.
        @Override
        public void TCPReceiveData(TCPPackageParse parseData) {
            // 远程控制命令
            if (parseData.getCommand() == 6) {
                if (parseData.getDatalength() != REMOTE_RESPONSE_RESULT_LENGTH) {
                    if (parseData.getDatalength() > REMOTE_RESPONSE_RESULT_LENGTH) {
                        if (parseData.getUDPPackageData().getCommand() == 8786) {
                            updateDeviceLinkageToServer();
                        } else if (parseData.getUDPPackageData().getCommand() == 8787) {
                            deleteDeviceLinkageFromServer();
                        }
                    }
                }
            }
        }

        // A TCP timeout is not acted on here.
        @Override
        public void TCPReceiveTimeout() {

        }
    };
    // endregion

    // region 控制命令监听
    private SendControlCommandListener sendcommandlistener = new SendControlCommandListener() {
        // Send progress, success and timeout callbacks are not acted on here; the outcome is taken
        // from the broadcast receiver or the TCP listener instead.
        @Override
        public void SendRemoteCommand() {

        }

        @Override
        public void SendCommandSuccess(UDPPackageParse parseData) {

        }

        @Override
        public void SendCommandTimeout() {

        }
    };
    // endregion

    // region 更新联动设置监听
    private HTTPUpdateDeviceLinkageListener updatedevicelinkagelistener = new HTTPUpdateDeviceLinkageListener() {
        // The rule is saved locally only after the server accepted it, then the screen closes; on
        // failure nothing is saved and the screen stays open.
        @Override
        public void onHttpUpdateDeviceLinkageSuccess() {
            // 保存联动数据到本地数据库
            updateDeviceLinkageToLocalDatabase();
            finish();
        }

        @Override
        public void onHttpUpdateDeviceLinkageFailed() {

        }
    };
    // endregion

    // region 删除联动设置监听
    private HTTPDeleteDeviceLinkageListener deletedevicelinkagelistener = new HTTPDeleteDeviceLinkageListener() {
        // After the server confirms, the local row is removed and the screen closes.
        @Override
        public void onHttpDeleteDeviceLinkageSuccess() {
            isHasDelete = true;
            deleteDeviceLinkageFromLocalDatabase();
            finish();
        }

        @Override
        public void onHttpDeleteDeviceLinkageFailed() {
            // Clearing the flag lets a later 8787 confirmation try the server delete again.
            isHasDelete = false;
        }
    };
    // endregion
}
