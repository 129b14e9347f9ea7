/*
 * Shows a pull-to-refresh list of devices and opens a control screen for the tapped device. The
 * rows are filtered either by device type or by gateway MAC, depending on how the screen was
 * opened. A long press lets an account of shared type 0 delete a device: a wait popup covers the
 * screen while an HTTP delete runs. On success, the activity clears local remote-controller rows
 * for projects 5 to 9, sends a control command through the bound TCP service, and refetches all
 * devices. The refetch listener rebuilds the list, sends a broadcast command, requests linkage and
 * remote controllers, and dismisses the popup. onCreate must read the intent extras before
 * refreshListView, because enterway selects which data source the list uses.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydeno.emaitre.Adapter.DeviceListAdapter;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPDeleteDevice;
import com.cydeno.emaitre.HTTP.HTTPGetAllDevices;
import com.cydeno.emaitre.HTTP.HTTPGetDeviceLinkage;
import com.cydeno.emaitre.HTTP.HTTPGetRemoteController;
import com.cydeno.emaitre.Interface.HTTPDeleteDeviceListener;
import com.cydeno.emaitre.Interface.HTTPGetAllDevicesListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.BuildDeviceList;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.Util.NetworkDetector;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceListActivity extends BaseUI implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    private ImageButton backbtn;
    private SwipeRefreshLayout devicelistlayout;
    private ListView devicelistview;

    private Database mdatabase;
    private SystemManager sysManager;
    /**
     * Read from the "enter_list_way" extra: 1 filters rows by typeposition and 2 by macposition;
     * with any other value refreshListView does nothing, so no adapter is ever set.
     */
    private int enterway;
    /**
     * Defaults to 1 when the extra is absent, and is only read when enterway is 1.
     */
    private int typeposition;
    /**
     * Set only when enterway is 2, and then used as the gateway filter.
     */
    private String macposition;
    private BuildDeviceList builddata;
    /**
     * Rows last built by refreshListView, one map per device with keys such as name, type,
     * project, mac, online and updated_at. The refetch listener walks these rows to find RF
     * converters.
     */
    private ArrayList<HashMap<String, Object>> devicedata;
    private DeviceListAdapter adapter;

    /**
     * Null until the service connects; the delete-finish listener skips every completion step
     * while this is still null.
     */
    private TCPBindService deletebindservice;
    /**
     * These three are copied from the long-pressed row when the user confirms. The delete callback
     * receives no arguments, so it reads the device from these fields.
     */
    private int deletedevicetype;
    private int deletedeviceproject;
    private String deletedevicemac;

    /**
     * Wait overlay shown during a delete. It is dismissed by delete failure, by a successful
     * refetch, and by a refetch that finds no devices.
     */
    private PopupWindow popupWindow = null;

    /**
     * On connect, takes the service instance from the binder and installs
     * sendremotecontrollistener on it, so commands sent with this service report to that listener.
     */
    private ServiceConnection deletebindserviceconn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            TCPBindService.TCPBinderService mbinder = (TCPBindService.TCPBinderService) binder;
            deletebindservice = mbinder.getService();
            deletebindservice.setTCPServiceListener(sendremotecontrollistener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Rebuilds the list only from locally built data when the scan action arrives. It does not
     * contact the server.
     */
    private BroadcastReceiver deviceListReceiveBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction can be null, so it is checked before calling equals.
            if (intent.getAction() != null) {
                if (intent.getAction().equals("udp_monitor_receive_scan_information")) {
                    refreshListView();
                }
            }
        }
    };

    /**
     * Offline rows (online == 0) only show a dialog quoting the MAC and the updated_at time.
     * Online rows choose a screen from type and project: type 1 with project 1 opens the gateway
     * screen, and projects 5 to 9 open the RF converter screen. Type 8 with project 1 or 2 opens
     * one of two camera screens.
     */
    private AdapterView.OnItemClickListener devicelistclicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            HashMap<String, Object> map = (HashMap<String, Object>) adapterView.getItemAtPosition(i);
            String name = (String) map.get("name");
            int type = (Integer) map.get("type");
            int project = (Integer) map.get("project");
            String mac = (String) map.get("mac");
            int online = (Integer) map.get("online");
            String offlinetime = (String) map.get("updated_at");
            // For example, a row with online 0, mac M and updated_at T shows the three offline
            // strings joined around M and T.
            if (online == 0) {
                CustomDialog dialog = new CustomDialog(DeviceListActivity.this);
                dialog.setTitle(R.string.custom_dialog_warn_title_text);
                dialog.setMessage(getResources().getString(R.string.device_list_dialog_device_offline1) + mac + getResources().getString(R.string.device_list_dialog_device_offline2) + offlinetime + getResources().getString(R.string.device_list_dialog_device_offline3));
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                if (type == 1) {
                    Intent intent = new Intent();
                    if (project == 1) {
                        intent.setClass(DeviceListActivity.this, DeviceSmartGatewayActivity.class);
                    } else if (project == 5
                            || project == 6
                            || project == 7
                            || project == 8
                            || project == 9) {
                        intent.setClass(DeviceListActivity.this, DeviceRFConverterActivity.class);
                    }
                    intent.putExtra("device_name", name);
                    intent.putExtra("device_mac", mac);
                    // Request code 110 is matched in onActivityResult, so the list is rebuilt when
                    // the child screen returns.
                    startActivityForResult(intent, 110);
                } else if (type == 8) {
                    Intent intent = new Intent();
                    if (project == 1) {
                        intent.setClass(DeviceListActivity.this, DeviceIPCameraControlActivity.class);
                    } else if (project == 2) {
                        intent.setClass(DeviceListActivity.this, DeviceIPCameraControlNeyeActivity.class);
                    }
                    intent.putExtra("device_name", name);
                    intent.putExtra("device_mac", mac);
                    startActivityForResult(intent, 110);
                }
            }
        }
    };

    /**
     * Shared account type 0 is asked to confirm deletion, type 1 is told deleting is not allowed,
     * and any other value shows nothing. Returning true consumes the long press, so no item click
     * follows it.
     */
    private AdapterView.OnItemLongClickListener devicelistlongclicklistener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            HashMap<String, Object> map = (HashMap<String, Object>) adapterView.getItemAtPosition(i);
            // Declared final so the confirm callback can capture them after this method returns.
            final String name = (String) map.get("name");
            final int type = (Integer) map.get("type");
            final int project = (Integer) map.get("project");
            final String mac = (String) map.get("mac");
            final int online = (Integer) map.get("online");
            if (sysManager.getSharedAccountType() == 0) {
                CustomDialog dialog = new CustomDialog(DeviceListActivity.this);
                dialog.setTitle(R.string.custom_dialog_warn_title_text);
                dialog.setMessage(getResources().getString(R.string.device_list_dialog_delete_device) + name + getResources().getString(R.string.device_list_dialog_delete_device_continue));
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                        // Saved before the request starts, because onHttpDeleteDeviceFinish reads
                        // them later.
                        deletedevicetype = type;
                        deletedeviceproject = project;
                        deletedevicemac = mac;
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        // The inflated layout is used only as the anchor passed to
                        // showPopUpWindow.
                        View popupwindow = inflater.inflate(R.layout.activity_device_list, null);
                        showPopUpWindow(popupwindow);
                        // The delete request is keyed by the row's MAC; its outcome arrives in
                        // deletedevicelistener.
                        HTTPDeleteDevice httpdeletedevice = new HTTPDeleteDevice(DeviceListActivity.this, mac);
                        httpdeletedevice.setHTTPDeleteDeviceListener(deletedevicelistener);
                        httpdeletedevice.startHTTPDeleteDevice();
                    }
                });
                dialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else if (sysManager.getSharedAccountType() == 1) {
                CustomDialog dialog = new CustomDialog(DeviceListActivity.this);
                dialog.setTitle(R.string.custom_dialog_warn_title_text);
                dialog.setMessage(R.string.device_list_dialog_not_allow_delete_device);
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            return true;
        }
    };

    /**
     * Both callbacks are empty, so replies and timeouts for commands sent through the delete
     * binding are ignored.
     */
    private TCPServiceListener sendremotecontrollistener = new TCPServiceListener() {
        @Override
        public void TCPReceiveData(TCPPackageParse parse) {

        }

        @Override
        public void TCPReceiveTimeout() {
        }
    };

    /**
     * The success path runs only when the TCP service is bound; the failure path only removes the
     * wait popup and leaves the list unchanged.
     */
    private HTTPDeleteDeviceListener deletedevicelistener = new HTTPDeleteDeviceListener() {
        @Override
        public void onHttpDeleteDeviceFinish() {
            if (deletebindservice != null) {
                // Type 1 with projects 5 to 9 is the same RF converter range used for navigation,
                // and only such devices have their local remote-controller rows removed.
                if (deletedevicetype == 1) {
                    if (deletedeviceproject == 5
                            || deletedeviceproject == 6
                            || deletedeviceproject == 7
                            || deletedeviceproject == 8
                            || deletedeviceproject == 9) {
                        deleteRemoteControllerFromRFConverter();
                    }
                }
                //发送删除命令
                SendControlCommand command = new SendControlCommand(DeviceListActivity.this, deletedevicetype, deletedeviceproject, deletedevicemac, deletebindservice);
                // Sends command code 256 with argument 3 for the deleted device over the bound
                // service, before the device list is refetched.
                command.startSendControlCommand(256, 3);
                //重新获取所有的设备
                HTTPGetAllDevices httpgetalldevice = new HTTPGetAllDevices(DeviceListActivity.this);
                httpgetalldevice.setHTTPGetAllDevicesListener(getalldevicelistener);
                // The current connection type from NetworkDetector is passed to the request.
                httpgetalldevice.startHTTPGetAllDevices(NetworkDetector.getConnectedType(DeviceListActivity.this));
            }
        }

        @Override
        public void onHttpDeleteDeviceFailed() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * The list argument is not used; rows are rebuilt by refreshListView from BuildDeviceList
     * instead.
     */
    private HTTPGetAllDevicesListener getalldevicelistener = new HTTPGetAllDevicesListener() {
        @Override
        public void onHttpGetAllDevicesSuccess(ArrayList<HashMap<String, Object>> list) {
            refreshListView();
            // Stops the pull spinner as soon as data arrives, earlier than the five-second timer
            // in onRefresh.
            devicelistlayout.setRefreshing(false);
            //发送广播命令
            SendControlCommand command = new SendControlCommand(DeviceListActivity.this);
            // Sends broadcast command code 258 after each successful fetch.
            command.startSendBroadcastCommand(258);
            //获取设备的联动
            HTTPGetDeviceLinkage httpgetdevicelinkage = new HTTPGetDeviceLinkage(DeviceListActivity.this);
            httpgetdevicelinkage.startHTTPGetDeviceLinkage();
            //获取遥控器
            for (HashMap<String, Object> map : devicedata) {
                int type = (int) map.get("type");
                if (type == 1) {
                    int project = (int) map.get("project");
                    if (project == 5
                            || project == 6
                            || project == 7
                            || project == 8
                            || project == 9) {
                        String gatewaymac = (String) map.get("mac");
                        HTTPGetRemoteController httpgetremotecontroller = new HTTPGetRemoteController(DeviceListActivity.this);
                        httpgetremotecontroller.startHTTPGetRemoteController(gatewaymac);
                    }
                }
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

        }

        @Override
        public void onHttpGetAllDevicesNoDevice() {
            // An empty result makes refreshListView clear the adapter. The spinner here is left to
            // the timer in onRefresh.
            refreshListView();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        // Nothing is done on failure; after a pull refresh the spinner still stops through the
        // timer in onRefresh.
        @Override
        public void onHttpGetAllDevicesFailed() {
        }
    };

    /**
     * The setup order matters: extras and views must exist before refreshListView, and the
     * database and system manager must exist before any delete or long press uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        //取得传入的Intent的值
        getIntentExtra();
        //初始化View
        initView();
        //初始化数据库
        initDatabase();
        //初始化系统管理器
        initSystemManager();
        //设置数据
        refreshListView();
        //初始化服务
        initTCPService();
        //初始化广播接收器
        initBroadcastReceiver();
    }

    /**
     * Undoes the binding and receiver registration made in onCreate; both calls rely on that setup
     * having run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(deletebindserviceconn);
        unregisterReceiver(deviceListReceiveBroadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_list_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                devicelistlayout.setRefreshing(false);
            }
        }, 5000);
        refreshAllDevices();
    }

    /**
     * 取得Intent的值
     */
    private void getIntentExtra() {
        Intent intent = getIntent();
        enterway = intent.getIntExtra("enter_list_way", 0);
        if (enterway == 1) {
            typeposition = intent.getIntExtra("device_type_position", 1);
        } else if (enterway == 2) {
            macposition = intent.getStringExtra("gateway_mac_position");
        }
    }

    /**
     * 初始化View
     */
    @SuppressLint("ResourceAsColor")
    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.device_list_back);
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }
        devicelistview = (ListView) findViewById(R.id.device_list_view);
        devicelistlayout = (SwipeRefreshLayout) findViewById(R.id.device_list_view_content);
        devicelistlayout.setOnRefreshListener(this);
        devicelistlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The pull must travel 200 pixels before a refresh starts.
        devicelistlayout.setDistanceToTriggerSync(200);
        devicelistlayout.setProgressBackgroundColor(R.color.colorAccent);
        devicelistlayout.setSize(SwipeRefreshLayout.DEFAULT);
    }

    /**
     * 初始化数据库
     */
    private void initDatabase() {
        mdatabase = new Database(this);
    }

    /**
     * 初始化系统管理器
     */
    private void initSystemManager() {
        sysManager = new SystemManager(this);
    }

    /**
     * 初始化TCPService
     */
    private void initTCPService() {
        //绑定TCP service
        Intent deletebindintent = new Intent(DeviceListActivity.this, TCPBindService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running. The service becomes
        // usable only after onServiceConnected runs.
        bindService(deletebindintent, deletebindserviceconn, BIND_AUTO_CREATE);
    }

    /**
     * 初始化BroadcastReceiver
     */
    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one checked in deviceListReceiveBroadcastReceiver.
        intentFilter.addAction("udp_monitor_receive_scan_information");
        registerReceiver(deviceListReceiveBroadcastReceiver, intentFilter);
    }

    /**
     * 显示Popupwindow
     *
     * @param view view
     */
    private void showPopUpWindow(View view) {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_base_popwindow, null);
        TextView text = (TextView) popupWindowView.findViewById(R.id.wait_popup_window_text);
        text.setText(R.string.pop_window_wait_delete_device);
        // Each call replaces the stored reference, so only the latest popup is dismissed by the
        // listeners.
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets every touch go on to the popup's normal handling.
                return false;
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 刷新ListView
     */
    private void refreshListView() {
        // Builds a new BuildDeviceList on every call. A null or empty result sets a null adapter,
        // which clears the visible rows, and click listeners are attached only when rows exist.
        if (enterway == 1) {
            builddata = new BuildDeviceList(this);
            devicedata = builddata.getListByDeviceType(typeposition);
            if (devicedata != null && devicedata.size() > 0) {
                adapter = new DeviceListAdapter(this, devicedata);
                devicelistview.setAdapter(adapter);
                devicelistview.setOnItemClickListener(devicelistclicklistener);
                devicelistview.setOnItemLongClickListener(devicelistlongclicklistener);
            } else {
                devicelistview.setAdapter(null);
            }
        } else if (enterway == 2) {
            builddata = new BuildDeviceList(this);
            devicedata = builddata.getNodeListByGatewayMac(macposition);
            if (devicedata != null && devicedata.size() > 0) {
                adapter = new DeviceListAdapter(this, devicedata);
                devicelistview.setAdapter(adapter);
                devicelistview.setOnItemClickListener(devicelistclicklistener);
                devicelistview.setOnItemLongClickListener(devicelistlongclicklistener);
            } else {
                devicelistview.setAdapter(null);
            }
        }
    }

    /**
     * 重新获取所有设备
     */
    public void refreshAllDevices() {
        //获取所有设备
        HTTPGetAllDevices httpgetalldevices = new HTTPGetAllDevices(this);
        httpgetalldevices.setHTTPGetAllDevicesListener(getalldevicelistener);
        httpgetalldevices.startHTTPGetAllDevices(NetworkDetector.getConnectedType(this));
    }

    //删除遥控器功能
    private void deleteRemoteControllerFromRFConverter() {
        // Opens the database around two deletes keyed by deletedevicemac, first the remote
        // controller key rows and then the remote controller rows, and closes it afterwards.
        mdatabase.open();
        mdatabase.deleteData("remote_controller_key", "mac", deletedevicemac);
        mdatabase.deleteData("remote_controller", "mac", deletedevicemac);
        mdatabase.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 110, used for every device screen started from the list, triggers a
        // local rebuild.
        switch (requestCode) {
            case 110:
                refreshListView();
                break;
            default:
                break;
        }
    }
}
