/*
 * Drives the add-device screens under Robolectric, with CloudServer, CameraWorld and LanDevice
 * answering as the cloud, the cameras and the converters. user() signs in and makes the home Wi-Fi
 * the active network. open builds each screen through setup and records its controller, so
 * tearDown can destroy it and end its LAN searchers before the devices and cameras are cleared.
 * next checks which screen a screen started, and a test then opens that intent itself to follow
 * the flow. Dialog lists are read through showingList, rows and choose, and screen fields through
 * reflection; endRound cuts the LAN search's waiting short once enough devices are found.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.UDP.LanProbe;
import com.cydeno.smartconfig.UI.EsptouchActivity;
import com.cydeno.smarteye.VoiceTransfer.VoiceTransferQRCodeActivity;
import com.cydeno.smarteye.VoiceTransfer.VoiceTransferTwoActivity;
import com.cydeno.smarteye.VoiceTransfer.VoiceTransferWaitingActivity;
import com.cydeno.smarteye.WansView.CamObj;
import com.cydeno.smarteye_neye.ui.DeviceIPCameraVoiceConfigNeyeOneActivity;
import com.cydeno.smarteye_neye.ui.DeviceIPCameraVoiceConfigNeyeThreeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import glnk.client.OnLanSearchListener;
import standin.CameraWorld;
import standin.CloudServer;
import standin.LanDevice;
import zxing.CaptureActivity;

// Adding devices: the method screen, the LAN search, a WY01/WY02 camera by its QR code and sound, a WY03/WY04
// camera by sound; the one-key round is in smartconfig.UI.EsptouchActivityTest
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private static final String ME = "13800138000", OTHER = "13900139000";
    private static final String RF_MAC = "60:01:94:12:34:56", KNOWN_MAC = "60:01:94:00:00:01";
    private static final String DID = "SEPC-001234-ABCDE", WV_MAC = "00:1C:0A:0B:0C:0D";
    private static final String GID = "ab12cd34", GLNK_MAC = "00:00:AB:12:CD:34";
    /**
     * An empty list that is passed as active_devices; the tests check that each next screen gets
     * an equal list back.
     */
    private final ArrayList<HashMap<String, Object>> active = new ArrayList<HashMap<String, Object>>();
    /**
     * Holds every controller that open builds, so tearDown can close each screen, including those
     * a failed assert left open.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        // Each test starts with no cameras placed, so only those the test places answer searches
        // and sound.
        CameraWorld.clear();
        CamObj.stopSearchInLAN();   // a WansView search another test left running
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();    // stops the screens' LAN searchers
        }
        // The WansView search, the devices and the cameras are stopped after the screens, so none
        // of them answers the next test.
        CamObj.stopSearchInLAN();
        LanDevice.stopAll();
        CameraWorld.clear();
    }

    /** The signed-in user on a phone whose active network is the home Wi-Fi, where it has the address 127.0.0.1. */
    private Activity user() throws Exception {
        Activity activity = Drive.start(ME);
        // The user ME also needs an account in CloudServer with the same Drive.TOKEN, or the add
        // screens' cloud calls have no account to bind to.
        CloudServer.addAccount(ME, "secret", ME, Drive.TOKEN);
        Drive.joinWifi("HomeAP", "a0:b1:c2:d3:e4:f5");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("127.0.0.1"));
        return activity;
    }

    /** Drive.until with a longer limit, for the screens whose own sleeps outlast its 20 s. */
    private static void until(long ms, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs what the screens posted there; the 10 ms sleep gives
            // their own threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen, so an intent taken from next can be reused as
        // it stands; setup takes the screen through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(
                RuntimeEnvironment.getApplication(), screen)).setup();
        screens.add(controller);
        return controller.get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen is checked
        // once, while started only peeks and leaves the intent for next.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Callable<Boolean> started(final Activity screen) {
        return () -> shadowOf(screen).peekNextStartedActivity() != null;
    }

    /** The list of the radio dialog showing (device types, or devices found), or null. */
    private static ListView showingList() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed or absent dialog gives null, and so does a showing dialog without the radio
        // list view, because findViewById finds nothing there.
        return d != null && d.isShowing() ? (ListView) d.findViewById(R.id.dialog_radio_group_dialog_listView) : null;
    }

    private static ListView radioList() throws Exception {
        // Drive.until returns nothing, so the list is fetched again once the dialog is known to be
        // showing.
        Drive.until(() -> showingList() != null);
        return showingList();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a SparseArray whose key 1 holds the row's text, for example a
            // type name such as WY02 or a found device's MAC.
            rows.add(String.valueOf(((SparseArray<?>) list.getAdapter().getItem(i)).get(1)));
        }
        return rows;
    }

    private static void choose(ListView list, String row) {
        int i = rows(list).indexOf(row);
        list.performItemClick(null, i, i);
        // The click's work is posted to the main looper, so it is run before the caller checks
        // what the choice started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object screen, String name) throws Exception {
        // getDeclaredField looks only at the screen's own class, so the field must be declared
        // there and not in a superclass.
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    // ---------------------------------------------------------------- AddDeviceMethodActivity, the entry

    @Test
    public void methodRowsOpenTheLanSearchAndTheOneKeyForm() {
        AddDeviceMethodActivity method = open(AddDeviceMethodActivity.class, new Intent().putExtra("active_devices", active));
        ViewGroup search = (ViewGroup) method.findViewById(R.id.add_device_method_lan_search_device_layout);
        assertEquals("Search the LAN", ((TextView) search.getChildAt(0)).getText().toString());    // each row says what it does
        search.performClick();
        // LanSearchWaitingActivity has to get the same active list the method screen was given.
        assertEquals(active, next(method, LanSearchWaitingActivity.class).getSerializableExtra("active_devices"));
        method.findViewById(R.id.add_device_method_one_key_configure_layout).performClick();
        assertEquals(active, next(method, EsptouchActivity.class).getSerializableExtra("active_devices"));
    }

    @Test
    public void cameraTypeLeadsToTheScannerOnceTheCameraIsAllowedOrToTheNeyeSoundSetup() throws Exception {
        AddDeviceMethodActivity method = open(AddDeviceMethodActivity.class, new Intent().putExtra("active_devices", active));
        method.findViewById(R.id.add_device_method_ipc_one_key_configure_layout).performClick();
        ListView types = radioList();
        assertEquals(Arrays.asList("WY01", "WY02", "WY03 / WY04"), rows(types));
        choose(types, "WY02");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(method).getLastRequestedPermission().requestedPermissions);
        // Robolectric shows the permission request as a started activity; it is taken off first,
        // so next then sees the scanner.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(method).getNextStartedActivity().getAction());
        method.onRequestPermissionsResult(shadowOf(method).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, next(method, CaptureActivity.class).getIntExtra("CameraType", -1));

        // WY03/WY04 need the GooLink SDK, which BaseApplication started
        method.findViewById(R.id.add_device_method_ipc_one_key_configure_layout).performClick();
        choose(radioList(), "WY03 / WY04");
        // No permission request comes before this screen; the active list goes straight on.
        assertEquals(active, next(method, DeviceIPCameraVoiceConfigNeyeOneActivity.class).getSerializableExtra("active_devices"));
    }

    // ---------------------------------------------------------------- LAN search

    /**
     * Waits until the search has found so many devices, then ends its waits for more: it repeats rounds of 12 s (real
     * sleeps) while new ones turn up; an interrupt takes its own way out, as a round that finds nothing new does.
     * A device can be missed in a round (the screen checks one answer at a time and drops those that come meanwhile)
     * and found in the next; a find handled just after the interrupt starts one more round.
     */
    private static ListView searchFound(final LanSearchWaitingActivity search, final int count) throws Exception {
        until(40000, () -> {
            // Once devicelist holds count devices, every check interrupts the search threads
            // again, since a find handled after one interrupt starts a new round.
            if (((List<?>) field(search, "devicelist")).size() >= count) {
                endRound();
            }
            // The list dialog shows only once the search has stopped running rounds, so its
            // showing ends the wait.
            return showingList() != null;
        });
        return showingList();
    }

    private static void endRound() {
        // Looks at the stack of every live thread for a search thread that is waiting inside a
        // Thread method.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] s = t.getValue();
            int i = 0;
            // Skips the java.lang.Thread frames at the top of the stack; i > 0 then means the
            // thread is inside a Thread method such as sleep, where an interrupt ends the wait.
            while (i < s.length && s[i].getClassName().equals(Thread.class.getName())) {
                i++;
            }
            // For a stack of Thread.sleep, LanSearchWaitingActivity$1.run and Thread.run, i stops
            // at 1 on the nested class's run, so that thread is interrupted; a thread running its
            // own code has i = 0 and is left alone.
            if (i > 0 && i < s.length && s[i].getClassName().startsWith(LanSearchWaitingActivity.class.getName() + "$")
                    && s[i].getMethodName().equals("run")) {
                t.getKey().interrupt();
            }
        }
    }

    @Test
    public void lanSearchOffersTheNewDevicesAndSetsUpTheChosenConverter() throws Exception {
        Activity activity = user();
        LanDevice converter = new LanDevice(1, 8, RF_MAC).start();
        // Four devices are placed but only three are awaited: KNOWN_MAC is already in the database
        // with online 1, so it is left out of the found list, which the set comparison checks.
        new LanDevice(1, 8, KNOWN_MAC).start();
        LanProbe.insertConverter(activity, KNOWN_MAC, 1);
        CameraWorld.placeSep2pCamera(DID, "admin", "888888");
        CameraWorld.setMac(DID, WV_MAC);
        CameraWorld.placeGlnkCamera(GID, "admin", "123456");

        LanSearchWaitingActivity search = open(LanSearchWaitingActivity.class, new Intent().putExtra("active_devices", active));
        ListView found = searchFound(search, 3);
        // Compared as sorted sets, because the order of finds depends on which answer arrives
        // first.
        assertEquals(new TreeSet<String>(Arrays.asList(RF_MAC, WV_MAC, GLNK_MAC)), new TreeSet<String>(rows(found)));
        choose(found, RF_MAC);

        Drive.until(started(search));
        next(search, AddDeviceSucceedActivity.class);
        // The converter's row keeps the address its answer came from.
        assertEquals("127.0.0.2", LanProbe.column(search, "rf_converter_device", RF_MAC, "ip"));
        Map<String, Object> cloud = CloudServer.device(RF_MAC);
        // The cloud record's account, type, project and active fields are joined into one string,
        // so a single assert shows them all.
        assertEquals(ME + " 1 8 1", cloud.get("account") + " " + cloud.get("type") + " " + cloud.get("project") + " " + cloud.get("active"));
        // the converter is given the server's domain and the phone's time zone, and asked for its information
        Drive.until(() -> converter.lastData(0x0108) != null && converter.lastData(0x0400) != null);
        // trim drops the spaces and zero bytes around the text the converter received, since it
        // removes every char up to ' ' at both ends.
        assertEquals(Drive.DOMAIN, new String(converter.lastData(0x0106), StandardCharsets.US_ASCII).trim());
        assertEquals(TimeZone.getDefault().getID(), new String(converter.lastData(0x0108), StandardCharsets.US_ASCII).trim());
    }

    @Test
    public void lanSearchAddsTheChosenCameraWithItsDid() throws Exception {
        Activity activity = user();
        CameraWorld.placeSep2pCamera(DID, "admin", "888888");
        CameraWorld.setMac(DID, WV_MAC);

        LanSearchWaitingActivity search = open(LanSearchWaitingActivity.class, new Intent().putExtra("active_devices", active));
        // With one device expected, the search's first round can end as soon as the camera is
        // found.
        choose(searchFound(search, 1), WV_MAC);

        Drive.until(started(search));
        next(search, AddDeviceSucceedActivity.class);
        assertEquals(DID, LanProbe.column(activity, "ipcamera_control_device", WV_MAC, "did"));
        Map<String, Object> cloud = CloudServer.device(WV_MAC);
        // The camera is bound in the cloud under its MAC, with its DID and the IP that CameraWorld
        // gave it.
        assertEquals(ME + " 8 1 " + DID + " " + CameraWorld.camera(DID).ip, cloud.get("account") + " " + cloud.get("type")
                + " " + cloud.get("project") + " " + cloud.get("did") + " " + cloud.get("ip"));
    }

    @Test
    public void lanSearchOfADeviceBoundElsewhereFailsAndTryAgainSearchesAnew() throws Exception {
        Activity activity = user();
        new LanDevice(1, 8, RF_MAC).start();
        // The converter is already bound to OTHER in the cloud, so this user's add has to fail.
        CloudServer.bindDevice(OTHER, RF_MAC, 1, 8);

        LanSearchWaitingActivity search = open(LanSearchWaitingActivity.class, new Intent().putExtra("active_devices", active));
        choose(searchFound(search, 1), RF_MAC);
        // The dialog names the other owner with the middle digits masked, 139****9000 for
        // 13900139000; Drive.press gives back the dialog's text.
        assertTrue(Drive.press(R.id.custom_dialog_cancel_btn).contains("139****9000"));

        Drive.until(started(search));
        Intent failed = next(search, AddDeviceFailedActivity.class);
        // The failure screen gets method 3, and with that intent its try-again button reopens the
        // LAN search with the same active list.
        assertEquals(3, failed.getIntExtra("add_device_method", -1));
        // Nothing is stored locally, and the cloud binding stays with OTHER.
        assertNull(LanProbe.column(activity, "rf_converter_device", RF_MAC, "mac"));
        assertEquals(OTHER, CloudServer.device(RF_MAC).get("account"));

        AddDeviceFailedActivity failure = open(AddDeviceFailedActivity.class, failed);
        failure.findViewById(R.id.add_device_failed_try_again_btn).performClick();
        assertEquals(active, next(failure, LanSearchWaitingActivity.class).getSerializableExtra("active_devices"));
    }

    // ---------------------------------------------------------------- WY01/WY02 camera: QR code and sound

    @Test
    public void wvCameraGetsTheWifiAndIsAddedOnceFoundOnTheLan() throws Exception {
        Activity activity = user();
        CameraWorld.placeSep2pCamera(DID, "admin", "888888");
        CameraWorld.setMac(DID, WV_MAC);
        // The camera starts off the network, waiting for Wi-Fi, and the home network is HomeAP
        // with pass1234, the password typed on the second screen.
        CameraWorld.awaitWifi(DID);
        CameraWorld.setWifi("HomeAP", "pass1234");

        // WY01, the camera allowed when asked; then what the scanner (zxing.CaptureActivity) hands on
        AddDeviceMethodActivity method = open(AddDeviceMethodActivity.class, new Intent().putExtra("active_devices", active));
        method.findViewById(R.id.add_device_method_ipc_one_key_configure_layout).performClick();
        choose(radioList(), "WY01");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(method).getNextStartedActivity().getAction());
        method.onRequestPermissionsResult(shadowOf(method).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The extras CaptureActivity was started with are kept, and the DID and version flag it
        // hands on after a scan are added.
        VoiceTransferTwoActivity two = open(VoiceTransferTwoActivity.class, new Intent().putExtras(
                next(method, CaptureActivity.class)).putExtra("add_ipcamera_did", DID).putExtra("ipcamera_version_number", true));
        ((EditText) two.findViewById(R.id.ipcamera_smart_config_two_wifi_password)).setText("pass1234");
        two.findViewById(R.id.ipcamera_smart_config_two_confirm_btn).performClick();

        VoiceTransferQRCodeActivity qr = open(VoiceTransferQRCodeActivity.class, next(two, VoiceTransferQRCodeActivity.class));
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ipcamera_qdcode_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The QR bitmap is read back with zxing (pixels to luminance, binarized, decoded); after a
        // fixed prefix, the text holds the SSID and the password split by a newline.
        assertEquals("2F000HomeAP\npass1234", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        qr.findViewById(R.id.ipcamera_qdcode_btn).performClick();

        // the smartlink, the sound four times 2 s apart, then 10 s for the camera to join: the screen's own sleeps (18 s)
        final VoiceTransferWaitingActivity waiting = open(VoiceTransferWaitingActivity.class,
                next(qr, VoiceTransferWaitingActivity.class));
        // The screen's sleeps are real time, so the 40 s limit of until is used instead of
        // Drive.until's 20 s.
        until(40000, started(waiting));
        next(waiting, AddDeviceSucceedActivity.class);
        // The camera joined the network sent by QR code and sound.
        assertEquals("HomeAP", CameraWorld.camera(DID).ssid);
        assertEquals(DID, LanProbe.column(activity, "ipcamera_control_device", WV_MAC, "did"));
        Map<String, Object> cloud = CloudServer.device(WV_MAC);
        assertEquals(ME + " 8 1 " + DID + " HomeAP 1", cloud.get("account") + " " + cloud.get("type") + " "
                + cloud.get("project") + " " + cloud.get("did") + " " + cloud.get("rssid") + " " + cloud.get("active"));
        // the main screen's sync keeps the factory login the phone stored, which the cloud gave the new camera
        Home.syncDevices(activity);
        // admin 123456 is the login that came from the cloud, not the admin 888888 the camera was
        // placed with.
        assertEquals("admin 123456", LanProbe.column(activity, "ipcamera_control_device", WV_MAC, "username") + " "
                + LanProbe.column(activity, "ipcamera_control_device", WV_MAC, "password"));
    }

    // ---------------------------------------------------------------- WY03/WY04 camera by sound

    @Test
    public void neyeCameraHearsTheWifiAnswersAndIsAddedOnceFoundOnTheLan() throws Exception {
        Activity activity = user();
        CameraWorld.placeGlnkCamera(GID, "admin", "123456");
        CameraWorld.awaitWifi(GID);
        CameraWorld.setWifi("HomeAP", "pass1234");

        final DeviceIPCameraVoiceConfigNeyeThreeActivity three = open(DeviceIPCameraVoiceConfigNeyeThreeActivity.class,
                new Intent().putExtra("add_device_ap_ssid", "HomeAP").putExtra("add_device_ap_password", "pass1234")
                        .putExtra("active_devices", active));
        // The third Neye screen plays the SSID and password from its intent, and the camera joins
        // the LAN once it has heard them.
        Drive.until(() -> CameraWorld.camera(GID).onLan);
        // the camera's sound reply starts the GooLink LAN search 10 s later
        Drive.until(() -> {
            // Each check moves the looper's clock 10 s ahead, so the search's delayed start runs
            // without a real wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return ((List<?>) field(three, "devicelist")).size() == 1;
        });
        // that search lasts 50 s of real time: its end, as the SDK reports it then
        ((OnLanSearchListener) field(three, "onLanSearchListener")).onSearchFinish();

        Drive.until(started(three));
        // The success screen gets method 4 here, where the failed LAN search passed 3.
        assertEquals(4, next(three, AddDeviceSucceedActivity.class).getIntExtra("add_device_method", -1));
        assertEquals(GID, LanProbe.column(activity, "ipcamera_control_device", GLNK_MAC, "did"));
        Map<String, Object> cloud = CloudServer.device(GLNK_MAC);
        // Project 2 for this GooLink camera, where the WansView cameras above have project 1.
        assertEquals(ME + " 8 2 " + GID + " " + CameraWorld.camera(GID).ip + " 1", cloud.get("account") + " "
                + cloud.get("type") + " " + cloud.get("project") + " " + cloud.get("did") + " " + cloud.get("ip")
                + " " + cloud.get("active"));
    }
}
