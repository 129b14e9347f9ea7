/*
 * Reads QR codes from the camera preview and passes the trimmed text of the first readable one, as
 * the camera DID, to VoiceTransferTwoActivity. It also forwards the camera type and device list it
 * received in its own intent. The camera runs only while the preview surface exists and the
 * activity is resumed: surfaceCreated and onResume both call openCamera, which does nothing if a
 * camera is already open, and onPause and surfaceDestroyed release it. Each preview frame goes
 * through decodeFrame until isdecoded is set; frames after that are ignored.
 */
package zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;
import com.cydeno.smarteye.VoiceTransfer.VoiceTransferTwoActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Package zxing
 * @FileName CaptureActivity
 * @Description 扫描摄像机 (WY01/WY02) 的 DID 二维码, 进入 VoiceTransferTwoActivity 输入 Wi-Fi 密码
 */
public class CaptureActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";

    private ImageButton backbtn;                                 //返回按钮
    private SurfaceView previewview;                             //相机预览
    private Camera camera;
    /**
     * Set once and never cleared, so frames still queued after a successful scan cannot start a
     * second activity.
     */
    private boolean isdecoded = false;                           //已扫描到 DID
    /**
     * Lets onResume reopen the camera only when the surface outlived the pause; otherwise
     * surfaceCreated opens it when the new surface arrives.
     */
    private boolean hassurface = false;                          //预览 Surface 已创建

    private int cameraType = 0;                                  //摄像机型号: 0 WY01, 1 WY02
    private ArrayList<HashMap<String, Object>> activeDevices = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        StatusBarUtil.transparentStatusBar(this);

        getIntentExtra();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hassurface) {
            openCamera(previewview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        // CameraType defaults to 0 (WY01) when absent. activeDevices becomes null if the extra is
        // missing, and is forwarded as it is.
        cameraType = intent.getIntExtra("CameraType", 0);
        activeDevices = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("active_devices");
    }

    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.capture_back);
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }
        previewview = (SurfaceView) findViewById(R.id.capture_preview_view);
        if (previewview != null) {
            previewview.getHolder().addCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hassurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hassurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates only what is displayed, for portrait. The frame bytes given to
            // onPreviewFrame keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            MainDefine.LOGE(TAG, "open camera: " + e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before stopping so that no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read for every frame. The QR reader uses only the first width*height bytes,
        // which hold the luminance.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * @Param data 预览帧 (YUV, 先是 width * height 字节的亮度)
     * @Return 识别出二维码并进入下一步时为 true
     * @Description 识别一帧中的二维码, 内容即摄像机 DID
     */
    boolean decodeFrame(byte[] data, int width, int height) {
        if (isdecoded) {
            return false;
        }
        // The crop covers the full frame, unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Set before handleDecode, so any frame arriving during the hand-off is rejected.
            isdecoded = true;
            handleDecode(result.getText().trim());
            return true;
        } catch (ReaderException e) {
            return false;
        }
    }

    // 扫描到 DID: WY01/WY02 都用二维码配置 Wi-Fi (VoiceTransferQRCodeActivity 再按 CameraType 区分)
    private void handleDecode(String did) {
        MainDefine.LOGE(TAG, "scanned did = " + did);
        // The camera is released before the next screen starts, and finish removes the scanner
        // from the back stack.
        closeCamera();
        Intent intent = new Intent();
        intent.setClass(CaptureActivity.this, VoiceTransferTwoActivity.class);
        intent.putExtra("add_ipcamera_did", did);
        intent.putExtra("ipcamera_version_number", true);
        intent.putExtra("CameraType", cameraType);
        intent.putExtra("active_devices", activeDevices);
        startActivity(intent);
        finish();
    }
}
