/*
 * Lets the user add a remote from the brand library, or edit a stored one, for the older RF
 * converters. getIntentExtra chooses the mode: add creates a new RemoteController at the next
 * order, and edit loads the row from the local database. initRemoteDataToUI then fills the form,
 * and refreshRemoteControllerBrand shows only the frequency and dial-switch controls the brand
 * supports. On Next, an added remote gets its library keys and goes to
 * RemoteControllerWaitingActivity in mode 0. An edited one is sent with
 * HTTPUpdateRemoteController, and the screen closes on success or when the waiting screen returns.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPUpdateRemoteController;
import com.cydeno.emaitre.Interface.HTTPUpdateRemoteControllerListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.RemoteController;
import com.cydeno.emaitre.Model.RemoteControllerKey;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 添加或修改遥控器 (方案 5、6 等旧 RF 转换器): 品牌码与方案 7 相同, 命令里频率只占 1 个字节、没有速度,
 * 也不能复制遥控器, 所以只提供品牌库, 由 RemoteControllerWaitingActivity (模式 0) 添加
 */
public class RemoteControllerAddActivity extends BaseUI implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {
    private Button nextbtn;
    private EditText nameedit;
    private Spinner brandspinner;
    private ImageView ivRemoteController;
    private RadioGroup frequencygroup;
    /**
     * Index i is frequency code i + 1; only the second to fourth buttons have their visibility
     * changed by brand.
     */
    private RadioButton frequencyradio[] = new RadioButton[4];
    private LinearLayout idlayout;
    /**
     * Eight dial switches; each bar's progress is copied into basecode at the same index.
     */
    private SeekBar idencoding[] = new SeekBar[8];

    // 品牌 (下标即品牌码) 的图片, 与 RemoteControllerAddNewActivity 相同
    private static final int REMOTE_IMAGE[] = {R.drawable.remote_0_custom, R.drawable.remote_1_beninca,
            R.drawable.remote_2_doorhan, R.drawable.remote_3_key, R.drawable.remote_4_gbd,
            R.drawable.remote_5_nice_flor, R.drawable.remote_6_dea, R.drawable.remote_7_peccinin,
            R.drawable.remote_8_fadini, R.drawable.remote_9_equo, R.drawable.remote_10_sommer,
            R.drawable.remote_11_horman_ecostar, R.drawable.remote_12_v2, R.drawable.remote_13_ata,
            R.drawable.remote_14_motorline, R.drawable.remote_15_centurion, R.drawable.remote_16_hiland,
            R.drawable.remote_17_faac, R.drawable.remote_18_yet, R.drawable.remote_19_bft,
            R.drawable.remote_20_alutech_at_4, R.drawable.remote_21_nice_smlio, R.drawable.remote_22_came_top_na,
            R.drawable.remote_23_came_top_ee, R.drawable.remote_24_came_top_ev, R.drawable.remote_25_hs1527,
            R.drawable.remote_26_ht6p20d, R.drawable.remote_27_smc5326, R.drawable.remote_28_pt2262,
            R.drawable.remote_29_austdoor, R.drawable.remote_30_f9, R.drawable.remote_31_6225,
            R.drawable.remote_32_ys_1895r, R.drawable.remote_33_yh_1a2, R.drawable.remote_34_yh_1b2,
            R.drawable.remote_35_hy_26llc, R.drawable.remote_36_js_n23aa, R.drawable.remote_37_sj2010,
            R.drawable.remote_38_hd_08_js_909b, R.drawable.remote_39_yh_js979_a2, R.drawable.remote_40_hs_js_979_aa,
            R.drawable.remote_41_ty_js979_aa};
    // 品牌 (下标即品牌码) 的单键键值, 与方案 7 的品牌库相同
    private static final short ALONE_KEY_VALUE[][] = {{},
            {0x20, 0x40}, {0x20, 0x80, 0x10, 0x40}, {0x20, 0x40, 0x80, 0x10}, {0x20, 0x40, 0x80, 0x10},
            {0x20, 0x40, 0x80, 0x10}, {0x20, 0x40, 0x80, 0x10}, {0x20, 0x40, 0x80, 0x10}, {0x40, 0x20},
            {0x20, 0x40, 0x80, 0x10}, {0x20, 0x40, 0x80, 0x10}, {0x20, 0x40}, {0x20, 0x40, 0x80, 0x10},
            {0x60, 0x40, 0x80, 0x20}, {0x20, 0x40, 0x80, 0x10}, {0x20}, {0x20, 0x40, 0x80, 0x10},
            {0x60, 0x90, 0x20, 0x40}, {0x20, 0x40, 0x80, 0x10}, {0x20, 0x40, 0x10, 0x80}, {0x20, 0x80, 0x40, 0xC0},
            {0x20, 0x40, 0x90, 0xD0}, {0x01, 0x02}, {0x01, 0x02}, {0x01, 0x02}, {0x08, 0x04, 0x02, 0x01},
            {0x10, 0x20, 0x40, 0x80}, {0x57, 0x5D, 0x75, 0xD5}, {0xC0, 0x30, 0x0C, 0x03}, {0x90, 0x20, 0x40, 0x60},
            {0x20, 0x40, 0x60, 0x90}, {0x20, 0x40, 0x60, 0x90}, {0x20, 0x40, 0x60, 0x90}, {0xB0, 0x90, 0x40, 0x20},
            {0xB0, 0x20, 0x40, 0x90}, {0x20, 0x90, 0x60, 0x40}, {0x90, 0x20, 0x40, 0x60}, {0x20, 0x40, 0x60, 0x90},
            {0x20, 0x40, 0x60, 0x90}, {0x80, 0x20, 0x40, 0x10}, {0x20, 0x40, 0x60, 0x90}, {0x20, 0x40, 0x60, 0x90}};

    /**
     * Chosen once in getIntentExtra: true builds a new remote and its keys, and false edits a
     * stored one and only sends an update.
     */
    private boolean addnewremote = true;
    /**
     * Dial-switch positions, one per bar, each 0, 1 or 2; they are used only for brands 27 and 28,
     * where Next turns them into the remote ID.
     */
    private byte basecode[] = {0, 0, 0, 0, 0, 0, 0, 0};
    private String devicemac;
    /**
     * The remote being built or edited; all listeners write straight into it, and Next sends it
     * on.
     */
    private RemoteController remotecontroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_controller_add);
        StatusBarUtil.transparentStatusBar(this);    //设置状态栏透明

        // Must run before initRemoteDataToUI, which reads addnewremote and writes into
        // remotecontroller.
        getIntentExtra();
        initView();
        initRemoteDataToUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rf_converter_add_remote_controller_back_btn:
                finish();
                break;
            case R.id.rf_converter_add_remote_controller_next_btn:
                if (checkRemoteName()) {
                    remotecontroller.setRemoteName(nameedit.getText().toString());
                    // For dial-switch brands, the ID set by refreshRemoteControllerBrand or loaded
                    // from the database is replaced with one generated from the current switch
                    // positions.
                    if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
                        remotecontroller.setRemoteId(DataManager.generateFixedCode(basecode));
                    }
                    if (addnewremote) {
                        // Keys are attached only for a new remote; the edit path sends no keys.
                        getRemoteKey();
                        Intent intent = new Intent();
                        intent.setClass(this, RemoteControllerWaitingActivity.class);
                        intent.putExtra("remote_controller_learning_mode", 0);
                        ArrayList<RemoteController> remoteControllers = new ArrayList<RemoteController>();
                        remoteControllers.add(remotecontroller);
                        intent.putParcelableArrayListExtra("rf_converter_remote_controller", remoteControllers);
                        // The waiting screen is started for a result; onActivityResult closes this
                        // screen when request 135 comes back, whatever the result code.
                        startActivityForResult(intent, 135);
                    } else {
                        reportRemoteControllerToServer();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner omits brand 0, so position 0 is brand 1: picking the third item selects
        // brand 3.
        refreshRemoteControllerBrand(position + 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // 频率码 = 所选按钮 1~4 (433.92MHz、868.8MHz、315MHz、330MHz), 品牌只有一个频率时为 0
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < frequencyradio.length; i++) {
            if (frequencyradio[i].getId() == checkedId) {
                remotecontroller.setRemoteFrequency(i + 1);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // indexOf finds which of the eight bars moved, and its progress is stored as the switch
        // position at that index.
        basecode[Arrays.asList(idencoding).indexOf(seekBar)] = (byte) progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void initView() {
        findViewById(R.id.rf_converter_add_remote_controller_back_btn).setOnClickListener(this);
        nextbtn = (Button) findViewById(R.id.rf_converter_add_remote_controller_next_btn);
        nextbtn.setOnClickListener(this);
        nameedit = (EditText) findViewById(R.id.rf_converter_add_remote_controller_name_edit);
        brandspinner = (Spinner) findViewById(R.id.rf_converter_add_remote_controller_brand_spinner);
        ivRemoteController = (ImageView) findViewById(R.id.rf_converter_add_remote_controller_iv);
        frequencygroup = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_frequency_radio_group);
        frequencyradio[0] = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency1_btn);
        frequencyradio[1] = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency2_btn);
        frequencyradio[2] = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency3_btn);
        frequencyradio[3] = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency4_btn);
        frequencygroup.setOnCheckedChangeListener(this);
        idlayout = (LinearLayout) findViewById(R.id.rf_converter_add_remote_controller_id_layout);
        idencoding[0] = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding1_seek_bar);
        idencoding[1] = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding2_seek_bar);
        idencoding[2] = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding3_seek_bar);
        idencoding[3] = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding4_seek_bar);
        idencoding[4] = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding5_seek_bar);
        idencoding[5] = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding6_seek_bar);
        idencoding[6] = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding7_seek_bar);
        idencoding[7] = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding8_seek_bar);
        for (SeekBar seekbar : idencoding) {
            // One listener serves all eight bars; onProgressChanged tells them apart by their
            // place in idencoding.
            seekbar.setOnSeekBarChangeListener(this);
        }
    }

    private void initRemoteDataToUI() {
        if (addnewremote) {
            // 品牌库从品牌码 1 开始 (方案 7 的品牌表去掉自定义)
            String[] brands = getResources().getStringArray(R.array.yet6956wfr_brand);
            ArrayAdapter<String> brandadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                    Arrays.copyOfRange(brands, 1, brands.length));
            brandadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            brandspinner.setAdapter(brandadapter);
            brandspinner.setOnItemSelectedListener(this);
            // Sets the brand 1 defaults at once, matching the spinner's first item, so
            // remotecontroller is complete before any selection event.
            refreshRemoteControllerBrand(1);
            nextbtn.setText(getResources().getString(R.string.rf_converter_add_remote_controller_next_btn));
        } else {
            // The brand cannot be changed when editing; the rest of the form is filled from the
            // stored remote.
            brandspinner.setVisibility(View.GONE);
            nextbtn.setText(getResources().getString(R.string.rf_converter_add_remote_controller_save_btn));
            nameedit.setText(remotecontroller.getRemoteName());
            refreshRemoteControllerBrand(remotecontroller.getRemoteBrand());
            int frequency = remotecontroller.getRemoteFrequency();
            // A stored frequency of 0, or one out of range, leaves every button unchecked.
            if (frequency >= 1 && frequency <= frequencyradio.length) {
                frequencyradio[frequency - 1].setChecked(true);
            }
            // Decoding must come before the loop so the bars show the stored ID; setProgress then
            // reports back through onProgressChanged with the same values.
            disintegrateFixedCode();
            for (int i = 0; i < idencoding.length; i++) {
                idencoding[i].setProgress(basecode[i]);
            }
        }
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        devicemac = intent.getStringExtra("device_mac");
        // Mode 1 means edit; any other value, or no extra, means add.
        if (intent.getIntExtra("rf_converter_enter_mode", 0) == 1) {
            addnewremote = false;
            getRemoteControllerFromDatabase(intent.getIntExtra("remote_controller_order", 0));
        } else {
            addnewremote = true;
            remotecontroller = new RemoteController();
            remotecontroller.setDeviceMac(devicemac);
            // New orders follow the highest existing one: an extra of 3 gives order 4, and a
            // missing extra gives 1.
            remotecontroller.setRemoteOrder(intent.getIntExtra("rf_converter_max_remote_order", 0) + 1);
        }
    }

    private void getRemoteControllerFromDatabase(int remoteorder) {
        Database mdatabase = new Database(this);
        mdatabase.open();
        String[] field = {"mac", "r_order"};
        String[] condition = {devicemac, String.valueOf(remoteorder)};
        Cursor cursor = mdatabase.queryData("remote_controller", field, condition);
        // remotecontroller is assigned only when a row matches both the MAC and the order.
        if (cursor != null && cursor.moveToFirst()) {
            remotecontroller = new RemoteController(devicemac, remoteorder,
                    cursor.getString(cursor.getColumnIndex("r_name")), cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("brand")), cursor.getInt(cursor.getColumnIndex("frequency")),
                    cursor.getInt(cursor.getColumnIndex("speed")));
        }
        mdatabase.close();
    }

    /** 按品牌显示可选的频率和拨码; 添加时设定默认值 */
    private void refreshRemoteControllerBrand(int selectedbrand) {
        // The frequency group shows only for these two-band and three-band brands and stays hidden
        // for every other brand.
        boolean dualband = selectedbrand == 10 || selectedbrand == 14 || selectedbrand == 17;    // 433.92/868.8MHz
        boolean tripleband = selectedbrand >= 25 && selectedbrand <= 28;                          // 433.92/315/330MHz
        frequencygroup.setVisibility(dualband || tripleband ? View.VISIBLE : View.GONE);
        frequencyradio[1].setVisibility(dualband ? View.VISIBLE : View.GONE);
        frequencyradio[2].setVisibility(tripleband ? View.VISIBLE : View.GONE);
        frequencyradio[3].setVisibility(tripleband ? View.VISIBLE : View.GONE);
        // Dial switches show only for brands 27 and 28, the same brands for which Next builds a
        // fixed-code ID.
        idlayout.setVisibility(selectedbrand == 27 || selectedbrand == 28 ? View.VISIBLE : View.GONE);
        // Indexing by brand code needs the code to lie in 0 to 41, the range of REMOTE_IMAGE.
        ivRemoteController.setImageResource(REMOTE_IMAGE[selectedbrand]);
        // Defaults are only set when adding, so editing keeps the stored frequency and ID.
        if (addnewremote) {
            int frequency = 0;
            if (dualband || tripleband) {
                // Brand 14 defaults to the second button, frequency 2, and the other multi-band
                // brands to frequency 1; single-band brands get 0 and no button change.
                frequency = selectedbrand == 14 ? 2 : 1;
                // Checking the button also fires onCheckedChanged, which writes the same code that
                // the next lines set.
                frequencyradio[frequency - 1].setChecked(true);
            }
            remotecontroller.setRemoteBrand(selectedbrand);
            remotecontroller.setRemoteFrequency(frequency);
            // Each brand change gives a fresh default ID: PhoneBase.dateToMs of the current date,
            // divided by 1000 and cast to int.
            remotecontroller.setRemoteId((int) (PhoneBase.dateToMs(PhoneBase.getCurrentDate()) / 1000));
        }
    }

    private boolean checkRemoteName() {
        // Any non-empty text passes; an empty name shows a warning dialog, and Next stops there.
        if (!nameedit.getText().toString().equals("")) {
            return true;
        }
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setTitle(R.string.custom_dialog_warn_title_text);
        customDialog.setMessage(R.string.rf_converter_dialog_fill_remote_controller_name_txt);
        customDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        });
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
        return false;
    }

    /** 拨码品牌 (27、28) 的遥控器 ID 拆成 8 位拨码 (0、1、2 悬空) */
    private void disintegrateFixedCode() {
        if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
            // High byte code0 and low byte code1 are read one bit pair at a time from bit 0: (0,1)
            // gives 1, (0,0) gives 2, and a set code0 bit gives 0. For ID 0x0102, code0 is 0x01
            // and code1 is 0x02, so basecode becomes {0, 1, 2, 2, 2, 2, 2, 2}.
            int code0 = (remotecontroller.getRemoteId() >> 8) & 0xFF;
            int code1 = remotecontroller.getRemoteId() & 0xFF;
            for (int i = 0; i < basecode.length; i++) {
                if ((code0 & 0x01) == 0 && (code1 & 0x01) == 1) {
                    basecode[i] = 1;
                } else if ((code0 & 0x01) == 0 && (code1 & 0x01) == 0) {
                    basecode[i] = 2;
                } else {
                    basecode[i] = 0;
                }
                code0 >>= 1;
                code1 >>= 1;
            }
        }
    }

    /** 品牌库的单键, 设备不回报按键, 由等待界面连同遥控器上报并保存 */
    private void getRemoteKey() {
        // Index 0 is empty, so brand 0 would yield no keys; added remotes start from brand 1
        // because the spinner skips brand 0.
        short keyvalue[] = ALONE_KEY_VALUE[remotecontroller.getRemoteBrand()];
        ArrayList<RemoteControllerKey> remotecontrollerkeylist = new ArrayList<RemoteControllerKey>();
        for (int i = 0; i < keyvalue.length; i++) {
            // Each key takes its order and name from its position and gets image index i + 14.
            // Brand 1 yields key1 (0x20, image 14) and key2 (0x40, image 15), all with type 0.
            remotecontrollerkeylist.add(new RemoteControllerKey(devicemac, remotecontroller.getRemoteOrder(), i + 1,
                    "key" + (i + 1), i + 14, 0, keyvalue[i]));
        }
        remotecontroller.setRemoteKeyList(remotecontrollerkeylist);
    }

    // 修改: 方案 5、6 的遥控器没有速度; 上报成功后 HTTPUpdateRemoteController 已写入本地数据库
    private void reportRemoteControllerToServer() {
        HTTPUpdateRemoteController httpupdateremotecontroller = new HTTPUpdateRemoteController(this);
        httpupdateremotecontroller.setHTTPUpdateRemoteControllerListener(updateremotecontrollerlistener);
        // Only the name, ID, brand and frequency can have changed here; the MAC and order identify
        // the remote.
        httpupdateremotecontroller.startHTTPUpdateRemoteController(remotecontroller.getDeviceMac(), remotecontroller.getRemoteOrder(),
                remotecontroller.getRemoteName(), remotecontroller.getRemoteId(), remotecontroller.getRemoteBrand(),
                remotecontroller.getRemoteFrequency());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 135) {
            // The result code is not checked, so returning from the waiting screen by any means
            // closes this screen too.
            finish();
        }
    }

    ////////////////////////////////////Interface/////////////////////////////////////////////////
    private HTTPUpdateRemoteControllerListener updateremotecontrollerlistener = new HTTPUpdateRemoteControllerListener() {
        @Override
        public void onHttpUpdateRemoteControllerSuccess() {
            finish();
        }

        @Override
        public void onHttpUpdateRemoteControllerFailed() {

        }
    };
}
