// Stand-in for the GooLink SDK's GlnkClient (the real one wraps the native glnk library): device registry and status
// reports for the stand-in cameras of standin.CameraWorld.
package glnk.client;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import glnk.io.GlnkService;
import glnk.io.OnDeviceStatusChangedListener;
import standin.CameraWorld;

/**
 * addGID and setOnDeviceStatusChangedListener report, from a worker thread, onChanged(gid, 1 online / 0 offline),
 * onDevVersion(gid, version) and, when the camera has one, onDevFunInfo(gid, funInfo).
 */
public class GlnkClient {
    private static GlnkClient instance;

    private final Set<String> gids = new CopyOnWriteArraySet<String>();
    private volatile OnDeviceStatusChangedListener listener;

    private GlnkClient() {
    }

    public static synchronized GlnkClient getInstance() {
        if (instance == null) instance = new GlnkClient();
        return instance;
    }

    public void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener l) {
        listener = l;
        if (l != null) report(gids.toArray(new String[0]));
    }

    public int addGID(String gid) {
        if (gid == null || gid.isEmpty()) return -1;
        gids.add(gid);
        report(gid);
        return 0;
    }

    /** Address of the server that relays for the device: loopback for a stand-in camera, null otherwise. */
    public String getGoosvrIp(String gid) {
        return CameraWorld.camera(CameraWorld.GLNK, gid) != null ? "127.0.0.1" : null;
    }

    /** The stand-in cloud does not encrypt: the data is returned as given. */
    public String decStAuthInfoStr(String data, int timeout) {
        return data;
    }

    public static String getGlnkCVersion() {
        return "stand-in";
    }

    public static String getGlnkBuildDate() {
        return "stand-in";
    }

    public GlnkService getGlnkService() {
        return GlnkService.getInstance();
    }

    private void report(final String... list) {
        final OnDeviceStatusChangedListener l = listener;
        if (l == null || list.length == 0) return;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (String gid : list) {
                    CameraWorld.Camera c = CameraWorld.camera(CameraWorld.GLNK, gid);
                    l.onChanged(gid, c != null && c.onLan ? 1 : 0);
                    if (c == null) continue;
                    l.onDevVersion(gid, c.version);
                    if (c.funInfo != null) l.onDevFunInfo(gid, c.funInfo);
                }
            }
        }, "GlnkClient-status");
        t.setDaemon(true);
        t.start();
    }
}
