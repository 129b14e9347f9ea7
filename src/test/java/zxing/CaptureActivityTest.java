/*
 * This test feeds hand-built NV21 frames to CaptureActivity.onPreviewFrame along with a
 * Robolectric camera sized 320x240. A grey frame starts nothing. A frame holding a QR code of a
 * DID starts VoiceTransferTwoActivity with that DID, a true version flag, the CameraType from its
 * own intent and the same active list, and the screen then finishes.
 */
package zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.cydeno.smarteye.VoiceTransfer.VoiceTransferTwoActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

// Adding a WY01/WY02 camera, its first step: a preview frame showing the camera's DID QR code leads on to the
// Wi-Fi form with that DID
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * These are the preview size set on the camera and also the size of every frame.
     */
    private static final int WIDTH = 320, HEIGHT = 240;

    /** An NV21 preview frame: grey, or with the QR code of the text in its middle. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds width*height luma bytes plus half as many chroma bytes: 320*240*3/2 = 115200.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // The value 128 fills both planes with neutral grey; only luma bytes are overwritten
        // below.
        Arrays.fill(frame, (byte) 128);
        if (text != null) {
            // The 200x200 matrix includes the code's quiet zone, so the whole square can be
            // copied.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    // The offsets 60 = (320-200)/2 and 20 = (240-200)/2 center the code. Dark
                    // modules become 0 and light ones 255, and module (0,0) lands at 20*320+60 =
                    // 6460.
                    frame[(y + 20) * WIDTH + x + 60] = (byte) (qr.get(x, y) ? 0 : 255);
                }
            }
        }
        return frame;
    }

    @Test
    public void scannedDidGoesOnToTheWifiFormWithTheCameraType() throws Exception {
        ArrayList<HashMap<String, Object>> active = new ArrayList<HashMap<String, Object>>();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("CameraType", 1)
                        .putExtra("active_devices", active)).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        // The camera passed with each frame then reports the same 320x240 that the frames are
        // built with.
        camera.setParameters(parameters);

        capture.onPreviewFrame(frame(null), camera);
        // A frame without a code must start nothing.
        assertNull(shadowOf(capture).getNextStartedActivity());

        capture.onPreviewFrame(frame("SEPC-001234-ABCDE"), camera);
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(VoiceTransferTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SEPC-001234-ABCDE", next.getStringExtra("add_ipcamera_did"));
        assertTrue(next.getBooleanExtra("ipcamera_version_number", false));
        assertEquals(1, next.getIntExtra("CameraType", 0));
        assertEquals(active, next.getSerializableExtra("active_devices"));
        assertTrue(capture.isFinishing());
    }
}
