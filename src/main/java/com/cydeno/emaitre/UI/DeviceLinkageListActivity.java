/*
 * Lists the linkage entries stored for one gateway and opens DeviceLinkageSettingsActivity to add
 * or edit them. getLocalDatabase reads every device_linkage row whose g_mac matches the device MAC
 * into linkagedata. It builds icons for the initiative and passive devices and tracks the highest
 * order. refreshListView binds that list to DeviceLinkageListAdapter, and both the add button and
 * an item tap start the settings screen with request code 108. onActivityResult reloads and
 * rebinds the list on that code.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cydeno.emaitre.Adapter.DeviceLinkageListAdapter;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Model.BuildDeviceList;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceLinkageListActivity extends BaseUI implements View.OnClickListener{

    /**
     * Values for the device_linkage_setting_method extra: 0 opens the settings screen in add mode
     * with the maximum order, and 1 opens it in edit mode with the tapped entry's order.
     */
    private final static int SMART_GATEWAY_ADD_DEVICE_LINKAGE  = 0;
    private final static int SMART_GATEWAY_EDIT_DEVICE_LINKAGE = 1;

    private ImageButton backbtn;
    private ImageButton addbtn;
    private ListView linkagelistview;
    private DeviceLinkageListAdapter linkageadapter;
    /**
     * Rebuilt from scratch by each getLocalDatabase call; index i matches list position i, which
     * the item click listener relies on.
     */
    private ArrayList<HashMap<String, Object>> linkagedata;

    private Database mdatabase;

    private String devicename;
    private String devicemac;
    /**
     * Highest l_order seen in the last load, or 0 when the gateway has no linkages; e.g. orders 1,
     * 3 and 2 give 3.
     */
    private int linkagemaxorder = 0;

    private SystemManager sysManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_linkage_list);
        // devicemac must be read first because the query filters on it, and the data must be
        // loaded before initView, whose refreshListView binds linkagedata.
        getIntentExtra();
        initDatabase();
        initSystemManager();
        initView();
    }

    //*****************************************************************************************************************
    //  interface
    //*****************************************************************************************************************
    @Override
    public void onClick(View view) {

        Intent intent;

        switch (view.getId()) {

            case R.id.smart_gateway_device_linkage_list_header_back_btn:
                finish();
                break;

            case R.id.smart_gateway_device_linkage_list_header_add_btn:
                intent = new Intent();
                intent.setClass(DeviceLinkageListActivity.this, DeviceLinkageSettingsActivity.class);
                intent.putExtra("device_linkage_setting_method", SMART_GATEWAY_ADD_DEVICE_LINKAGE);
                intent.putExtra("device_name", devicename);
                intent.putExtra("device_mac", devicemac);
                // Add mode passes the current maximum order and no current order.
                intent.putExtra("device_linkage_max_order", linkagemaxorder);
                // The result is handled in onActivityResult under the same code 108.
                startActivityForResult(intent, 108);
                break;

            default:
                break;
        }
    }

    //*****************************************************************************************************************
    //  private
    //*****************************************************************************************************************
    /**
     * view
     */
    private void initView() {

        backbtn = (ImageButton) findViewById(R.id.smart_gateway_device_linkage_list_header_back_btn);
        if(backbtn != null) {
            backbtn.setOnClickListener(this);
        }

        addbtn = (ImageButton) findViewById(R.id.smart_gateway_device_linkage_list_header_add_btn);
        if(addbtn != null) {
            addbtn.setOnClickListener(this);
        }

        linkagelistview = (ListView) findViewById(R.id.smart_gateway_device_linkage_list_view);
        // The list is bound only if the view exists, since refreshListView uses linkagelistview
        // without a check.
        if(linkagelistview != null) {
            refreshListView();
        }
    }

    /**
     * get intent extra
     */
    private void getIntentExtra() {

        Intent getintent;
        getintent = getIntent();
        devicename = getintent.getStringExtra("device_name");
        devicemac = getintent.getStringExtra("device_mac");
    }

    /**
     * Database
     */
    private void initDatabase() {
        mdatabase = new Database(this);
        getLocalDatabase();
    }

    /**
     * get from database
     */
    private void getLocalDatabase() {

        int i = 0;
        mdatabase.open();
        // A fresh list and a reset maximum mean a reload after editing drops removed rows and
        // recomputes the highest order.
        linkagedata = new ArrayList<HashMap<String,Object>>();
        linkagemaxorder = 0;
        BuildDeviceList mbuilddevicelist = new BuildDeviceList();
        String[] g_columnNames = {
                "g_mac",
                "l_order",
                "i_name",
                "i_mac",
                "i_type",
                "i_project",
                "i_action",
                "p_name",
                "p_mac",
                "p_type",
                "p_project",
                "p_action",
        };
        Cursor cursor = mdatabase.queryData("device_linkage",
                g_columnNames,
                "g_mac",
                devicemac);

        // moveToFirst returns false on an empty result, which leaves linkagedata empty; otherwise
        // every row from 0 to getCount()-1 is visited by position.
        if (cursor != null && cursor.moveToFirst()) {
            while (i < cursor.getCount()) {
                cursor.moveToPosition(i);
                HashMap<String, Object> list_item = new HashMap<String,Object>();
                //  order
                int list_order = cursor.getInt(cursor.getColumnIndex("l_order"));
                // Stored as an Integer, so the item click listener can cast it back.
                list_item.put("l_order",
                        list_order);
                //  initiative
                list_item.put("i_name",
                        cursor.getString(cursor.getColumnIndex("i_name")));
                list_item.put("i_mac",
                        cursor.getString(cursor.getColumnIndex("i_mac")));
                int list_itype = cursor.getInt(cursor.getColumnIndex("i_type"));
                list_item.put("i_type",
                        list_itype);
                int list_iproject = cursor.getInt(cursor.getColumnIndex("i_project"));
                list_item.put("i_project",
                        list_iproject);
                // Icon resource chosen by BuildDeviceList from the row's type and project; the
                // same call is made for the passive device below.
                list_item.put("i_image",
                        mbuilddevicelist.getDeviceTypeIcon(list_itype, list_iproject, true));
                list_item.put("i_action",
                        cursor.getInt(cursor.getColumnIndex("i_action")));
                //  passive
                list_item.put("p_name",
                        cursor.getString(cursor.getColumnIndex("p_name")));
                list_item.put("p_mac",
                        cursor.getString(cursor.getColumnIndex("p_mac")));
                int list_ptype = cursor.getInt(cursor.getColumnIndex("p_type"));
                list_item.put("p_type",
                        list_ptype);
                int list_pproject = cursor.getInt(cursor.getColumnIndex("p_project"));
                list_item.put("p_project",
                        list_pproject);
                list_item.put("p_image",
                        mbuilddevicelist.getDeviceTypeIcon(list_ptype, list_pproject, true));
                list_item.put("p_action",
                        cursor.getInt(cursor.getColumnIndex("p_action")));
                linkagedata.add(list_item);
                // Tracks the largest order whatever order the cursor returns the rows in.
                if(list_order > linkagemaxorder) {
                    linkagemaxorder = list_order;
                }
                i++;
            }
        }
        mdatabase.close();
    }

    private void initSystemManager() {
        sysManager = new SystemManager(this);
    }

    /**
     * show device list view
     */
    private void refreshListView() {
        // An empty load sets a null adapter, which clears any list shown before; the item listener
        // is attached only when there is data.
        if(linkagedata != null && linkagedata.size() > 0) {
            linkageadapter = new DeviceLinkageListAdapter(this, linkagedata);
            linkagelistview.setAdapter(linkageadapter);
            linkagelistview.setOnItemClickListener(devicelinkageitemclicklistener);
        } else {
            linkagelistview.setAdapter(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any resultCode, including a cancelled settings screen, so the list always
        // reflects the database after returning.
        switch (requestCode) {
            case 108:
                getLocalDatabase();
                refreshListView();
                break;
            default:
                break;
        }
    }

    //*****************************************************************************************************************
    //  receivers
    //*****************************************************************************************************************
    private AdapterView.OnItemClickListener devicelinkageitemclicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // Position i indexes linkagedata directly, which holds because the adapter was built
            // from this same list.
            if(linkagedata != null && linkagedata.size() > 0 ) {

                Intent intent;
                HashMap<String,Object> datahashmap = linkagedata.get(i);
                intent = new Intent();
                intent.setClass(DeviceLinkageListActivity.this, DeviceLinkageSettingsActivity.class);
                intent.putExtra("device_linkage_setting_method", SMART_GATEWAY_EDIT_DEVICE_LINKAGE);
                intent.putExtra("device_name", devicename);
                intent.putExtra("device_mac", devicemac);
                // Edit mode sends the tapped entry's own l_order, not the maximum; the value was
                // stored as an Integer in getLocalDatabase, so the cast holds.
                intent.putExtra("device_linkage_current_order", ((Integer) datahashmap.get("l_order")).intValue());
                startActivityForResult(intent, 108);
            }
        }
    };
}
