/*
 * Checks the two photo-album screens against snapshot files written to external storage before
 * each screen opens. The WansView album keeps only files whose name starts with the camera id and
 * an exclamation mark. It shows those names with that prefix cut off, newest first, with
 * scaled-down thumbnails. A tap opens the full-size picture, and a long press followed by a
 * confirmation deletes the file. The Neye album reads pic_neye instead and keeps whole file names;
 * a same-id file in pic is ignored.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Model.ImageVideoBean;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

// Photo album: the snapshots of one camera, newest first; tap shows one, long press deletes it
@RunWith(RobolectricTestRunner.class)
public class DeviceIPCameraImageListTest {

    /** A 160x120 snapshot as the players save it. */
    private static File snapshot(String folder, String name, Bitmap.CompressFormat format) throws Exception {
        // Files go under yet/ipcamera/<folder> on external storage, where the album screens find
        // them; mkdirs lets the first snapshot create the folder.
        File dir = new File(Environment.getExternalStorageDirectory(), "yet/ipcamera/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // A blank 160x120 bitmap is enough, because the tests check only widths, order and names,
        // not pixels.
        Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        out.close();
        return file;
    }

    private static ListView album(Class<? extends Activity> screen, String did, int count) throws Exception {
        // Stores Drive.TOKEN as the shared device token before the screen is built.
        new SystemManager(RuntimeEnvironment.getApplication()).setSharedDeviceToken(Drive.TOKEN);
        // The camera id goes in the ipcamera_player_did extra, and the screen lists only that
        // camera's files.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ipcamera_player_did", did);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // Loading finishes later, so the test waits for at least count rows, then requires exactly
        // count so an extra row fails rather than passes.
        Drive.until(() -> list.getAdapter().getCount() >= count);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    private static String name(ListView list, int position) {
        // Names come from the adapter's ImageVideoBean items, not from the row views.
        return ((ImageVideoBean) list.getAdapter().getItem(position)).getName();
    }

    @Test
    public void wansViewAlbumShowsThisCameraNewestFirstAndDeletes() throws Exception {
        // made out of order (and listed by the folder out of order on ext4), so only sorting puts them right
        File middle = snapshot("pic", "CAM1!2024-02-03_12-00-00.jpg", Bitmap.CompressFormat.JPEG);
        File newer = snapshot("pic", "CAM1!2024-03-04_08-00-05.jpg", Bitmap.CompressFormat.JPEG);
        File older = snapshot("pic", "CAM1!2024-01-02_10-20-30.jpg", Bitmap.CompressFormat.JPEG);
        File other = snapshot("pic", "CAM2!2024-05-06_09-00-00.jpg", Bitmap.CompressFormat.JPEG);
        // Three CAM1 files match; CAM2's snapshot in the same folder must be left out.
        ListView list = album(DeviceIPCameraImageListActivity.class, "CAM1", 3);
        // The CAM1! prefix is cut from the shown name, and the newest date comes first.
        assertEquals("2024-03-04_08-00-05.jpg", name(list, 0));
        assertEquals("2024-02-03_12-00-00.jpg", name(list, 1));
        assertEquals("2024-01-02_10-20-30.jpg", name(list, 2));
        assertTrue(((ImageVideoBean) list.getAdapter().getItem(0)).getBitmap().getWidth() < 160);   // a thumbnail

        // tap: the snapshot fills the screen
        list.performItemClick(null, 0, 0);
        // The full view is an ImageView in the same window, found from the list's root view.
        ImageView image = (ImageView) list.getRootView().findViewById(R.id.iv_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Unlike the list's thumbnail, the full view keeps the saved 160-pixel width.
        assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Tapping the full view hides it again.
        image.performClick();
        assertEquals(View.GONE, image.getVisibility());

        // long press, confirm: the file is gone
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        // Position 2 is the oldest file; the confirm dialog names it before OK deletes it.
        assertEquals("Delete 2024-01-02_10-20-30.jpg?", Drive.press(R.id.custom_dialog_ok_btn));
        assertFalse(older.exists());
        assertTrue(middle.exists() && newer.exists() && other.exists());
        // Only the oldest file leaves disk and list; the other CAM1 files and CAM2's remain, and
        // the middle one stays at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2024-02-03_12-00-00.jpg", name(list, 1));
    }

    @Test
    public void neyeAlbumReadsItsOwnFolderAndNames() throws Exception {
        snapshot("pic_neye", "Neye_GID1_1700000000000.png", Bitmap.CompressFormat.PNG);
        snapshot("pic_neye", "Neye_GID1_1700000500000.png", Bitmap.CompressFormat.PNG);
        snapshot("pic_neye", "Neye_GID2_1700000900000.png", Bitmap.CompressFormat.PNG);
        // A GID1 file in the WansView folder must not show in the Neye album.
        snapshot("pic", "GID1!2024-05-06_09-00-00.jpg", Bitmap.CompressFormat.JPEG);
        ListView list = album(DeviceIPCameraImageListNeyeActivity.class, "GID1", 2);
        // Neye names keep their prefix, and the larger number comes first.
        assertEquals("Neye_GID1_1700000500000.png", name(list, 0));
        assertEquals("Neye_GID1_1700000000000.png", name(list, 1));
        // The second entry gets a bitmap too, not only the first.
        assertNotNull(((ImageVideoBean) list.getAdapter().getItem(1)).getBitmap());
    }
}
