/*
 * Shows the details of one saved remote controller that arrives through the launching intent: its
 * name, frequency, brand label and picture. For some brand codes it also shows a resistance row
 * and rows of read-only seek bars that display the switch settings held in its fixed code.
 * onCreate binds every view, hides the optional rows and disables the seek bars. It then calls
 * disintegrateFixedCode, which decodes the controller ID into basecode or basecode2. Only after
 * that does it call setRemoteController, which fills the views and copies those arrays into the
 * seek bars. The integer deviceProject picks which of three brand-code tables is used, both for
 * labels and for deciding which IDs get decoded.
 */
package com.cydeno.emaitre.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydeno.emaitre.Model.RemoteController;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

/**
 * Display-only screen: nothing here changes the controller; the single click handler only closes
 * the activity.
 */
public class RemoteControllerMessageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Selects the brand-code table: 8 and 9 have their own tables, and every other value uses the
     * final else table. The 0 here is always replaced in onCreate, whose intent default is 7.
     */
    private int deviceProject = 0;
    /**
     * Controller read from the intent extra; disintegrateFixedCode and setRemoteController both
     * call its getters without a check, so the intent must carry it.
     */
    private RemoteController remoteController;
    private ImageButton ibtnBack;
    private ImageView iv;
    private TextView tvName;
    private TextView tvBrand;
    private TextView tvFrequency;
    private TextView tvResistance;
    /**
     * Row that holds tvResistance. onCreate hides it, and only the branches that also pick a
     * resistance label make it visible again.
     */
    private RelativeLayout rlResistance;

    /**
     * Row of the first eight seek bars. It is shown only for the brand codes whose ID
     * disintegrateFixedCode decodes into basecode or basecode2.
     */
    private RelativeLayout rlID;
    /**
     * These bars only display values. onCreate disables them, and setRemoteController sets their
     * progress from basecode (values 0 to 2) or basecode2 (values 0 or 1).
     */
    private SeekBar seek1;
    private SeekBar seek2;
    private SeekBar seek3;
    private SeekBar seek4;
    private SeekBar seek5;
    private SeekBar seek6;
    private SeekBar seek7;
    private SeekBar seek8;

    /**
     * Extra rows for the ninth and tenth positions. They are made visible only for project 9 codes
     * 53 and 54, the two codes decoded into basecode2.
     */
    private RelativeLayout rlID9;
    private SeekBar seek9;
    private RelativeLayout rlID10;
    private SeekBar seek10;

    /**
     * Eight tri-state switch values, each 0, 1 or 2, filled by disintegrateFixedCode for the
     * SMC/PT-style codes of projects 7, 8 and 9. For every other code it keeps these initial
     * values, which no branch reads.
     */
    private byte[] basecode = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Ten binary values filled by disintegrateFixedCode only for project 9 codes 53 and 54, the
     * only branches that read this array.
     */
    private byte[] basecode2 = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Binds the views, hides every optional row, decodes the ID, then fills the views. The last
     * two steps must stay in that order, because setRemoteController reads the arrays the decoder
     * writes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_controller_message);
        StatusBarUtil.transparentStatusBar(this);
        // A missing extra yields 7. That value falls into the else table of setRemoteController
        // and into the project-7 check of disintegrateFixedCode.
        deviceProject = getIntent().getIntExtra("DEVICE_PROJECT", 7);
        // Can be null if the extra is absent, and both later calls would then fail on the first
        // getter.
        remoteController = getIntent().getParcelableExtra("remote_controller");
        ibtnBack = (ImageButton) findViewById(R.id.rf_converter_remote_controller_message_back_btn);
        tvName = (TextView) findViewById(R.id.rf_converter_remote_controller_message_name);
        tvBrand = (TextView) findViewById(R.id.rf_converter_remote_controller_message_brand);
        tvFrequency = (TextView) findViewById(R.id.rf_converter_remote_controller_message_frequency);
        tvResistance = (TextView) findViewById(R.id.rf_converter_remote_controller_message_resistance);
        rlResistance = (RelativeLayout) findViewById(R.id.rl_converter_remote_controller_resistance);
        iv = (ImageView) findViewById(R.id.iv_remote_controller);
        // Hidden by default so that brand codes without a resistance label leave no empty row. The
        // resistance branches turn it back on.
        rlResistance.setVisibility(View.GONE);
        // Only the back button is registered, so onClick only ever needs to handle that id.
        ibtnBack.setOnClickListener(this);
        rlID = (RelativeLayout) findViewById(R.id.rf_converter_remote_controller_id_layout);
        rlID9 = (RelativeLayout) findViewById(R.id.rf_converter_remote_controller_id_encoding9_layout);
        rlID10 = (RelativeLayout) findViewById(R.id.rf_converter_remote_controller_id_encoding10_layout);
        seek1 = (SeekBar) findViewById(R.id.rf_converter_remote_controller_id_encoding1_seek_bar);
        seek2 = (SeekBar) findViewById(R.id.rf_converter_remote_controller_id_encoding2_seek_bar);
        seek3 = (SeekBar) findViewById(R.id.rf_converter_remote_controller_id_encoding3_seek_bar);
        seek4 = (SeekBar) findViewById(R.id.rf_converter_remote_controller_id_encoding4_seek_bar);
        seek5 = (SeekBar) findViewById(R.id.rf_converter_remote_controller_id_encoding5_seek_bar);
        seek6 = (SeekBar) findViewById(R.id.rf_converter_remote_controller_id_encoding6_seek_bar);
        seek7 = (SeekBar) findViewById(R.id.rf_converter_remote_controller_id_encoding7_seek_bar);
        seek8 = (SeekBar) findViewById(R.id.rf_converter_remote_controller_id_encoding8_seek_bar);
        seek9 = (SeekBar) findViewById(R.id.rf_converter_remote_controller_id_encoding9_seek_bar);
        seek10 = (SeekBar) findViewById(R.id.rf_converter_remote_controller_id_encoding10_seek_bar);
        // All ten bars are disabled because they only mirror decoded switch positions; dragging
        // them would change nothing stored in the controller.
        seek1.setEnabled(false);
        seek2.setEnabled(false);
        seek3.setEnabled(false);
        seek4.setEnabled(false);
        seek5.setEnabled(false);
        seek6.setEnabled(false);
        seek7.setEnabled(false);
        seek8.setEnabled(false);
        seek9.setEnabled(false);
        seek10.setEnabled(false);
        // All three ID rows start hidden. setRemoteController reveals rlID alone for the
        // eight-position codes, and all three rows for codes 53 and 54 of project 9.
        rlID9.setVisibility(View.GONE);
        rlID10.setVisibility(View.GONE);
        rlID.setVisibility(View.GONE);
        // Must run before setRemoteController; otherwise the seek bars would show the arrays'
        // initial values instead of the decoded ID.
        disintegrateFixedCode();
        setRemoteController();
    }

    /**
     * Writes the name and formatted frequency, then looks up the brand code in the table chosen by
     * deviceProject. Each case sets the label and picture, and some also show the resistance row
     * and copy decoded values into the seek bars. The same code number means different brands in
     * different tables: for example, remote_1_beninca sits under code 2 for project 8 but under
     * code 1 for the other tables.
     */
    private void setRemoteController() {
        tvName.setText(remoteController.getRemoteName());
        // The stored frequency is divided by 100 as a double to give MHz. For example, 43392
        // becomes "433.92", and 43300 becomes "433.0" before the next step trims it.
        String temp = String.valueOf((double) remoteController.getRemoteFrequency() / 100);
        // Drops a fractional part that is exactly "0", so 43300 is shown as "433MHz". A value like
        // 43310 gives "433.1" and keeps its decimal.
        if (temp.contains(".")) {
            String t = temp.substring(temp.indexOf(".") + 1);
            if (t.equals("0")) {
                temp = temp.substring(0, temp.indexOf("."));
            }
        }
        tvFrequency.setText(temp + "MHz");
        // Project 8 table. It has no default case, so an unknown code leaves the brand text and
        // picture as the layout defines them.
        if (deviceProject == 8) {
            switch (remoteController.getRemoteBrand()) {
                case 0:
                    tvBrand.setText(getResources().getString(R.string.rf_converter_add_remote_controller_custom_brand_txt));
                    iv.setImageResource(R.drawable.remote_0_custom);
                    break;
                case 2:
                    tvBrand.setText("BENINCA(TO.GO-WV)");
                    iv.setImageResource(R.drawable.remote_1_beninca);
                    break;
                case 3:
                    tvBrand.setText("DOORHAN(TRANSMIT TER4/ trnamsitter 2 pro)");
                    iv.setImageResource(R.drawable.remote_2_doorhan);
                    break;
                case 4:
                    tvBrand.setText("NICE(NICE Flor-s)");
                    iv.setImageResource(R.drawable.remote_5_nice_flor);
                    break;
                case 7:
                    tvBrand.setText("FAAC(XT4433RC/XT2433RC/XT4868RC/XT2868RC)");
                    iv.setImageResource(R.drawable.remote_17_faac);
                    break;
                case 8:
                    tvBrand.setText("BFT(Type:B RCB)");
                    iv.setImageResource(R.drawable.remote_19_bft);
                    break;
                case 1:
                    tvBrand.setText("YET");
                    iv.setImageResource(R.drawable.remote_18_yet);
                    break;
                case 6:
                    tvBrand.setText("HiLand");
                    iv.setImageResource(R.drawable.remote_16_hiland);
                    break;
                case 5:
                    tvBrand.setText("NICE SMLIO(NICE SMLIO)");
                    iv.setImageResource(R.drawable.remote_21_nice_smlio);
                    break;
                case 9:
                    tvBrand.setText("中天");
                    iv.setImageResource(R.drawable.remote_zt);
                    break;
                case 10:
                    tvBrand.setText("施普雷特");
                    iv.setImageResource(R.drawable.remote_splt);
                    break;
                case 11:
                    tvBrand.setText("锐玛");
                    iv.setImageResource(R.drawable.remote_rm);
                    break;
                case 12:
                    tvBrand.setText("西塞德");
                    iv.setImageResource(R.drawable.remote_xsd);
                    break;
                case 13:
                    tvBrand.setText("门人");
                    iv.setImageResource(R.drawable.remote_mr);
                    break;
                case 14:
                    tvBrand.setText("凯普");
                    iv.setImageResource(R.drawable.remote_kp);
                    break;
                case 16:
                    tvBrand.setText("欧马克");
                    iv.setImageResource(R.drawable.remote_omk);
                    break;
                case 17:
                    tvBrand.setText("奥科");
                    iv.setImageResource(R.drawable.remote_ak);
                    break;
                case 15:
                    tvBrand.setText("欧塞斯顿");
                    iv.setImageResource(R.drawable.remote_ossd);
                    break;
                // Codes 18 to 21 of this table show a resistance label chosen by getRemotespeed.
                // Speeds 1, 2 and 3 each select one label; any other speed leaves tvResistance
                // with its layout text while the row is still shown.
                case 18:
                    tvBrand.setText("HS1527");
                    rlResistance.setVisibility(View.VISIBLE);
                    switch (remoteController.getRemotespeed()) {
                        case 1:
                            tvResistance.setText("180K");
                            break;
                        case 2:
                            tvResistance.setText("270K");
                            break;
                        case 3:
                            tvResistance.setText("430K");
                            break;
                    }
                    iv.setImageResource(R.drawable.remote_25_hs1527);
                    break;
                case 19:
                    tvBrand.setText("HT6P20D");
                    rlResistance.setVisibility(View.VISIBLE);
                    switch (remoteController.getRemotespeed()) {
                        case 1:
                            tvResistance.setText("1.4M");
                            break;
                        case 2:
                            tvResistance.setText("2.2M");
                            break;
                        case 3:
                            tvResistance.setText("3.3M");
                            break;
                    }
                    iv.setImageResource(R.drawable.remote_26_ht6p20d);
                    break;
                // For codes 20 and 21 disintegrateFixedCode sets isP1, so basecode already holds
                // the eight tri-state values copied here.
                case 20:
                    tvBrand.setText("SMC5326");
                    rlResistance.setVisibility(View.VISIBLE);
                    switch (remoteController.getRemotespeed()) {
                        case 1:
                            tvResistance.setText("560K");
                            break;
                        case 2:
                            tvResistance.setText("620K");
                            break;
                        case 3:
                            tvResistance.setText("820K");
                            break;
                    }
                    iv.setImageResource(R.drawable.remote_27_smc5326);
                    rlID.setVisibility(View.VISIBLE);
                    seek1.setProgress(basecode[0]);
                    seek2.setProgress(basecode[1]);
                    seek3.setProgress(basecode[2]);
                    seek4.setProgress(basecode[3]);
                    seek5.setProgress(basecode[4]);
                    seek6.setProgress(basecode[5]);
                    seek7.setProgress(basecode[6]);
                    seek8.setProgress(basecode[7]);
                    // These codes have only eight positions, so the ninth and tenth rows stay
                    // hidden, which also repeats what onCreate did.
                    rlID9.setVisibility(View.GONE);
                    rlID10.setVisibility(View.GONE);
                    break;
                case 21:
                    tvBrand.setText("PT2262");
                    rlResistance.setVisibility(View.VISIBLE);
                    switch (remoteController.getRemotespeed()) {
                        case 1:
                            tvResistance.setText("1.2M");
                            break;
                        case 2:
                            tvResistance.setText("3.3M");
                            break;
                        case 3:
                            tvResistance.setText("4.7M");
                            break;
                    }
                    iv.setImageResource(R.drawable.remote_28_pt2262);
                    rlID.setVisibility(View.VISIBLE);
                    seek1.setProgress(basecode[0]);
                    seek2.setProgress(basecode[1]);
                    seek3.setProgress(basecode[2]);
                    seek4.setProgress(basecode[3]);
                    seek5.setProgress(basecode[4]);
                    seek6.setProgress(basecode[5]);
                    seek7.setProgress(basecode[6]);
                    seek8.setProgress(basecode[7]);
                    rlID9.setVisibility(View.GONE);
                    rlID10.setVisibility(View.GONE);
                    break;
            }
        } else if (deviceProject == 9) {
            switch (remoteController.getRemoteBrand()) {
                case 0:
                    tvBrand.setText(getResources().getString(R.string.rf_converter_add_remote_controller_custom_brand_txt));
                    iv.setImageResource(R.drawable.remote_0_custom);
                    break;
                case 1:
                    tvBrand.setText("BENINCA(TO.GO-WV)");
                    iv.setImageResource(R.drawable.remote_1_beninca);
                    break;
                case 2:
                    tvBrand.setText("DOORHAN(TRANSMIT TER4)");
                    iv.setImageResource(R.drawable.remote_2_doorhan);
                    break;
                case 3:
                    tvBrand.setText("KEY");
                    iv.setImageResource(R.drawable.remote_3_key);
                    break;
                case 4:
                    tvBrand.setText("GBD");
                    iv.setImageResource(R.drawable.remote_4_gbd);
                    break;
                case 5:
                    tvBrand.setText("NICE(NICE Flor-s)");
                    iv.setImageResource(R.drawable.remote_5_nice_flor);
                    break;
                case 6:
                    tvBrand.setText("DEA");
                    iv.setImageResource(R.drawable.remote_6_dea);
                    break;
                case 7:
                    tvBrand.setText("PECCinin");
                    iv.setImageResource(R.drawable.remote_7_peccinin);
                    break;
                case 8:
                    tvBrand.setText("FADINI");
                    iv.setImageResource(R.drawable.remote_8_fadini);
                    break;
                case 9:
                    tvBrand.setText("EQUO");
                    iv.setImageResource(R.drawable.remote_9_equo);
                    break;
                case 10:
                    tvBrand.setText("Sommer");
                    iv.setImageResource(R.drawable.remote_10_sommer);
                    break;
                case 11:
                    tvBrand.setText("HORMAN EcoStar (EcoStar RSC2-433)");
                    iv.setImageResource(R.drawable.remote_11_horman_ecostar);
                    break;
                case 12:
                    tvBrand.setText("V2");
                    iv.setImageResource(R.drawable.remote_12_v2);
                    break;
                case 13:
                    tvBrand.setText("ATA(PTX-4)");
                    iv.setImageResource(R.drawable.remote_13_ata);
                    break;
                case 14:
                    tvBrand.setText("Motorline");
                    iv.setImageResource(R.drawable.remote_14_motorline);
                    break;
                case 15:
                    tvBrand.setText("Centurion(NOVA)");
                    iv.setImageResource(R.drawable.remote_15_centurion);
                    break;
                case 16:
                    tvBrand.setText("HiLand");
                    iv.setImageResource(R.drawable.remote_16_hiland);
                    break;
                case 17:
                    tvBrand.setText("FAAC(XT4433RC/XT2433RC/XT4868RC/XT2868RC)");
                    iv.setImageResource(R.drawable.remote_17_faac);
                    break;
                case 18:
                    tvBrand.setText("YET");
                    iv.setImageResource(R.drawable.remote_18_yet);
                    break;
                case 19:
                    tvBrand.setText("BFT(Type:B RCB)");
                    iv.setImageResource(R.drawable.remote_19_bft);
                    break;
                case 20:
                    tvBrand.setText("Alutech(AT-4)");
                    iv.setImageResource(R.drawable.remote_20_alutech_at_4);
                    break;
                case 21:
                    tvBrand.setText("NICE(SMLIO)");
                    iv.setImageResource(R.drawable.remote_21_nice_smlio);
                    break;
                case 22:
                    tvBrand.setText("CAME(TOP-432NA)");
                    iv.setImageResource(R.drawable.remote_22_came_top_na);
                    break;
                case 23:
                    tvBrand.setText("CAME(TOP-432EE)");
                    iv.setImageResource(R.drawable.remote_23_came_top_ee);
                    break;
                case 24:
                    tvBrand.setText("CAME(TOP-432EV)");
                    iv.setImageResource(R.drawable.remote_24_came_top_ev);
                    break;
                // Same three-speed resistance lookup as in the other tables: speeds outside 1 to 3
                // set no label.
                case 25:
                    tvBrand.setText("HS1527");
                    rlResistance.setVisibility(View.VISIBLE);
                    switch (remoteController.getRemotespeed()) {
                        case 1:
                            tvResistance.setText("180K");
                            break;
                        case 2:
                            tvResistance.setText("270K");
                            break;
                        case 3:
                            tvResistance.setText("430K");
                            break;
                    }
                    iv.setImageResource(R.drawable.remote_25_hs1527);
                    break;
                case 26:
                    tvBrand.setText("HT6P20D");
                    rlResistance.setVisibility(View.VISIBLE);
                    switch (remoteController.getRemotespeed()) {
                        case 1:
                            tvResistance.setText("1.4M");
                            break;
                        case 2:
                            tvResistance.setText("2.2M");
                            break;
                        case 3:
                            tvResistance.setText("3.3M");
                            break;
                    }
                    iv.setImageResource(R.drawable.remote_26_ht6p20d);
                    break;
                // Code 27 is decoded through isP2, and the eight tri-state values are copied into
                // seek1 to seek8.
                case 27:
                    tvBrand.setText("SMC5326");
                    rlResistance.setVisibility(View.VISIBLE);
                    switch (remoteController.getRemotespeed()) {
                        case 1:
                            tvResistance.setText("560K");
                            break;
                        case 2:
                            tvResistance.setText("620K");
                            break;
                        case 3:
                            tvResistance.setText("820K");
                            break;
                    }
                    rlID.setVisibility(View.VISIBLE);
                    seek1.setProgress(basecode[0]);
                    seek2.setProgress(basecode[1]);
                    seek3.setProgress(basecode[2]);
                    seek4.setProgress(basecode[3]);
                    seek5.setProgress(basecode[4]);
                    seek6.setProgress(basecode[5]);
                    seek7.setProgress(basecode[6]);
                    seek8.setProgress(basecode[7]);
                    rlID9.setVisibility(View.GONE);
                    rlID10.setVisibility(View.GONE);
                    iv.setImageResource(R.drawable.remote_27_smc5326);
                    break;
                // Code 28 is decoded through isP3 and shown the same way as code 27, with its own
                // resistance labels and picture.
                case 28:
                    tvBrand.setText("PT2262");
                    rlResistance.setVisibility(View.VISIBLE);
                    switch (remoteController.getRemotespeed()) {
                        case 1:
                            tvResistance.setText("1.2M");
                            break;
                        case 2:
                            tvResistance.setText("3.3M");
                            break;
                        case 3:
                            tvResistance.setText("4.7M");
                            break;
                    }
                    rlID.setVisibility(View.VISIBLE);
                    seek1.setProgress(basecode[0]);
                    seek2.setProgress(basecode[1]);
                    seek3.setProgress(basecode[2]);
                    seek4.setProgress(basecode[3]);
                    seek5.setProgress(basecode[4]);
                    seek6.setProgress(basecode[5]);
                    seek7.setProgress(basecode[6]);
                    seek8.setProgress(basecode[7]);
                    rlID9.setVisibility(View.GONE);
                    rlID10.setVisibility(View.GONE);
                    iv.setImageResource(R.drawable.remote_28_pt2262);
                    break;
                case 29:
                    tvBrand.setText("AUSTDOOR");
                    iv.setImageResource(R.drawable.remote_29_austdoor);
                    break;
                case 30:
                    tvBrand.setText("F9");
                    iv.setImageResource(R.drawable.remote_30_f9);
                    break;
                case 31:
                    tvBrand.setText("6225 V6");
                    iv.setImageResource(R.drawable.remote_31_6225);
                    break;
                case 32:
                    tvBrand.setText("YS-1895R");
                    iv.setImageResource(R.drawable.remote_32_ys_1895r);
                    break;
                case 33:
                    tvBrand.setText("YH-1A2");
                    iv.setImageResource(R.drawable.remote_33_yh_1a2);
                    break;
                case 34:
                    tvBrand.setText("YH-1B2");
                    iv.setImageResource(R.drawable.remote_34_yh_1b2);
                    break;
                case 35:
                    tvBrand.setText("HY-26LLC");
                    iv.setImageResource(R.drawable.remote_35_hy_26llc);
                    break;
                case 36:
                    tvBrand.setText("JS-N23AA");
                    iv.setImageResource(R.drawable.remote_36_js_n23aa);
                    break;
                case 37:
                    tvBrand.setText("SJ-2010");
                    iv.setImageResource(R.drawable.remote_37_sj2010);
                    break;
                case 38:
                    tvBrand.setText("HD-08/JS909B");
                    iv.setImageResource(R.drawable.remote_38_hd_08_js_909b);
                    break;
                case 39:
                    tvBrand.setText("YH/JS979-A2");
                    iv.setImageResource(R.drawable.remote_39_yh_js979_a2);
                    break;
                case 40:
                    tvBrand.setText("HS/JS979-AA");
                    iv.setImageResource(R.drawable.remote_40_hs_js_979_aa);
                    break;
                case 41:
                    tvBrand.setText("TY/JS979-AA");
                    iv.setImageResource(R.drawable.remote_41_ty_js979_aa);
                    break;
                case 42:
                    tvBrand.setText("中天");
                    iv.setImageResource(R.drawable.remote_zt);
                    break;
                case 43:
                    tvBrand.setText("施普雷特");
                    iv.setImageResource(R.drawable.remote_splt);
                    break;
                case 44:
                    tvBrand.setText("锐玛");
                    iv.setImageResource(R.drawable.remote_rm);
                    break;
                case 45:
                    tvBrand.setText("西赛德");
                    iv.setImageResource(R.drawable.remote_xsd);
                    break;
                case 46:
                    tvBrand.setText("门人");
                    iv.setImageResource(R.drawable.remote_mr);
                    break;
                case 47:
                    tvBrand.setText("凯普");
                    iv.setImageResource(R.drawable.remote_kp);
                    break;
                case 48:
                    tvBrand.setText("Somfy");
                    iv.setImageResource(R.drawable.remote_somfy);
                    break;
                case 49:
                    tvBrand.setText("Liftmaster");
                    iv.setImageResource(R.drawable.remote_liftmaster);
                    break;
                case 50:
                    tvBrand.setText("Doorhan Pro(trnamsitter 2 pro)");
                    iv.setImageResource(R.drawable.remote_doorhan_pro);
                    break;
                case 51:
                    tvBrand.setText("Merlin");
                    iv.setImageResource(R.drawable.remote_merlin);
                    break;
                case 52:
                    tvBrand.setText("Rossi");
                    iv.setImageResource(R.drawable.remote_rossi);
                    break;
                // Code 53 shows all ten positions from basecode2 in straight order: seek N shows
                // index N minus 1. The first eight bars are capped at 1 because basecode2 holds
                // single bits.
                case 53:
                    tvBrand.setText("Beninca WP");
                    rlID.setVisibility(View.VISIBLE);
                    rlID9.setVisibility(View.VISIBLE);
                    rlID10.setVisibility(View.VISIBLE);
                    // The maximum is set before the progress, so a value of 1 fills the bar
                    // completely instead of being measured against the layout's maximum.
                    seek1.setMax(1);
                    seek2.setMax(1);
                    seek3.setMax(1);
                    seek4.setMax(1);
                    seek5.setMax(1);
                    seek6.setMax(1);
                    seek7.setMax(1);
                    seek8.setMax(1);
                    seek1.setProgress(basecode2[0]);
                    seek2.setProgress(basecode2[1]);
                    seek3.setProgress(basecode2[2]);
                    seek4.setProgress(basecode2[3]);
                    seek5.setProgress(basecode2[4]);
                    seek6.setProgress(basecode2[5]);
                    seek7.setProgress(basecode2[6]);
                    seek8.setProgress(basecode2[7]);
                    seek9.setProgress(basecode2[8]);
                    seek10.setProgress(basecode2[9]);
                    iv.setImageResource(R.drawable.remote_beninca_wp);
                    break;
                // Code 54 also shows ten binary positions, but not in index order. seek4 shows
                // index 4, seek5 shows index 7, seek6 shows index 6, seek7 shows index 5, and
                // seek8 shows index 3.
                case 54:
                    tvBrand.setText("Garrison");
                    rlID.setVisibility(View.VISIBLE);
                    rlID9.setVisibility(View.VISIBLE);
                    rlID10.setVisibility(View.VISIBLE);
                    seek1.setMax(1);
                    seek2.setMax(1);
                    seek3.setMax(1);
                    seek4.setMax(1);
                    seek5.setMax(1);
                    seek6.setMax(1);
                    seek7.setMax(1);
                    seek8.setMax(1);
                    seek1.setProgress(basecode2[0]);
                    seek2.setProgress(basecode2[1]);
                    seek3.setProgress(basecode2[2]);
                    seek4.setProgress(basecode2[4]);
                    seek5.setProgress(basecode2[7]);
                    seek6.setProgress(basecode2[6]);
                    seek7.setProgress(basecode2[5]);
                    seek8.setProgress(basecode2[3]);
                    // Index 9 was filled by disintegrateFixedCode from bit 10 of the ID for this
                    // code, not from bit 9.
                    seek9.setProgress(basecode2[8]);
                    seek10.setProgress(basecode2[9]);
                    iv.setImageResource(R.drawable.remote_garrison);
                    break;
                case 55:
                    tvBrand.setText("百盛T18");
                    iv.setImageResource(R.drawable.remote_bs_t18);
                    break;
                case 56:
                    tvBrand.setText("欧塞斯顿");
                    iv.setImageResource(R.drawable.remote_ossd);
                    break;
                case 57:
                    tvBrand.setText("欧马克");
                    iv.setImageResource(R.drawable.remote_omk);
                    break;
                case 58:
                    tvBrand.setText("奥科(AC116-05)");
                    iv.setImageResource(R.drawable.remote_ak);
                    break;
                case 59:
                    tvBrand.setText("杜亚");
                    iv.setImageResource(R.drawable.remote_dy);
                    break;
                // Any unlisted code in this table gets the custom picture, while the brand text
                // keeps its layout value.
                default:
                    iv.setImageResource(R.drawable.remote_0_custom);
                    break;
            }
        } else {
            switch (remoteController.getRemoteBrand()) {
                case 0:
                    tvBrand.setText(getResources().getString(R.string.rf_converter_add_remote_controller_custom_brand_txt));
                    iv.setImageResource(R.drawable.remote_0_custom);
                    break;
                case 1:
                    tvBrand.setText("BENINCA(TO.GO-WV)");
                    iv.setImageResource(R.drawable.remote_1_beninca);
                    break;
                case 2:
                    tvBrand.setText("DOORHAN(TRANSMIT TER4/ trnamsitter 2 pro)");
                    iv.setImageResource(R.drawable.remote_2_doorhan);
                    break;
                case 3:
                    tvBrand.setText("KEY");
                    iv.setImageResource(R.drawable.remote_3_key);
                    break;
                case 4:
                    tvBrand.setText("GBD");
                    iv.setImageResource(R.drawable.remote_4_gbd);
                    break;
                case 5:
                    tvBrand.setText("NICE(NICE Flor-s)");
                    iv.setImageResource(R.drawable.remote_5_nice_flor);
                    break;
                case 6:
                    tvBrand.setText("DEA");
                    iv.setImageResource(R.drawable.remote_6_dea);
                    break;
                case 7:
                    tvBrand.setText("PECCinin");
                    iv.setImageResource(R.drawable.remote_7_peccinin);
                    break;
                case 8:
                    tvBrand.setText("FADINI");
                    iv.setImageResource(R.drawable.remote_8_fadini);
                    break;
                case 9:
                    tvBrand.setText("EQUO");
                    iv.setImageResource(R.drawable.remote_9_equo);
                    break;
                case 10:
                    tvBrand.setText("Sommer");
                    iv.setImageResource(R.drawable.remote_10_sommer);
                    break;
                case 11:
                    tvBrand.setText("HORMAN EcoStar (EcoStar RSC2-433)");
                    iv.setImageResource(R.drawable.remote_11_horman_ecostar);
                    break;
                case 12:
                    tvBrand.setText("V2");
                    iv.setImageResource(R.drawable.remote_12_v2);
                    break;
                case 13:
                    tvBrand.setText("ATA-PTX4(PTX-4)");
                    iv.setImageResource(R.drawable.remote_13_ata);
                    break;
                case 14:
                    tvBrand.setText("Motorline");
                    iv.setImageResource(R.drawable.remote_14_motorline);
                    break;
                case 15:
                    tvBrand.setText("Centurion(NOVA)");
                    iv.setImageResource(R.drawable.remote_15_centurion);
                    break;
                case 16:
                    tvBrand.setText("HiLand");
                    iv.setImageResource(R.drawable.remote_16_hiland);
                    break;
                case 17:
                    tvBrand.setText("FAAC(XT4433RC/XT2433RC/XT4868RC/XT2868RC)");
                    iv.setImageResource(R.drawable.remote_17_faac);
                    break;
                case 18:
                    tvBrand.setText("YET");
                    iv.setImageResource(R.drawable.remote_18_yet);
                    break;
                case 19:
                    tvBrand.setText("BFT(Type:B RCB)");
                    iv.setImageResource(R.drawable.remote_19_bft);
                    break;
                case 20:
                    tvBrand.setText("Alutech(AT-4)");
                    iv.setImageResource(R.drawable.remote_20_alutech_at_4);
                    break;
                case 21:
                    tvBrand.setText("NICE(SMLIO)");
                    iv.setImageResource(R.drawable.remote_21_nice_smlio);
                    break;
                case 22:
                    tvBrand.setText("CAME TOP.NA(TOP-432NA)");
                    iv.setImageResource(R.drawable.remote_22_came_top_na);
                    break;
                case 23:
                    tvBrand.setText("CAME TOP.EE(TOP-432EE)");
                    iv.setImageResource(R.drawable.remote_23_came_top_ee);
                    break;
                case 24:
                    tvBrand.setText("CAME TOP.EV(TOP-432EV)");
                    iv.setImageResource(R.drawable.remote_24_came_top_ev);
                    break;
                case 25:
                    tvBrand.setText("HS1527");
                    rlResistance.setVisibility(View.VISIBLE);
                    switch (remoteController.getRemotespeed()) {
                        case 1:
                            tvResistance.setText("180K");
                            break;
                        case 2:
                            tvResistance.setText("270K");
                            break;
                        case 3:
                            tvResistance.setText("430K");
                            break;
                    }
                    iv.setImageResource(R.drawable.remote_25_hs1527);
                    break;
                case 26:
                    tvBrand.setText("HT6P20D");
                    rlResistance.setVisibility(View.VISIBLE);
                    switch (remoteController.getRemotespeed()) {
                        case 1:
                            tvResistance.setText("1.4M");
                            break;
                        case 2:
                            tvResistance.setText("2.2M");
                            break;
                        case 3:
                            tvResistance.setText("3.3M");
                            break;
                    }
                    iv.setImageResource(R.drawable.remote_26_ht6p20d);
                    break;
                // Codes 27 and 28 of this table match the isP0 check for project 7, so basecode
                // holds their decoded values. Any other project value reaching this table leaves
                // basecode at its initial values.
                case 27:
                    tvBrand.setText("SMC5326");
                    rlResistance.setVisibility(View.VISIBLE);
                    switch (remoteController.getRemotespeed()) {
                        case 1:
                            tvResistance.setText("560K");
                            break;
                        case 2:
                            tvResistance.setText("620K");
                            break;
                        case 3:
                            tvResistance.setText("820K");
                            break;
                    }
                    iv.setImageResource(R.drawable.remote_27_smc5326);
                    rlID.setVisibility(View.VISIBLE);
                    seek1.setProgress(basecode[0]);
                    seek2.setProgress(basecode[1]);
                    seek3.setProgress(basecode[2]);
                    seek4.setProgress(basecode[3]);
                    seek5.setProgress(basecode[4]);
                    seek6.setProgress(basecode[5]);
                    seek7.setProgress(basecode[6]);
                    seek8.setProgress(basecode[7]);
                    rlID9.setVisibility(View.GONE);
                    rlID10.setVisibility(View.GONE);
                    break;
                case 28:
                    tvBrand.setText("PT2262");
                    rlResistance.setVisibility(View.VISIBLE);
                    switch (remoteController.getRemotespeed()) {
                        case 1:
                            tvResistance.setText("1.2M");
                            break;
                        case 2:
                            tvResistance.setText("3.3M");
                            break;
                        case 3:
                            tvResistance.setText("4.7M");
                            break;
                    }
                    iv.setImageResource(R.drawable.remote_28_pt2262);
                    rlID.setVisibility(View.VISIBLE);
                    seek1.setProgress(basecode[0]);
                    seek2.setProgress(basecode[1]);
                    seek3.setProgress(basecode[2]);
                    seek4.setProgress(basecode[3]);
                    seek5.setProgress(basecode[4]);
                    seek6.setProgress(basecode[5]);
                    seek7.setProgress(basecode[6]);
                    seek8.setProgress(basecode[7]);
                    // These rows are already hidden by onCreate; setting them again keeps this
                    // branch independent of earlier state.
                    rlID9.setVisibility(View.GONE);
                    rlID10.setVisibility(View.GONE);
                    break;
                case 29:
                    tvBrand.setText("AUSTDOOR");
                    iv.setImageResource(R.drawable.remote_29_austdoor);
                    break;
                case 30:
                    tvBrand.setText("F9");
                    iv.setImageResource(R.drawable.remote_30_f9);
                    break;
                case 31:
                    tvBrand.setText("6225 V6");
                    iv.setImageResource(R.drawable.remote_31_6225);
                    break;
                case 32:
                    tvBrand.setText("YS-1895R");
                    iv.setImageResource(R.drawable.remote_32_ys_1895r);
                    break;
                case 33:
                    tvBrand.setText("YH-1A2");
                    iv.setImageResource(R.drawable.remote_33_yh_1a2);
                    break;
                case 34:
                    tvBrand.setText("YH-1B2");
                    iv.setImageResource(R.drawable.remote_34_yh_1b2);
                    break;
                case 35:
                    tvBrand.setText("HY-26LLC");
                    iv.setImageResource(R.drawable.remote_35_hy_26llc);
                    break;
                case 36:
                    tvBrand.setText("JS-N23AA");
                    iv.setImageResource(R.drawable.remote_36_js_n23aa);
                    break;
                case 37:
                    tvBrand.setText("SJ-2010");
                    iv.setImageResource(R.drawable.remote_37_sj2010);
                    break;
                case 38:
                    tvBrand.setText("HD-08/JS-909B");
                    iv.setImageResource(R.drawable.remote_38_hd_08_js_909b);
                    break;
                case 39:
                    tvBrand.setText("YH/JS979-A2");
                    iv.setImageResource(R.drawable.remote_39_yh_js979_a2);
                    break;
                case 40:
                    tvBrand.setText("HS/ JS979-AA");
                    iv.setImageResource(R.drawable.remote_40_hs_js_979_aa);
                    break;
                case 41:
                    tvBrand.setText("TY/ JS979-AA");
                    iv.setImageResource(R.drawable.remote_41_ty_js979_aa);
                    break;
            }
        }
    }

    /**
     * Closes the screen when the back button is tapped; no other view registers this listener.
     */
    @Override
    public void onClick(View v) {
        // Matches on the view id. Any other id would fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.rf_converter_remote_controller_message_back_btn:
                finish();
                break;
        }
    }

    // Splits the remote ID into the per-switch values shown by the seek bars.
    private void disintegrateFixedCode() {
        // Each flag marks one decoding case, and the checks below set at most one of them, because
        // each pairs a single deviceProject value with distinct codes. isP0 to isP3 share the
        // tri-state decoder, isP4 uses straight binary, and isP5 uses binary with bit 10 in place
        // of bit 9.
        boolean isP0 = false, isP1 = false, isP2 = false, isP3 = false, isP4 = false, isP5 = false;
        // Project 7 uses the else table of setRemoteController, where codes 27 and 28 are the two
        // that show eight seek bars.
        if (deviceProject == 7) {
            if (remoteController.getRemoteBrand() == 27 || remoteController.getRemoteBrand() == 28) {
                isP0 = true;
            }
        }
        // Project 8 uses lower codes, 20 and 21, for the same eight-position display.
        if (deviceProject == 8) {
            if (remoteController.getRemoteBrand() == 20 || remoteController.getRemoteBrand() == 21) {
                isP1 = true;
            }
        }
        // Project 9 codes 27 and 28 get separate flags, but both lead to the same tri-state branch
        // below.
        if (deviceProject == 9) {
            if (remoteController.getRemoteBrand() == 27) {
                isP2 = true;
            }
        }
        if (deviceProject == 9) {
            if (remoteController.getRemoteBrand() == 28) {
                isP3 = true;
            }
        }
        // Code 53 of project 9 is read as ten plain bits into basecode2.
        if (deviceProject == 9) {
            if (remoteController.getRemoteBrand() == 53) {
                isP4 = true;
            }
        }
        // Code 54 of project 9 is read into basecode2 with a different bit chosen for the last
        // slot.
        if (deviceProject == 9) {
            if (remoteController.getRemoteBrand() == 54) {
                isP5 = true;
            }
        }
        // Tri-state decoding: position j is taken from bit j of the high byte and bit j of the low
        // byte of the ID.
        if (isP0 || isP1 || isP2 || isP3) {
            // Only bits 0 to 15 of the ID are used. Higher bits are masked away, so larger IDs
            // decode by their low 16 bits alone.
            int inHL = remoteController.getRemoteId();
            int h = (inHL >> 8) & 0xFF;
            int l = inHL & 0xFF;
            // Worked example: ID 0x0102 gives h = 0x01 and l = 0x02. At j = 0 the h bit is 1 and
            // the l bit is 0, giving 0. At j = 1 the h bit is 0 and the l bit is 1, giving 1.
            // Every later position has both bits 0, giving 2. So basecode becomes
            // {0,1,2,2,2,2,2,2}.
            for (int j = 0; j < 8; j++) {
                // Bit pairs map as follows: h=1,l=0 gives 0; h=0,l=1 gives 1; h=0,l=0 gives 2. The
                // pair h=1,l=1 falls to the last else and is also shown as 0.
                if ((h & 0x01) == 1 && (l & 0x01) == 0) {
                    basecode[j] = 0;
                } else {
                    if ((h & 0x01) == 0 && (l & 0x01) == 1) {
                        basecode[j] = 1;
                    } else {
                        if ((h & 0x01) == 0 && (l & 0x01) == 0) {
                            basecode[j] = 2;
                        } else {
                            basecode[j] = 0;
                        }
                    }
                }
                // Shifting both bytes right moves the next bit pair into bit 0 for the following
                // position. This is why every test above checks only the lowest bit.
                h = h >> 1;
                l = l >> 1;
            }
        } else if (isP4) {
            byte[] temps;
            // The string has no leading zeros, so it is padded to at least 16 characters. This
            // lets the fixed offsets below index into it even for small IDs.
            String d = Integer.toBinaryString(remoteController.getRemoteId());
            while (d.length() < 16) {
                d = "0" + d;
            }
            temps = new byte[10];
            int z = d.length();
            // Indexing from the end picks bit j whatever the string length. A negative ID gives 32
            // characters, and the low bits are still read. For example, ID 5 pads to 13 zeros
            // followed by "101", so temps becomes {1,0,1,0,0,0,0,0,0,0}.
            for (int j = 0; j < 10; j++) {
                temps[j] = (byte) Integer.parseInt("" + d.charAt(z - 1 - j));
            }
            z = temps.length;
            // Copies all ten slots, so basecode2 is fully replaced by the decoded bits.
            for (int j = 0; j < z; j++) {
                basecode2[j] = temps[j];
            }
        } else if (isP5) {
            byte[] temps;
            String d = Integer.toBinaryString(remoteController.getRemoteId());
            while (d.length() < 16) {
                d = "0" + d;
            }
            temps = new byte[10];
            int z = d.length();
            // The loop stops at 9, so slot 9 is not filled here and bit 9 of the ID is never read.
            for (int j = 0; j < 9; j++) {
                temps[j] = (byte) Integer.parseInt("" + d.charAt(z - 1 - j));
            }
            // The character at length minus 11 is bit 10. For example, ID 1024 (only bit 10 set)
            // leaves slots 0 to 8 at 0 and sets slot 9 to 1.
            temps[9] = (byte) Integer.parseInt("" + d.charAt(z - 11));
            z = temps.length;
            for (int j = 0; j < z; j++) {
                basecode2[j] = temps[j];
            }
        }
    }
}
