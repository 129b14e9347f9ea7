/*
 * Exercises WansViewService against a simulated SEP2P camera held by CameraWorld; setUp inserts
 * the matching database row before building the service. setUp also registers the built service's
 * binder for bind requests to WansViewService, so the player activity and the test act on the same
 * instance. The first test opens the live view, compares a decoded pixel with the camera's picture
 * and saves a snapshot. The second lists SD-card recordings by month and by day, then plays one
 * from a given offset. tearDown destroys the service and clears the simulated cameras.
 */
package com.cydeno.emaitre.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Model.ImageVideoBean;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.UDP.LanProbe;
import com.cydeno.emaitre.UI.DeviceIPCameraPlayerNewActivity;
import com.cydeno.emaitre.Util.SortByImageTime;
import com.cydeno.smarteye.WansView.TouchedView;
import com.p2p.REC_FILE_INFO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CameraWorld;

// The WansView (SEP2P) cameras through WansViewService: live view and snapshot, SD-card recordings.
// Native graphics, so that the snapshot is a real JPEG to decode.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WansViewServiceTest {
    private static final String DID = "SEPC-001234-ABCDE";
    private static final String MAC = "00:1C:12:34:56:78";
    private Application context;
    private ServiceController<WansViewService> controller;
    private WansViewService service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        new SystemManager(context).setSharedDeviceToken("9774d56d682e549c");
        CameraWorld.placeSep2pCamera(DID, "admin", "888888");
        Database db = new Database(context);
        db.open();
        // The row's MAC and DID are the ones the player intent and startIPCamera pass, and its
        // user and password match those given to CameraWorld.
        db.insertDeviceIPCameraData("IPCamera", 8, 1, 0, MAC, "", 0, DID, "admin", "888888", 1, 0, 0, 235, "", "", "1.0.0", 0, "");
        db.close();
        controller = Robolectric.buildService(WansViewService.class).create();
        service = controller.get();
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, WansViewService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        controller.destroy();
        CameraWorld.clear();
    }

    @Test
    public void liveViewShowsTheCameraAndASnapshotIsSavedForTheAlbum() throws Exception {
        Intent intent = new Intent(context, DeviceIPCameraPlayerNewActivity.class).putExtra("device_mac", MAC)
                .putExtra("ipcamera_player_did", DID);
        DeviceIPCameraPlayerNewActivity player = Robolectric.buildActivity(DeviceIPCameraPlayerNewActivity.class, intent).setup().get();
        final TouchedView view = (TouchedView) player.findViewById(R.id.device_ipcamera_player_new_view);
        LanProbe.until(() -> view.getDrawable() != null);
        assertTrue(service.getConnectedStatus());
        // the camera's picture, decoded (RGB 565): mid-frame it is the camera's colour, or its moving white band
        Bitmap frame = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = frame.getWidth();
        // Compares only the bits an RGB 565 pixel keeps: 0xf8 keeps 5 bits of red and of blue,
        // 0xfc keeps 6 of green, and the alpha byte is dropped. The index w * 40 + w / 2 is row
        // 40, middle column, of the row-major picture, the same pixel read from the frame below.
        int colour = CameraWorld.picture(CameraWorld.camera(DID), 0, w, frame.getHeight())[w * 40 + w / 2] & 0xf8fcf8;
        int shown = frame.getPixel(w / 2, 40) & 0xf8fcf8;
        // 0xf8fcf8 is white under the same mask, the moving band's colour.
        assertTrue(Integer.toHexString(shown), shown == colour || shown == 0xf8fcf8);

        service.setTakePicture();
        final File pic = new File(Environment.getExternalStorageDirectory(), "yet/ipcamera/pic");
        // pic.list() is null until the folder exists, and the wait needs exactly one file in it.
        LanProbe.until(() -> pic.list() != null && pic.list().length == 1);
        final Drawable shownThen = view.getDrawable();
        LanProbe.until(() -> view.getDrawable() != shownThen);  // the frame saved is shown once it is written
        String file = pic.list()[0];
        // Snapshot names are the DID, then '!', then a time-based name. The part after '!' becomes
        // an ImageVideoBean name so SortByImageTime can compare it with a fixed 2020 name; -1 puts
        // the snapshot first.
        assertTrue(file, file.startsWith(DID + "!"));
        ImageVideoBean shot = new ImageVideoBean(null, file.substring(file.indexOf("!") + 1), "", "", 0);
        assertEquals(-1, new SortByImageTime().compare(shot, new ImageVideoBean(null, "2020-01-01_00-00-00.jpg", "", "", 0)));
        byte[] jpeg = Files.readAllBytes(new File(pic, file).toPath());
        assertEquals(1280, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());    // resolution 6, set by the player
    }

    @Test
    public void sdCardRecordingsAreListedByMonthAndDayAndPlayFromTheChosenSecond() throws Exception {
        // Three recordings, two on 1 May and one on 15 May. The month query should name both days,
        // and the day query only the first two files, each with its length in seconds and size in
        // KB.
        CameraWorld.addRecording(DID, "20240501_100000.mp4", 1, "2024-05-01 10:00:00", 60, 2048);
        CameraWorld.addRecording(DID, "20240501_113000.mp4", 2, "2024-05-01 11:30:00", 30, 1024);
        CameraWorld.addRecording(DID, "20240515_080000.mp4", 1, "2024-05-15 08:00:00", 10, 512);
        service.startIPCamera(MAC);
        LanProbe.until(() -> service.getConnectedStatus());

        // One list collects the days string and then the file lines, so the final toString holds
        // both in arrival order.
        final List<String> seen = new CopyOnWriteArrayList<>();
        service.setIPCameraSDPlaybackDaysListener(days -> seen.add(days));
        service.getSDRecordMonth(202405);
        LanProbe.until(() -> seen.size() == 1);
        assertEquals("01,15", seen.get(0));

        service.setIPCameraFileListener(new WansViewService.OnIPCameraFileListener() {
            public void onGetCameraFile(REC_FILE_INFO info) {
                seen.add(info.getchFilePath() + " " + info.getnTimeLen_sec() + "s " + info.getnFileSize_KB() + "KB");
            }

            public void onGetCameraFileOver() {
                seen.add("over");
            }
        });
        service.getSDRecordDay(20240501);
        // onGetCameraFileOver closes the listing; waiting for it means both file entries have
        // arrived.
        LanProbe.until(() -> seen.contains("over"));
        assertEquals("[01,15, /mnt/sdcard/record/20240501/20240501_100000.mp4 60s 2048KB,"
                + " /mnt/sdcard/record/20240501/20240501_113000.mp4 30s 1024KB, over]", seen.toString());

        // played from 20 s (the screen passes ms): the position comes back in ms, and the frames reach the view
        final List<Long> positions = new CopyOnWriteArrayList<>();
        service.setIPCameraSDPlaybackListener(new WansViewService.OnIPCameraSDPlaybackListener() {
            public void onGetCurrentTime(long timems) {
                positions.add(timems);
            }

            public void onStartPlayback() {
            }

            public void onStopPlayback() {
            }
        });
        final TouchedView view = new TouchedView(context, null);
        service.startSDVideo(view, "/mnt/sdcard/record/20240501/20240501_100000.mp4", 20000);
        LanProbe.until(() -> positions.size() > 0 && view.getDrawable() != null);
        // The first position reported lies in [20000, 25000) ms, so playback starts at the
        // requested second, with a few seconds of slack.
        assertTrue(positions.toString(), positions.get(0) >= 20000 && positions.get(0) < 25000);
    }
}
