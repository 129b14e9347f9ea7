/*
 * Shows a QR code that packs the Wi-Fi SSID and password for a camera, then hands off to the
 * waiting screen. onCreate reads the camera DID, Wi-Fi credentials, camera type and device list
 * from the intent. initView builds the QR bitmap from that data and picks the hint texts by camera
 * type. Both forward actions send the same data on to VoiceTransferWaitingActivity and close this
 * screen. They differ only in the version flag they pass.
 */
package com.cydeno.smarteye.VoiceTransfer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * @Package com.cydeno.smarteye.VoiceTransfer
 * @FileName VoiceTransferQRCodeActivity
 * @Description 第二步显示的二维码界面
 */

public class VoiceTransferQRCodeActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton ibtnBack;                               // 返回按钮

    private ImageView ivQDCode;                                 //二维码
    private TextView tvVoiceConfiguration,                      //语音配置
            tvAttention;//注意 叙述
    private String appassword;                                   //wifi密码
    private String apssid;                                      //wifi名称
    private Bitmap bitmap;                                      //生成的二维码
    private String cameradid;                                    //摄像机did
    private Button btnQDCode;                                   //已听到滴滴两声，进入下一步

    private boolean isVersionTwo = true;                        //是否是二代新盒子
    private String strQRCode = null;                            //二维码字符串
    /**
     * Both sizes feed the encoder and the pixel loop, so the pixel array holds QR_WIDTH *
     * QR_HEIGHT ints: 90,000 at 300 by 300.
     */
    private int QR_WIDTH = 300, QR_HEIGHT = 300;                //二维码的宽和高
    private int cameraType = 0;

    /**
     * Replaced by the intent extra in getIntentExtra and forwarded unchanged to the next screen.
     */
    private ArrayList<HashMap<String, Object>> activeDevices = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_transfer_qrcode);
        StatusBarUtil.transparentStatusBar(this);

        /**
         * 加载数据
         */
        //Get intent extra
        getIntentExtra();
        // initView must run after getIntentExtra because it reads strQRCode and cameraType, which
        // the extras fill.
        initView();
    }

    /**
     * @Description 初始化控件
     */
    private void initView() {
        ibtnBack = (ImageButton) findViewById(R.id.ipcamera_qdcode_back);
        ivQDCode = (ImageView) findViewById(R.id.ipcamera_qdcode_iv);
        tvVoiceConfiguration = (TextView) findViewById(R.id.ipcamera_voice_configuration_tv);
        btnQDCode = (Button) findViewById(R.id.ipcamera_qdcode_btn);

        ibtnBack.setOnClickListener(this);
        tvVoiceConfiguration.setOnClickListener(this);
        btnQDCode.setOnClickListener(this);

        /**
         * 生成二维码并在imageview里显示
         */
        bitmap = createQRImage(strQRCode);
        // createQRImage returns null for empty content or an encoding failure; the ImageView then
        // keeps what the layout gives it.
        if (bitmap != null) {
            ivQDCode.setImageBitmap(bitmap);
        }
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        // Only types 0 and 1 change the texts; any other value leaves the layout's own texts and
        // the voice link's visibility as they are.
        if (cameraType == 0) {
            tvAttention.setText(getString(R.string.ipcamera_smart_config_qrcode_text1));
            btnQDCode.setText(getString(R.string.ipcamera_smart_config_qrcode_blue_light_flash_fast));
            tvVoiceConfiguration.setVisibility(View.VISIBLE);
        } else if (cameraType == 1) {
            tvAttention.setText(getString(R.string.ipcamera_smart_config_qrcode_text2));
            btnQDCode.setText(getString(R.string.ipcamera_smart_config_qrcode_blue_light_flash_fast2));
            tvVoiceConfiguration.setVisibility(View.GONE);
        }
    }

    /**
     * @Description 得到摄像机的信息（摄像机did，wifi名，wifi密码）
     */
    private void getIntentExtra() {
        Intent intent = getIntent();
        cameradid = intent.getStringExtra("add_ipcamera_did");
        apssid = intent.getStringExtra("add_ipcamera_ap_ssid");
        appassword = intent.getStringExtra("add_ipcamera_ap_password");
        isVersionTwo = intent.getBooleanExtra("ipcamera_version_number", true);
        // The payload is the fixed prefix, the SSID, a newline and the password; for example, SSID
        // "Home" with password "abc123" gives "2F000Home\nabc123".
        strQRCode = "2F000" + apssid + "\n" + appassword;
        cameraType = intent.getIntExtra("CameraType", 0);
        // If the extra is absent this sets activeDevices to null, replacing the empty list it
        // started with.
        activeDevices = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("active_devices");
    }

    /**
     * @Param v
     * @Description 按钮事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ipcamera_qdcode_back:                //返回按钮
                finish();
                break;

            // The voice link passes a version flag of false, while the button below passes true;
            // every other extra is identical.
            case R.id.ipcamera_voice_configuration_tv:      //语音配置
                Intent intent1 = new Intent();
                intent1.putExtra("add_ipcamera_did", cameradid);
                intent1.putExtra("add_ipcamera_ap_ssid", apssid);
                intent1.putExtra("add_ipcamera_ap_password", appassword);
                intent1.putExtra("ipcamera_version_number", false);
                intent1.putExtra("active_devices", activeDevices);

                intent1.setClass(VoiceTransferQRCodeActivity.this,
                        VoiceTransferWaitingActivity.class);

                startActivity(intent1);
                // finish removes this screen, so going back from the waiting screen does not
                // return to the QR step.
                finish();
                break;
            case R.id.ipcamera_qdcode_btn:                  //已听到嘀 嘀 两声.....(进入下一步)
                Intent intent2 = new Intent();
                intent2.putExtra("add_ipcamera_did", cameradid);
                intent2.putExtra("add_ipcamera_ap_ssid", apssid);
                intent2.putExtra("add_ipcamera_ap_password", appassword);
                intent2.putExtra("ipcamera_version_number", true);
                intent2.putExtra("active_devices", activeDevices);

                intent2.setClass(VoiceTransferQRCodeActivity.this,
                        VoiceTransferWaitingActivity.class);

                startActivity(intent2);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @Param content
     * @Return bitmap
     * @Description 生成二维码图片
     */
    private Bitmap createQRImage(String content) {
        // Returns null without encoding when there is nothing to encode; the length test repeats
        // the empty-string test.
        if (content == null) {
            return null;
        }
        if ("".equals(content) || content.length() < 1) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII SSIDs and passwords be encoded as multi-byte characters rather
            // than failing or being mangled.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            // The writer scales the modules to fill the requested 300 by 300 matrix, so the loop
            // below maps one matrix cell to one pixel.
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Set cells become opaque black and clear cells opaque white, stored row by
                    // row; for example, x = 5, y = 2 lands at index 2 * 300 + 5 = 605.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride is QR_WIDTH, which matches the row-major layout the loop used to fill the
            // array.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e) {
            // On a WriterException the bitmap stays null, which initView treats as having no image
            // to show.
            e.printStackTrace();
        }
        return bitmap;
    }
}
