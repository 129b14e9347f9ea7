/*
 * Edits one key of a stored remote controller that belongs to a device identified by MAC. The user
 * names the key, picks its icon, and then saves, learns or deletes it. Setup order matters: the
 * intent extras decide add or edit mode and supply the MAC and orders that the database reads use.
 * Those reads build the remotecontroller and remotecontrollerkey objects that the view setup and
 * every button handler depend on. Saving chains HTTP calls, first the controller and then one call
 * per key, and writes to the local database only after every key reports success. Deleting sends a
 * control command, deletes the key on the server, then removes the local row; learning hands the
 * controller to a waiting screen.
 */
package com.cydeno.emaitre.UI;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPDeleteRemoteControllerKey;
import com.cydeno.emaitre.HTTP.HTTPUpdateRemoteController;
import com.cydeno.emaitre.HTTP.HTTPUpdateRemoteControllerKey;
import com.cydeno.emaitre.Interface.HTTPDeleteRemoteControllerKeyListener;
import com.cydeno.emaitre.Interface.HTTPUpdateRemoteControllerKeyListener;
import com.cydeno.emaitre.Interface.HTTPUpdateRemoteControllerListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.RemoteController;
import com.cydeno.emaitre.Model.RemoteControllerKey;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.UDP.UDPPackageParse;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one controller and one key in memory. The key is either a fresh object (add mode) or the
 * matching entry of the controller's key list (edit mode), so in edit mode changes to it also
 * change that list entry.
 */
public class RemoteControllerKeySettingActivity extends BaseUI implements View.OnClickListener {

    //设备信息
    private String devicemac;
    /**
     * These device fields are filled from the first rf_converter_device row whose mac matches
     * devicemac. When no row matches they keep their Java defaults, null or 0.
     */
    private String devicename;
    /**
     * devicetype and deviceproject are passed to SendControlCommand once the TCP service connects.
     */
    private int    devicetype;
    private int    deviceproject;
    private String deviceip;
    private int    deviceonline;
    private int    devicestatus;
    private int    devicerssi;

    //红外遥控器按键编号
    private int remotekeyorder;
    //红外遥控器类别
    private int remoteorder;
    //红外遥控器
    private RemoteController remotecontroller;
    //红外遥控器按键
    private RemoteControllerKey remotecontrollerkey;

    //显示键值图片gridview标志位
    private boolean isshowgrid = false;
    //新增按键标志位
    private boolean addnewremotekey = true;
    //已更新按键数量
    private int updatekeynumber = 0;

    //图标标签
    private static final String REMOTE_CONTROLLER_KEY_IMAGE = "remote_controller_key_image";

    //返回键
    private ImageButton backbtn;
    //删除按键
    private ImageButton deletekeybtn;
    //键值设置
    private EditText keynameedit;
    //键值图标
    private ImageButton keyimagebtn;
    //键值图标列表容器
    private RelativeLayout imagegridlayout;
    //键值图标列表
    private GridView imagegridview;

    //确认按键记忆按钮
    private Button  keysavebtn;
    //确认按键学习按钮
    private Button  keylearnbtn;

    //等待自定义对话框
    private CustomDialog waitingdialog;

    //绑定TCP服务
    private TCPBindService remotebindservice;

    //数据库操作对象
    private Database mdatabase;

    //发送控制命令
    private SendControlCommand sendcommand;

    /**
     * The steps run in this order because each depends on the one before: extras give devicemac
     * and the orders, the database reads use them to build the controller and key, and initView
     * reads those objects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_controller_key_setting);

        StatusBarUtil.transparentStatusBar(this);

        getIntentExtra();

        initDatabase();

        initView();

        // Binding is asynchronous, so sendcommand is only created later in onServiceConnected and
        // stays null until then.
        initTCPService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the binding made in initTCPService, using the same connection object.
        unbindService(remotebindserviceconn);
    }

    //初始化TCP服务
    private void initTCPService() {
        Intent serviceintent = new Intent(this, TCPBindService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the bound service is delivered
        // to remotebindserviceconn.
        bindService(serviceintent, remotebindserviceconn, Service.BIND_AUTO_CREATE);
    }

    //初始化发送控制命令
    private void initSendControlCommand() {
        // Needs remotebindservice and the device fields, so it is called only from
        // onServiceConnected, after both are set.
        sendcommand = new SendControlCommand(this,
                devicetype,
                deviceproject,
                devicemac,
                remotebindservice);
        // Every callback of this listener is empty, so the results of sent commands are not acted
        // on in this screen.
        sendcommand.setSendControlCommandListener(sendcommandlistener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rf_converter_remote_controller_key_setting_back_btn :
                finish();
                break;

            case R.id.rf_converter_remote_controller_key_setting_image_btn:
                // Each tap flips the flag, so the icon grid alternates between shown and gone. For
                // example, it starts hidden, the first tap shows it and the second hides it.
                isshowgrid = !isshowgrid;
                if (isshowgrid) {
                    imagegridlayout.setVisibility(View.VISIBLE);
                } else {
                    imagegridlayout.setVisibility(View.GONE);
                }
                break;

            case R.id.rf_converter_remote_controller_key_setting_save_btn:
                // checkRemoteKeyName shows its own warning dialog when it returns false, so
                // nothing more happens in this branch.
                if (checkRemoteKeyName() == true) {
                    //遥控器按键名称
                    remotecontrollerkey.setKeyName(keynameedit.getText().toString());

                    //遥控器按键为新增加遥控器按键
                    if (addnewremotekey == true) {
                        // In add mode the new key object is handed to the controller through
                        // setRemoteKey before anything is sent.
                        remotecontroller.setRemoteKey(remotecontrollerkey);
                    } else {
                        // Copies the name and image onto every list entry with the same key order,
                        // so the list sent to the server and database carries the edit.
                        for (RemoteControllerKey r : remotecontroller.getRemoteKeyList()) {
                            if (r.getKeyOrder() == remotecontrollerkey.getKeyOrder()) {
                                r.setKeyName(remotecontrollerkey.getKeyName());
                                r.setKeyImage(remotecontrollerkey.getKeyImage());
                            }
                        }
                    }

                    // This wait dialog cannot be closed by touching outside it. It is closed by
                    // saveRemoteControllerToDatabase or by any of the HTTP failure callbacks.
                    waitingdialog = new CustomDialog(RemoteControllerKeySettingActivity.this);
                    waitingdialog.setTitle(R.string.custom_dialog_wait_title_text);
                    waitingdialog.setWaitProgressBar();
                    waitingdialog.setCanceledOnTouchOutside(false);
                    waitingdialog.show();

                    // Starts the chain: the controller update, then the per-key updates in
                    // updateremotecontrollerlistener, then the local save once every key succeeds.
                    reportRemoteControllerToServer();
                }
                break;

            case R.id.rf_converter_remote_controller_key_setting_learn_btn:
                // Applies the same model update as the save branch, so the controller handed to
                // the learning screen already has the new name and icon.
                if (checkRemoteKeyName() == true) {
                    //遥控器按键名称
                    remotecontrollerkey.setKeyName(keynameedit.getText().toString());

                    //遥控器按键为新增加遥控器按键
                    if (addnewremotekey == true) {
                        remotecontroller.setRemoteKey(remotecontrollerkey);
                    } else {
                        for (RemoteControllerKey r : remotecontroller.getRemoteKeyList()) {
                            if (r.getKeyOrder() == remotecontrollerkey.getKeyOrder()) {
                                r.setKeyName(remotecontrollerkey.getKeyName());
                                r.setKeyImage(remotecontrollerkey.getKeyImage());
                            }
                        }
                    }

                    Intent intent = new Intent();
                    intent.setClass(RemoteControllerKeySettingActivity.this, RemoteControllerWaitingActivity.class);
                    // Mode 1 and the key order tell the waiting screen which key to learn; the
                    // controller travels as a one-element parcelable list.
                    intent.putExtra("remote_controller_learning_mode", 1);
                    ArrayList<RemoteController> tempremotecontroller = new ArrayList<>();
                    tempremotecontroller.add(remotecontroller);
                    intent.putParcelableArrayListExtra("rf_converter_remote_controller", tempremotecontroller);
                    intent.putExtra("remote_controller_key_order", remotekeyorder);
                    // Request code 136 is the one that onActivityResult matches.
                    startActivityForResult(intent, 136);

                    // This screen finishes right after it launches the learning screen.
                    finish();
                }
                break;

            case R.id.rf_converter_add_remote_controller_key_delete_btn:
                CustomDialog deletedialog = new CustomDialog(RemoteControllerKeySettingActivity.this);
                deletedialog.setTitle(R.string.custom_dialog_warn_title_text);
                // The message joins the prefix string, the key name and the continue string, in
                // that order.
                deletedialog.setMessage(getResources().getString(R.string.rf_converter_dialog_delete_remote_controller_key_txt) + remotecontrollerkey.getKeyName() + getResources().getString(R.string.rf_converter_dialog_delete_remote_controller_key_continue_txt));
                deletedialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog v) {
                        // Only the OK path deletes anything; the cancel path just closes the
                        // dialog.
                        v.dismiss();

                        waitingdialog = new CustomDialog(RemoteControllerKeySettingActivity.this);
                        waitingdialog.setTitle(R.string.custom_dialog_wait_title_text);
                        waitingdialog.setWaitProgressBar();
                        waitingdialog.setCanceledOnTouchOutside(false);
                        waitingdialog.show();

                        //遥控器ID和按键值
                        byte[] data = new byte[5];
                        //红外遥控器ID
                        byte[] remoteIDBytes = DataManager.intTo4Byte(remotecontroller.getRemoteId());
                        // The payload is five bytes. The first four are what
                        // DataManager.intTo4Byte returns for the remote id. The fifth is the key
                        // value cast to byte, which keeps its low 8 bits, so a value of 300 is
                        // sent as 44.
                        System.arraycopy(remoteIDBytes, 0, data, 0, remoteIDBytes.length);
                        //红外遥控器键值
                        data[4] = (byte) remotecontrollerkey.getKeyValue();

                        // Uses sendcommand, which exists only after the TCP service has connected.
                        // The command is not awaited: its listener is empty and the server delete
                        // starts straight after.
                        sendcommand.startSendControlCommand(868,
                                data,
                                3);

                        // The key is removed locally only after the server confirms the delete, in
                        // deleteremotecontrollerkeylistener.
                        deleteRemoteControllerKeyFromServer();
                    }
                });
                deletedialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog v) {
                        v.dismiss();
                    }
                });
                deletedialog.setCanceledOnTouchOutside(false);
                deletedialog.show();
                break;
        }
    }

    //页面设置
    private void initView() {
        //返回键
        backbtn = (ImageButton)findViewById(R.id.rf_converter_remote_controller_key_setting_back_btn);
        // Each click listener is attached only when findViewById found the view.
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }

        //键值设置
        keynameedit = (EditText)findViewById(R.id.rf_converter_remote_controller_key_setting_name_edit);
        // Edit mode pre-fills the field with the stored name; add mode leaves it blank.
        if (addnewremotekey == false) {
            keynameedit.setText(remotecontrollerkey.getKeyName());
        }

        //删除按键
        deletekeybtn = (ImageButton)findViewById(R.id.rf_converter_add_remote_controller_key_delete_btn);
        if (deletekeybtn != null) {
            deletekeybtn.setOnClickListener(this);
        }

        //默认图标
        keyimagebtn = (ImageButton)findViewById(R.id.rf_converter_remote_controller_key_setting_image_btn);
        if (keyimagebtn != null) {
            // getKeyImage is an index into RF_KEY_IMAGE_NORMAL, not a resource id, so the stored
            // value must lie within that array. A new key starts at index 0, the first icon.
            keyimagebtn.setImageResource(MainDefine.RF_KEY_IMAGE_NORMAL[remotecontrollerkey.getKeyImage()]);
            keyimagebtn.setOnClickListener(this);
        }

        //图标列表
        imagegridlayout = (RelativeLayout)findViewById(R.id.rf_converter_remote_controller_key_setting_image_gridview_layout);
        if (imagegridlayout != null) {
            // The grid starts hidden because isshowgrid is false at creation; onClick toggles it
            // later.
            if (isshowgrid == true) {
                imagegridlayout.setVisibility(View.VISIBLE);
            } else {
                imagegridlayout.setVisibility(View.GONE);
            }
        }
        //图标列表
        imagegridview = (GridView)findViewById(R.id.rf_converter_remote_controller_key_setting_image_gridview);
        if (imagegridview != null) {
            // The grid's content comes only from RF_KEY_IMAGE_NORMAL, so it is filled once here at
            // setup.
            refreshKeyImageGridView();
        }

        //确认记忆成按键
        keysavebtn = (Button)findViewById(R.id.rf_converter_remote_controller_key_setting_save_btn);
        if (keysavebtn != null) {
            keysavebtn.setOnClickListener(this);
        }

        //确认学习成按键
        keylearnbtn = (Button)findViewById(R.id.rf_converter_remote_controller_key_setting_learn_btn);
        if (keylearnbtn != null) {
            keylearnbtn.setOnClickListener(this);
        }

        //品牌库
        if (remotecontroller.getRemoteBrand() != 0) {
            //品牌库,不可以删除按键,不可以学习,只可以记忆
            deletekeybtn.setVisibility(View.GONE);
            // A nonzero brand marks a brand-library controller. Its keys can only be saved; they
            // can never be learned or deleted.
            keylearnbtn.setVisibility(View.GONE);
            keysavebtn.setVisibility(View.VISIBLE);
        } else {
            //非品牌库,可以学习
            keylearnbtn.setVisibility(View.VISIBLE);
            // On a non-brand controller a new key can only be learned, while save and delete
            // appear only for existing keys. For example, brand 0 in add mode shows only the learn
            // button.
            if (addnewremotekey == true) {
                //新增按键,不可以删除按键,不可以记忆
                deletekeybtn.setVisibility(View.GONE);
                keysavebtn.setVisibility(View.GONE);
            } else {
                //已有按键,可以删除按键,可以记忆
                deletekeybtn.setVisibility(View.VISIBLE);
                keysavebtn.setVisibility(View.VISIBLE);
            }
        }
    }

    //获取Intent
    private void getIntentExtra() {
        Intent intent = getIntent();

        //设备MAC
        devicemac = intent.getStringExtra("device_mac");
        //进入模式
        int mode = intent.getIntExtra("rf_converter_enter_mode", 2);
        // The mode defaults to 2, and only 3 selects edit; any other value, including a missing
        // extra, takes the add path. In edit mode the key object is found later by order in
        // getRemoteControllerFromDatabase. In add mode it is created here, using the order from
        // rf_converter_max_remote_key_order (default 1) and a zero image, type and value.
        if (mode == 3) {
            //编辑路径
            addnewremotekey = false;
            //红外遥控器类别
            remoteorder = intent.getIntExtra("remote_controller_order", 0);
            //红外遥控器按键
            remotekeyorder = intent.getIntExtra("remote_controller_key_order", 0);
        } else {
            //新增路径
            addnewremotekey = true;
            //红外遥控器类别
            remoteorder = intent.getIntExtra("remote_controller_order", 0);
            //红外遥控器按键
            remotekeyorder = intent.getIntExtra("rf_converter_max_remote_key_order", 1);
            //红外遥控器新按键
            remotecontrollerkey = new RemoteControllerKey(devicemac, remoteorder, remotekeyorder, "", 0, 0, 0);
        }
    }

    //初始化数据库
    private void initDatabase() {
        // Each read opens and closes the database itself, so no connection stays open between
        // calls.
        mdatabase = new Database(this);

        // The device row is read first, then the controller and its keys. Both reads use
        // devicemac, and the second also uses remoteorder and remotekeyorder from getIntentExtra.
        getLocalDatabase();
        getRemoteControllerFromDatabase();
    }

    //从数据库获得本地数据
    private void getLocalDatabase() {
        mdatabase.open();

        String[] columns = {
                "name",
                "type",
                "project",
                "ip",
                "online",
                "status",
                "rssi"
        };

        // Selects the device rows whose mac equals devicemac; only the first row is read.
        Cursor cursor = mdatabase.queryData("rf_converter_device",
                columns,
                "mac",
                devicemac);

        // With a null cursor or no row, the device fields stay at their defaults.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //名称
                devicename = cursor.getString(cursor.getColumnIndex("name"));

                //类型
                devicetype = cursor.getInt(cursor.getColumnIndex("type"));

                //项目号
                deviceproject = cursor.getInt(cursor.getColumnIndex("project"));

                //IP
                deviceip = cursor.getString(cursor.getColumnIndex("ip"));

                //是否在线
                deviceonline = cursor.getInt(cursor.getColumnIndex("online"));

                //状态
                devicestatus = cursor.getInt(cursor.getColumnIndex("status"));

                //信号强度
                devicerssi = cursor.getInt(cursor.getColumnIndex("rssi"));
            }
        }

        mdatabase.close();
    }

    //从数据库获取红外遥控器和按键
    private void getRemoteControllerFromDatabase() {
        mdatabase.open();

        //获取红外遥控器
        String[] columns = new String[] {
                "mac",
                "r_order"
        };

        String[] mac = new String[] {
                devicemac,
                String.valueOf(remoteorder)
        };

        // Matches the controller by mac and r_order together; the same column array is reused as
        // the filter for the key table below.
        Cursor cursor = mdatabase.queryData("remote_controller", columns, mac);
        if (cursor != null) {
            // remotecontroller is assigned only inside this branch, when a matching controller row
            // exists.
            if (cursor.moveToFirst()) {
                //设备MAC
                String rf_remote_controller_mac = cursor.getString(cursor.getColumnIndex("mac"));
                //遥控器类别
                int rf_remote_controller_order = cursor.getInt(cursor.getColumnIndex("r_order"));
                //遥控器名称
                String rf_remote_controller_name = cursor.getString(cursor.getColumnIndex("r_name"));
                //遥控器ID
                int rf_remote_controller_id = cursor.getInt(cursor.getColumnIndex("id"));
                //遥控器品牌库
                int rf_remote_controller_brand = cursor.getInt(cursor.getColumnIndex("brand"));
                //射频频率
                int rf_frequency = cursor.getInt(cursor.getColumnIndex("frequency"));
                //通讯速率
                int rf_speed = cursor.getInt(cursor.getColumnIndex("speed"));

                //新增一个射频发射机
                remotecontroller = new RemoteController(rf_remote_controller_mac,
                        rf_remote_controller_order,
                        rf_remote_controller_name,
                        rf_remote_controller_id,
                        rf_remote_controller_brand,
                        rf_frequency,
                        rf_speed);

                //所有的遥控器按键
                ArrayList<RemoteControllerKey> keylist = new ArrayList<RemoteControllerKey>();

                //获取该遥控器的所有按键
                String[] remotemac = new String[] {
                        rf_remote_controller_mac,
                        String.valueOf(rf_remote_controller_order)
                };

                // Keys are fetched with the same mac and order values, with k_order passed as a
                // further argument.
                Cursor remoteKeyCursor = mdatabase.queryData("remote_controller_key",
                        columns,
                        remotemac,
                        "k_order");
                if (remoteKeyCursor != null) {
                    if (remoteKeyCursor.moveToFirst()) {
                        // Walks every row by position, from 0 to count minus 1; moveToFirst above
                        // only confirms the cursor has a row.
                        int totalKey = remoteKeyCursor.getCount();
                        for (int i = 0; i < totalKey; i++) {
                            remoteKeyCursor.moveToPosition(i);

                            //按键序号
                            int rf_key_order = remoteKeyCursor.getInt(remoteKeyCursor.getColumnIndex("k_order"));
                            //按键名称
                            String rf_key_name = remoteKeyCursor.getString(remoteKeyCursor.getColumnIndex("k_name"));
                            //按键图标
                            int rf_key_image = remoteKeyCursor.getInt(remoteKeyCursor.getColumnIndex("image"));
                            //按键类别
                            int rf_key_type = remoteKeyCursor.getInt(remoteKeyCursor.getColumnIndex("type"));
                            //按键值
                            int rf_key_value = remoteKeyCursor.getInt(remoteKeyCursor.getColumnIndex("value"));

                            //新增遥控器按键
                            RemoteControllerKey newkey = new RemoteControllerKey(rf_remote_controller_mac,
                                    rf_remote_controller_order,
                                    rf_key_order,
                                    rf_key_name,
                                    rf_key_image,
                                    rf_key_type,
                                    rf_key_value);
                            // Every stored key goes into the list, including the one being edited.
                            keylist.add(newkey);

                            //查询键值
                            if (rf_key_order == remotekeyorder) {
                                // The edited key is this same list object, so later changes to
                                // remotecontrollerkey change the list entry too. If several rows
                                // share the order, the last one read wins.
                                remotecontrollerkey = newkey;
                            }
                        }
                    }
                }

                //将所有遥控器按键添加到遥控器
                remotecontroller.setRemoteKeyList(keylist);
            }
        }

        mdatabase.close();
    }

    //刷新红外遥控器按键图片列表
    private void refreshKeyImageGridView() {
        // With a null or empty icon array the grid gets no adapter and no click handler.
        if (MainDefine.RF_KEY_IMAGE_NORMAL != null
                && MainDefine.RF_KEY_IMAGE_NORMAL.length > 0) {
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (int image : MainDefine.RF_KEY_IMAGE_NORMAL) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Each row maps REMOTE_CONTROLLER_KEY_IMAGE to a drawable id, and the adapter
                // binds that key to gridview_image in each item.
                map.put(REMOTE_CONTROLLER_KEY_IMAGE, image);
                list.add(map);
            }

            SimpleAdapter simpleadapter = new SimpleAdapter(RemoteControllerKeySettingActivity.this,
                    list, R.layout.remote_controller_key_image_gridview_item,
                    new String[] {REMOTE_CONTROLLER_KEY_IMAGE},
                    new int[] {R.id.gridview_image});
            // The grid positions follow the array order, so a tapped position equals the icon
            // index.
            imagegridview.setAdapter(simpleadapter);

            imagegridview.setOnItemClickListener(remotecontrollerkeyimagelistener);
        } else {
            imagegridview.setAdapter(null);
        }
    }

    //检测当前最大序号
    private int checkMaxKeyOrder() {
        // Returns one more than the highest key order, or 1 when there is no controller or no
        // keys. For example, orders 2, 5 and 3 give 6. Because order starts at 0, a list whose
        // orders are all 0 or below also gives 1.
        int max = 1;
        int order = 0;
        if (remotecontroller != null) {
            if (remotecontroller.getRemoteKeyList() !=null && remotecontroller.getRemoteKeyList().size() > 0) {
                for (RemoteControllerKey key : remotecontroller.getRemoteKeyList()) {
                    if (key.getKeyOrder() > order) {
                        order = key.getKeyOrder();
                    }
                }

                max = order + 1;
            }
        }

        return max;
    }

    //检测输入的遥控器按键名称
    private boolean checkRemoteKeyName() {
        boolean avaliablename = true;

        CustomDialog namedialog = new CustomDialog(RemoteControllerKeySettingActivity.this);
        namedialog.setTitle(R.string.custom_dialog_warn_title_text);
        // Only an empty field is rejected, so a name made of spaces passes.
        if (keynameedit.getText().toString().equals("")) {
            namedialog.setMessage(R.string.rf_converter_dialog_fill_remote_controller_key_name_txt);
            avaliablename = false;
        }

        // The dialog is built on every call but shown only on rejection, and its OK button only
        // closes it.
        if (avaliablename == false) {
            namedialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                @Override
                public void onClick(CustomDialog v) {
                    v.dismiss();
                }
            });
            namedialog.setCanceledOnTouchOutside(false);
            namedialog.show();
        }

        return avaliablename;
    }

    //保存红外遥控器到数据库
    private void saveRemoteControllerToDatabase() {
        // Writes every key and then the controller through the insert calls, with the database
        // open around the whole batch.
        mdatabase.open();

        //遥控器按键
        if (remotecontroller != null) {
            if (remotecontroller.getRemoteKeyList() != null) {
                for (RemoteControllerKey key : remotecontroller.getRemoteKeyList()) {
                    //数据库更新遥控器按键
                    mdatabase.insertRemoteControllerKeyData(
                            key.getDeviceMac(),
                            key.getRemoteOrder(),
                            key.getKeyOrder(),
                            key.getKeyName(),
                            key.getKeyImage(),
                            key.getKeyType(),
                            key.getKeyValue());
                }

                //数据库更新遥控器
                mdatabase.insertRemoteControllerData(
                        remotecontroller.getDeviceMac(),
                        remotecontroller.getRemoteOrder(),
                        remotecontroller.getRemoteName(),
                        remotecontroller.getRemoteId(),
                        remotecontroller.getRemoteBrand(),
                        remotecontroller.getRemoteFrequency(),
                        remotecontroller.getRemotespeed());
            }
        }

        mdatabase.close();

        // Reached from the key-update listener once every key has succeeded; it closes the wait
        // dialog opened by the save button.
        if (waitingdialog != null) {
            waitingdialog.dismiss();
        }

        Intent intent = new Intent();
        // Result code 9 is returned both here and after a delete.
        setResult(9, intent);
        finish();
    }

    //上传服务器并更新红外遥控器
    private void reportRemoteControllerToServer() {
        //更新RF射频接口遥控器
        HTTPUpdateRemoteController remotecontroller_http = new HTTPUpdateRemoteController(this);
        // The listener is set before the request starts: success triggers
        // reportRemoteControllerKeyToServer, and failure only closes the wait dialog.
        remotecontroller_http.setHTTPUpdateRemoteControllerListener(updateremotecontrollerlistener);
        // When remotecontroller is null, no request is made.
        if (remotecontroller != null) {
            remotecontroller_http.startHTTPUpdateRemoteController(remotecontroller.getDeviceMac(),
                    remotecontroller.getRemoteOrder(),
                    remotecontroller.getRemoteName(),
                    remotecontroller.getRemoteId(),
                    remotecontroller.getRemoteBrand(),
                    remotecontroller.getRemoteFrequency(),
                    remotecontroller.getRemotespeed());
        }
    }

    //上传服务器并保存红外遥控器按键列表
    private void reportRemoteControllerKeyToServer() {
        //更新RF射频接口遥控按键
        if (remotecontroller != null) {
            if (remotecontroller.getRemoteKeyList() != null) {
                // The counter is reset before the requests start. Each success callback adds one,
                // and the local save runs when the count reaches the list size; for example, with
                // 3 keys it runs on the third success. With an empty list nothing is sent and the
                // save is not reached.
                updatekeynumber = 0;
                for (RemoteControllerKey key : remotecontroller.getRemoteKeyList()) {
                    // A separate HTTP object is made for each key, and all of them share one
                    // listener.
                    HTTPUpdateRemoteControllerKey remotecontrollerkey_http = new HTTPUpdateRemoteControllerKey(this);
                    remotecontrollerkey_http.setHTTPUpdateRemoteControllerKeyListener(updateremotecontrollerkeylistener);
                    remotecontrollerkey_http.startHTTPUpdateRemoteControllerKey(
                            key.getDeviceMac(),
                            key.getRemoteOrder(),
                            key.getKeyOrder(),
                            key.getKeyName(),
                            key.getKeyImage(),
                            key.getKeyType(),
                            key.getKeyValue()
                    );
                }
            }
        }
    }

    //删除本地红外遥控器按键
    private void deleteRemoteControllerKeyFromDatabase() {
        // Deletes the row matching the current key's mac, remote order and key order.
        mdatabase.open();

        String[] columns = {
                "mac",
                "r_order",
                "k_order"
        };
        String[] value = {
                remotecontrollerkey.getDeviceMac(),
                String.valueOf(remotecontrollerkey.getRemoteOrder()),
                String.valueOf(remotecontrollerkey.getKeyOrder())
        };
        mdatabase.deleteData("remote_controller_key",
                columns,
                value);

        mdatabase.close();

        // As after a save, this closes the wait dialog, returns result 9 and finishes.
        if (waitingdialog != null) {
            waitingdialog.dismiss();
        }

        Intent intent = new Intent();
        setResult(9, intent);
        finish();
    }

    //删除服务器上的按键
    private void deleteRemoteControllerKeyFromServer() {
        // The server delete identifies the key by the same three values the local delete uses.
        HTTPDeleteRemoteControllerKey deleteremotecontrollerkey_http = new HTTPDeleteRemoteControllerKey(this);
        deleteremotecontrollerkey_http.setHTTPDeleteRemoteControllerKeyListener(deleteremotecontrollerkeylistener);
        deleteremotecontrollerkey_http.startHTTPDeleteRemoteControllerKey(remotecontrollerkey.getDeviceMac(),
                remotecontrollerkey.getRemoteOrder(),
                remotecontrollerkey.getKeyOrder());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 136, the learning screen, is handled, and it closes this screen.
        switch (requestCode) {
            case 136 :
                finish();
                break;
        }
    }

    //图标列表点击响应
    private AdapterView.OnItemClickListener remotecontrollerkeyimagelistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is both the drawable shown and the index stored in the key. It
            // reaches the server and database only when save or learn is pressed.
            keyimagebtn.setImageResource(MainDefine.RF_KEY_IMAGE_NORMAL[position]);
            remotecontrollerkey.setKeyImage(position);
        }
    };

    //绑定TCP服务
    private ServiceConnection remotebindserviceconn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casts the binder to the service's own binder type to get the service instance.
            TCPBindService.TCPBinderService bindservice = (TCPBindService.TCPBinderService)service;
            remotebindservice = bindservice.getService();
            remotebindservice.setTCPServiceListener(tcpserverlistener);

            // sendcommand is created here, after remotebindservice is set, because it is passed
            // into it.
            initSendControlCommand();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    //TCP服务监听
    private TCPServiceListener tcpserverlistener = new TCPServiceListener() {
        // Both TCP callbacks are empty, so received data and timeouts are ignored here.
        @Override
        public void TCPReceiveData(TCPPackageParse pkgparse) {

        }

        @Override
        public void TCPReceiveTimeout() {

        }
    };

    //发送控制命令监听
    private SendControlCommandListener sendcommandlistener = new SendControlCommandListener() {
        @Override
        public void SendCommandSuccess(UDPPackageParse pkgparse) {

        }

        @Override
        public void SendRemoteCommand() {

        }

        @Override
        public void SendCommandTimeout() {

        }
    };

    //更新或者保存远程遥控器到服务器监听
    private HTTPUpdateRemoteControllerListener updateremotecontrollerlistener = new HTTPUpdateRemoteControllerListener() {
        @Override
        public void onHttpUpdateRemoteControllerSuccess() {
            // The key updates start only after the controller update succeeds.
            reportRemoteControllerKeyToServer();
        }

        @Override
        public void onHttpUpdateRemoteControllerFailed() {
            // On failure the dialog closes and the screen stays open, with the edits still held in
            // memory.
            if (waitingdialog != null) {
                waitingdialog.dismiss();
            }
        }
    };

    //更新或者保存远程遥控器按键到服务器监听
    private HTTPUpdateRemoteControllerKeyListener updateremotecontrollerkeylistener = new HTTPUpdateRemoteControllerKeyListener() {
        @Override
        public void onHttpUpdateRemoteControllerKeySuccess() {
            updatekeynumber++;
            // Compares against the current list size, so the save runs when the count first equals
            // it.
            if (updatekeynumber == remotecontroller.getRemoteKeyList().size()) {
                saveRemoteControllerToDatabase();
            }
        }

        @Override
        public void onHttpUpdateRemoteControllerKeyFailed() {
            // If any key fails, at most the list size minus one successes can arrive, so the local
            // save does not run for this attempt.
            if (waitingdialog != null) {
                waitingdialog.dismiss();
            }
        }
    };

    //删除服务器上遥控器键值监听
    private HTTPDeleteRemoteControllerKeyListener deleteremotecontrollerkeylistener = new HTTPDeleteRemoteControllerKeyListener() {
        @Override
        public void onHttpDeleteRemoteControllerKeySuccess() {
            // Removes the key from the in-memory model, then deletes its local row and finishes.
            remotecontroller.removeRemoteKey(remotecontrollerkey);
            deleteRemoteControllerKeyFromDatabase();
        }

        @Override
        public void onHttpDeleteRemoteControllerKeyFailed() {
            // On failure the key stays in the model, the database and the screen; only the wait
            // dialog closes.
            if (waitingdialog != null) {
                waitingdialog.dismiss();
            }
        }
    };
}
