// Stand-in for the GooLink SDK's GlnkPlayer (the real one decodes natively): starts its GlnkDataSource and draws the
// stand-in camera's picture into the renderer, playing the native library's part towards the in-tree renderers.
package glnk.media;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

import standin.CameraWorld;

/**
 * While started, 4 frames a second: the picture of the camera at the data source's time (live clock or playback
 * position). The renderer gets them the way the native library hands them over (prepareBitmap, postRender, and
 * event 5 = video size changed, which reaches its OnVideoSizeChangedListener); once a second the data source's
 * listener gets onDataRate, onVideoFrameRate and onAppVideoFrameRate.
 */
public class GlnkPlayer {
    private static final int FRAME_MS = 250;
    private static final int EVENT_VIDEO_SIZE = 5;

    private volatile GlnkDataSource source;
    private volatile VideoRenderer renderer;
    private volatile boolean paused, microphoneMute = true, speakerMute;
    private volatile Thread decoder;
    private volatile long lastFrameTime = -1;
    private Bitmap bitmap;
    private int width, height;

    public GlnkPlayer() {
    }

    public int prepare() {
        return 0;
    }

    public void setDataSource(GlnkDataSource source) {
        this.source = source;
    }

    public GlnkDataSource getDataSource() {
        return source;
    }

    public void setDisplay(VideoRenderer r) {
        renderer = r;
        if (r == null) return;
        try {
            r.setPlayerRenderer(System.identityHashCode(this));
        } catch (LinkageError e) {
            // a renderer whose native side is absent
        }
        // what the renderer's native_setup would have stored: its events are dropped while this is 0
        try {
            Field f = field(r.getClass(), "mNativeContext");
            if (f != null && f.getLong(r) == 0) f.setLong(r, System.identityHashCode(r) | 1L);
        } catch (IllegalAccessException e) {
            // leave it
        }
    }

    public synchronized int start() {
        if (decoder != null) return 0;
        GlnkDataSource s = source;
        if (s == null) return -1;
        paused = false;
        s.start();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                decode();
            }
        }, "GlnkPlayer");
        t.setDaemon(true);
        decoder = t;
        t.start();
        return 0;
    }

    public synchronized void stop() {
        decoder = null;
    }

    public void release() {
        stop();
        renderer = null;
    }

    public boolean isPlaying() {
        return decoder != null && !paused;
    }

    public void pause() {
        paused = true;
        GlnkDataSource s = source;
        if (s != null && s.isPlayback()) s.getGlnkChannel().remoteFileCtrlRequest(glnk.client.RecPlayCtrl.Play_Ctrl_Pause, 0, 0, 0);
    }

    public void resume() {
        paused = false;
        GlnkDataSource s = source;
        if (s != null && s.isPlayback()) s.getGlnkChannel().remoteFileCtrlRequest(glnk.client.RecPlayCtrl.Play_Ctrl_Resume, 0, 0, 0);
    }

    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    /** The frame on screen (snapshot), or null before the first frame. */
    public Bitmap getFrame() {
        if (lastFrameTime < 0) return null;
        VideoRenderer r = renderer;
        Bitmap b = r != null ? r.getFrame() : null;
        if (b != null) return b;
        GlnkDataSource s = source;
        CameraWorld.Camera c = s != null ? s.camera() : null;
        if (c == null || width == 0) return null;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(CameraWorld.picture(c, lastFrameTime, width, height), 0, width, 0, 0, width, height);
        return out;
    }

    /** Time of day (ms since camera-local midnight) of the frame shown, 0 before the first one. */
    public long getCurrentPosition() {
        long t = lastFrameTime;
        if (t < 0) return 0;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000
                + c.get(Calendar.MILLISECOND);
    }

    private void decode() {
        long second = CameraWorld.nowMs();
        int frames = 0;
        long bytes = 0;
        while (decoder == Thread.currentThread()) {
            CameraWorld.sleep(FRAME_MS);
            GlnkDataSource s = source;
            if (s == null) continue;
            long t = paused ? -1 : s.frameTime();
            CameraWorld.Camera c = s.camera();
            if (t >= 0 && c != null) {
                int w = s.frameWidth(), h = s.frameHeight();
                draw(c, t, w, h);
                lastFrameTime = t;
                s.recordFrame(t, w, h);
                frames++;
                bytes += w * h / 20;   // a compressed frame's size
            }
            long now = CameraWorld.nowMs();
            if (now - second >= 1000) {
                if (frames > 0) s.rates((int) (bytes * 1000 / (now - second)), frames);
                second = now;
                frames = 0;
                bytes = 0;
            }
        }
    }

    /** Hands one frame to the renderer as its native side would. */
    private void draw(CameraWorld.Camera c, long t, int w, int h) {
        VideoRenderer r = renderer;
        if (r == null) {
            width = w;
            height = h;
            return;
        }
        Object ref = new WeakReference<VideoRenderer>(r);
        if (bitmap == null || bitmap.isRecycled() || w != width || h != height) {
            bitmap = (Bitmap) callStatic(r, "prepareBitmap", new Class<?>[]{Object.class, int.class, int.class}, ref, w, h);
            width = w;
            height = h;
            callStatic(r, "postEventFromNative", new Class<?>[]{Object.class, int.class, int.class, int.class, Object.class},
                    ref, EVENT_VIDEO_SIZE, w, h, null);
        }
        Bitmap b = bitmap;
        if (b == null || b.isRecycled()) return;
        try {
            b.setPixels(CameraWorld.picture(c, t, w, h), 0, w, 0, 0, w, h);
        } catch (RuntimeException e) {
            return;   // recycled by the renderer meanwhile
        }
        callStatic(r, "postRender", new Class<?>[]{Object.class, Bitmap.class}, ref, b);
    }

    private static Object callStatic(Object target, String name, Class<?>[] types, Object... args) {
        for (Class<?> k = target.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Method m = k.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m.invoke(null, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static Field field(Class<?> k, String name) {
        for (; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
