/*
 * Lets the user add a new remote controller to an RF converter device, found by its MAC, or edit
 * one already saved. The launch intent picks the mode. In add mode an empty RemoteController is
 * filled in as the user picks a brand, a frequency, a speed and, for two brands, eight ID digits
 * on seek bars. Pressing Next adds the name, an ID and the brand's default keys, then hands the
 * controller to RemoteControllerWaitingActivity. In edit mode the controller and its keys are
 * loaded from the local database and shown in the widgets; the new name goes to the server and is
 * written locally only once the server reports success. The widget callbacks share
 * remotecontroller, the addnewremote flag and the basecode digit array, and onCreate must set the
 * mode before any of them run.
 */
package com.cydeno.emaitre.UI;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPUpdateRemoteController;
import com.cydeno.emaitre.HTTP.HTTPUpdateRemoteControllerKey;
import com.cydeno.emaitre.Interface.HTTPUpdateRemoteControllerKeyListener;
import com.cydeno.emaitre.Interface.HTTPUpdateRemoteControllerListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.RemoteController;
import com.cydeno.emaitre.Model.RemoteControllerKey;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;

/**
 * The activity is itself the click, spinner, radio-group and seek-bar listener, so every widget
 * event arrives here and is dispatched on the view's resource ID.
 */
public class RemoteControllerAddNewActivity extends BaseUI implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {
    private ImageButton backbtn;
    /**
     * Its label reads Next in add mode and Save in edit mode, set in initRemoteDataToUI; a click
     * on it goes through the same onClick branch in both modes.
     */
    private Button nextbtn;
    /**
     * The name typed here is checked by checkRemoteName, copied into the controller on Next, and
     * written to the local row after a server update succeeds.
     */
    private EditText nameedit;
    /**
     * These are option rows shown or hidden for each brand by refreshRemoteControllerBrand;
     * brandlayout is shown only in add mode.
     */
    private RelativeLayout brandlayout, frequencylayout, speedlayout, idlayout;
    private Spinner brandspinner;
    /**
     * There is one frequency group and four speed groups. At most one speed group is visible,
     * chosen by brands 25 to 28, and each maps its three buttons to speeds 1, 2 and 3.
     */
    private RadioGroup frequencygroup, speed1group, speed2group, speed3group, speed4group;
    private RadioButton frequency1radio, frequency2radio, frequency3radio, frequency4radio;
    private RadioButton speed11radio, speed12radio, speed13radio;
    private RadioButton speed21radio, speed22radio, speed23radio;
    private RadioButton speed31radio, speed32radio, speed33radio;
    private RadioButton speed41radio, speed42radio, speed43radio;
    /**
     * There is one seek bar per ID digit; onProgressChanged copies each position into the basecode
     * slot with the same index.
     */
    private SeekBar idencoding1, idencoding2, idencoding3, idencoding4, idencoding5, idencoding6, idencoding7, idencoding8;
    /**
     * Shows the picture for the selected brand position, set by refreshRemoteImage.
     */
    private ImageView ivRemoteController;

    /**
     * The number of ID digits packed by generateFixedCode and unpacked by disintegrateFixedCode;
     * it also matches the length of basecode.
     */
    private static final int FIXED_CODE_LENGTH = 8;
    // Default key values, chosen per brand in getRemoteKey()
    private static final short ALONE_KEY_VALUE_A[] = {0x20, 0x40};
    private static final short ALONE_KEY_VALUE_B[] = {0x20, 0x80, 0x10, 0x40};
    private static final short ALONE_KEY_VALUE_C[] = {0x20, 0x80, 0x40, 0xC0};
    private static final short ALONE_KEY_VALUE_D[] = {0x20, 0x40, 0x80, 0x10};
    private static final short ALONE_KEY_VALUE_E[] = {0x20, 0x40};
    private static final short ALONE_KEY_VALUE_F[] = {0x40, 0x20};
    private static final short ALONE_KEY_VALUE_G[] = {0x60, 0x40, 0x80, 0x20};
    private static final short ALONE_KEY_VALUE_H[] = {0x20};
    private static final short ALONE_KEY_VALUE_I[] = {0x60, 0x90, 0x20, 0x40};
    private static final short ALONE_KEY_VALUE_J[] = {0x20, 0x40, 0x10, 0x80};
    private static final short ALONE_KEY_VALUE_K[] = {0x20, 0x40, 0x90, 0xD0};
    private static final short ALONE_KEY_VALUE_L[] = {0x01, 0x02};
    private static final short ALONE_KEY_VALUE_M[] = {0x08, 0x04, 0x02, 0x01};
    private static final short ALONE_KEY_VALUE_N[] = {0x10, 0x20, 0x40, 0x80};
    private static final short ALONE_KEY_VALUE_O[] = {0x57, 0x5D, 0x75, 0xD5};
    private static final short ALONE_KEY_VALUE_P[] = {0xC0, 0x30, 0x0C, 0x03};
    private static final short ALONE_KEY_VALUE_Q[] = {0x90, 0x20, 0x40, 0x60};
    private static final short ALONE_KEY_VALUE_R[] = {0x20, 0x40, 0x60, 0x90};
    private static final short ALONE_KEY_VALUE_S[] = {0xB0, 0x90, 0x40, 0x20};
    private static final short ALONE_KEY_VALUE_T[] = {0xB0, 0x20, 0x40, 0x90};
    private static final short ALONE_KEY_VALUE_U[] = {0x20, 0x90, 0x60, 0x40};
    private static final short ALONE_KEY_VALUE_V[] = {0x80, 0x20, 0x40, 0x10};

    /**
     * True in add mode and false when the intent's rf_converter_enter_mode is 1. It decides
     * whether a brand change stamps the MAC, order and ID, and whether Next opens the learning
     * screen or sends to the server.
     */
    private boolean addnewremote = true;
    /**
     * The highest order among existing controllers, passed in by the caller; a new controller
     * takes this value plus one.
     */
    private int maxremoteorder = 0;
    /**
     * Counts successful key uploads. It is reset to 0 before each batch in
     * reportRemoteControllerKeyToServer.
     */
    private int updatekeynumber = 0;
    /**
     * Holds eight ID digits, index 0 first. The seek bars and disintegrateFixedCode write it and
     * generateFixedCode reads it. The encode and decode give meaning to the digits 0, 1 and 2.
     */
    private byte basecode[] = {0, 0, 0, 0, 0, 0, 0, 0};
    private byte fixedcode1[] = {0, 0, 0, 0, 0, 0, 0, 0};
    private byte fixedcode2[] = {0, 0, 0, 0, 0, 0, 0, 0};

    /* Device information */
    private String devicemac;
    /**
     * These device fields are filled by getLocalDatabase from rf_converter_device and keep null or
     * 0 when no row matches devicemac.
     */
    private String devicename;
    private int devicetype;
    private int deviceproject;
    private String deviceip;
    private int deviceonline;
    private int devicestatus;
    private int devicerssi;
    /**
     * The order of the controller being edited, taken from the intent; together with devicemac it
     * selects that controller's database row.
     */
    private int currentremoteorder;

    private String[] brandlist;
    private ArrayList<String> brandarraylist;

    /**
     * The controller being built or edited. getIntentExtra creates it empty in add mode and
     * getRemoteControllerFromDatabase replaces it in edit mode; it stays null if the edit lookup
     * finds no row.
     */
    private RemoteController remotecontroller;
    /**
     * Keys loaded in edit mode and attached to remotecontroller; a new controller builds its own
     * list in getRemoteKey.
     */
    private ArrayList<RemoteControllerKey> remotekeylist;

    private SystemManager sysManager;
    /**
     * Opened and closed around each read or write rather than held open for the life of the
     * screen.
     */
    private Database mdatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_controller_add_new);
        StatusBarUtil.transparentStatusBar(this);    //设置状态栏透明

        getIntentExtra();
        initDatabase();
        initSystemManager();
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
                    // In add mode the name, the encoded ID (brands 27 and 28 only) and the default
                    // keys are set before the controller is parcelled, because the next screen
                    // receives the parcelled copy. Request code 135 makes onActivityResult close
                    // this screen once that screen returns.
                    if (addnewremote) {
                        remotecontroller.setRemoteName(nameedit.getText().toString());
                        getRemoteEncodingId();
                        getRemoteKey();
                        Intent intent = new Intent();
                        intent.setClass(this, RemoteControllerWaitingActivity.class);
                        intent.putExtra("remote_controller_learning_mode", 2);
                        ArrayList<RemoteController> remoteControllers = new ArrayList<RemoteController>();
                        remoteControllers.add(remotecontroller);
                        intent.putParcelableArrayListExtra("rf_converter_remote_controller", remoteControllers);
                        startActivityForResult(intent, 135);
                    } else {
                        remotecontroller.setRemoteName(nameedit.getText().toString());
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
        refreshRemoteControllerBrand(position);
        refreshRemoteImage(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Maps spinner positions 0 to 41 to a picture; any other position leaves the current picture
     * in place.
     */
    private void refreshRemoteImage(int brand){
        switch (brand) {
            case 0:
                ivRemoteController.setImageResource(R.drawable.remote_0_custom);
                break;
            case 1:
                ivRemoteController.setImageResource(R.drawable.remote_1_beninca);
                break;
            case 2:
                ivRemoteController.setImageResource(R.drawable.remote_2_doorhan);
                break;
            case 3:
                ivRemoteController.setImageResource(R.drawable.remote_3_key);
                break;
            case 4:
                ivRemoteController.setImageResource(R.drawable.remote_4_gbd);
                break;
            case 5:
                ivRemoteController.setImageResource(R.drawable.remote_5_nice_flor);
                break;
            case 6:
                ivRemoteController.setImageResource(R.drawable.remote_6_dea);
                break;
            case 7:
                ivRemoteController.setImageResource(R.drawable.remote_7_peccinin);
                break;
            case 8:
                ivRemoteController.setImageResource(R.drawable.remote_8_fadini);
                break;
            case 9:
                ivRemoteController.setImageResource(R.drawable.remote_9_equo);
                break;
            case 10:
                ivRemoteController.setImageResource(R.drawable.remote_10_sommer);
                break;
            case 11:
                ivRemoteController.setImageResource(R.drawable.remote_11_horman_ecostar);
                break;
            case 12:
                ivRemoteController.setImageResource(R.drawable.remote_12_v2);
                break;
            case 13:
                ivRemoteController.setImageResource(R.drawable.remote_13_ata);
                break;
            case 14:
                ivRemoteController.setImageResource(R.drawable.remote_14_motorline);
                break;
            case 15:
                ivRemoteController.setImageResource(R.drawable.remote_15_centurion);
                break;
            case 16:
                ivRemoteController.setImageResource(R.drawable.remote_16_hiland);
                break;
            case 17:
                ivRemoteController.setImageResource(R.drawable.remote_17_faac);
                break;
            case 18:
                ivRemoteController.setImageResource(R.drawable.remote_18_yet);
                break;
            case 19:
                ivRemoteController.setImageResource(R.drawable.remote_19_bft);
                break;
            case 20:
                ivRemoteController.setImageResource(R.drawable.remote_20_alutech_at_4);
                break;
            case 21:
                ivRemoteController.setImageResource(R.drawable.remote_21_nice_smlio);
                break;
            case 22:
                ivRemoteController.setImageResource(R.drawable.remote_22_came_top_na);
                break;
            case 23:
                ivRemoteController.setImageResource(R.drawable.remote_23_came_top_ee);
                break;
            case 24:
                ivRemoteController.setImageResource(R.drawable.remote_24_came_top_ev);
                break;
            case 25:
                ivRemoteController.setImageResource(R.drawable.remote_25_hs1527);
                break;
            case 26:
                ivRemoteController.setImageResource(R.drawable.remote_26_ht6p20d);
                break;
            case 27:
                ivRemoteController.setImageResource(R.drawable.remote_27_smc5326);
                break;
            case 28:
                ivRemoteController.setImageResource(R.drawable.remote_28_pt2262);
                break;
            case 29:
                ivRemoteController.setImageResource(R.drawable.remote_29_austdoor);
                break;
            case 30:
                ivRemoteController.setImageResource(R.drawable.remote_30_f9);
                break;
            case 31:
                ivRemoteController.setImageResource(R.drawable.remote_31_6225);
                break;
            case 32:
                ivRemoteController.setImageResource(R.drawable.remote_32_ys_1895r);
                break;
            case 33:
                ivRemoteController.setImageResource(R.drawable.remote_33_yh_1a2);
                break;
            case 34:
                ivRemoteController.setImageResource(R.drawable.remote_34_yh_1b2);
                break;
            case 35:
                ivRemoteController.setImageResource(R.drawable.remote_35_hy_26llc);
                break;
            case 36:
                ivRemoteController.setImageResource(R.drawable.remote_36_js_n23aa);
                break;
            case 37:
                ivRemoteController.setImageResource(R.drawable.remote_37_sj2010);
                break;
            case 38:
                ivRemoteController.setImageResource(R.drawable.remote_38_hd_08_js_909b);
                break;
            case 39:
                ivRemoteController.setImageResource(R.drawable.remote_39_yh_js979_a2);
                break;
            case 40:
                ivRemoteController.setImageResource(R.drawable.remote_40_hs_js_979_aa);
                break;
            case 41:
                ivRemoteController.setImageResource(R.drawable.remote_41_ty_js979_aa);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.rf_converter_add_remote_controller_frequency_radio_group) {
            switch (checkedId) {
                case R.id.rf_converter_add_remote_controller_frequency1_btn:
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
            }
        } else if (group.getId() == R.id.rf_converter_add_remote_controller_speed1_radio_group) {
            // The four speed groups are handled the same way; only the visible group's buttons can
            // be pressed, and the first, second and third button give speeds 1, 2 and 3.
            switch (checkedId) {
                case R.id.rf_converter_add_remote_controller_speed11_btn:
                    remotecontroller.setRemotespeed(1);
                    break;
                case R.id.rf_converter_add_remote_controller_speed12_btn:
                    remotecontroller.setRemotespeed(2);
                    break;
                case R.id.rf_converter_add_remote_controller_speed13_btn:
                    remotecontroller.setRemotespeed(3);
                    break;
            }
        } else if (group.getId() == R.id.rf_converter_add_remote_controller_speed2_radio_group) {
            switch (checkedId) {
                case R.id.rf_converter_add_remote_controller_speed21_btn:
                    remotecontroller.setRemotespeed(1);
                    break;
                case R.id.rf_converter_add_remote_controller_speed22_btn:
                    remotecontroller.setRemotespeed(2);
                    break;
                case R.id.rf_converter_add_remote_controller_speed23_btn:
                    remotecontroller.setRemotespeed(3);
                    break;
            }
        } else if (group.getId() == R.id.rf_converter_add_remote_controller_speed3_radio_group) {
            switch (checkedId) {
                case R.id.rf_converter_add_remote_controller_speed31_btn:
                    remotecontroller.setRemotespeed(1);
                    break;
                case R.id.rf_converter_add_remote_controller_speed32_btn:
                    remotecontroller.setRemotespeed(2);
                    break;
                case R.id.rf_converter_add_remote_controller_speed33_btn:
                    remotecontroller.setRemotespeed(3);
                    break;
            }
        } else if (group.getId() == R.id.rf_converter_add_remote_controller_speed4_radio_group) {
            switch (checkedId) {
                case R.id.rf_converter_add_remote_controller_speed41_btn:
                    remotecontroller.setRemotespeed(1);
                    break;
                case R.id.rf_converter_add_remote_controller_speed42_btn:
                    remotecontroller.setRemotespeed(2);
                    break;
                case R.id.rf_converter_add_remote_controller_speed43_btn:
                    remotecontroller.setRemotespeed(3);
                    break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.rf_converter_add_remote_controller_id_encoding1_seek_bar:
                basecode[0] = (byte) progress;
                break;
            case R.id.rf_converter_add_remote_controller_id_encoding2_seek_bar:
                basecode[1] = (byte) progress;
                break;
            case R.id.rf_converter_add_remote_controller_id_encoding3_seek_bar:
                basecode[2] = (byte) progress;
                break;
            case R.id.rf_converter_add_remote_controller_id_encoding4_seek_bar:
                basecode[3] = (byte) progress;
                break;
            case R.id.rf_converter_add_remote_controller_id_encoding5_seek_bar:
                basecode[4] = (byte) progress;
                break;
            case R.id.rf_converter_add_remote_controller_id_encoding6_seek_bar:
                basecode[5] = (byte) progress;
                break;
            case R.id.rf_converter_add_remote_controller_id_encoding7_seek_bar:
                basecode[6] = (byte) progress;
                break;
            case R.id.rf_converter_add_remote_controller_id_encoding8_seek_bar:
                basecode[7] = (byte) progress;
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Binds every widget and registers this activity as its listener. The frequency, speed and ID
     * rows start hidden and are shown by refreshRemoteControllerBrand according to the brand.
     */
    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.rf_converter_add_remote_controller_back_btn);
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }
        nextbtn = (Button) findViewById(R.id.rf_converter_add_remote_controller_next_btn);
        if (nextbtn != null) {
            nextbtn.setOnClickListener(this);
        }
        nameedit = (EditText) findViewById(R.id.rf_converter_add_remote_controller_name_edit);
        brandlayout = (RelativeLayout) findViewById(R.id.rf_converter_add_remote_controller_brand_layout);
        brandspinner = (Spinner) findViewById(R.id.rf_converter_add_remote_controller_brand_spinner);
        if (brandspinner != null) {
            brandspinner.setOnItemSelectedListener(this);
        }
        frequencylayout = (RelativeLayout) findViewById(R.id.rf_converter_add_remote_controller_frequency_layout);
        frequencygroup = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_frequency_radio_group);
        frequency1radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency1_btn);
        frequency2radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency2_btn);
        frequency3radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency3_btn);
        frequency4radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency4_btn);
        if (frequencylayout != null) {
            frequencylayout.setVisibility(View.GONE);
        }
        if (frequencygroup != null) {
            frequencygroup.setOnCheckedChangeListener(this);
        }
        speedlayout = (RelativeLayout) findViewById(R.id.rf_converter_add_remote_controller_speed_layout);
        speed1group = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_speed1_radio_group);
        speed11radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed11_btn);
        speed12radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed12_btn);
        speed13radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed13_btn);
        speed2group = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_speed2_radio_group);
        speed21radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed21_btn);
        speed22radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed22_btn);
        speed23radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed23_btn);
        speed3group = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_speed3_radio_group);
        speed31radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed31_btn);
        speed32radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed32_btn);
        speed33radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed33_btn);
        speed4group = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_speed4_radio_group);
        speed41radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed41_btn);
        speed42radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed42_btn);
        speed43radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed43_btn);
        // Hidden until brand 25, 26, 27 or 28 is chosen; the listeners are attached now so that
        // later checks made in code still update the controller.
        speedlayout.setVisibility(View.GONE);
        speed1group.setOnCheckedChangeListener(this);
        speed2group.setOnCheckedChangeListener(this);
        speed3group.setOnCheckedChangeListener(this);
        speed4group.setOnCheckedChangeListener(this);
        idlayout = (RelativeLayout) findViewById(R.id.rf_converter_add_remote_controller_id_layout);
        idencoding1 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding1_seek_bar);
        idencoding2 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding2_seek_bar);
        idencoding3 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding3_seek_bar);
        idencoding4 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding4_seek_bar);
        idencoding5 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding5_seek_bar);
        idencoding6 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding6_seek_bar);
        idencoding7 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding7_seek_bar);
        idencoding8 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding8_seek_bar);
        if (idencoding1 != null) {
            idencoding1.setOnSeekBarChangeListener(this);
        }
        if (idencoding2 != null) {
            idencoding2.setOnSeekBarChangeListener(this);
        }
        if (idencoding3 != null) {
            idencoding3.setOnSeekBarChangeListener(this);
        }
        if (idencoding4 != null) {
            idencoding4.setOnSeekBarChangeListener(this);
        }
        if (idencoding5 != null) {
            idencoding5.setOnSeekBarChangeListener(this);
        }
        if (idencoding6 != null) {
            idencoding6.setOnSeekBarChangeListener(this);
        }
        if (idencoding7 != null) {
            idencoding7.setOnSeekBarChangeListener(this);
        }
        if (idencoding8 != null) {
            idencoding8.setOnSeekBarChangeListener(this);
        }
        if (idlayout != null) {
            idlayout.setVisibility(View.GONE);
        }
        ivRemoteController = (ImageView) findViewById(R.id.rf_converter_add_remote_controller_iv);
    }

    /**
     * In add mode the brand row is shown and the button reads Next; in edit mode the brand row is
     * hidden and the button reads Save, so the brand cannot be changed.
     */
    private void initRemoteDataToUI() {
        if (addnewremote) {
            brandlayout.setVisibility(View.VISIBLE);
            nextbtn.setText(getResources().getString(R.string.rf_converter_add_remote_controller_next_btn));
        } else {
            brandlayout.setVisibility(View.GONE);
            nextbtn.setText(getResources().getString(R.string.rf_converter_add_remote_controller_save_btn));
        }
        // Positions in this string array are the brand numbers used by every brand switch in this
        // class and stored with the controller.
        String[] brands = getResources().getStringArray(R.array.yet6956wfr_brand);
        ArrayAdapter<String> brandadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, brands);
        brandadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        brandspinner.setAdapter(brandadapter);
        // Edit mode restores each widget from the loaded controller. Frequency radios are matched
        // on the exact value, and a speed radio is checked only for brands 25 to 28; any value not
        // matched leaves the radios unchecked.
        if (!addnewremote) {
            if (remotecontroller != null) {
                nameedit.setText(remotecontroller.getRemoteName());
                brandspinner.setSelection(remotecontroller.getRemoteBrand());
                if (remotecontroller.getRemoteFrequency() == 43392) {
                    frequency1radio.setChecked(true);
                } else if (remotecontroller.getRemoteFrequency() == 86880) {
                    frequency2radio.setChecked(true);
                } else if (remotecontroller.getRemoteFrequency() == 31500) {
                    frequency3radio.setChecked(true);
                } else if (remotecontroller.getRemoteFrequency() == 33000) {
                    frequency4radio.setChecked(true);
                }
                // Only one speed group exists per brand, so the brand decides which group's button
                // gets checked for the stored speed 1, 2 or 3.
                if (remotecontroller.getRemoteBrand() == 25) {
                    if (remotecontroller.getRemotespeed() == 1) {
                        speed11radio.setChecked(true);
                    } else if (remotecontroller.getRemotespeed() == 2) {
                        speed12radio.setChecked(true);
                    } else if (remotecontroller.getRemotespeed() == 3) {
                        speed13radio.setChecked(true);
                    }
                } else if (remotecontroller.getRemoteBrand() == 26) {
                    if (remotecontroller.getRemotespeed() == 1) {
                        speed21radio.setChecked(true);
                    } else if (remotecontroller.getRemotespeed() == 2) {
                        speed22radio.setChecked(true);
                    } else if (remotecontroller.getRemotespeed() == 3) {
                        speed23radio.setChecked(true);
                    }
                } else if (remotecontroller.getRemoteBrand() == 27) {
                    if (remotecontroller.getRemotespeed() == 1) {
                        speed31radio.setChecked(true);
                    } else if (remotecontroller.getRemotespeed() == 2) {
                        speed32radio.setChecked(true);
                    } else if (remotecontroller.getRemotespeed() == 3) {
                        speed33radio.setChecked(true);
                    }
                } else if (remotecontroller.getRemoteBrand() == 28) {
                    if (remotecontroller.getRemotespeed() == 1) {
                        speed41radio.setChecked(true);
                    } else if (remotecontroller.getRemotespeed() == 2) {
                        speed42radio.setChecked(true);
                    } else if (remotecontroller.getRemotespeed() == 3) {
                        speed43radio.setChecked(true);
                    }
                }
                // The decode must run before the progress calls, because basecode holds the stored
                // digits only afterwards. For brands other than 27 and 28 it keeps its starting
                // zeros.
                disintegrateFixedCode();
                idencoding1.setProgress(basecode[0]);
                idencoding2.setProgress(basecode[1]);
                idencoding3.setProgress(basecode[2]);
                idencoding4.setProgress(basecode[3]);
                idencoding5.setProgress(basecode[4]);
                idencoding6.setProgress(basecode[5]);
                idencoding7.setProgress(basecode[6]);
                idencoding8.setProgress(basecode[7]);
            }
        }
    }

    /**
     * Reads the launch mode. Mode 1 means edit: only the controller's order is read here and the
     * controller itself is loaded later from the database.
     */
    private void getIntentExtra() {
        Intent intent = getIntent();
        devicemac = intent.getStringExtra("device_mac");
        int extra = intent.getIntExtra("rf_converter_enter_mode", 0);
        if (extra == 1) {
            addnewremote = false;
            currentremoteorder = intent.getIntExtra("remote_controller_order", 0);
        } else {
            addnewremote = true;
            maxremoteorder = intent.getIntExtra("rf_converter_max_remote_order", 0);
            remotecontroller = new RemoteController();
        }
    }

    /**
     * Device information is always read. The controller is loaded only in edit mode, because
     * getIntentExtra left remotecontroller null for that case.
     */
    private void initDatabase() {
        mdatabase = new Database(this);
        getLocalDatabase();
        if (!addnewremote) {
            getRemoteControllerFromDatabase();
        }
    }

    /**
     * Reads the first rf_converter_device row whose mac equals devicemac; the field array names
     * the columns to read.
     */
    private void getLocalDatabase() {
        mdatabase.open();
        String[] field = {"name", "type", "project", "ip", "online", "status", "rssi"};
        Cursor cursor = mdatabase.queryData("rf_converter_device", field, "mac", devicemac);
        if (cursor != null && cursor.moveToFirst()) {
            devicename = cursor.getString(cursor.getColumnIndex("name"));
            devicetype = cursor.getInt(cursor.getColumnIndex("type"));
            deviceproject = cursor.getInt(cursor.getColumnIndex("project"));
            deviceip = cursor.getString(cursor.getColumnIndex("ip"));
            deviceonline = cursor.getInt(cursor.getColumnIndex("online"));
            devicestatus = cursor.getInt(cursor.getColumnIndex("status"));
            devicerssi = cursor.getInt(cursor.getColumnIndex("rssi"));
        }
        // The database is closed again here, so later methods must open it before use.
        mdatabase.close();
    }

    /**
     * Looks up the controller row whose mac and r_order equal the two condition values, pairing
     * the arrays by position, then loads that controller's keys with the same pair. If no row
     * matches, remotecontroller stays null.
     */
    private void getRemoteControllerFromDatabase() {
        mdatabase.open();
        String[] field = {"mac", "r_order"};
        String[] condition = {devicemac, String.valueOf(currentremoteorder)};
        Cursor cursor = mdatabase.queryData("remote_controller", field, condition);
        if (cursor != null && cursor.moveToFirst()) {
            String remotemac = cursor.getString(cursor.getColumnIndex("mac"));
            int remotemacorder = cursor.getInt(cursor.getColumnIndex("r_order"));
            String remotename = cursor.getString(cursor.getColumnIndex("r_name"));
            int remotecontrollerid = cursor.getInt(cursor.getColumnIndex("id"));
            int remotecontrollerbrand = cursor.getInt(cursor.getColumnIndex("brand"));
            int remotecontrollerfrequency = cursor.getInt(cursor.getColumnIndex("frequency"));
            int remotecontrollerspeed = cursor.getInt(cursor.getColumnIndex("speed"));

            // Rebuilds the controller from the stored row, including its saved ID, brand,
            // frequency and speed, so that edit mode starts from the stored values.
            remotecontroller = new RemoteController(remotemac, remotemacorder, remotename, remotecontrollerid, remotecontrollerbrand, remotecontrollerfrequency, remotecontrollerspeed);

            // A fresh key list is made on each load; it is attached even when no key rows exist,
            // so the controller then has an empty list rather than null.
            remotekeylist = new ArrayList<>();
            String[] keyfield = {"mac", "r_order"};
            String[] keycondition = {remotemac, String.valueOf(remotemacorder)};
            // The extra k_order argument goes with the key query; each row's k_order is read below
            // as that key's order.
            Cursor keycursor = mdatabase.queryData("remote_controller_key", keyfield, keycondition, "k_order");

            if (keycursor != null && keycursor.moveToFirst()) {
                // moveToFirst has already confirmed at least one row; moveToPosition then visits
                // every row from 0 to getCount minus 1.
                for (int i = 0; i < keycursor.getCount(); i++) {
                    keycursor.moveToPosition(i);
                    int keyorder = keycursor.getInt(keycursor.getColumnIndex("k_order"));
                    String keyname = keycursor.getString(keycursor.getColumnIndex("k_name"));
                    int keyimage = keycursor.getInt(keycursor.getColumnIndex("image"));
                    int keytype = keycursor.getInt(keycursor.getColumnIndex("type"));
                    int keyvalue = keycursor.getInt(keycursor.getColumnIndex("value"));

                    RemoteControllerKey remotecontrollerkey = new RemoteControllerKey(remotemac, remotemacorder, keyorder, keyname, keyimage, keytype, keyvalue);
                    remotekeylist.add(remotecontrollerkey);
                }
            }
            remotecontroller.setRemoteKeyList(remotekeylist);
        }
        mdatabase.close();
    }

    private void initSystemManager() {
        sysManager = new SystemManager(this);
    }

    /**
     * Each brand group sets which option rows are shown and the default frequency and speed. In
     * add mode it also stamps devicemac, the order maxremoteorder + 1 and usually an ID, and
     * preselects the default radios. Edit mode keeps the loaded MAC, order and ID.
     */
    private void refreshRemoteControllerBrand(int selectedbrand) {
        switch (selectedbrand) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 37:
            case 39:
                // These brands have fixed settings: no option rows, frequency 43392 and speed 0.
                frequencylayout.setVisibility(View.GONE);
                speedlayout.setVisibility(View.GONE);
                idlayout.setVisibility(View.GONE);
                if (addnewremote) {
                    remotecontroller.setDeviceMac(devicemac);
                    remotecontroller.setRemoteOrder(maxremoteorder + 1);
                    // The ID is the current time in seconds, from the millisecond value divided by
                    // 1000 and cast to int.
                    remotecontroller.setRemoteId((int) (PhoneBase.dateToMs(PhoneBase.getCurrentDate()) / 1000));
                }
                // The direct setters run after any radio preselection, so their values are the
                // final ones whatever onCheckedChanged set.
                remotecontroller.setRemoteBrand(selectedbrand);
                remotecontroller.setRemoteFrequency(43392);
                remotecontroller.setRemotespeed(0);
                break;
            // Brands 10 and 17 offer the first two frequency choices and default to the first,
            // 43392.
            case 10:
            case 17:
                frequency1radio.setVisibility(View.VISIBLE);
                frequency2radio.setVisibility(View.VISIBLE);
                frequency3radio.setVisibility(View.GONE);
                frequency4radio.setVisibility(View.GONE);
                frequencylayout.setVisibility(View.VISIBLE);
                idlayout.setVisibility(View.GONE);
                speedlayout.setVisibility(View.GONE);
                if (addnewremote) {
                    remotecontroller.setDeviceMac(devicemac);
                    remotecontroller.setRemoteOrder(maxremoteorder + 1);
                    remotecontroller.setRemoteId((int) (PhoneBase.dateToMs(PhoneBase.getCurrentDate()) / 1000));
                    // Checking the radio fires onCheckedChanged, which sets the same frequency
                    // that the lines below set again.
                    frequency1radio.setChecked(true);
                }
                remotecontroller.setRemoteBrand(selectedbrand);
                remotecontroller.setRemoteFrequency(43392);
                remotecontroller.setRemotespeed(0);
                break;
            // Brand 14 offers the same two choices but defaults to the second, 86880.
            case 14:
                frequencylayout.setVisibility(View.VISIBLE);
                frequency1radio.setVisibility(View.VISIBLE);
                frequency2radio.setVisibility(View.VISIBLE);
                frequency3radio.setVisibility(View.GONE);
                frequency4radio.setVisibility(View.GONE);
                idlayout.setVisibility(View.GONE);
                speedlayout.setVisibility(View.GONE);
                if (addnewremote) {
                    remotecontroller.setDeviceMac(devicemac);
                    remotecontroller.setRemoteOrder(maxremoteorder + 1);
                    remotecontroller.setRemoteId((int) (PhoneBase.dateToMs(PhoneBase.getCurrentDate()) / 1000));
                    frequency2radio.setChecked(true);
                }
                remotecontroller.setRemoteBrand(selectedbrand);
                remotecontroller.setRemoteFrequency(86880);
                remotecontroller.setRemotespeed(0);
                break;
            // Brands 25 to 28 offer frequency choices 1, 3 and 4 and a speed group of their own.
            // Brands 25 and 26 hide the ID row and default to speed 2.
            case 25:
                frequency1radio.setVisibility(View.VISIBLE);
                frequency2radio.setVisibility(View.GONE);
                frequency3radio.setVisibility(View.VISIBLE);
                frequency4radio.setVisibility(View.VISIBLE);
                frequencylayout.setVisibility(View.VISIBLE);
                speedlayout.setVisibility(View.VISIBLE);
                speed1group.setVisibility(View.VISIBLE);
                speed2group.setVisibility(View.GONE);
                speed3group.setVisibility(View.GONE);
                speed4group.setVisibility(View.GONE);
                idlayout.setVisibility(View.GONE);
                if (addnewremote) {
                    remotecontroller.setDeviceMac(devicemac);
                    remotecontroller.setRemoteOrder(maxremoteorder + 1);
                    remotecontroller.setRemoteId((int) (PhoneBase.dateToMs(PhoneBase.getCurrentDate()) / 1000));
                    frequency1radio.setChecked(true);
                    speed12radio.setChecked(true);
                }
                remotecontroller.setRemoteBrand(selectedbrand);
                remotecontroller.setRemoteFrequency(43392);
                remotecontroller.setRemotespeed(2);
                break;
            case 26:
                frequency1radio.setVisibility(View.VISIBLE);
                frequency2radio.setVisibility(View.GONE);
                frequency3radio.setVisibility(View.VISIBLE);
                frequency4radio.setVisibility(View.VISIBLE);
                frequencylayout.setVisibility(View.VISIBLE);
                speedlayout.setVisibility(View.VISIBLE);
                speed1group.setVisibility(View.GONE);
                speed2group.setVisibility(View.VISIBLE);
                speed3group.setVisibility(View.GONE);
                speed4group.setVisibility(View.GONE);
                idlayout.setVisibility(View.GONE);
                if (addnewremote) {
                    remotecontroller.setDeviceMac(devicemac);
                    remotecontroller.setRemoteOrder(maxremoteorder + 1);
                    remotecontroller.setRemoteId((int) (PhoneBase.dateToMs(PhoneBase.getCurrentDate()) / 1000));
                    frequency1radio.setChecked(true);
                    speed22radio.setChecked(true);
                }
                remotecontroller.setRemoteBrand(selectedbrand);
                remotecontroller.setRemoteFrequency(43392);
                remotecontroller.setRemotespeed(2);
                break;
            // Brands 27 and 28 also show the ID seek bars and get no time-based ID here;
            // getRemoteEncodingId builds their ID from the digits when Next is pressed. Brand 27
            // defaults to speed 2 and brand 28 to speed 3.
            case 27:
                frequency1radio.setVisibility(View.VISIBLE);
                frequency2radio.setVisibility(View.GONE);
                frequency3radio.setVisibility(View.VISIBLE);
                frequency4radio.setVisibility(View.VISIBLE);
                frequencylayout.setVisibility(View.VISIBLE);
                speedlayout.setVisibility(View.VISIBLE);
                speed1group.setVisibility(View.GONE);
                speed2group.setVisibility(View.GONE);
                speed3group.setVisibility(View.VISIBLE);
                speed4group.setVisibility(View.GONE);
                idlayout.setVisibility(View.VISIBLE);
                if (addnewremote) {
                    remotecontroller.setDeviceMac(devicemac);
                    remotecontroller.setRemoteOrder(maxremoteorder + 1);
                    frequency1radio.setChecked(true);
                    speed32radio.setChecked(true);
                }
                remotecontroller.setRemoteBrand(selectedbrand);
                remotecontroller.setRemoteFrequency(43392);
                remotecontroller.setRemotespeed(2);
                break;
            case 28:
                frequency1radio.setVisibility(View.VISIBLE);
                frequency2radio.setVisibility(View.GONE);
                frequency3radio.setVisibility(View.VISIBLE);
                frequency4radio.setVisibility(View.VISIBLE);
                frequencylayout.setVisibility(View.VISIBLE);
                speedlayout.setVisibility(View.VISIBLE);
                speed1group.setVisibility(View.GONE);
                speed2group.setVisibility(View.GONE);
                speed3group.setVisibility(View.GONE);
                speed4group.setVisibility(View.VISIBLE);
                idlayout.setVisibility(View.VISIBLE);
                if (addnewremote) {
                    remotecontroller.setDeviceMac(devicemac);
                    remotecontroller.setRemoteOrder(maxremoteorder + 1);
                    frequency1radio.setChecked(true);
                    speed43radio.setChecked(true);
                }
                remotecontroller.setRemoteBrand(selectedbrand);
                remotecontroller.setRemoteFrequency(43392);
                remotecontroller.setRemotespeed(3);
                break;
            // Brands 29, 33 and 34 have no option rows and use frequency 31500.
            case 29:
            case 33:
            case 34:
                frequencylayout.setVisibility(View.GONE);
                speedlayout.setVisibility(View.GONE);
                idlayout.setVisibility(View.GONE);
                if (addnewremote) {
                    remotecontroller.setDeviceMac(devicemac);
                    remotecontroller.setRemoteOrder(maxremoteorder + 1);
                    remotecontroller.setRemoteId((int) (PhoneBase.dateToMs(PhoneBase.getCurrentDate()) / 1000));
                }
                remotecontroller.setRemoteBrand(selectedbrand);
                remotecontroller.setRemoteFrequency(31500);
                remotecontroller.setRemotespeed(0);
                break;
            // These brands have no option rows and use frequency 36500.
            case 30:
            case 31:
            case 38:
            case 40:
            case 41:
                frequencylayout.setVisibility(View.GONE);
                speedlayout.setVisibility(View.GONE);
                idlayout.setVisibility(View.GONE);
                if (addnewremote) {
                    remotecontroller.setDeviceMac(devicemac);
                    remotecontroller.setRemoteOrder(maxremoteorder + 1);
                    remotecontroller.setRemoteId((int) (PhoneBase.dateToMs(PhoneBase.getCurrentDate()) / 1000));
                }
                remotecontroller.setRemoteBrand(selectedbrand);
                remotecontroller.setRemoteFrequency(36500);
                remotecontroller.setRemotespeed(0);
                break;
            // Brands 32 and 36 have no option rows and use frequency 33600.
            case 32:
            case 36:
                frequencylayout.setVisibility(View.GONE);
                speedlayout.setVisibility(View.GONE);
                idlayout.setVisibility(View.GONE);
                if (addnewremote) {
                    remotecontroller.setDeviceMac(devicemac);
                    remotecontroller.setRemoteOrder(maxremoteorder + 1);
                    remotecontroller.setRemoteId((int) (PhoneBase.dateToMs(PhoneBase.getCurrentDate()) / 1000));
                }
                remotecontroller.setRemoteBrand(selectedbrand);
                remotecontroller.setRemoteFrequency(33600);
                remotecontroller.setRemotespeed(0);
                break;
            // Brand 35 has no option rows and uses frequency 34650.
            case 35:
                frequencylayout.setVisibility(View.GONE);
                speedlayout.setVisibility(View.GONE);
                idlayout.setVisibility(View.GONE);
                if (addnewremote) {
                    remotecontroller.setDeviceMac(devicemac);
                    remotecontroller.setRemoteOrder(maxremoteorder + 1);
                    remotecontroller.setRemoteId((int) (PhoneBase.dateToMs(PhoneBase.getCurrentDate()) / 1000));
                }
                remotecontroller.setRemoteBrand(selectedbrand);
                remotecontroller.setRemoteFrequency(34650);
                remotecontroller.setRemotespeed(0);
                break;
            // Position 0 and any other unlisted position store brand 0 rather than the position.
            // The frequency is set to 0 only in add mode, so edit mode keeps the loaded value.
            default:
                frequencylayout.setVisibility(View.GONE);
                speedlayout.setVisibility(View.GONE);
                idlayout.setVisibility(View.GONE);
                if (addnewremote) {
                    remotecontroller.setDeviceMac(devicemac);
                    remotecontroller.setRemoteOrder(maxremoteorder + 1);
                    remotecontroller.setRemoteId((int) (PhoneBase.dateToMs(PhoneBase.getCurrentDate()) / 1000));
                    remotecontroller.setRemoteFrequency(0);
                }
                remotecontroller.setRemoteBrand(0);
                remotecontroller.setRemotespeed(0);
                break;
        }
    }

    /**
     * Only an exactly empty name fails; a name of spaces passes. On failure a warning dialog is
     * shown that outside touches do not close, its OK button dismisses it, and false stops
     * onClick.
     */
    private boolean checkRemoteName() {
        boolean checkresult = true;
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setTitle(R.string.custom_dialog_warn_title_text);
        if (nameedit.getText().toString().equals("")) {
            checkresult = false;
            customDialog.setMessage(R.string.rf_converter_dialog_fill_remote_controller_name_txt);
        }
        if (!checkresult) {
            customDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    dialog.dismiss();
                }
            });
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();
        }
        return checkresult;
    }

    /**
     * Only brands 27 and 28 take their ID from the seek-bar digits; every other brand keeps the
     * time-based ID from refreshRemoteControllerBrand.
     */
    private void getRemoteEncodingId() {
        if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
            remotecontroller.setRemoteId(generateFixedCode());
        }
    }

    /**
     * Builds the default keys for a new controller from the brand's value array. Key i is named
     * "key" + (i + 1), has order i + 1, image i + 14, type 0 and the i-th value. For example brand
     * 2 picks B and gets key1 to key4 with images 14 to 17. Brand 0 and any brand without a case
     * keep the empty array and get no keys; edit mode does nothing here.
     */
    private void getRemoteKey() {
        if (addnewremote) {
            int remotebrand = remotecontroller.getRemoteBrand();
            ArrayList<RemoteControllerKey> remotecontrollerkeylist = new ArrayList<RemoteControllerKey>();
            short defaultkeyvalue[] = {};
            int defaultkeynumber = 0;
            switch (remotebrand) {
                case 1:
                    defaultkeyvalue = ALONE_KEY_VALUE_A;
                    break;
                case 2:
                    defaultkeyvalue = ALONE_KEY_VALUE_B;
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                case 12:
                case 14:
                case 16:
                case 18:
                    defaultkeyvalue = ALONE_KEY_VALUE_D;
                    break;
                case 8:
                    defaultkeyvalue = ALONE_KEY_VALUE_F;
                    break;
                case 11:
                    defaultkeyvalue = ALONE_KEY_VALUE_E;
                    break;
                case 13:
                    defaultkeyvalue = ALONE_KEY_VALUE_G;
                    break;
                case 15:
                    defaultkeyvalue = ALONE_KEY_VALUE_H;
                    break;
                case 17:
                    defaultkeyvalue = ALONE_KEY_VALUE_I;
                    break;
                case 19:
                    defaultkeyvalue = ALONE_KEY_VALUE_J;
                    break;
                case 20:
                    defaultkeyvalue = ALONE_KEY_VALUE_C;
                    break;
                case 21:
                    defaultkeyvalue = ALONE_KEY_VALUE_K;
                    break;
                case 22:
                case 23:
                case 24:
                    defaultkeyvalue = ALONE_KEY_VALUE_L;
                    break;
                case 25:
                    defaultkeyvalue = ALONE_KEY_VALUE_M;
                    break;
                case 26:
                    defaultkeyvalue = ALONE_KEY_VALUE_N;
                    break;
                case 27:
                    defaultkeyvalue = ALONE_KEY_VALUE_O;
                    break;
                case 28:
                    defaultkeyvalue = ALONE_KEY_VALUE_P;
                    break;
                case 29:
                case 36:
                    defaultkeyvalue = ALONE_KEY_VALUE_Q;
                    break;
                case 30:
                case 31:
                case 32:
                case 37:
                case 38:
                case 40:
                case 41:
                    defaultkeyvalue = ALONE_KEY_VALUE_R;
                    break;
                case 33:
                    defaultkeyvalue = ALONE_KEY_VALUE_S;
                    break;
                case 34:
                    defaultkeyvalue = ALONE_KEY_VALUE_T;
                    break;
                case 35:
                    defaultkeyvalue = ALONE_KEY_VALUE_U;
                    break;
                case 39:
                    defaultkeyvalue = ALONE_KEY_VALUE_V;
                    break;
            }
            defaultkeynumber = defaultkeyvalue.length;
            for (int i = 0; i < defaultkeynumber; i++) {
                String defaultkeyname = "key" + (i + 1);
                // Each key takes the controller's order, already set by
                // refreshRemoteControllerBrand, so it points to the controller being created.
                RemoteControllerKey remotecontrollerkey = new RemoteControllerKey(devicemac, remotecontroller.getRemoteOrder(), (i + 1), defaultkeyname, (i + 14), 0, defaultkeyvalue[i]);
                remotecontrollerkeylist.add(remotecontrollerkey);
            }
            remotecontroller.setRemoteKeyList(remotecontrollerkeylist);
        }
    }

    /**
     * Packs the eight digits into two 8-bit masks: basecode1 gets a bit set where the digit is 0,
     * basecode2 where it is 1, and any other digit leaves both bits clear. The loop runs from
     * index 7 down to 0 and shifts left each time, so index 0 ends in bit 0. For example, all-zero
     * digits give 0xFF00, and digit 0 set to 1 with the rest 2 gives 0x0001.
     */
    private int generateFixedCode() {
        int fixedcode = 0;
        int basecode1 = 0;
        int basecode2 = 0;
        // This local loop counter shadows the field of the same name; this.basecode reaches the
        // array.
        int basecode = FIXED_CODE_LENGTH;
        while (basecode > 0) {
            if (this.basecode[basecode - 1] == 0) {
                basecode1 <<= 1;
                basecode1 |= 0x01;
            } else {
                basecode1 <<= 1;
            }
            if (this.basecode[basecode - 1] == 1) {
                basecode2 <<= 1;
                basecode2 |= 0x01;
            } else {
                basecode2 <<= 1;
            }
            basecode--;
        }
        // The 0-mask goes in the high byte and the 1-mask in the low byte; both fit in 16 bits, so
        // the int result is never negative.
        fixedcode = (basecode1 << 8) | basecode2;
        return fixedcode;
    }

    /**
     * Reverses generateFixedCode for brands 27 and 28, deciding digit i from bit i of the high and
     * low bytes, starting at bit 0. High set and low clear gives 0, low set gives 1, and both
     * clear gives 2. Both bits set never comes from generateFixedCode and falls back to 0. For
     * example, 0xFF00 decodes to eight 0 digits.
     */
    private void disintegrateFixedCode() {
        if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
            int code1 = (remotecontroller.getRemoteId() >> 8) & 0xFF;
            int code2 = remotecontroller.getRemoteId() & 0xFF;
            for (int i = 0; i < FIXED_CODE_LENGTH; i++) {
                if ((code1 & 0x01) == 0x01 && (code2 & 0x01) == 0x00) {
                    basecode[i] = 0;//0
                } else if ((code1 & 0x01) == 0x00 && (code2 & 0x01) == 0x01) {
                    basecode[i] = 1;//1
                } else if ((code1 & 0x01) == 0x00 && (code2 & 0x01) == 0x00) {
                    basecode[i] = 2;//float
                } else {
                    basecode[i] = 0;//0
                }
                // Shifting both bytes right brings the next digit's pair of bits into bit 0 for
                // the next pass.
                code1 >>= 1;
                code2 >>= 1;
            }
        }
    }

    /**
     * Inserts every key row first, then the controller row, then closes the database and finishes
     * the screen. A null controller or key list skips those inserts but the screen still finishes.
     * Its only caller is the key listener, once every key upload has succeeded.
     */
    private void saveRemoteControllerToDatabase() {
        mdatabase.open();
        if (remotecontroller != null) {
            ArrayList<RemoteControllerKey> remotecontrollerkeylist = remotecontroller.getRemoteKeyList();
            if (remotecontrollerkeylist != null) {
                for (RemoteControllerKey remotecontrollerkey : remotecontrollerkeylist) {
                    mdatabase.insertRemoteControllerKeyData(remotecontrollerkey.getDeviceMac(), remotecontrollerkey.getRemoteOrder(),
                            remotecontrollerkey.getKeyOrder(), remotecontrollerkey.getKeyName(), remotecontrollerkey.getKeyImage(),
                            remotecontrollerkey.getKeyType(), remotecontrollerkey.getKeyValue());
                }
            }
            mdatabase.insertRemoteControllerData(remotecontroller.getDeviceMac(), remotecontroller.getRemoteOrder(),
                    remotecontroller.getRemoteName(), remotecontroller.getRemoteId(), remotecontroller.getRemoteBrand(),
                    remotecontroller.getRemoteFrequency(), remotecontroller.getRemotespeed());
        }
        mdatabase.close();
        finish();
    }

    /**
     * Sends the controller's current settings to the server; the outcome arrives in
     * updateremotecontrollerlistener. A null controller sends nothing and leaves the screen open.
     */
    private void reportRemoteControllerToServer() {
        HTTPUpdateRemoteController httpupdateremotecontroller = new HTTPUpdateRemoteController(this);
        httpupdateremotecontroller.setHTTPUpdateRemoteControllerListener(updateremotecontrollerlistener);
        if (remotecontroller != null) {
            httpupdateremotecontroller.startHTTPUpdateRemoteController(remotecontroller.getDeviceMac(), remotecontroller.getRemoteOrder(),
                    remotecontroller.getRemoteName(), remotecontroller.getRemoteId(), remotecontroller.getRemoteBrand(),
                    remotecontroller.getRemoteFrequency(), remotecontroller.getRemotespeed());
        }
    }

    /**
     * Starts one upload per key, each with its own request object but all sharing
     * updateremotecontrollerkeylistener, which counts successes. Nothing starts if the controller
     * or its key list is null.
     */
    private void reportRemoteControllerKeyToServer() {
        if (remotecontroller != null && remotecontroller.getRemoteKeyList() != null) {
            updatekeynumber = 0;
            ArrayList<RemoteControllerKey> remotecontrollerkeylist = remotecontroller.getRemoteKeyList();
            for (RemoteControllerKey remotecontrollerkey : remotecontrollerkeylist) {
                HTTPUpdateRemoteControllerKey httpupdateremotecontrollerkey = new HTTPUpdateRemoteControllerKey(this);
                httpupdateremotecontrollerkey.setHTTPUpdateRemoteControllerKeyListener(updateremotecontrollerkeylistener);
                httpupdateremotecontrollerkey.startHTTPUpdateRemoteControllerKey(remotecontrollerkey.getDeviceMac(), remotecontrollerkey.getRemoteOrder(),
                        remotecontrollerkey.getKeyOrder(), remotecontrollerkey.getKeyName(), remotecontrollerkey.getKeyImage(),
                        remotecontrollerkey.getKeyType(), remotecontrollerkey.getKeyValue());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 133) {
            finish();
        } else if (requestCode == 135) {
            finish();
        }
    }

    ////////////////////////////////////Interface/////////////////////////////////////////////////
    private HTTPUpdateRemoteControllerListener updateremotecontrollerlistener = new HTTPUpdateRemoteControllerListener() {
        @Override
        public void onHttpUpdateRemoteControllerSuccess() {
            mdatabase.open();
            String[] field = {"mac", "r_order"};
            String[] condition = {devicemac, String.valueOf(remotecontroller.getRemoteOrder())};
            ContentValues values = new ContentValues();
            values.put("r_name", nameedit.getText().toString());
            mdatabase.updateData("remote_controller", values, field, condition);
            mdatabase.close();
            finish();
        }

        @Override
        public void onHttpUpdateRemoteControllerFailed() {

        }
    };

    private HTTPUpdateRemoteControllerKeyListener updateremotecontrollerkeylistener = new HTTPUpdateRemoteControllerKeyListener() {
        @Override
        public void onHttpUpdateRemoteControllerKeySuccess() {
            updatekeynumber++;
            if (updatekeynumber == remotecontroller.getRemoteKeyList().size()) {
                saveRemoteControllerToDatabase();
            }
        }

        @Override
        public void onHttpUpdateRemoteControllerKeyFailed() {

        }
    };
}
