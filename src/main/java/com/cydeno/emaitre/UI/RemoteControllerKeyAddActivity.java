/*
 * Shows the key grid of one stored remote controller that belongs to an RF converter device, and
 * lets the user open, add or delete its keys. onCreate reads the device MAC and remote order from
 * the Intent, loads the device row and the remote with its keys from the local Database, and
 * builds the grid. It then binds TCPBindService, and once bound it creates the SendControlCommand
 * that the delete flow uses. Tapping a grid item opens RemoteControllerKeySettingActivity, and the
 * grid is reloaded from the database when that activity returns. A confirmed long-press deletes a
 * key on the device, on the server and, after the server succeeds, locally.
 */
package com.cydeno.emaitre.UI;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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

public class RemoteControllerKeyAddActivity extends BaseUI implements View.OnClickListener {
    private ImageButton backbtn;
    private RelativeLayout keygridviewlayout;
    private GridView keygridview;
    /**
     * Device fields filled from the first matching rf_converter_device row by getLocalDatabase; if
     * no row matches they keep Java defaults (null or 0).
     */
    private String devicemac;
    private String devicename;
    private int devicetype;
    private int deviceproject;
    private String deviceip;
    private int deviceonline;
    private int devicestatus;
    private int devicerssi;
    /**
     * Remote order from the Intent (default 0); together with devicemac it selects the remote row,
     * and it is passed on to the key settings screen.
     */
    private int remoteorder;
    private Database mdatabase;
    /**
     * Map keys for each SimpleAdapter row; they are bound in the same order to R.id.gridview_image
     * and R.id.gridview_text.
     */
    private static final String REMOTE_CONTROLLER_KEY_IMAGE = "remote_controller_key_image";
    private static final String REMOTE_CONTROLLER_KEY_NAME = "remote_controller_key_name";
    /**
     * Rebuilt on every getRemoteControllerFromDatabase call. Grid position i shows
     * remotecontrollerkeylist index i, which is how the click handlers find the tapped key.
     */
    private RemoteController remotecontroller;
    private ArrayList<RemoteControllerKey> remotecontrollerkeylist;
    /**
     * Key picked by a long-press, kept so the dialog and the later HTTP delete callback can both
     * reach it.
     */
    private RemoteControllerKey deleteremotecontrollerkey;
    /**
     * Null until the TCP service connection arrives, because it needs the bound service.
     */
    private SendControlCommand sendcommand;
    private TCPBindService remotebindservice;
    /**
     * Counts successful key uploads in the current report run; it is reset to 0 before each run
     * and compared with the key list size.
     */
    private int updatekeynumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the Intent extras must be read before the database queries that use
        // devicemac and remoteorder, and the remote must be loaded before initView reads its
        // brand.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_controller_key_add);

        StatusBarUtil.transparentStatusBar(this);

        getIntentExtra();
        initDatabase();
        initView();
        // Binding is asynchronous, so sendcommand stays null until onServiceConnected runs.
        initTCPService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the bindService made in initTCPService.
        unbindService(remotebindserviceconn);
    }

    private ServiceConnection remotebindserviceconn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the binder returned by TCPBindService to be its TCPBinderService
            // type.
            TCPBindService.TCPBinderService binder = (TCPBindService.TCPBinderService) service;
            remotebindservice = binder.getService();
            remotebindservice.setTCPServiceListener(tcpserverlistener);    // 注册回调接口
            // Only here is the bound service available to hand to SendControlCommand.
            initSendControlCommand();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private void initTCPService() {
        Intent bindintent = new Intent(this, TCPBindService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection callback
        // arrives later.
        bindService(bindintent, remotebindserviceconn, Service.BIND_AUTO_CREATE);
    }

    /**
     * Both TCP callbacks do nothing, so timeouts and received packets are ignored on this screen.
     */
    private TCPServiceListener tcpserverlistener = new TCPServiceListener() {
        @Override
        public void TCPReceiveTimeout() {
        }

        @Override
        public void TCPReceiveData(TCPPackageParse tcpreceivedata) {
        }
    };
    private void initSendControlCommand() {
        // devicetype, deviceproject and devicemac come from the device row, or are 0/null when
        // none was found.
        sendcommand = new SendControlCommand(this, devicetype, deviceproject, devicemac, remotebindservice);
        sendcommand.setSendControlCommandListener(sendcommandlistener);
    }

    /**
     * All three callbacks are empty, so the result of the device delete command is never checked.
     * The key list changes only on HTTP success.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through goBack and returns true to consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A brand 0 remote with no keys gets a warning dialog: OK leaves the screen and Cancel stays.
     * Any other brand, or a remote that already has keys, finishes at once.
     */
    private void goBack() {
        if (remotecontroller.getRemoteBrand() == 0) {
            if (remotecontrollerkeylist != null && remotecontrollerkeylist.size() > 0) {
                finish();
            } else {
                final CustomDialog customdialog = new CustomDialog(this);
                customdialog.setTitle(getResources().getString(R.string.custom_dialog_warn_title_text));
                customdialog.setMessage(getResources().getString(R.string.custom_dialog_remote_controller_key_add_message2));
                String okbutton = getResources().getString(R.string.custom_dialog_remote_controller_key_add_ok_btn_text2);
                String cannelbutton = getResources().getString(R.string.custom_dialog_remote_controller_key_add_cancel_btn_text2);
                customdialog.setOnOKButtonListener(okbutton, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                customdialog.setOnCancelButtonListener(cannelbutton, new OnCancelCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                // Prevents an outside touch from closing the dialog, so the user must pick OK or
                // Cancel.
                customdialog.setCanceledOnTouchOutside(false);
                customdialog.show();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // The back button is the only view registered with this listener.
        if (vid == R.id.rf_converter_add_remote_controller_key_back_btn) {
            goBack();
        }
    }

    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.rf_converter_add_remote_controller_key_back_btn);
        // findViewById returns null when the id is not in the inflated layout, hence the checks.
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }
        keygridviewlayout = (RelativeLayout) findViewById(R.id.rf_converter_add_remote_controller_key_gridview_layout);
        keygridview = (GridView) findViewById(R.id.rf_converter_add_remote_controller_key_gridview);
        if (keygridview != null) {
            // refreshKeyGridView queries the database again itself before building the grid.
            refreshKeyGridView();
        }
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        devicemac = intent.getStringExtra("device_mac");
        remoteorder = intent.getIntExtra("remote_controller_order", 0);
    }

    private void initDatabase() {
        mdatabase = new Database(this);
        // Both loaders open and close the database themselves, so they run one after the other.
        getLocalDatabase();
        getRemoteControllerFromDatabase();
    }

    private void getLocalDatabase() {
        mdatabase.open();
        // Only the first matching row is read; any further rows with the same MAC are ignored.
        String columns[] = new String[]{"name", "type", "project", "ip", "online", "status", "rssi"};
        Cursor cursor = mdatabase.queryData("rf_converter_device", columns, "mac", devicemac);
        if (cursor != null && cursor.moveToFirst()) {
            devicename = cursor.getString(cursor.getColumnIndex("name"));
            devicetype = cursor.getInt(cursor.getColumnIndex("type"));
            deviceproject = cursor.getInt(cursor.getColumnIndex("project"));
            deviceip = cursor.getString(cursor.getColumnIndex("ip"));
            deviceonline = cursor.getInt(cursor.getColumnIndex("online"));
            devicestatus = cursor.getInt(cursor.getColumnIndex("status"));
            devicerssi = cursor.getInt(cursor.getColumnIndex("rssi"));
        }
        mdatabase.close();
    }

    private void getRemoteControllerFromDatabase() {
        // This columns array is paired with selectionargs as the match values. The loop also reads
        // r_name, id, brand, frequency and speed, so it does not limit which columns come back.
        mdatabase.open();
        String columns[] = new String[]{"mac", "r_order"};
        String selectionargs[] = new String[]{devicemac, String.valueOf(remoteorder)};
        Cursor cursor = mdatabase.queryData("remote_controller", columns, selectionargs);
        if (cursor != null && cursor.moveToFirst()) {
            String mac = cursor.getString(cursor.getColumnIndex("mac"));
            // This local shadows the field; for a matched row it holds the same order value.
            int remoteorder = cursor.getInt(cursor.getColumnIndex("r_order"));
            String remotename = cursor.getString(cursor.getColumnIndex("r_name"));
            int remotecontrollerid = cursor.getInt(cursor.getColumnIndex("id"));
            int remotebrand = cursor.getInt(cursor.getColumnIndex("brand"));
            int remotefrequency = cursor.getInt(cursor.getColumnIndex("frequency"));
            int remotespeed = cursor.getInt(cursor.getColumnIndex("speed"));
            remotecontroller = new RemoteController(mac, remoteorder, remotename, remotecontrollerid, remotebrand, remotefrequency, remotespeed);
            // A new list is made on each call, so a refresh replaces the keys instead of appending
            // to the old ones.
            remotecontrollerkeylist = new ArrayList<>();
            String colums[] = new String[]{"mac", "r_order"};
            String selectionargs1[] = new String[]{mac, String.valueOf(remoteorder)};
            Cursor cursor1 = mdatabase.queryData("remote_controller_key", colums, selectionargs1, "k_order");
            if (cursor1 != null && cursor1.moveToFirst()) {
                // Visits every row from 0 to getCount()-1; moveToFirst above only confirms there
                // is at least one row.
                for (int i = 0; i < cursor1.getCount(); i++) {
                    cursor1.moveToPosition(i);
                    int keyorder = cursor1.getInt(cursor1.getColumnIndex("k_order"));
                    String keyname = cursor1.getString(cursor1.getColumnIndex("k_name"));
                    int keyimage = cursor1.getInt(cursor1.getColumnIndex("image"));
                    int keytype = cursor1.getInt(cursor1.getColumnIndex("type"));
                    int keyvalue = cursor1.getInt(cursor1.getColumnIndex("value"));
                    RemoteControllerKey remotecontrollerkey = new RemoteControllerKey(mac, remoteorder, keyorder, keyname, keyimage, keytype, keyvalue);
                    remotecontrollerkeylist.add(remotecontrollerkey);
                }
            }
            remotecontroller.setRemoteKeyList(remotecontrollerkeylist);
        }
        mdatabase.close();
    }

    /**
     * Reloads from the database, then builds one map per key. Example: a brand 0 remote with keys
     * A and B shows three items, A, B and the add item. A brand 0 remote with no keys shows only
     * the add item. Any other brand with no keys gets a null adapter, so the grid is empty.
     */
    private void refreshKeyGridView() {
        getRemoteControllerFromDatabase();
        if (remotecontrollerkeylist != null && remotecontrollerkeylist.size() > 0) {
            ArrayList<HashMap<String, Object>> keyarraylist = new ArrayList<HashMap<String, Object>>();
            for (RemoteControllerKey key : remotecontrollerkeylist) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The key's image number indexes MainDefine.RF_KEY_IMAGE_NORMAL; a value outside
                // the array throws ArrayIndexOutOfBoundsException.
                map.put(REMOTE_CONTROLLER_KEY_IMAGE, MainDefine.RF_KEY_IMAGE_NORMAL[key.getKeyImage()]);
                map.put(REMOTE_CONTROLLER_KEY_NAME, key.getKeyName());
                keyarraylist.add(map);
            }
            // Brand 0 remotes get an extra "add key" item at the end
            if (remotecontroller.getRemoteBrand() == 0) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(REMOTE_CONTROLLER_KEY_IMAGE, R.drawable.remote_controller_key_add);
                map.put(REMOTE_CONTROLLER_KEY_NAME, getResources().getText(R.string.rf_converter_add_remote_controller_key_add_text));
                keyarraylist.add(map);
            }
            SimpleAdapter simpleadapter = new SimpleAdapter(RemoteControllerKeyAddActivity.this, keyarraylist, R.layout.remote_controller_key_gridview_item,
                    new String[]{REMOTE_CONTROLLER_KEY_IMAGE, REMOTE_CONTROLLER_KEY_NAME}, new int[]{R.id.gridview_image, R.id.gridview_text});
            // Listeners are set again on each rebuild along with the new adapter.
            keygridview.setAdapter(simpleadapter);
            keygridview.setOnItemClickListener(remotecontrollerkeylistener);
            keygridview.setOnItemLongClickListener(remotecontrollerkeylonglistener);
        } else {
            if (remotecontroller.getRemoteBrand() != 0) {
                keygridview.setAdapter(null);
            } else {
                ArrayList<HashMap<String, Object>> keyarraylist = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(REMOTE_CONTROLLER_KEY_IMAGE, R.drawable.remote_controller_key_add);
                map.put(REMOTE_CONTROLLER_KEY_NAME, getResources().getText(R.string.rf_converter_add_remote_controller_key_add_text));
                keyarraylist.add(map);
                SimpleAdapter simpleadapter = new SimpleAdapter(RemoteControllerKeyAddActivity.this, keyarraylist, R.layout.remote_controller_key_gridview_item,
                        new String[]{REMOTE_CONTROLLER_KEY_IMAGE, REMOTE_CONTROLLER_KEY_NAME}, new int[]{R.id.gridview_image, R.id.gridview_text});
                keygridview.setAdapter(simpleadapter);
                keygridview.setOnItemClickListener(remotecontrollerkeylistener);
                keygridview.setOnItemLongClickListener(remotecontrollerkeylonglistener);
            }
        }
    }

    /**
     * For brand 0, the last position is the add item: it opens the settings screen in mode 2 with
     * the next free key order. Every other position opens mode 3 for that key. Example: with 2
     * keys the count is 3, so position 2 adds and positions 0 and 1 edit. For other brands every
     * position is a key.
     */
    private AdapterView.OnItemClickListener remotecontrollerkeylistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(RemoteControllerKeyAddActivity.this, RemoteControllerKeySettingActivity.class);
            intent.putExtra("device_mac", devicemac);
            if (remotecontroller.getRemoteBrand() == 0) {
                if (position != parent.getCount() - 1) {
                    intent.putExtra("rf_converter_enter_mode", 3);
                    intent.putExtra("remote_controller_order", remoteorder);
                    intent.putExtra("remote_controller_key_order", remotecontrollerkeylist.get(position).getKeyOrder());
                } else {
                    intent.putExtra("rf_converter_enter_mode", 2);
                    intent.putExtra("remote_controller_order", remoteorder);
                    intent.putExtra("rf_converter_max_remote_key_order", checkMaxKeyOrder());
                }
            } else {
                intent.putExtra("rf_converter_enter_mode", 3);
                intent.putExtra("remote_controller_order", remoteorder);
                intent.putExtra("remote_controller_key_order", remotecontrollerkeylist.get(position).getKeyOrder());
            }
            // Request code 134 is matched in onActivityResult to reload the grid.
            startActivityForResult(intent, 134);
        }
    };

    /**
     * Only brand 0 remotes allow deleting. A long-press on the add item, or on any item of another
     * brand, returns false and leaves the event unconsumed.
     */
    private AdapterView.OnItemLongClickListener remotecontrollerkeylonglistener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (remotecontroller.getRemoteBrand() == 0) {
                if (position != parent.getCount() - 1) {
                    if (remotecontrollerkeylist != null && remotecontrollerkeylist.size() > 0 && position != remotecontrollerkeylist.size()) {
                        // Stored in a field because the dialog's OK handler and the HTTP callback
                        // run later.
                        deleteremotecontrollerkey = remotecontrollerkeylist.get(position);
                        final CustomDialog customdialog = new CustomDialog(RemoteControllerKeyAddActivity.this);
                        customdialog.setTitle(R.string.custom_dialog_warn_title_text);
                        // The message is the prefix text, then the key name, then the continue
                        // text.
                        customdialog.setMessage(getResources().getString(R.string.rf_converter_dialog_delete_remote_controller_key_txt)
                                + deleteremotecontrollerkey.getKeyName() + getResources().getString(R.string.rf_converter_dialog_delete_remote_controller_key_continue_txt));
                        customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                                // Command payload: 4-byte remote controller id followed by the key value
                                byte controlcommand[] = new byte[5];
                                // The four id bytes fill indexes 0 to 3. The cast keeps only the
                                // low 8 bits of the key value; for example 300 (0x12C) becomes
                                // 0x2C, which is 44.
                                byte remotecontrollerid[] = DataManager.intTo4Byte(remotecontroller.getRemoteId());
                                System.arraycopy(remotecontrollerid, 0, controlcommand, 0, remotecontrollerid.length);
                                controlcommand[4] = (byte) deleteremotecontrollerkey.getKeyValue();
                                // The device command and the HTTP delete start together; local
                                // removal waits for the HTTP success callback.
                                sendcommand.startSendControlCommand(868, controlcommand, 3);
                                deleteRemoteControllerKeyFromServer();
                            }
                        });
                        customdialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        customdialog.setCanceledOnTouchOutside(false);
                        customdialog.show();
                    }
                    // Consumes the long-press for every key position, whether or not the dialog
                    // was shown.
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    };

    /**
     * Removes the chosen key from the controller model and takes its resulting list as the
     * activity's list.
     */
    private void refreshKeyAfterRemoveKey() {
        remotecontroller.removeRemoteKey(deleteremotecontrollerkey);
        remotecontrollerkeylist = remotecontroller.getRemoteKeyList();
    }

    /**
     * Writes every key row first, then the controller row, including speed, which the HTTP
     * controller report does not send.
     */
    private void saveRemoteControllerToDatabase() {
        mdatabase.open();
        if (remotecontroller != null && remotecontrollerkeylist != null) {
            for (RemoteControllerKey key : remotecontrollerkeylist) {
                mdatabase.insertRemoteControllerKeyData(key.getDeviceMac(), key.getRemoteOrder(), key.getKeyOrder(), key.getKeyName(),
                        key.getKeyImage(), key.getKeyType(), key.getKeyValue());
            }
            mdatabase.insertRemoteControllerData(remotecontroller.getDeviceMac(), remotecontroller.getRemoteOrder(), remotecontroller.getRemoteName(),
                    remotecontroller.getRemoteId(), remotecontroller.getRemoteBrand(), remotecontroller.getRemoteFrequency(), remotecontroller.getRemotespeed());
        }
        mdatabase.close();
    }

    /**
     * A controller report success starts the key uploads; a failure stops the chain, so no keys
     * are uploaded or saved.
     */
    private HTTPUpdateRemoteControllerListener updateremotecontrollerlistener = new HTTPUpdateRemoteControllerListener() {
        @Override
        public void onHttpUpdateRemoteControllerSuccess() {
            reportRemoteControllerKeyToServer();
        }
        @Override
        public void onHttpUpdateRemoteControllerFailed() {
        }
    };
    private void reportRemoteControllerToServer() {
        HTTPUpdateRemoteController httpupdateremotecontroller = new HTTPUpdateRemoteController(this);
        httpupdateremotecontroller.setHTTPUpdateRemoteControllerListener(updateremotecontrollerlistener);
        if (remotecontroller != null) {
            // Runs only when a remote was loaded; otherwise the listener never fires.
            httpupdateremotecontroller.startHTTPUpdateRemoteController(remotecontroller.getDeviceMac(), remotecontroller.getRemoteOrder(),
                    remotecontroller.getRemoteName(), remotecontroller.getRemoteId(), remotecontroller.getRemoteBrand(), remotecontroller.getRemoteFrequency());
        }
    }

    /**
     * Saves to the database only when the success count equals the key count. Example: with 3 keys
     * the save runs on the third success. If any request fails, the count never reaches the size
     * and nothing is saved.
     */
    private HTTPUpdateRemoteControllerKeyListener updateremotecontrollerkeylistener = new HTTPUpdateRemoteControllerKeyListener() {
        @Override
        public void onHttpUpdateRemoteControllerKeySuccess() {
            updatekeynumber++;
            if (updatekeynumber == remotecontrollerkeylist.size()) {
                saveRemoteControllerToDatabase();
            }
        }
        @Override
        public void onHttpUpdateRemoteControllerKeyFailed() {
        }
    };
    /**
     * Resets the counter, then starts one independent request per key in list order. With an empty
     * list no request starts, so the save in the success callback is never reached.
     */
    private void reportRemoteControllerKeyToServer() {
        if (remotecontroller != null) {
            if (remotecontrollerkeylist != null) {
                updatekeynumber = 0;
                HTTPUpdateRemoteControllerKey httpupdateremotecontrollerkey;
                for (RemoteControllerKey key : remotecontrollerkeylist) {
                    httpupdateremotecontrollerkey = new HTTPUpdateRemoteControllerKey(this);
                    httpupdateremotecontrollerkey.setHTTPUpdateRemoteControllerKeyListener(updateremotecontrollerkeylistener);
                    httpupdateremotecontrollerkey.startHTTPUpdateRemoteControllerKey(key.getDeviceMac(), key.getRemoteOrder(), key.getKeyOrder(),
                            key.getKeyName(), key.getKeyImage(), key.getKeyType(), key.getKeyValue());
                }
            }
        }
    }

    /**
     * Deletes the single row that matches the chosen key's MAC, remote order and key order.
     */
    private void deleteRemoteControllerKeyFromDatabase() {
        if (deleteremotecontrollerkey != null) {
            mdatabase.open();
            String deleteargs[] = new String[]{"mac", "r_order", "k_order"};
            String deleteselectionargs[] = new String[]{deleteremotecontrollerkey.getDeviceMac(),
                    String.valueOf(deleteremotecontrollerkey.getRemoteOrder()), String.valueOf(deleteremotecontrollerkey.getKeyOrder())};
            mdatabase.deleteData("remote_controller_key", deleteargs, deleteselectionargs);
            mdatabase.close();
        }
    }

    /**
     * The local database row is deleted before the grid reloads, because refreshKeyGridView
     * rebuilds the list from the database. A failed server delete leaves everything unchanged.
     */
    private HTTPDeleteRemoteControllerKeyListener deleteremotecontrollerkeylistener = new HTTPDeleteRemoteControllerKeyListener() {
        @Override
        public void onHttpDeleteRemoteControllerKeySuccess() {
            deleteRemoteControllerKeyFromDatabase();
            refreshKeyAfterRemoveKey();
            refreshKeyGridView();
        }
        @Override
        public void onHttpDeleteRemoteControllerKeyFailed() {
        }
    };
    private void deleteRemoteControllerKeyFromServer() {
        // Nothing is sent if no key has been chosen by a long-press.
        if (deleteremotecontrollerkey != null) {
            HTTPDeleteRemoteControllerKey httpdeleteremotecontrollerkey = new HTTPDeleteRemoteControllerKey(this);
            httpdeleteremotecontrollerkey.setHTTPDeleteRemoteControllerKeyListener(deleteremotecontrollerkeylistener);
            httpdeleteremotecontrollerkey.startHTTPDeleteRemoteControllerKey(deleteremotecontrollerkey.getDeviceMac(),
                    deleteremotecontrollerkey.getRemoteOrder(), deleteremotecontrollerkey.getKeyOrder());
        }
    }

    /**
     * Returns the next key order for a new key: one more than the highest existing order, or 1
     * when there are no keys. Example: orders 1, 4 and 2 give 5. The search starts from 0, so keys
     * whose orders are all 0 or below also give 1.
     */
    private int checkMaxKeyOrder() {
        int maxkeyorder = 1;
        if (remotecontroller != null) {
            if (remotecontroller.getRemoteKeyList() != null && remotecontroller.getRemoteKeyList().size() > 0) {
                int findmaxkeyorder = 0;
                for (RemoteControllerKey key : remotecontroller.getRemoteKeyList()) {
                    if (key.getKeyOrder() > findmaxkeyorder) {
                        findmaxkeyorder = key.getKeyOrder();
                    }
                }
                maxkeyorder = findmaxkeyorder + 1;
            }
        }
        return maxkeyorder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 134 is handled, and the grid reloads whatever the result code is.
        switch (requestCode) {
            case 134:
                refreshKeyGridView();
                break;
        }
    }
}
