package com.cydeno.emaitre;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydeno.emaitre.HTTP.HTTPDefine;
import com.cydeno.emaitre.HTTP.HTTPUserLogin;
import com.cydeno.emaitre.Interface.HTTPUserLoginListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.DomainNameParse;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.Service.CheckNetworkService;
import com.cydeno.emaitre.Service.WansViewNeyeService;
import com.cydeno.emaitre.Service.WansViewService;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageParse;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CloudServer;

// Drives the app's own classes against the cloud stand-in: an Activity for their dialogs, the main looper, dialogs
public final class Drive {
    public static final String TOKEN = "9774d56d682e549c";     // ANDROID_ID; the app's MAC is chars 2..13
    /**
     * Characters 2..13 of TOKEN are "74d56d682e54". Upper-cased and split into pairs, they give
     * this MAC.
     */
    public static final String APP_MAC = "74:D5:6D:68:2E:54";
    public static final String DOMAIN = "www.home-service.example";
    /** What StartActivity asks the user to grant before it moves on to the login screen. */
    public static final String[] START_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private Drive() {
    }

    /** A fresh stand-in and an Activity whose app has the device token (and, if given, a signed-in account). */
    public static Activity start(String account) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a phone with its storage mounted
        // Clears the accounts, devices and codes left by an earlier test.
        CloudServer.reset();
        // setup() takes the Activity through create, start and resume, so the app's dialogs can
        // show on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemManager sys = new SystemManager(activity);
        // The token must be stored before any login or request reads it.
        sys.setSharedDeviceToken(TOKEN);
        if (account != null) {
            sys.setSharedCurrentAccount(account);
            sys.setSharedCurrentServerDomain(DOMAIN);
        }
        return activity;
    }

    /**
     * A user signed in through the app's own login (HTTPUserLogin) against a fresh stand-in: the account exists in
     * the cloud with this phone's token, and the app's preferences and database hold it as after a login.
     */
    public static Activity signIn(String account, String password) throws Exception {
        Activity activity = start(null);
        serverNamesResolved();
        // Registered with this phone's TOKEN. Another token makes the login end in
        // onHttpPhoneMismatch instead.
        CloudServer.addAccount(account, password, account, TOKEN);
        final List<String> result = new ArrayList<String>();
        HTTPUserLogin login = new HTTPUserLogin(activity);
        login.setHTTPUserLoginListener(new HTTPUserLoginListener() {
            public void onHttpUserLoginSuccess() {
                result.add("success");
            }

            public void onHttpUserLoginFailed() {
                result.add("failed");
            }

            public void onHttpPhoneMismatch() {
                result.add("mismatch");
            }
        });
        login.startHTTPUserLogin(true, account, password, TOKEN);
        until(size(result, 1));
        // Any result other than success fails the caller, and the message names that result.
        if (!"success".equals(result.get(0))) {
            throw new AssertionError("sign-in " + result.get(0));
        }
        return activity;
    }

    /** The app's own lookup of its server names, which StartActivity starts: the login stores the server's IP. */
    public static void serverNamesResolved() throws Exception {
        DomainNameParse dns = DomainNameParse.getInstance();
        // DomainNameParse is a singleton, so a lookup done by an earlier test is not repeated.
        if (!dns.isDomainNameParse()) {
            dns.startDomainNameParse();
            until(dns::isDomainNameParse);
        }
    }

    /** Lets the screens' bindService calls reach the app's bound services, as Android would (Robolectric doesn't create them). */
    public static void bindServices(Context context) {
        Class<?>[] services = {TCPBindService.class, CheckNetworkService.class, WansViewService.class, WansViewNeyeService.class};
        for (Class<?> service : services) {
            // The cast holds because every entry above is a Service subclass.
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) service;
            // Each call creates a new instance of the service. Binding any Intent for that class
            // then returns its real binder.
            shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(context, type), new ComponentName(context, type),
                    Robolectric.buildService(type).create().get().onBind(null));
        }
    }

    /**
     * Registers the app's TCP service on the cloud link, as MainActivity does, and waits for the register ack read by
     * this service (a link left by an earlier screen may still be registered with the same app MAC).
     */
    public static void link(TCPBindService tcp) throws Exception {
        // TCPReceiveData runs on the service's thread while until() polls on this one, so the list
        // must be thread-safe.
        final List<Integer> got = new CopyOnWriteArrayList<Integer>();
        tcp.setTCPServiceListener(new TCPServiceListener() {
            public void TCPReceiveData(TCPPackageParse frame) {
                got.add((int) frame.getCommand());
            }

            public void TCPReceiveTimeout() {
            }
        });
        // its monitor must start on the connected socket: started earlier, it would open a second one 5 s later
        final Field socket = TCPBindService.class.getDeclaredField("tcpsocket");
        socket.setAccessible(true);
        tcp.connectToTCPServer();
        until(() -> socket.get(tcp) != null);
        tcp.startTCPClient();
        // Command 2 is the register ack this helper waits for.
        until(() -> got.contains(2));
    }

    /**
     * A call to the cloud's PHP API (name without .php, then field/value pairs), as the web or another phone makes it
     * (not through the app's JSONParser, whose static fields its own requests share).
     */
    public static JSONObject cloud(String php, Object... fields) throws Exception {
        StringBuilder form = new StringBuilder("security_code=YOUR_SECURITY_CODE");
        // Fields are taken in pairs; an odd trailing field is dropped.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.append('&').append(URLEncoder.encode(String.valueOf(fields[i]), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(HTTPDefine.GetPhpUrl(DOMAIN, php + ".php")).openConnection();
        // Writing a body makes this a POST.
        post.setDoOutput(true);
        post.getOutputStream().write(form.toString().getBytes("UTF-8"));
        try (Scanner in = new Scanner(post.getInputStream(), "UTF-8")) {
            // "\\A" never matches, so the whole body is read as one token. An empty body throws
            // NoSuchElementException.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Runs the main looper until the condition holds (the app's tasks run on real threads). */
    public static void until(Callable<Boolean> done) throws Exception {
        // Gives up after 20 s so a hung request fails the test instead of blocking it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs callbacks that worker threads posted to the main looper; the sleep lets those
            // threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs tasks posted just as the condition became true, so the caller's assertions see
        // their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A condition for until(): the list has grown to the count. */
    public static Callable<Boolean> size(final List<?> list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least, not exactly, so extra events do not stall the wait.
                return list.size() >= count;
            }
        };
    }

    /** Waits for a dialog offering the button (R.id.custom_dialog_ok_btn / _cancel_btn), presses it, gives its text. */
    public static String press(final int button) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The dialogs share one layout and hide the buttons they do not offer, so a
                // visible button marks the dialog being waited for.
                return d != null && d.isShowing() && d.findViewById(button).getVisibility() == View.VISIBLE;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.custom_dialog_message)).getText().toString();
        d.findViewById(button).performClick();
        // Lets the click's follow-up run before the next press looks for a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** The phone is connected to this Wi-Fi network (as WifiManager and ConnectivityManager tell the app). */
    public static void joinWifi(String ssid, String bssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        // Both managers are set because the app may ask either one whether Wi-Fi is connected.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
