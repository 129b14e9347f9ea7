/*
 * Shows a stored remote controller's settings so the user can rename it, then uploads the record
 * and saves the new name locally once the server accepts it. onCreate reads the model and a device
 * project number from the Intent, binds the views, fills them from the model, and finally hides
 * the layouts with the frequency, resistance and switch-code ids. The project number picks one of
 * two brand-code tables: 8 uses the second, any other value the first. Radio-group and seek-bar
 * listeners write into the shared RemoteController object, so the model already holds the chosen
 * frequency, speed and ID when Save uploads it. The eight switch positions pass between the
 * model's integer ID and the basecode array through disintegrateFixedCode and generateFixedCode.
 */
package com.cydeno.emaitre.UI;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPUpdateRemoteController;
import com.cydeno.emaitre.Interface.HTTPUpdateRemoteControllerListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.RemoteController;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

/**
 * 遥控器设置页面
 */
public class RemoteControllerNewSettingActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener{
    /**
     * Display-only label filled in setView from the model's numeric brand code; nothing on this
     * screen changes the brand itself.
     */
    private TextView tvRemoteControllerBrand;//品牌
    /**
     * Shows the model frequency divided by 100 with a trailing MHz, so a stored 43392 reads
     * 433.92MHz and 31500 reads 315MHz.
     */
    private TextView tvRemoteControllerFrequency;//频率
    /**
     * Its text is copied into the model before the upload. After the server confirms, it is read
     * again and written to the r_name column.
     */
    private EditText etRemoteControllerName;//遥控器名称
    /**
     * The checked button sets the model frequency in onCheckedChanged. Which frequency a button
     * stands for depends on both the brand code and the device project.
     */
    private RadioGroup rgRemoteControllerFrequency;//频率选择
    /**
     * The checked button sets the model's speed field to 1, 2 or 3 for brands with resistance
     * options, and to 0 for any other brand.
     */
    private RadioGroup rgRemoteControllerResistance;//电阻选择
    /**
     * setView relabels these buttons for each brand that shows them: the first always reads
     * 433.92MHz, the second 868.8MHz or 315MHz, and the third, when shown, 330MHz.
     */
    private RadioButton rbtnRemoteControllerFrequency1;//频率1
    private RadioButton rbtnRemoteControllerFrequency2;
    private RadioButton rbtnRemoteControllerFrequency3;
    /**
     * Labels change per brand, but the button positions always stand for speed values 1, 2 and 3
     * in the model, whatever the label text says.
     */
    private RadioButton rbtnRemoteControllerResistance1;
    private RadioButton rbtnRemoteControllerResistance2;
    private RadioButton rbtnRemoteControllerResistance3;
    /**
     * Eight switch-position bars. seek1 feeds basecode[0] and so on up to seek8 into basecode[7];
     * every progress change can rebuild the model ID for the brands that carry a switch code.
     */
    private SeekBar seek1;//拨码开关
    private SeekBar seek2;
    private SeekBar seek3;
    private SeekBar seek4;
    private SeekBar seek5;
    private SeekBar seek6;
    private SeekBar seek7;
    private SeekBar seek8;
    private Button btnSave;//保存
    private ImageButton btnBack;//返回
    /**
     * setView shows or hides this container per brand. It has the same id that onCreate hides
     * after setView, so its state is GONE once onCreate finishes.
     */
    private RelativeLayout rlResistance;
    /**
     * Container for the eight seek bars. Like rlResistance, it is hidden by the same id at the end
     * of onCreate, after setView has chosen its visibility.
     */
    private RelativeLayout rlID;
    /**
     * Model received through the Intent. setView reads it, and the listeners change its frequency,
     * speed, ID and name in place before it is uploaded.
     */
    private RemoteController remoteController;//遥控器实例
    /**
     * Created in onCreate and opened only around the single name update in the success callback.
     */
    private Database mdatabase = null;//数据库实例
    /**
     * Picks the brand-code table. 8 means the second table in setView and codes 7 and 18 to 21 in
     * the listeners; any other value means the first table and codes 10, 17 and 25 to 28.
     */
    private int deviceProject=0;//设备方案id
    /**
     * One entry per switch position. Decoded values are 0, 1 or 2, and the seek bars store their
     * progress here as a byte. It is filled from the model ID before the bars are seeded from it.
     */
    private byte[] basecode={0,0,0,0,0,0,0,0};//记录8位拨码
    /**
     * Builds the screen in a fixed order. The model and project must be read before setView uses
     * them, and initView must bind every view field before setView touches it. Because initView
     * attaches the listeners first, the setChecked and setProgress calls in setView can reach
     * onCheckedChanged and onProgressChanged, which write into the model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up any view by id.
        this.setContentView(R.layout.activity_remote_controller_new_setting);
        StatusBarUtil.transparentStatusBar(this);
        // The model arrives as a Parcelable under the key remote_controller. Every later step
        // reads and changes this one object.
        remoteController=(RemoteController) this.getIntent().getParcelableExtra("remote_controller");
        // A missing DEVICE_PROJECT extra gives 7, which selects the first brand table because only
        // 8 selects the second. 7 is also the only non-8 value for which disintegrateFixedCode
        // decodes a switch code.
        deviceProject = this.getIntent().getIntExtra("DEVICE_PROJECT", 7);
        //创建数据库实例
        mdatabase = new Database(this);
        //初始化界面
        this.initView();
        //设置参数
        this.setView();
        // These calls run after setView, so they override whatever setView chose for the
        // resistance and ID containers, which carry the same ids. The frequency layout is hidden
        // the same way.
        this.findViewById(R.id.rf_converter_set_remote_controller_frequency_layout).setVisibility(View.GONE);//隐藏频率设置
        this.findViewById(R.id.rf_converter_set_remote_controller_resistance_layout).setVisibility(View.GONE);//隐藏电阻设置
        this.findViewById(R.id.rf_converter_add_remote_controller_id_layout).setVisibility(View.GONE);//隐藏拨码设置
    }
    //根据遥控器对象设置界面内容
    private void setView() {
        // Runs first so that basecode holds the decoded switch positions before the switch-code
        // brand cases copy them into the seek bars.
        this.disintegrateFixedCode();
        etRemoteControllerName.setText(remoteController.getRemoteName());
        //处理频率
        String frequencyDisplay;
        // The stored frequency is an integer in hundredths of a megahertz: 43392 gives 433.92 and
        // 31500 gives 315.0. Dividing by 100.0 rounds to the nearest double, which is the same
        // double as the literals compared below, so those equality checks hold for exactly these
        // stored values.
        double frequencyShow = remoteController.getRemoteFrequency() / 100.0;
        String fre = String.valueOf(frequencyShow);
        // Drops a fractional part that is only zero. 315.0 becomes 315, while 433.92 and 868.8
        // keep their decimals.
        if (fre.contains(".")) {
            /* 从小数点的地方开始截取，如果截取到的是0就说明小数部分没有值，去掉小数部分 */
            String tempString = fre.substring(fre.indexOf(".") + 1);
            if (tempString.equals("0")) {
                // Keeps everything before the dot, so 31500 shows as 315MHz and 33000 as 330MHz.
                frequencyDisplay = fre.substring(0, (fre.indexOf(".")));
            } else {
                frequencyDisplay = fre;
            }
        } else {
            frequencyDisplay = fre;
        }

        //界面显示频率的值
        tvRemoteControllerFrequency.setText(frequencyDisplay + "MHz");
        // The two device projects number brands differently, so one code can mean different
        // brands. For example, code 7 is a two-frequency brand under project 8 but a
        // fixed-frequency one here.
        if(deviceProject!=8) {
            switch (this.remoteController.getRemoteBrand()){
                // Code 0 is the custom entry and the only one whose label comes from a string
                // resource. Like most codes, it hides the frequency group and both option
                // containers.
                case 0:
                    tvRemoteControllerBrand.setText(getResources().getString(R.string.rf_converter_add_remote_controller_custom_brand_txt));
                    // Fixed-frequency brands show no frequency choice or option containers; their
                    // frequency appears only as the text above.
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 1://BENINCA
                    tvRemoteControllerBrand.setText("BENINCA");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 2://DOORHAN
                    tvRemoteControllerBrand.setText("DOORHAN");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 3://KEY
                    tvRemoteControllerBrand.setText("KEY");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 4://GBD
                    tvRemoteControllerBrand.setText("GBD");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 5:
                    tvRemoteControllerBrand.setText("NICE FLOR");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 6:
                    tvRemoteControllerBrand.setText("DEA");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 7:
                    tvRemoteControllerBrand.setText("PECCinin");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 8:
                    tvRemoteControllerBrand.setText("FADINI");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 9:
                    tvRemoteControllerBrand.setText("EQUO");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 10:
                    tvRemoteControllerBrand.setText("Sommer");
                    // Code 10 is one of the two codes in this table that offer two frequencies,
                    // 433.92 and 868.8 MHz.
                    rgRemoteControllerFrequency.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency2.setVisibility(View.VISIBLE);
                    // The third button is hidden because two-frequency brands have only two
                    // choices.
                    rbtnRemoteControllerFrequency3.setVisibility(View.GONE);
                    rbtnRemoteControllerFrequency1.setText("433.92MHz");
                    rbtnRemoteControllerFrequency2.setText("868.8MHz");
                    // The exact double comparison works because frequencyShow comes from integer
                    // division by 100.0. A stored 43392 matches the first button, while a stored
                    // 43390 matches neither.
                    if(frequencyShow==433.92){
                        rbtnRemoteControllerFrequency1.setChecked(true);
                    }else if(frequencyShow==868.8){
                        rbtnRemoteControllerFrequency2.setChecked(true);
                    }else {
                        // A frequency outside the offered pair unchecks both buttons, so nothing
                        // looks selected; the model frequency itself is not changed here.
                        rbtnRemoteControllerFrequency1.setChecked(false);
                        rbtnRemoteControllerFrequency2.setChecked(false);
                    }
                    // Two-frequency brands have no resistance options or switch code, so both
                    // containers are hidden.
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 11:
                    tvRemoteControllerBrand.setText("HORMAN EcoStar");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 12:
                    tvRemoteControllerBrand.setText("V2");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 13:
                    tvRemoteControllerBrand.setText("ATA-PTX4");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 14:
                    tvRemoteControllerBrand.setText("Motorline");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 15:
                    tvRemoteControllerBrand.setText("centurion");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 16:
                    tvRemoteControllerBrand.setText("HiLand");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 17:
                    tvRemoteControllerBrand.setText("FAAC");
                    // Same two-frequency setup as code 10. onCheckedChanged groups 10 and 17 when
                    // turning the buttons back into 43392 and 86880.
                    rgRemoteControllerFrequency.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency2.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency3.setVisibility(View.GONE);
                    rbtnRemoteControllerFrequency1.setText("433.92MHz");
                    rbtnRemoteControllerFrequency2.setText("868.8MHz");
                    if(frequencyShow==433.92){
                        rbtnRemoteControllerFrequency1.setChecked(true);
                    }else if(frequencyShow==868.8){
                        rbtnRemoteControllerFrequency2.setChecked(true);
                    }else {
                        rbtnRemoteControllerFrequency1.setChecked(false);
                        rbtnRemoteControllerFrequency2.setChecked(false);
                    }
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 18:
                    tvRemoteControllerBrand.setText("YET");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 19:
                    tvRemoteControllerBrand.setText("BFT");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 20:
                    tvRemoteControllerBrand.setText("Alutech AT-4");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 21:
                    tvRemoteControllerBrand.setText("NICE SMLIO");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 22:
                    tvRemoteControllerBrand.setText("CAME TOP.NA");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 23:
                    tvRemoteControllerBrand.setText("CAME TOP.EE");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 24:
                    tvRemoteControllerBrand.setText("CAME TOP.EV");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 25:
                    tvRemoteControllerBrand.setText("HS1527");
                    // Codes 25 to 28 offer three frequencies, 433.92, 315 and 330 MHz, and also
                    // show the resistance group. onCheckedChanged maps the buttons to 43392, 31500
                    // and 33000.
                    rgRemoteControllerFrequency.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency2.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency3.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setText("433.92MHz");
                    rbtnRemoteControllerFrequency2.setText("315MHz");
                    rbtnRemoteControllerFrequency3.setText("330MHz");
                    if(frequencyShow==433.92){
                        rbtnRemoteControllerFrequency1.setChecked(true);
                    }else if(frequencyShow==315){
                        rbtnRemoteControllerFrequency2.setChecked(true);
                    }else if(frequencyShow==330){
                        rbtnRemoteControllerFrequency3.setChecked(true);
                    }else{
                        rbtnRemoteControllerFrequency1.setChecked(false);
                        rbtnRemoteControllerFrequency2.setChecked(false);
                        rbtnRemoteControllerFrequency3.setChecked(false);
                    }

                    // Each of codes 25 to 28 gives the three resistance buttons its own labels.
                    // Only the text differs; the stored speed values stay 1, 2 and 3.
                    rgRemoteControllerResistance.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerResistance1.setText("180K");
                    rbtnRemoteControllerResistance2.setText("270K");
                    rbtnRemoteControllerResistance3.setText("430K");
                    // A speed of 1, 2 or 3 checks the matching button. 0 or any other value leaves
                    // the group as the layout defined it.
                    if (remoteController.getRemotespeed() == 1) {
                        rbtnRemoteControllerResistance1.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 2) {
                        rbtnRemoteControllerResistance2.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 3) {
                        rbtnRemoteControllerResistance3.setChecked(true);
                    }
                    // Code 25 has no switch code, so the seek-bar container is hidden; in this
                    // table only 27 and 28 show it.
                    rlID.setVisibility(View.GONE);
                    break;
                case 26:
                    tvRemoteControllerBrand.setText("HT6P20D");
                    rgRemoteControllerFrequency.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency2.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency3.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setText("433.92MHz");
                    rbtnRemoteControllerFrequency2.setText("315MHz");
                    rbtnRemoteControllerFrequency3.setText("330MHz");
                    if(frequencyShow==433.92){
                        rbtnRemoteControllerFrequency1.setChecked(true);
                    }else if(frequencyShow==315){
                        rbtnRemoteControllerFrequency2.setChecked(true);
                    }else if(frequencyShow==330){
                        rbtnRemoteControllerFrequency3.setChecked(true);
                    }else{
                        rbtnRemoteControllerFrequency1.setChecked(false);
                        rbtnRemoteControllerFrequency2.setChecked(false);
                        rbtnRemoteControllerFrequency3.setChecked(false);
                    }
                    rgRemoteControllerResistance.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerResistance1.setText("1.4M");
                    rbtnRemoteControllerResistance2.setText("2.2M");
                    rbtnRemoteControllerResistance3.setText("3.3M");
                    if (remoteController.getRemotespeed() == 1) {
                        rbtnRemoteControllerResistance1.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 2) {
                        rbtnRemoteControllerResistance2.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 3) {
                        rbtnRemoteControllerResistance3.setChecked(true);
                    }
                    rlID.setVisibility(View.GONE);
                    break;
                case 27:
                    // Codes 27 and 28 share a brand label but have different resistance labels. In
                    // this table, only these two show the eight switch bars.
                    tvRemoteControllerBrand.setText("SMC5326");
                    rgRemoteControllerFrequency.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency2.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency3.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setText("433.92MHz");
                    rbtnRemoteControllerFrequency2.setText("315MHz");
                    rbtnRemoteControllerFrequency3.setText("330MHz");
                    if(frequencyShow==433.92){
                        rbtnRemoteControllerFrequency1.setChecked(true);
                    }else if(frequencyShow==315){
                        rbtnRemoteControllerFrequency2.setChecked(true);
                    }else if(frequencyShow==330){
                        rbtnRemoteControllerFrequency3.setChecked(true);
                    }else {
                        rbtnRemoteControllerFrequency1.setChecked(false);
                        rbtnRemoteControllerFrequency2.setChecked(false);
                        rbtnRemoteControllerFrequency3.setChecked(false);
                    }
                    rgRemoteControllerResistance.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerResistance1.setText("560K");
                    rbtnRemoteControllerResistance2.setText("620K");
                    rbtnRemoteControllerResistance3.setText("820K");
                    if(remoteController.getRemotespeed()==1){
                        rbtnRemoteControllerResistance1.setChecked(true);
                    }else if(remoteController.getRemotespeed()==2){
                        rbtnRemoteControllerResistance2.setChecked(true);
                    }else if(remoteController.getRemotespeed()==3){
                        rbtnRemoteControllerResistance3.setChecked(true);
                    }
                    // The bars are shown because codes 27 and 28 build their ID from switch
                    // positions.
                    rlID.setVisibility(View.VISIBLE);
                    // Copies the decoded positions into the bars. Since listeners are attached, a
                    // changed progress calls onProgressChanged, which stores the value again and
                    // rebuilds the model ID.
                    seek1.setProgress(basecode[0]);
                    seek2.setProgress(basecode[1]);
                    seek3.setProgress(basecode[2]);
                    seek4.setProgress(basecode[3]);
                    seek5.setProgress(basecode[4]);
                    seek6.setProgress(basecode[5]);
                    seek7.setProgress(basecode[6]);
                    seek8.setProgress(basecode[7]);
                    break;
                case 28:
                    tvRemoteControllerBrand.setText("SMC5326");
                    rgRemoteControllerFrequency.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency2.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency3.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setText("433.92MHz");
                    rbtnRemoteControllerFrequency2.setText("315MHz");
                    rbtnRemoteControllerFrequency3.setText("330MHz");
                    if(frequencyShow==433.92){
                        rbtnRemoteControllerFrequency1.setChecked(true);
                    }else if(frequencyShow==315){
                        rbtnRemoteControllerFrequency2.setChecked(true);
                    }else if(frequencyShow==330){
                        rbtnRemoteControllerFrequency3.setChecked(true);
                    }else {
                        rbtnRemoteControllerFrequency1.setChecked(false);
                        rbtnRemoteControllerFrequency2.setChecked(false);
                        rbtnRemoteControllerFrequency3.setChecked(false);
                    }
                    rgRemoteControllerResistance.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerResistance1.setText("1.2M");
                    rbtnRemoteControllerResistance2.setText("3.3M");
                    rbtnRemoteControllerResistance3.setText("4.7M");
                    if (remoteController.getRemotespeed() == 1) {
                        rbtnRemoteControllerResistance1.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 2) {
                        rbtnRemoteControllerResistance2.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 3) {
                        rbtnRemoteControllerResistance3.setChecked(true);
                    }
                    // Same bar seeding as code 27, reading from the same basecode entries.
                    rlID.setVisibility(View.VISIBLE);
                    seek1.setProgress(basecode[0]);
                    seek2.setProgress(basecode[1]);
                    seek3.setProgress(basecode[2]);
                    seek4.setProgress(basecode[3]);
                    seek5.setProgress(basecode[4]);
                    seek6.setProgress(basecode[5]);
                    seek7.setProgress(basecode[6]);
                    seek8.setProgress(basecode[7]);
                    break;
                case 29:
                    // Codes 29 to 41 are all fixed-frequency entries that hide every option
                    // control.
                    tvRemoteControllerBrand.setText("AUSTDOOR");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 30:
                    tvRemoteControllerBrand.setText("F9");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 31:
                    tvRemoteControllerBrand.setText("6225 V6");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 32:
                    tvRemoteControllerBrand.setText("YS-1895R");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 33:
                    tvRemoteControllerBrand.setText("YH-1A2");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 34:
                    tvRemoteControllerBrand.setText("YH-1B2");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 35:
                    tvRemoteControllerBrand.setText("HY-26LLC");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 36:
                    tvRemoteControllerBrand.setText("JS-N23AA");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 37:
                    tvRemoteControllerBrand.setText("SJ-2010");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 38:
                    tvRemoteControllerBrand.setText("HD-08/JS-909B");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 39:
                    tvRemoteControllerBrand.setText("YH/JS979-A2");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 40:
                    tvRemoteControllerBrand.setText("YH/JS979-AA");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 41:
                    tvRemoteControllerBrand.setText("TY/ JS979-AA");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                // An unknown code leaves the brand text and every control as the layout defined
                // them.
                default:
                    break;

            }
        }else{
            // Second table, used only when deviceProject is 8. Here code 7 has two frequencies, 18
            // and 19 have three frequencies plus resistance, and 20 and 21 also show the switch
            // bars; every other code hides all options.
            switch (this.remoteController.getRemoteBrand()){
                case 0:
                    tvRemoteControllerBrand.setText(getResources().getString(R.string.rf_converter_add_remote_controller_custom_brand_txt));
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 1:
                    tvRemoteControllerBrand.setText("YET");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 2:
                    tvRemoteControllerBrand.setText("BENINCA");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 3:
                    tvRemoteControllerBrand.setText("DOORHAN");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 4:
                    tvRemoteControllerBrand.setText("NICE FLOR");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 5:
                    tvRemoteControllerBrand.setText("NICE SMLIO");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;

                case 6:
                    tvRemoteControllerBrand.setText("HiLand");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 7:
                    // Counterpart of codes 10 and 17 in the first table. Under project 8,
                    // onCheckedChanged turns its buttons into 43392 and 86880.
                    tvRemoteControllerBrand.setText("FAAC");
                    rgRemoteControllerFrequency.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency2.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency3.setVisibility(View.GONE);
                    rbtnRemoteControllerFrequency1.setText("433.92MHz");
                    rbtnRemoteControllerFrequency2.setText("868.8MHz");
                    if(frequencyShow==433.92){
                        rbtnRemoteControllerFrequency1.setChecked(true);
                    }else if(frequencyShow==868.8){
                        rbtnRemoteControllerFrequency2.setChecked(true);
                    }else {
                        rbtnRemoteControllerFrequency1.setChecked(false);
                        rbtnRemoteControllerFrequency2.setChecked(false);
                    }
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 8:
                    tvRemoteControllerBrand.setText("BFT");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 9:
                    tvRemoteControllerBrand.setText("中天");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 10:
                    tvRemoteControllerBrand.setText("施普雷特");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 11:
                    tvRemoteControllerBrand.setText("锐玛");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 12:
                    tvRemoteControllerBrand.setText("西塞德");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 13:
                    tvRemoteControllerBrand.setText("门人");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 14:
                    tvRemoteControllerBrand.setText("凯普");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 15:
                    tvRemoteControllerBrand.setText("欧塞斯顿");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 16:
                    tvRemoteControllerBrand.setText("欧马克");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 17:
                    tvRemoteControllerBrand.setText("奥科");
                    rgRemoteControllerFrequency.setVisibility(View.GONE);
                    rlResistance.setVisibility(View.GONE);
                    rlID.setVisibility(View.GONE);
                    break;
                case 18:
                    // Same controls and labels as code 25 in the first table, under project 8
                    // numbering.
                    tvRemoteControllerBrand.setText("HS1527");
                    rgRemoteControllerFrequency.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency2.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency3.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setText("433.92MHz");
                    rbtnRemoteControllerFrequency2.setText("315MHz");
                    rbtnRemoteControllerFrequency3.setText("330MHz");
                    if(frequencyShow==433.92){
                        rbtnRemoteControllerFrequency1.setChecked(true);
                    }else if(frequencyShow==315){
                        rbtnRemoteControllerFrequency2.setChecked(true);
                    }else if(frequencyShow==330){
                        rbtnRemoteControllerFrequency3.setChecked(true);
                    }else{
                        rbtnRemoteControllerFrequency1.setChecked(false);
                        rbtnRemoteControllerFrequency2.setChecked(false);
                        rbtnRemoteControllerFrequency3.setChecked(false);
                    }

                    rgRemoteControllerResistance.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerResistance1.setText("180K");
                    rbtnRemoteControllerResistance2.setText("270K");
                    rbtnRemoteControllerResistance3.setText("430K");
                    if (remoteController.getRemotespeed() == 1) {
                        rbtnRemoteControllerResistance1.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 2) {
                        rbtnRemoteControllerResistance2.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 3) {
                        rbtnRemoteControllerResistance3.setChecked(true);
                    }
                    rlID.setVisibility(View.GONE);
                    break;
                case 19:
                    // Same controls and labels as code 26 in the first table.
                    tvRemoteControllerBrand.setText("HT6P20D");
                    rgRemoteControllerFrequency.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency2.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency3.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setText("433.92MHz");
                    rbtnRemoteControllerFrequency2.setText("315MHz");
                    rbtnRemoteControllerFrequency3.setText("330MHz");
                    if(frequencyShow==433.92){
                        rbtnRemoteControllerFrequency1.setChecked(true);
                    }else if(frequencyShow==315){
                        rbtnRemoteControllerFrequency2.setChecked(true);
                    }else if(frequencyShow==330){
                        rbtnRemoteControllerFrequency3.setChecked(true);
                    }else {
                        rbtnRemoteControllerFrequency1.setChecked(false);
                        rbtnRemoteControllerFrequency2.setChecked(false);
                        rbtnRemoteControllerFrequency3.setChecked(false);
                    }
                    rgRemoteControllerResistance.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerResistance1.setText("1.4M");
                    rbtnRemoteControllerResistance2.setText("2.2M");
                    rbtnRemoteControllerResistance3.setText("3.3M");
                    if (remoteController.getRemotespeed() == 1) {
                        rbtnRemoteControllerResistance1.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 2) {
                        rbtnRemoteControllerResistance2.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 3) {
                        rbtnRemoteControllerResistance3.setChecked(true);
                    }
                    rlID.setVisibility(View.GONE);
                    break;
                case 20:
                    // Same controls as code 28 in the first table, with the 1.2M, 3.3M and 4.7M
                    // labels. Codes 20 and 21 are the project 8 codes that encode switch positions
                    // into the ID.
                    tvRemoteControllerBrand.setText("SMC5326");
                    rgRemoteControllerFrequency.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency2.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency3.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setText("433.92MHz");
                    rbtnRemoteControllerFrequency2.setText("315MHz");
                    rbtnRemoteControllerFrequency3.setText("330MHz");
                    if(frequencyShow==433.92){
                        rbtnRemoteControllerFrequency1.setChecked(true);
                    }else if(frequencyShow==315){
                        rbtnRemoteControllerFrequency2.setChecked(true);
                    }else if(frequencyShow==330){
                        rbtnRemoteControllerFrequency3.setChecked(true);
                    }else {
                        rbtnRemoteControllerFrequency1.setChecked(false);
                        rbtnRemoteControllerFrequency2.setChecked(false);
                        rbtnRemoteControllerFrequency3.setChecked(false);
                    }
                    rgRemoteControllerResistance.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerResistance1.setText("1.2M");
                    rbtnRemoteControllerResistance2.setText("3.3M");
                    rbtnRemoteControllerResistance3.setText("4.7M");
                    if (remoteController.getRemotespeed() == 1) {
                        rbtnRemoteControllerResistance1.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 2) {
                        rbtnRemoteControllerResistance2.setChecked(true);
                    } else if(remoteController.getRemotespeed() == 3){
                        rbtnRemoteControllerResistance3.setChecked(true);
                    }

                    // Shows the bars and seeds them from basecode, which disintegrateFixedCode
                    // filled from the model ID for project 8 with code 20 or 21.
                    rlID.setVisibility(View.VISIBLE);
                    seek1.setProgress(basecode[0]);
                    seek2.setProgress(basecode[1]);
                    seek3.setProgress(basecode[2]);
                    seek4.setProgress(basecode[3]);
                    seek5.setProgress(basecode[4]);
                    seek6.setProgress(basecode[5]);
                    seek7.setProgress(basecode[6]);
                    seek8.setProgress(basecode[7]);
                    break;
                case 21:
                    tvRemoteControllerBrand.setText("SMC5326");
                    rgRemoteControllerFrequency.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency2.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency3.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerFrequency1.setText("433.92MHz");
                    rbtnRemoteControllerFrequency2.setText("315MHz");
                    rbtnRemoteControllerFrequency3.setText("330MHz");
                    if(frequencyShow==433.92){
                        rbtnRemoteControllerFrequency1.setChecked(true);
                    }else if(frequencyShow==315){
                        rbtnRemoteControllerFrequency2.setChecked(true);
                    }else if(frequencyShow==330){
                        rbtnRemoteControllerFrequency3.setChecked(true);
                    }else {
                        rbtnRemoteControllerFrequency1.setChecked(false);
                        rbtnRemoteControllerFrequency2.setChecked(false);
                        rbtnRemoteControllerFrequency3.setChecked(false);
                    }
                    rgRemoteControllerResistance.setVisibility(View.VISIBLE);
                    rbtnRemoteControllerResistance1.setText("1.2M");
                    rbtnRemoteControllerResistance2.setText("3.3M");
                    rbtnRemoteControllerResistance3.setText("4.7M");
                    if (remoteController.getRemotespeed() == 1) {
                        rbtnRemoteControllerResistance1.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 2) {
                        rbtnRemoteControllerResistance2.setChecked(true);
                    } else if (remoteController.getRemotespeed() == 3) {
                        rbtnRemoteControllerResistance3.setChecked(true);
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
                    break;
                // An unknown code under project 8 also leaves every control as laid out.
                default:
                    break;

            }
        }


    }
    //初始化界面内容
    private void initView() {
        //实例化控件
        tvRemoteControllerBrand = (TextView) this.findViewById(R.id.rf_converter_set_remote_controller_brand_spinner);
        // Each lookup casts to the concrete widget type the rest of the class uses. The fields
        // must be assigned here before setView or any listener reads them.
        tvRemoteControllerFrequency = (TextView) this.findViewById(R.id.rf_converter_set_remote_controller_frequency_txt);
        etRemoteControllerName = (EditText) this.findViewById(R.id.rf_converter_add_remote_controller_name_edit);
        rgRemoteControllerFrequency = (RadioGroup) this.findViewById(R.id.rf_converter_add_remote_controller_frequency_radio_group);
        rgRemoteControllerResistance = (RadioGroup) this.findViewById(R.id.rf_converter_add_remote_controller_resistance_radio_group);
        rbtnRemoteControllerFrequency1 = (RadioButton) this.findViewById(R.id.rf_converter_set_remote_controller_frequency1_btn);
        rbtnRemoteControllerFrequency2 = (RadioButton) this.findViewById(R.id.rf_converter_set_remote_controller_frequency2_btn);
        rbtnRemoteControllerFrequency3 = (RadioButton) this.findViewById(R.id.rf_converter_set_remote_controller_frequency3_btn);
        rbtnRemoteControllerResistance1 = (RadioButton) this.findViewById(R.id.rf_converter_set_remote_controller_resistance1_btn);
        rbtnRemoteControllerResistance2 = (RadioButton) this.findViewById(R.id.rf_converter_set_remote_controller_resistance2_btn);
        rbtnRemoteControllerResistance3 = (RadioButton) this.findViewById(R.id.rf_converter_set_remote_controller_resistance3_btn);
        // The bars are bound in the order of basecode indexes 0 to 7; onProgressChanged uses these
        // same ids to pick the index.
        seek1 = (SeekBar) this.findViewById(R.id.rf_converter_set_remote_controller_id_encoding1_seek_bar);
        seek2 = (SeekBar) this.findViewById(R.id.rf_converter_set_remote_controller_id_encoding2_seek_bar);
        seek3 = (SeekBar) this.findViewById(R.id.rf_converter_set_remote_controller_id_encoding3_seek_bar);
        seek4 = (SeekBar) this.findViewById(R.id.rf_converter_set_remote_controller_id_encoding4_seek_bar);
        seek5 = (SeekBar) this.findViewById(R.id.rf_converter_set_remote_controller_id_encoding5_seek_bar);
        seek6 = (SeekBar) this.findViewById(R.id.rf_converter_set_remote_controller_id_encoding6_seek_bar);
        seek7 = (SeekBar) this.findViewById(R.id.rf_converter_set_remote_controller_id_encoding7_seek_bar);
        seek8 = (SeekBar) this.findViewById(R.id.rf_converter_set_remote_controller_id_encoding8_seek_bar);
        // The activity is the single listener for all eight bars and tells them apart by view id.
        seek1.setOnSeekBarChangeListener(this);
        seek2.setOnSeekBarChangeListener(this);
        seek3.setOnSeekBarChangeListener(this);
        seek4.setOnSeekBarChangeListener(this);
        seek5.setOnSeekBarChangeListener(this);
        seek6.setOnSeekBarChangeListener(this);
        seek7.setOnSeekBarChangeListener(this);
        seek8.setOnSeekBarChangeListener(this);
        // Save and back share onClick, which switches on the clicked view's id.
        btnSave = (Button) this.findViewById(R.id.rf_converter_set_remote_controller_save_btn);
        btnSave.setOnClickListener(this);
        btnBack = (ImageButton) this.findViewById(R.id.rf_converter_set_remote_controller_back_btn);
        btnBack.setOnClickListener(this);
        // These two containers are the ones setView shows or hides per brand.
        rlResistance = (RelativeLayout) this.findViewById(R.id.rf_converter_set_remote_controller_resistance_layout);
        rlID = (RelativeLayout) this.findViewById(R.id.rf_converter_add_remote_controller_id_layout);
        // Attached before setView runs, so the checks that setView makes in code also reach
        // onCheckedChanged.
        rgRemoteControllerFrequency.setOnCheckedChangeListener(this);
        rgRemoteControllerResistance.setOnCheckedChangeListener(this);

    }

    /**
     * Back closes the screen without saving. Save checks the name, copies it into the model and
     * starts the upload. Nothing is written to the local database until the server reports
     * success.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rf_converter_set_remote_controller_back_btn:
                this.finish();
                break;
            case R.id.rf_converter_set_remote_controller_save_btn:
                //提示输入内容
                if (checkRemoteName()) {
                    // The model must hold the new name before the request is built, because
                    // reportRemoteControllerToServer reads every field from the model.
                    remoteController.setRemoteName(etRemoteControllerName.getText().toString());
                    reportRemoteControllerToServer();
                }
                break;
            default:
                break;
        }
    }

   /**
    * Sends the model's MAC, order, name, ID, brand, frequency and speed in one update request. The
    * outcome comes back through updateremotecontrollerlistener, which is registered before the
    * request starts.
    */
   private void reportRemoteControllerToServer() {
       HTTPUpdateRemoteController http_update_remotecontroller=new HTTPUpdateRemoteController(this);
       http_update_remotecontroller.setHTTPUpdateRemoteControllerListener(updateremotecontrollerlistener);
       // With no model, no request is started and the screen stays open.
       if(null!=this.remoteController){
           // Frequency and speed go out in the stored form: hundredths of a megahertz, and 0 to 3
           // for speed.
           http_update_remotecontroller.startHTTPUpdateRemoteController(
                   this.remoteController.getDeviceMac(),
                   this.remoteController.getRemoteOrder(),
                   this.remoteController.getRemoteName(),
                   this.remoteController.getRemoteId(),
                   this.remoteController.getRemoteBrand(),
                   this.remoteController.getRemoteFrequency(),
                   this.remoteController.getRemotespeed()
           );
       }
   }

    /**
     * Created along with the activity object, before onCreate. Its callbacks use mdatabase, the
     * model and the name field, which onCreate has set by the time a response can arrive.
     */
    private HTTPUpdateRemoteControllerListener updateremotecontrollerlistener=new HTTPUpdateRemoteControllerListener(){

        @Override
        public void onHttpUpdateRemoteControllerSuccess() {
            // The database is opened and closed around this single update, so no connection stays
            // open while the screen is idle.
            mdatabase.open();
            // whereArgs holds the column names mac and r_order, and valuesWhere holds their values
            // in the same order, with the order number turned into a string.
            String[] whereArgs={"mac","r_order"};
            String[] valuesWhere={remoteController.getDeviceMac(),String.valueOf(remoteController.getRemoteOrder())};
            ContentValues values=new ContentValues();
            // Only the name column is updated locally. The frequency, speed and ID changes made on
            // this screen are sent to the server but not written to this table here.
            values.put("r_name", etRemoteControllerName.getText().toString());
            mdatabase.updateData("remote_controller",values,whereArgs,valuesWhere);
            mdatabase.close();
            // Closing the screen here is the only exit after a successful save.
            finish();//更新成功，自动退出当前界面
        }

        @Override
        public void onHttpUpdateRemoteControllerFailed() {

        }
    };
    //判断名称是否填写
    private boolean checkRemoteName() {
        //创建一个自定义的提示对话框
        CustomDialog myDialog = new CustomDialog(this);
        //设置提示的标题
        myDialog.setTitle(R.string.custom_dialog_warn_title_text);
        // Starts as valid, and only an exactly empty name turns it false. A name made of spaces
        // counts as filled.
        boolean result = true;
        //提示遥控器名称
        if (etRemoteControllerName.getText().toString().equals("")) {
            // The message is set only for the empty-name case. The dialog is created on every call
            // but shown only when result is false.
            myDialog.setMessage(R.string.rf_converter_dialog_fill_remote_controller_name_txt);
            result = false;
        }
        //提示对话框点击OK后，将Dialog取消掉
        if (!result) {
            // OK only dismisses the dialog, which leaves the user on the screen to enter a name.
            myDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {

                        @Override
                        public void onClick(CustomDialog customDialog) {
                            customDialog.dismiss();
                        }
                    }
            );
            //设置当触摸对话框以外的地方不能取消对话框
            myDialog.setCanceledOnTouchOutside(false);
            //显示对话框
            myDialog.show();
        }
        // true lets onClick continue to the upload; false stops it after the warning has been
        // shown.
        return result;
    }

    /**
     * Writes the user's choice back into the model: a frequency button sets the frequency in
     * hundredths of a megahertz, and a resistance button sets the speed. Brands are checked per
     * device project because the same button means different frequencies for different brands. A
     * brand that is not listed keeps its frequency.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener and are told apart by group id.
        if (group.getId() == R.id.rf_converter_add_remote_controller_frequency_radio_group) {
            switch (checkedId) {
                case R.id.rf_converter_set_remote_controller_frequency1_btn:
                    // The first button always means 433.92 MHz, so each brand listed below stores
                    // 43392.
                    if(deviceProject!=8) {
                        if (remoteController.getRemoteBrand() == 10 || remoteController.getRemoteBrand() == 17) {
                            remoteController.setRemoteFrequency(43392);
                        }
                        // The three-frequency codes 25 to 28 also label their first button
                        // 433.92MHz.
                        if (remoteController.getRemoteBrand() == 25 || remoteController.getRemoteBrand() == 26
                                || remoteController.getRemoteBrand() == 27 || remoteController.getRemoteBrand() == 28) {
                            remoteController.setRemoteFrequency(43392);
                        }
                    }else{
                        if (remoteController.getRemoteBrand() == 7) {
                            remoteController.setRemoteFrequency(43392);
                        }
                    }
                    break;
                // The second button is 868.8 MHz for two-frequency brands and 315 MHz for
                // three-frequency ones, matching the labels setView gave it. Outside project 8,
                // code 17 stores 86880 and code 25 stores 31500.
                case R.id.rf_converter_set_remote_controller_frequency2_btn:
                    if(deviceProject!=8) {
                        if (remoteController.getRemoteBrand() == 10 || remoteController.getRemoteBrand() == 17) {
                            remoteController.setRemoteFrequency(86880);
                        }
                        if (remoteController.getRemoteBrand() == 25 || remoteController.getRemoteBrand() == 26
                                       || remoteController.getRemoteBrand() == 27 || remoteController.getRemoteBrand() == 28) {
                            remoteController.setRemoteFrequency(31500);
                        }
                    }else{
                        // Code 7 is the two-frequency brand of the second table, so its second
                        // button means 868.8 MHz.
                        if (remoteController.getRemoteBrand() == 7) {
                            remoteController.setRemoteFrequency(86880);
                        }
                        // Under project 8, codes 18 to 21 take 315 MHz from the second button, as
                        // codes 25 to 28 do in the first table.
                        if (remoteController.getRemoteBrand() == 18 || remoteController.getRemoteBrand() == 19
                                || remoteController.getRemoteBrand() == 20 || remoteController.getRemoteBrand() == 21) {
                            remoteController.setRemoteFrequency(31500);
                        }
                    }
                    break;
                // Only three-frequency brands show a third button, and it stores 33000 for 330 MHz
                // under either project.
                case R.id.rf_converter_set_remote_controller_frequency3_btn:
                    if(deviceProject!=8) {
                        if (remoteController.getRemoteBrand() == 25 || remoteController.getRemoteBrand() == 26
                                || remoteController.getRemoteBrand() == 27 || remoteController.getRemoteBrand() == 28) {
                            remoteController.setRemoteFrequency(33000);
                        }
                    }else{
                        if (remoteController.getRemoteBrand() == 18 || remoteController.getRemoteBrand() == 19
                                || remoteController.getRemoteBrand() == 20 || remoteController.getRemoteBrand() == 21) {
                            remoteController.setRemoteFrequency(33000);
                        }
                    }
                    break;
            }

        } else if (group.getId() == R.id.rf_converter_add_remote_controller_resistance_radio_group) {
            // temp covers the resistance brands of the first table and tempWifiBox those of the
            // second. At most one can be true, because the two checks test opposite project
            // values.
            boolean temp=false;boolean tempWifiBox=false;
            if(deviceProject!=8) {
                 temp = (remoteController.getRemoteBrand() == 25
                        || remoteController.getRemoteBrand() == 26
                        || remoteController.getRemoteBrand() == 27 || remoteController.getRemoteBrand() == 28);
            }
            if(deviceProject==8){
                tempWifiBox = (remoteController.getRemoteBrand() == 18
                        || remoteController.getRemoteBrand() == 19
                        || remoteController.getRemoteBrand() == 20 || remoteController.getRemoteBrand() == 21);
            }
            // For a listed brand, the checked button's position becomes speed 1, 2 or 3. A checked
            // id outside the three leaves the speed as it was.
            if (temp||tempWifiBox) {
                switch (checkedId) {
                    case R.id.rf_converter_set_remote_controller_resistance1_btn:
                        remoteController.setRemotespeed(1);
                        break;
                    case R.id.rf_converter_set_remote_controller_resistance2_btn:
                        remoteController.setRemotespeed(2);
                        break;
                    case R.id.rf_converter_set_remote_controller_resistance3_btn:
                        remoteController.setRemotespeed(3);
                        break;
                }
            } else {
                // Any other brand gets speed 0, so a resistance event for a brand without
                // resistance options clears the field.
                remoteController.setRemotespeed(0);
            }

        }
    }
    /**
     * Nothing happens when a drag starts or stops; the value is handled on every progress change
     * instead.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    /**
     * Runs for user drags and for setProgress calls alike, because fromUser is not checked.
     * Seeding the bars in setView can therefore rebuild the model ID too.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar's id picks the basecode index; an unmatched id changes nothing but still
        // triggers the ID rebuild below.
        switch (seekBar.getId()) {
            case R.id.rf_converter_set_remote_controller_id_encoding1_seek_bar:
                 // Progress is stored as a byte. The encoder treats 0 and 1 as the two marked
                 // states, and any other value, which is 2 in the decoded range, as neither.
                 basecode[0]=(byte)progress;
                break;
            case R.id.rf_converter_set_remote_controller_id_encoding2_seek_bar:
                 basecode[1]=(byte)progress;
                break;
            case R.id.rf_converter_set_remote_controller_id_encoding3_seek_bar:

                basecode[2]=(byte)progress;
                break;
            case R.id.rf_converter_set_remote_controller_id_encoding4_seek_bar:

                basecode[3]=(byte)progress;
                break;
            case R.id.rf_converter_set_remote_controller_id_encoding5_seek_bar:

                basecode[4]=(byte)progress;
                break;
            case R.id.rf_converter_set_remote_controller_id_encoding6_seek_bar:

                basecode[5]=(byte)progress;
                break;
            case R.id.rf_converter_set_remote_controller_id_encoding7_seek_bar:

                basecode[6]=(byte)progress;
                break;
            case R.id.rf_converter_set_remote_controller_id_encoding8_seek_bar:
                basecode[7]=(byte)progress;
                break;
            default:
                break;
        }
        //获取遥控器的ID
        this.getRemoteEncodingId();
    }

    //根据不同品牌，返回遥控器ID
    private void getRemoteEncodingId() {
        //判断SMC5326和SMC5326_22
        boolean flagSMC5326_22 = false;
        // Only codes 27 and 28 outside project 8, or 20 and 21 in project 8, carry a switch code.
        // For every other brand, the model ID is left as it was.
        flagSMC5326_22 = (deviceProject!=8) &&(remoteController.getRemoteBrand() == 27 ||remoteController.getRemoteBrand() == 28);
        boolean flagSMC5326_22_ECO = false;
        // Project 8 uses its own codes for the same encoding, so it is checked separately.
        flagSMC5326_22_ECO = (deviceProject == 8) && (remoteController.getRemoteBrand() == 20 || remoteController.getRemoteBrand() == 21);
        if (flagSMC5326_22 || flagSMC5326_22_ECO) {
            // The whole ID is rebuilt from all eight positions on every change, not patched for
            // the one bar that moved.
            remoteController.setRemoteId(this.generateFixedCode());
        }
    }

    //将8个拨码值合成遥控器的编码
    private int generateFixedCode() {
        //用来暂存8个值分别合成的code值，total是总汇总的
        int code0 = 0x00;
        // Two 8-bit masks: code0 marks positions set to 0, code1 marks positions set to 1, and a
        // position at 2 is marked in neither. disintegrateFixedCode splits the combined value back
        // into these two masks.
        int code1 = 0x00;
        // Holds the packed result. Its upper 16 bits stay zero because each mask has only eight
        // bits.
        int total = 0x00000000;
        // Walking from basecode[7] down to basecode[0], and shifting left before each append, puts
        // basecode[7] in bit 7 and basecode[0] in bit 0 of each mask.
        for (int i = 8; i > 0; i--) {
            //如果对应拨码值为0，将其追加到code0
            if (basecode[i - 1] == 0) {
                // Shift first, then set the new low bit, so after eight rounds each mask holds
                // exactly eight meaningful bits.
                code0 <<= 1;
                code0 |= 1;
            } else {
                // A shift without a set bit still reserves the position, which keeps the two masks
                // aligned bit for bit.
                code0 <<= 1;
            }
            //如果对应拨码值为1，将其追加到code1
            if (basecode[i - 1] == 1) {
                // Tests the same entry again independently, so a value of 0 never sets a code1 bit
                // and 1 never sets a code0 bit.
                code1 <<= 1;
                code1 |= 1;
            } else {
                code1 <<= 1;
            }
        }
        // The result holds code0 in bits 8 to 15 and code1 in bits 0 to 7. For example, positions
        // {1,0,2,0,0,0,0,0} give code0 0xFA and code1 0x01, so the ID is 0xFA01, or 64001.
        total |= code0;
        total <<= 8;
        total |= code1;
        // The returned ID always lies between 0 and 65535.
        return total;
    }

   //解码拨码
    private void disintegrateFixedCode() {
        // Decoding runs once from setView, before the seek bars are seeded.
        boolean flagSMC5326_22 = false;
        // Decodes only when deviceProject is exactly 7 with code 27 or 28, or 8 with code 20 or
        // 21. Otherwise basecode keeps its initial zeros.
        flagSMC5326_22 = (deviceProject==7) &&(remoteController.getRemoteBrand() == 27 ||remoteController.getRemoteBrand() == 28);
        boolean flagSMC5326_22_ECO = false;
        flagSMC5326_22_ECO = (deviceProject == 8) && (remoteController.getRemoteBrand() == 20 || remoteController.getRemoteBrand() == 21);
        if (flagSMC5326_22 || flagSMC5326_22_ECO) {
            int m, n;
            // Bits 8 to 15 of the ID become m, the code0 mask, and bits 0 to 7 become n, the code1
            // mask. The 0xFF masks drop any higher bits.
            m = (remoteController.getRemoteId() >> 8) & 0x000000FF;
            n = remoteController.getRemoteId()& 0x000000FF;
            // Each round reads bit 0 of both masks for position i, then shifts them right.
            // Position 0 therefore comes from the lowest bits, matching the layout
            // generateFixedCode builds.
            for (int i = 0; i < 8; i++) {
                // m set and n clear means position 0, m clear and n set means 1, and both clear
                // means 2. For example, ID 0xFA01 gives m 0xFA and n 0x01, which decode to
                // positions 1, 0, 2, 0, 0, 0, 0, 0.
                if ((m & 0x01) == 0x01 && (n & 0x01) == 0x00) {
                    basecode[i] = 0;
                } else if ((m & 0x01) == 0x00 && (n & 0x01) == 0x01) {
                    basecode[i] = 1;
                } else if ((m & 0x01) == 0x00 && (n & 0x01) == 0x00) {
                    basecode[i] = 2;
                } else {
                    // Both bits set never comes from generateFixedCode. Such an ID decodes to 0
                    // here, and re-encoding it sets only the code0 bit for that position.
                    basecode[i] = 0;
                }
                // Shifting after the test moves the next position's bits into bit 0 for the
                // following round.
                m >>= 1;
                n >>= 1;
            }
        }
    }
}
