/*
 * Lets the user set up a new remote for the newer RF converter: brand, frequency, a resistor
 * setting for the coded brands and dial switches for two of them. getIntentExtra creates the
 * RemoteController first, because initView ends by calling refreshRemoteControllerBrand, which
 * writes brand defaults into it. Spinner positions are brand codes directly, and the radio and
 * seek-bar listeners update the same object. Next sends it as a one-item list to
 * RemoteControllerWaitingActivity in mode 3, and this screen finishes when that one returns.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.RemoteController;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;

/**
 * 添加遥控器 (方案 8 的 RF 转换器): 选品牌、频率、电阻和拨码, 由 RemoteControllerWaitingActivity (模式 3) 复制或添加,
 * 按键由等待界面按品牌设定
 */
public class RemoteControllerAddNew2Activity extends BaseUI implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {
    private EditText nameedit;
    private Spinner brandspinner;
    private ImageView ivRemoteController;
    /**
     * One listener, onCheckedChanged, serves both groups; the button id decides whether the
     * frequency or the speed changes.
     */
    private RadioGroup frequencygroup, speedgroup;
    private RadioButton frequency1radio, frequency2radio, frequency3radio, frequency4radio;
    /**
     * Index i is speed value i + 1; the button labels are rewritten per brand from SPEED_TEXT.
     */
    private RadioButton speedradio[] = new RadioButton[3];
    private LinearLayout idlayout;

    // 品牌 (下标即品牌码) 的图片, 与 RemoteControllerMessageActivity 方案 8 相同
    private static final int REMOTE_IMAGE[] = {R.drawable.remote_0_custom, R.drawable.remote_18_yet,
            R.drawable.remote_1_beninca, R.drawable.remote_2_doorhan, R.drawable.remote_5_nice_flor,
            R.drawable.remote_21_nice_smlio, R.drawable.remote_16_hiland, R.drawable.remote_17_faac,
            R.drawable.remote_19_bft, R.drawable.remote_zt, R.drawable.remote_splt, R.drawable.remote_rm,
            R.drawable.remote_xsd, R.drawable.remote_mr, R.drawable.remote_kp, R.drawable.remote_ossd,
            R.drawable.remote_omk, R.drawable.remote_ak, R.drawable.remote_25_hs1527, R.drawable.remote_26_ht6p20d,
            R.drawable.remote_27_smc5326, R.drawable.remote_28_pt2262};
    /**
     * Each bar's index in this table becomes its tag, which onProgressChanged uses to pick the
     * basecode slot.
     */
    private static final int ID_ENCODING[] = {R.id.rf_converter_add_remote_controller_id_encoding1_seek_bar,
            R.id.rf_converter_add_remote_controller_id_encoding2_seek_bar,
            R.id.rf_converter_add_remote_controller_id_encoding3_seek_bar,
            R.id.rf_converter_add_remote_controller_id_encoding4_seek_bar,
            R.id.rf_converter_add_remote_controller_id_encoding5_seek_bar,
            R.id.rf_converter_add_remote_controller_id_encoding6_seek_bar,
            R.id.rf_converter_add_remote_controller_id_encoding7_seek_bar,
            R.id.rf_converter_add_remote_controller_id_encoding8_seek_bar};
    // 品牌 18~21 (HS1527, HT6P20D, SMC5326, PT2262) 的电阻档位和默认档位
    private static final String SPEED_TEXT[][] = {{"180K", "270K", "430K"}, {"1.4M", "2.2M", "3.3M"},
            {"560K", "620K", "820K"}, {"1.2M", "3.3M", "4.7M"}};
    /**
     * Speed value, 1 to 3, checked by default for brands 18 to 21: brand 21 starts at 3, and the
     * others start at 2.
     */
    private static final int DEFAULT_SPEED[] = {2, 2, 2, 3};

    /**
     * Dial-switch positions, one per bar; all start at 0 and are only turned into the remote ID
     * for brands 20 and 21.
     */
    private byte basecode[] = {0, 0, 0, 0, 0, 0, 0, 0};
    private RemoteController remotecontroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_controller_add_new2);
        StatusBarUtil.transparentStatusBar(this);    //设置状态栏透明

        getIntentExtra();
        initView();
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
                    // Dial-switch brands get an ID generated from the current switch positions
                    // instead of the time-based default.
                    if (remotecontroller.getRemoteBrand() == 20 || remotecontroller.getRemoteBrand() == 21) {
                        remotecontroller.setRemoteId(DataManager.generateFixedCode(basecode));
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, RemoteControllerWaitingActivity.class);
                    intent.putExtra("remote_controller_learning_mode", 3);
                    ArrayList<RemoteController> remoteControllers = new ArrayList<RemoteController>();
                    remoteControllers.add(remotecontroller);
                    intent.putParcelableArrayListExtra("rf_converter_remote_controller", remoteControllers);
                    // onActivityResult finishes this screen when request 135 returns, whatever its
                    // result code.
                    startActivityForResult(intent, 135);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions are brand codes with no offset, matching REMOTE_IMAGE's 0 to 21;
        // refreshRemoteControllerBrand does not set the image, so it is set here.
        refreshRemoteControllerBrand(position);
        ivRemoteController.setImageResource(REMOTE_IMAGE[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rf_converter_add_remote_controller_frequency1_btn:
                // Frequencies are stored as plain integers, such as 43392 for the first button,
                // not as the 1 to 4 codes used by the older add screen.
                remotecontroller.setRemoteFrequency(43392);
                break;
            case R.id.rf_converter_add_remote_controller_frequency2_btn:
                remotecontroller.setRemoteFrequency(86880);
                break;
            case R.id.rf_converter_add_remote_controller_frequency3_btn:
                remotecontroller.setRemoteFrequency(31500);
                break;
            case R.id.rf_converter_add_remote_controller_frequency4_btn:
                remotecontroller.setRemoteFrequency(33000);
                break;
            case R.id.rf_converter_add_remote_controller_speed1_btn:
                remotecontroller.setRemotespeed(1);
                break;
            case R.id.rf_converter_add_remote_controller_speed2_btn:
                remotecontroller.setRemotespeed(2);
                break;
            case R.id.rf_converter_add_remote_controller_speed3_btn:
                remotecontroller.setRemotespeed(3);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The tag set in initView is the bar's index, 0 to 7; progress is stored unchanged as a
        // byte.
        basecode[(Integer) seekBar.getTag()] = (byte) progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void initView() {
        findViewById(R.id.rf_converter_add_remote_controller_back_btn).setOnClickListener(this);
        findViewById(R.id.rf_converter_add_remote_controller_next_btn).setOnClickListener(this);
        nameedit = (EditText) findViewById(R.id.rf_converter_add_remote_controller_name_edit);
        ivRemoteController = (ImageView) findViewById(R.id.rf_converter_add_remote_controller_iv);
        frequencygroup = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_frequency_radio_group);
        frequency1radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency1_btn);
        frequency2radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency2_btn);
        frequency3radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency3_btn);
        frequency4radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency4_btn);
        frequencygroup.setOnCheckedChangeListener(this);
        speedgroup = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_speed_radio_group);
        speedradio[0] = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed1_btn);
        speedradio[1] = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed2_btn);
        speedradio[2] = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed3_btn);
        speedgroup.setOnCheckedChangeListener(this);
        idlayout = (LinearLayout) findViewById(R.id.rf_converter_add_remote_controller_id_layout);
        for (int i = 0; i < ID_ENCODING.length; i++) {
            SeekBar idencoding = (SeekBar) findViewById(ID_ENCODING[i]);
            idencoding.setTag(i);
            idencoding.setOnSeekBarChangeListener(this);
        }

        String[] brands = getResources().getStringArray(R.array.wifibox_brand);
        ArrayAdapter<String> brandadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, brands);
        brandadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        brandspinner = (Spinner) findViewById(R.id.rf_converter_add_remote_controller_brand_spinner);
        brandspinner.setAdapter(brandadapter);
        brandspinner.setOnItemSelectedListener(this);
        // Sets the brand 0 defaults before any selection, so the remote is complete even if no
        // spinner event arrives; the image is only set from onItemSelected.
        refreshRemoteControllerBrand(0);
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        remotecontroller = new RemoteController();
        remotecontroller.setDeviceMac(intent.getStringExtra("device_mac"));
        // New orders follow the highest existing one: an extra of 5 gives order 6, and without it
        // the order is 1.
        remotecontroller.setRemoteOrder(intent.getIntExtra("rf_converter_max_remote_order", 0) + 1);
    }

    /** 按方案 8 的品牌表显示可选的频率、电阻、拨码, 并设定默认值 */
    private void refreshRemoteControllerBrand(int selectedbrand) {
        // Brands 18 and up are the four coded ones, and they index SPEED_TEXT and DEFAULT_SPEED
        // with brand - 18.
        boolean coded = selectedbrand >= 18;    // HS1527, HT6P20D, SMC5326, PT2262
        frequencygroup.setVisibility(selectedbrand == 7 || coded ? View.VISIBLE : View.GONE);
        // Brand 7 adds the second frequency button, and coded brands add the third and fourth.
        frequency2radio.setVisibility(selectedbrand == 7 ? View.VISIBLE : View.GONE);
        frequency3radio.setVisibility(coded ? View.VISIBLE : View.GONE);
        frequency4radio.setVisibility(coded ? View.VISIBLE : View.GONE);
        // Checking the first button fires onCheckedChanged with 43392 only if it was not already
        // checked, so the frequency is set again below in every case, and brand 0 ends with 0.
        frequency1radio.setChecked(true);
        speedgroup.setVisibility(coded ? View.VISIBLE : View.GONE);
        idlayout.setVisibility(selectedbrand == 20 || selectedbrand == 21 ? View.VISIBLE : View.GONE);
        int speed = 0;
        if (coded) {
            speed = DEFAULT_SPEED[selectedbrand - 18];
            for (int i = 0; i < speedradio.length; i++) {
                speedradio[i].setText(SPEED_TEXT[selectedbrand - 18][i]);
            }
            // For brand 19, speed 2 checks the middle button, labelled "2.2M".
            speedradio[speed - 1].setChecked(true);
        }
        remotecontroller.setRemoteBrand(selectedbrand);
        remotecontroller.setRemoteFrequency(selectedbrand == 0 ? 0 : 43392);
        // Non-coded brands end with speed 0, even if a speed button stays checked from an earlier
        // brand.
        remotecontroller.setRemotespeed(speed);
        // A new default ID from PhoneBase.dateToMs of the current date, divided by 1000 and cast
        // to int; Next replaces it for brands 20 and 21.
        remotecontroller.setRemoteId((int) (PhoneBase.dateToMs(PhoneBase.getCurrentDate()) / 1000));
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closing along with the waiting screen means returning from it never lands back on this
        // form.
        if (requestCode == 135) {
            finish();
        }
    }
}
