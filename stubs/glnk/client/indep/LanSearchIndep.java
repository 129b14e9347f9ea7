// Stand-in for the GooLink SDK's LanSearchIndep (the real one broadcasts on the LAN from native code): reports the
// GooLink cameras that are on the stand-in LAN of standin.CameraWorld; no datagram is sent.
package glnk.client.indep;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import glnk.client.OnLanSearchListener;
import standin.CameraWorld;

/**
 * Every interval, from its own thread, onSearched(gid, ip) for each camera on the LAN not yet reported in this
 * search (so a camera that joins the Wi-Fi later is found then); onSearchFinish() when the time is up (not after stop).
 */
public class LanSearchIndep {
    private final OnLanSearchListener listener;
    private volatile Thread worker;

    public LanSearchIndep(Context context, OnLanSearchListener listener) {
        this.listener = listener;
    }

    /** Searches for 10 s, every second. */
    public int start() {
        return start(10 * 1000, 1000);
    }

    public synchronized int start(final int timeoutMs, final int intervalMs) {
        if (worker != null) return 1;
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> seen = new HashSet<String>();
                long end = CameraWorld.nowMs() + timeoutMs;
                while (worker == Thread.currentThread()) {
                    for (CameraWorld.Camera c : CameraWorld.cameras(CameraWorld.GLNK)) {
                        if (c.onLan && seen.add(c.id) && listener != null) listener.onSearched(c.id, c.ip);
                    }
                    if (CameraWorld.nowMs() >= end) break;
                    CameraWorld.sleep(Math.max(50, intervalMs));
                }
                synchronized (LanSearchIndep.this) {
                    if (worker != Thread.currentThread()) return;
                    worker = null;
                }
                if (listener != null) listener.onSearchFinish();
            }
        }, "LanSearchIndep");
        t.setDaemon(true);
        worker = t;
        t.start();
        return 0;
    }

    public synchronized void stop() {
        worker = null;
    }

    public void release() {
        stop();
    }
}
