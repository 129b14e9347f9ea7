/*
 * Edits the advanced settings of one sub-account: its validity date and which devices it may use.
 * The account comes from the starting Intent; the current date is read from the subsite_account
 * table and the checked device MACs from the subordinate_device_table, then both seed the date
 * button, the permanent checkbox and a SelectDeviceListAdapter over all devices. Choosing
 * permanent swaps the shown date for a placeholder, and the date button opens a picker that
 * updates validdate. Save returns result code 6 with the date, or FOREVER_DATE when permanent is
 * checked, and the list of checked device MACs, leaving storage to the caller.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cydeno.emaitre.Adapter.SelectDeviceListAdapter;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDateDialog;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.CheckDeviceListener;
import com.cydeno.emaitre.Interface.OnOKCustomDateDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.BuildDeviceList;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalSubAccountSettingsActivity extends BaseUI implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //用于判断有效期永久常量
    private static final String FOREVER_DATE = "2099-12-12 23:59:59";
    /**
     * Only displayed on the date button while permanent is checked; it is never put into the
     * returned result.
     */
    private static final String INVALID_DATE = "****-**-** **:**:**";

    private ImageButton backbtn;
    private Button savebtn;
    private Button datetimebtn;
    private CheckBox foreverbox;
    private ListView devicelistview;

    private BuildDeviceList builddata;
    private SelectDeviceListAdapter adapter;
    private Database mdatabase;

    //有效期
    private String validdate;
    //当前下属账号
    private String subaccount;
    //标志原先永久是否选中
    private boolean isstartforever = false;

    //选中的设备列表信息
    private ArrayList<HashMap<String, Object>> validdevice;
    //显示的全局设备列表信息
    private ArrayList<HashMap<String, Object>> devicedata;
    /**
     * Filled from the columns mac1 to mac20 of the account's row; it stays null when the account
     * has no row in subordinate_device_table.
     */
    private ArrayList<String> checkdevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntentExtra must run before initDatabase because both queries filter on subaccount,
        // and initDatabase must run before initView because initView reads validdate and
        // checkdevice.
        setContentView(R.layout.activity_personal_sub_account_settings);
        //沉浸式通知栏
        StatusBarUtil.transparentStatusBar(this);
        //必须先调用获取数据的函数
        getIntentExtra();
        //数据库初始化及数据获取
        initDatabase();
        //控件初始化
        initView();
    }

    //实现接口OnClickListener
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.subordinate_account_settings_back:
                finish();
                break;
            case R.id.subordinate_account_settings_save_btn:
                //构建选中设备的MAC列表
                ArrayList<String> devicemaclist = new ArrayList<>();
                // The adapter is null when no devices exist, in which case an empty MAC list is
                // returned.
                if(adapter != null){
                    validdevice = adapter.getCheckDataList();
                    for(HashMap<String, Object> map : validdevice){
                        devicemaclist.add((String) map.get("mac"));
                    }
                }
                Intent intent = new Intent();
                // When permanent is checked, FOREVER_DATE is returned whatever validdate holds, so
                // a date picked earlier is ignored.
                if(foreverbox.isChecked()){
                    intent.putExtra("subordinate_valid_date", FOREVER_DATE);
                }else{
                    intent.putExtra("subordinate_valid_date", validdate);
                }
                intent.putExtra("subordinate_valid_device", devicemaclist);
                // Nothing is written to the database here; the caller receives the date and the
                // MAC list through result code 6.
                setResult(6, intent);
                finish();
                break;
            case R.id.subordinate_account_settings_valid_date_btn:
                CustomDateDialog datedialog = new CustomDateDialog(this);
                // validdate is split on its space into the date part and the time part, so the
                // picker opens on the stored value; with no value it opens with the pickers'
                // defaults.
                if(validdate != null && validdate.length() > 0){
                    String datetime[] = validdate.split(" ");
                    datedialog.setDatePicker(datetime[0]);
                    datedialog.setTimePicker(datetime[1]);
                }else{
                    datedialog.setDatePicker();
                    datedialog.setTimePicker();
                }
                // The picked value becomes validdate, which the save branch returns and the next
                // opening of this dialog splits again.
                datedialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDateDialogListener() {
                    @Override
                    public void onClick(CustomDateDialog dateDialog, String choose_time) {
                        dateDialog.dismiss();
                        validdate = choose_time;
                        datetimebtn.setText(validdate);
                    }
                });
                datedialog.setCanceledOnTouchOutside(false);
                datedialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(buttonView.getId()){
            case R.id.subordinate_account_settings_valid_date_permanent_box:
                // Checking permanent disables the date button and shows the placeholder, but
                // validdate keeps its value.
                if(isChecked){
                    datetimebtn.setEnabled(false);
                    datetimebtn.setClickable(false);
                    datetimebtn.setText(INVALID_DATE);
                }else{
                    datetimebtn.setEnabled(true);
                    datetimebtn.setClickable(true);
                    // When the screen opened as permanent, validdate still holds FOREVER_DATE, so
                    // the first uncheck replaces it with the current date; clearing the flag keeps
                    // later toggles from overwriting a date the user picked.
                    if(isstartforever){
                        isstartforever = false;
                        validdate = PhoneBase.getCurrentDate();
                    }
                    datetimebtn.setText(validdate);
                }
                break;
            default:
                break;
        }
    }

    //初始化控件
    private void initView(){
        backbtn = (ImageButton) findViewById(R.id.subordinate_account_settings_back);
        if(backbtn != null){
            backbtn.setOnClickListener(this);
        }
        savebtn = (Button) findViewById(R.id.subordinate_account_settings_save_btn);
        if(savebtn != null){
            savebtn.setOnClickListener(this);
        }
        datetimebtn = (Button) findViewById(R.id.subordinate_account_settings_valid_date_btn);
        if(datetimebtn != null){
            datetimebtn.setOnClickListener(this);
        }
        foreverbox = (CheckBox) findViewById(R.id.subordinate_account_settings_valid_date_permanent_box);
        if(foreverbox != null){
            // A stored value equal to FOREVER_DATE opens the screen in the permanent state; any
            // other value is shown as is.
            if(validdate.equals(FOREVER_DATE)){
                //button 不可点击灰色
                datetimebtn.setEnabled(false);
                datetimebtn.setClickable(false);
                datetimebtn.setText(INVALID_DATE);
                foreverbox.setChecked(true);
                isstartforever = true;
            }else{
                datetimebtn.setText(validdate);
                foreverbox.setChecked(false);
                isstartforever = false;
            }
            // The listener is attached after the initial setChecked call, so that call does not
            // trigger onCheckedChanged or reset validdate.
            foreverbox.setOnCheckedChangeListener(this);
        }
        //listview初始化
        devicelistview = (ListView) findViewById(R.id.subordinate_account_settings_valid_device_list);
        if(devicelistview != null){
            initListView();
        }
    }

    //获取父类传递数据
    private void getIntentExtra(){
        Intent intent = getIntent();
        subaccount = intent.getStringExtra("subordinate_advanced_setting_account");
    }

    //数据库的初始化，并获取本地数据库该下属账号有效期以及选中列表数据
    private void initDatabase(){
        mdatabase = new Database(this);
        //第一次获取数据库数据
        getLocalDatabase();
    }

    private void getLocalDatabase(){
        // Reads the first matching row of each table for subaccount; the database stays open only
        // for these two queries.
        mdatabase.open();
        //查询subordinate_device_table本地数据库
        Cursor subordinatedevice = mdatabase.queryData("subordinate_device_table", "account", subaccount);
        if(subordinatedevice != null){
            if(subordinatedevice.moveToFirst()){
                checkdevice = new ArrayList<>();
                // All twenty MAC columns are copied in order, including empty ones, so checkdevice
                // always has 20 entries when a row exists.
                for(int i = 1; i <= 20; i++){
                    checkdevice.add(subordinatedevice.getString(subordinatedevice.getColumnIndex("mac" + i)));
                }
            }
        }
        //查询subsite_account本地数据库
        Cursor subsiteaccount = mdatabase.queryData("subsite_account", "sub_account", subaccount);
        // With no stored row for the account, the date starts at the current date from PhoneBase.
        if(subsiteaccount != null && subsiteaccount.moveToFirst()){
            validdate = subsiteaccount.getString(subsiteaccount.getColumnIndex("valid_date"));
        }else{
            validdate = PhoneBase.getCurrentDate();
        }
        mdatabase.close();
    }

    //初始化listview
    private void initListView(){
        //获取设备列表以及列表数据显示
        builddata = new BuildDeviceList(this);
        devicedata = builddata.getListOfAllDevice();
        // With no devices the list gets no adapter and adapter stays null, which the save branch
        // relies on.
        if(devicedata.size() > 0){
            // The limit of 20 passed here matches the twenty MAC columns the selection is read
            // from and stored into.
            adapter = new SelectDeviceListAdapter(this, devicedata, checkdevice, 20);
            adapter.setCheckDeviceListener(checkdevicelistener);
            devicelistview.setAdapter(adapter);
        }else{
            devicelistview.setAdapter(null);
        }
    }

    //CheckDeviceListener接口回调实现
    private CheckDeviceListener checkdevicelistener = new CheckDeviceListener() {
        @Override
        public void OnCheckDeviceOverflowListener() {
            CustomDialog identifyfail = new CustomDialog(PersonalSubAccountSettingsActivity.this);
            identifyfail.setTitle(R.string.custom_dialog_warn_title_text);
            identifyfail.setMessage(R.string.subordinate_account_settings_dialog_device_overflow);
            identifyfail.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    dialog.dismiss();
                }
            });
            identifyfail.setCanceledOnTouchOutside(false);
            identifyfail.show();
        }
        @Override
        public void OnCheckDeviceListener(ArrayList<HashMap<String, Object>> onCheckDeviceArrayList) {

        }
    };
}
