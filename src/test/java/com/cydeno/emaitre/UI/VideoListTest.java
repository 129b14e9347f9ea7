/*
 * Robolectric tests drive a camera's video album end to end: the phone tab lists recordings saved
 * in a folder that depends on the screen, and the SD tab asks the simulated camera in CameraWorld
 * for recordings by day or by date range. Each tab can open a player screen. Each test signs in
 * with Drive.start, registers the camera with Cameras.known and binds services before it opens any
 * screen. It polls with Cameras.until while the screens work in the background. tearDown resets
 * the shared static state of Cameras and CameraWorld after every test.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Model.ImageVideoBean;
import com.cydeno.emaitre.R;
import com.cydeno.smarteye.WansView.TouchedView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.CameraWorld;

// The video albums of a camera: recordings on the phone and on the camera's SD card, and their players
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * The signed-in phone number, then the ids and MAC the tests share; DID and GID are also part
     * of the recording names that the lists are expected to match.
     */
    private static final String ME = "13800138000";
    private static final String DID = "SEPC-001234-ABCDE";
    private static final String GID = "ab12cd34ef";
    private static final String MAC = "00:1C:AB:12:CD:34";

    @After
    public void tearDown() {
        // Both calls reset static state, so a camera or recording placed by one test is not seen
        // by the next.
        Cameras.closeAll();
        CameraWorld.clear();
    }

    /** A recording the player saved on the phone, in the folder the list reads. */
    private static File recording(String folder, String name) throws Exception {
        // mkdirs lets the first recording be written into a folder that does not exist yet.
        new File(folder).mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        // 2048 zero bytes give the file a nonzero length; the content is never decoded.
        out.write(new byte[2048]);
        out.close();
        return file;
    }

    private static ListView listed(Activity screen, final int count) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        // This waits until the list is visible and has at least count items, and the next line
        // then requires exactly count. With count 0 it returns as soon as the list is visible
        // again.
        Cameras.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() >= count);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    private static String name(ListView list, int position) {
        return ((ImageVideoBean) list.getAdapter().getItem(position)).getName();
    }

    private static Intent tap(Activity screen, ListView list, int position) {
        // The item is clicked with a null view and an id equal to its position.
        list.performItemClick(null, position, position);
        // getNextStartedActivity consumes the intent, so each tap reads only what that click
        // started.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The calendar's cell of a day of its month. */
    private static int cell(GridView days, int day) {
        // This is a linear scan that compares each grid item with the day's number as text, for
        // example "3". The day must be present in the grid, because the loop has no upper bound.
        int cell = 0;
        while (!String.valueOf(day).equals(days.getAdapter().getItem(cell))) cell++;
        return cell;
    }

    /** A day as the camera's clock writes it, days from today. */
    private static String day(int days, String pattern) {
        // Calendar.add carries across months, so day(-1, ...) on the first of a month names the
        // last day of the month before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Locale.US keeps the digits ASCII, so the text compares equal to the strings CameraWorld
        // is given.
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    @Test
    public void phoneTabListsThisCamerasRecordingsNewestFirstDeletesAndPlays() throws Exception {
        Activity app = Drive.start(ME);
        Cameras.known(app, 1, MAC, DID, "admin", "888888");
        Drive.bindServices(app);
        // The phone folder is derived from the list screen's class; the Neye screen gets a
        // different folder.
        String folder = Cameras.folder(DeviceIPCameraVideoListActivity.class);
        assertTrue(folder, folder.endsWith("/yet/ipcamera/video"));
        File older = recording(folder, DID + "!20240102_080000.mp4");
        File newer = recording(folder, DID + "!20240305_193000.mp4");
        // This recording belongs to another DID and must not appear, which is why the list below
        // expects 2 items.
        recording(folder, "SEPC-999999-OTHER!20240401_080000.mp4");
        DeviceIPCameraVideoListActivity videos = Cameras.open(DeviceIPCameraVideoListActivity.class,
                new Intent(app, DeviceIPCameraVideoListActivity.class).putExtra("ipcamera_player_did", DID).putExtra("device_mac", MAC));
        ListView list = listed(videos, 2);
        // Rows drop the "DID!" prefix and sort by the stamp in the name, so the March file comes
        // before the January one.
        assertEquals("20240305_193000.mp4", name(list, 0));
        assertEquals("20240102_080000.mp4", name(list, 1));

        // long press, delete
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is polled for; only then is the adapter count checked, which falls from 2 to 1.
        Cameras.until(() -> !older.exists());
        assertTrue(newer.exists());
        assertEquals(1, list.getAdapter().getCount());

        // tap: the VideoView plays the file from its start, its length shown
        Intent play = tap(videos, list, 0);
        assertEquals(newer.getPath(), play.getStringExtra("Url"));
        DeviceIPCameraShowVideoActivity player = Cameras.open(DeviceIPCameraShowVideoActivity.class, play);
        VideoView video = (VideoView) player.findViewById(R.id.showvideo);
        assertEquals(newer.getPath(), shadowOf(video).getVideoPath());
        // Robolectric's MediaPlayer prepares only sources that are registered first. A length of
        // 65000 ms is 65 s, which the screen shows as "01:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(newer.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(newer.getPath());
        media.prepare();
        // The shadow VideoView never calls its prepare listener itself, so the test calls the
        // screen's listener by hand.
        shadowOf(video).getOnPreparedListener().onPrepared(media);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("01:05", ((TextView) player.findViewById(R.id.tv_total_time)).getText().toString());
    }

    @Test
    public void neyePhoneTabListsItsOwnRecordingsNewestFirst() throws Exception {
        Activity app = Drive.start(ME);
        String folder = Cameras.folder(DeviceIPCameraVideoListNeyeActivity.class);
        assertTrue(folder, folder.endsWith("/yet/ipcamera/video_neye"));
        // Neye names are Neye_<gid>_<millis>.mp4. The third file has another id and the fourth
        // uses the DID-style name, so the test expects only the first two.
        recording(folder, "Neye_" + GID + "_1700000000000.mp4");
        File newer = recording(folder, "Neye_" + GID + "_1700000500000.mp4");
        recording(folder, "Neye_ff99ee88dd_1700000900000.mp4");
        recording(folder, GID + "!20240102_080000.mp4");
        DeviceIPCameraVideoListNeyeActivity videos = Cameras.open(DeviceIPCameraVideoListNeyeActivity.class,
                new Intent(app, DeviceIPCameraVideoListNeyeActivity.class).putExtra("ipcamera_player_did", GID).putExtra("device_mac", MAC));
        ListView list = listed(videos, 2);
        // The rows keep the full file name, with the larger millisecond stamp first.
        assertEquals("Neye_" + GID + "_1700000500000.mp4", name(list, 0));
        assertEquals("Neye_" + GID + "_1700000000000.mp4", name(list, 1));
        assertEquals(newer.getPath(), tap(videos, list, 0).getStringExtra("Url"));
    }

    @Test
    public void sdTabListsTheDayPickedInTheCalendarAndPlaysARecording() throws Exception {
        Activity app = Drive.start(ME);
        Cameras.known(app, 1, MAC, DID, "admin", "888888");
        CameraWorld.placeSep2pCamera(DID, "admin", "888888");
        String today = day(0, "yyyyMMdd");
        // This picks day 1, or day 2 when today is the 1st, so the other day is in this month and
        // is never today.
        int other = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;    // another day this month
        // The offset is that day minus today; on the 15th it is 1 - 15 = -14.
        String otherDay = day(other - Calendar.getInstance().get(Calendar.DAY_OF_MONTH), "yyyyMMdd");
        String dashed = otherDay.substring(0, 4) + "-" + otherDay.substring(4, 6) + "-" + otherDay.substring(6);
        CameraWorld.addRecording(DID, today + "_100000.mp4", 1, day(0, "yyyy-MM-dd") + " 10:00:00", 60, 2048);
        CameraWorld.addRecording(DID, otherDay + "_080000.mp4", 1, dashed + " 08:00:00", 30, 1024);
        // The 45 given here reappears as the player's total time "00:45" further down.
        CameraWorld.addRecording(DID, otherDay + "_093000.mp4", 2, dashed + " 09:30:00", 45, 1024);
        Drive.bindServices(app);

        // the control screen connects the camera; its video album opens on the phone tab
        Activity control = Cameras.open(DeviceIPCameraControlActivity.class,
                new Intent(app, DeviceIPCameraControlActivity.class).putExtra("device_name", "Porch").putExtra("device_mac", MAC));
        // The toast is the signal that the control screen has connected to the camera.
        Cameras.until(() -> "P2P connected success!!".equals(ShadowToast.getTextOfLatestToast()));
        DeviceIPCameraVideoListActivity videos = Cameras.open(DeviceIPCameraVideoListActivity.class,
                Cameras.press(control, R.id.device_ipcamera_control_video_album_btn));

        // SD tab: today's recordings
        ((RadioButton) videos.findViewById(R.id.rbtn_sd)).performClick();
        // The SD tab starts on today, which has one recording.
        ListView list = listed(videos, 1);
        assertEquals(today + "_100000.mp4", name(list, 0));

        // the calendar marks the days with recordings; picking one lists that day
        videos.findViewById(R.id.device_ipcamera_video_list_search_btn).performClick();
        Cameras.until(() -> videos.getSupportFragmentManager().findFragmentByTag("calendarDialog") != null);
        DialogFragment calendar = (DialogFragment) videos.getSupportFragmentManager().findFragmentByTag("calendarDialog");
        final GridView days = (GridView) calendar.getView().findViewById(R.id.calendar_dialog_gridview);
        final int marked = cell(days, other);
        // A cell only gets a background once the recording-days reply has arrived, so the test
        // waits on the marked cell.
        Cameras.until(() -> days.getAdapter().getView(marked, null, days).getBackground() != null);
        // Day 3, or 4 when today is the 3rd, is never today and never the other day, so it has no
        // recording.
        int plain = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 3 ? 4 : 3;   // a day without recordings
        assertNull(days.getAdapter().getView(cell(days, plain), null, days).getBackground());
        days.performItemClick(null, marked, marked);
        // The two recordings of the picked day are listed with the later time first.
        list = listed(videos, 2);
        assertEquals(otherDay + "_093000.mp4", name(list, 0));
        assertEquals(otherDay + "_080000.mp4", name(list, 1));

        // tap: the recording plays from the camera, its position shown
        Intent play = tap(videos, list, 0);
        assertEquals(MAC, play.getStringExtra("device_mac"));
        DeviceIPCameraShowSDVideoActivity player = Cameras.open(DeviceIPCameraShowSDVideoActivity.class, play);
        assertEquals("00:45", ((TextView) player.findViewById(R.id.tv_total_time)).getText().toString());
        final TextView position = (TextView) player.findViewById(R.id.tv_current_time);
        final TouchedView view = (TouchedView) player.findViewById(R.id.show_sd_video);
        // This waits for a drawn frame and a position from 00:01 to 00:49, so playback must have
        // advanced at least a second.
        Cameras.until(() -> view.getDrawable() != null && position.getText().toString().matches("00:(0[1-9]|[1-4]\\d)"));
    }

    @Test
    public void neyeSdSearchListsTheTimedRecordingsBetweenTheDatesAndPlaysOne() throws Exception {
        Activity app = Drive.start(ME);
        // The 2 passed here makes the album open the Neye screens.
        Cameras.known(app, 2, MAC, GID, "admin", "123456");
        CameraWorld.Camera camera = CameraWorld.placeGlnkCamera(GID, "admin", "123456");
        // The search runs from yesterday to today. "a" lies before that range and "c" has
        // recording type 1, so only "b" and "d" are expected.
        CameraWorld.addRecording(GID, "a", 4, day(-3, "yyyy-MM-dd") + " 10:00:00", 60, 1000);   // before the begin date
        CameraWorld.addRecording(GID, "b", 4, day(-1, "yyyy-MM-dd") + " 22:00:00", 60, 1000);
        CameraWorld.addRecording(GID, "c", 1, day(0, "yyyy-MM-dd") + " 07:00:00", 60, 1000);    // not a timed one
        CameraWorld.addRecording(GID, "d", 4, day(0, "yyyy-MM-dd") + " 07:30:00", 120, 1000);
        Drive.bindServices(app);
        Activity control = Cameras.open(DeviceIPCameraControlNeyeActivity.class,
                new Intent(app, DeviceIPCameraControlNeyeActivity.class).putExtra("device_name", "Door").putExtra("device_mac", MAC));
        DeviceIPCameraVideoListNeyeActivity videos = Cameras.open(DeviceIPCameraVideoListNeyeActivity.class,
                Cameras.press(control, R.id.device_ipcamera_control_video_album_btn));

        // SD tab, search from yesterday to today (the dates it offers)
        ((RadioButton) videos.findViewById(R.id.rbtn_sd)).performClick();
        assertEquals(day(-1, "yyyy-MM-dd"), ((TextView) videos.findViewById(R.id.tv_begin_date)).getText().toString());
        // a refused login ends the search: the spinner stops and the list shows again
        camera.password = "654321";
        videos.findViewById(R.id.btn_search).performClick();
        Cameras.until(() -> "Connection failed. Please go back and try again.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the list must be shown again, and it is empty.
        listed(videos, 0);
        camera.password = "123456";
        videos.findViewById(R.id.btn_search).performClick();
        Cameras.until(() -> "Search finished".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = listed(videos, 2);
        String yesterday = day(-1, "yyyy-MM-dd"), now = day(0, "yyyy-MM-dd");
        // Each row reads "start -> end", where end is start plus the length: 60 s gives 22:01:00
        // and 120 s gives 07:32:00. These rows are oldest first, unlike the phone tab.
        assertEquals(yesterday + "-22:00:00 -> " + yesterday + "-22:01:00", text(list, 0));
        assertEquals(now + "-07:30:00 -> " + now + "-07:32:00", text(list, 1));

        // tap: new-firmware playback by time, from the recording's start
        Intent play = tap(videos, list, 1);
        assertEquals(DeviceIPCameraShowSDVideoNeye2Activity.class.getName(), play.getComponent().getClassName());
        assertEquals(GID, play.getStringExtra("ipcamera_player_did"));
        DeviceIPCameraShowSDVideoNeye2Activity player = Cameras.open(DeviceIPCameraShowSDVideoNeye2Activity.class, play);
        final TextView time = (TextView) player.findViewById(R.id.time_tv);
        // The player prints the time as HH:mm:ss followed by two spaces.
        Cameras.until(() -> time.getText().toString().matches("07:3[0-2]:\\d\\d  "));
        assertTrue(ShadowToast.showedToast("Playback started"));
    }

    private static String text(ListView list, int position) {
        // A null convertView forces a fresh row, and the cast requires each row to be a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }
}
