/*
 * Runs the Neye camera flow end to end under Robolectric with native graphics. control() marks
 * storage as mounted and stores a device token. It registers a known camera record and a
 * CameraWorld camera under the same GID and credentials, binds WansViewNeyeService and opens the
 * control screen. The test then follows the player button to the player and samples the drawn
 * video view. It tilts the camera through the popup controls and checks the snapshot files written
 * to external storage. tearDown empties Cameras and CameraWorld after each test so the next test
 * starts with no camera.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.WansViewNeyeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.CameraWorld;

// The Neye (GooLink) camera from its control screen: live view with PTZ, HD and snapshot
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NeyeCameraTest {
    /**
     * Camera id shared by the camera record, the CameraWorld camera, the player intent extra and
     * the snapshot file name pattern.
     */
    private static final String GID = "ab12cd34ef";
    /**
     * Passed both to the stored camera record and as the device_mac extra, so the control screen
     * can find that record.
     */
    private static final String MAC = "00:1C:AB:12:CD:34";

    /** The camera's control screen. Native graphics run in a sandbox of their own: no cloud stand-in is started there. */
    private Activity control() {
        Application app = RuntimeEnvironment.getApplication();
        // Snapshots are written under the external storage directory, which snapshots() lists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new SystemManager(app).setSharedDeviceToken(Drive.TOKEN);
        Cameras.known(app, 2, MAC, GID, "admin", "123456");
        CameraWorld.placeGlnkCamera(GID, "admin", "123456");
        // Hands the binder of a freshly created WansViewNeyeService to any bindService call for
        // that component, so the screens get a live service without a real system.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WansViewNeyeService.class),
                Robolectric.buildService(WansViewNeyeService.class).create().get().onBind(null));
        return Cameras.open(DeviceIPCameraControlNeyeActivity.class, new Intent(app, DeviceIPCameraControlNeyeActivity.class)
                .putExtra("device_name", "Door").putExtra("device_mac", MAC));
    }

    @After
    public void tearDown() {
        Cameras.closeAll();
        CameraWorld.clear();
    }

    private static void touch(View button, int action) {
        // Down time and event time are both now, with the touch at (1,1) and no meta state.
        // ACTION_DOWN and ACTION_UP are sent as separate calls so the button sees a press and then
        // a release.
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /** The snapshots of the camera in the Neye album folder. */
    private static File[] snapshots() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "yet/ipcamera/pic_neye").listFiles();
        // listFiles gives null while the album folder does not exist; an empty array keeps the
        // length checks and the sort working before the first snapshot.
        return files == null ? new File[0] : files;
    }

    @Test
    public void liveViewDrawsTheCameraTurnsItSwitchesToHdAndSavesSnapshots() throws Exception {
        Intent play = Cameras.press(control(), R.id.device_ipcamera_control_player_btn);
        assertEquals(DeviceIPCameraPlayerNewNeyeActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(GID, play.getStringExtra("ipcamera_player_did"));
        DeviceIPCameraPlayerNewNeyeActivity player = Cameras.open(DeviceIPCameraPlayerNewNeyeActivity.class, play);

        // the frames reach the AView: mid-view it shows the camera's picture (its colour, or the moving white band)
        final ViewGroup window = (ViewGroup) player.findViewById(R.id.rl_video_window);
        final int[] mid = new int[1];
        // The condition fails while the video view is absent or not laid out (width 0), or while
        // its centre pixel is black in RGB (alpha masked off). So it passes only once a frame has
        // actually been drawn.
        Cameras.until(() -> {
            View view = window.getChildAt(0);
            if (view == null || view.getWidth() == 0) return false;
            Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(shown));
            mid[0] = shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
            return (mid[0] & 0xffffff) != 0;
        });
        // Expected colour: frame 0 rendered at 640x360, index 180*640+320 = 115520, which is row
        // 180, column 320, the frame's centre.
        int camera = CameraWorld.picture(CameraWorld.camera(GID), 0, 640, 360)[180 * 640 + 320];
        // The hex of the sampled pixel is the failure message; white is accepted too because the
        // moving band may cross the centre.
        assertTrue(Integer.toHexString(mid[0]), near(mid[0], camera) || near(mid[0], 0xffffff));

        // tap the picture: the controls; hold "up", then let go
        window.performClick();
        // Clicking the video window shows a popup; its content view holds the PTZ, snapshot and HD
        // buttons.
        View controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View up = controls.findViewById(R.id.ipc_top_popwindow_top_btn);
        touch(up, MotionEvent.ACTION_DOWN);
        touch(up, MotionEvent.ACTION_UP);
        // One press and release of "up" leaves the camera at tilt -4 with pan untouched.
        assertEquals(-4, CameraWorld.camera(GID).tilt);
        assertEquals(0, CameraWorld.camera(GID).pan);

        // snapshot: a PNG of the frame shown, in the Neye album
        final View snap = controls.findViewById(R.id.ipc_top_popwindow_snap_btn);
        snap.performClick();
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
        File[] shots = snapshots();
        assertEquals(1, shots.length);
        // Name must be Neye_, the GID, an underscore, exactly thirteen digits, then .png.
        assertTrue(shots[0].getName(), shots[0].getName().matches("Neye_" + GID + "_\\d{13}\\.png"));
        // 640 is the width of the non-HD picture, so this snapshot is from the standard stream.
        assertEquals(640, width(shots[0]));

        // HD: the camera sends the big picture, and a snapshot soon has it
        controls.findViewById(R.id.ipc_top_popwindow_hd_btn).performClick();
        assertTrue(CameraWorld.camera(GID).hd);
        // Each try takes another snapshot. Names share a prefix and a fixed-width digit part, so
        // after sorting the last file is the one with the largest number. The wait ends when that
        // file is 1280 wide.
        Cameras.until(() -> {
            snap.performClick();
            File[] now = snapshots();
            Arrays.sort(now);
            return width(now[now.length - 1]) == 1280;
        });
    }

    private static int width(File png) throws Exception {
        byte[] data = Files.readAllBytes(png.toPath());
        // decodeByteArray returns null on data it cannot decode, which would end the test here
        // with a NullPointerException.
        return BitmapFactory.decodeByteArray(data, 0, data.length).getWidth();
    }

    /** Same colour, within what RGB 565 and scaling change. */
    private static boolean near(int a, int b) {
        // Checks blue, green and red (shifts 0, 8, 16), ignoring alpha, with at most 12 difference
        // per channel. For example, 0xff8040 against 0xf5883a differs by 10, 8 and 6, so the two
        // count as near.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)) > 12) return false;
        }
        return true;
    }
}
