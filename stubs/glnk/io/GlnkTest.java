// Stand-in for the GooLink SDK's GlnkTest (native network diagnostics): answers the test steps from standin.CameraWorld.
package glnk.io;

import glnk.client.GlnkClient;
import standin.CameraWorld;

public class GlnkTest {
    private volatile String gid;

    public GlnkTest(GlnkClient client) {
    }

    public void start(String gid) {
        this.gid = gid;
    }

    public void stop() {
        gid = null;
    }

    public void release() {
        stop();
    }

    /** "code:text" for step 1 (DNS), 3 (LBS), 5 (relay server, i.e. the device); code 0 = OK; null before start. */
    public String arriveAt(int step) {
        String g = gid;
        if (g == null) return null;
        if (step == 5) {
            CameraWorld.Camera c = CameraWorld.camera(CameraWorld.GLNK, g);
            return c != null && c.onLan ? "0:" + c.ip : "-1:device offline";
        }
        return "0:127.0.0.1";
    }
}
