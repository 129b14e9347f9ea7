// Stand-in for the GooLink SDK's VideoRenderer: abstract base of the in-tree AViewRenderer, AViewRenderer2 and
// ASurfaceRenderer (shape fixed by those subclasses); GlnkPlayer draws through it.
package glnk.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public abstract class VideoRenderer {
    /** Told the video size when the first frame arrives or the size changes. */
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VideoRenderer renderer, int width, int height);
    }

    public VideoRenderer() {
    }

    /** Draws the current frame; AView.onDraw calls it. */
    protected void onRender(Canvas canvas) {
    }

    public abstract void clearScreen();

    int lockRenderer() {
        return 0;
    }

    int unlockRenderer() {
        return 0;
    }

    public abstract Bitmap getFrame();

    abstract int setPlayerRenderer(long player);

    public abstract int start();

    public abstract void stop();

    public abstract void release();

    public abstract View getView();

    public boolean isSupportYuyan() {
        return false;
    }

    public void drawData(byte[] data, int size, int format) {
    }

    public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();
}
