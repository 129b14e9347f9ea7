/*
 * Draws video frames from a native player onto a SurfaceView's Surface. native_setup receives a
 * weak reference to this renderer, and the static methods resolve it back: prepareBitmap allocates
 * the shared RGB_565 back buffer, postRender paints a bitmap onto the surface through the current
 * matrix, and postEventFromNative turns events into Messages for a Handler that reports video size
 * changes. The lock object serializes the back-buffer swap, the paused flag and every surface
 * draw, so pause, resume and rendering do not interleave. getFrame holds the native render lock
 * while it builds a bitmap from the back buffer.
 */
package glnk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

public final class ASurfaceRenderer extends VideoRenderer implements
		SurfaceHolder.Callback {
	private static String TAG_LOG = "ASurfaceRender-Java";
	private SurfaceView surfaceView = null;
	private Bitmap mCanvasBitmap = null;
	private Context mContext = null;
	private EventHandler mEventHandler = null;

	private Matrix matrix = new Matrix();
	private Paint mPaint = new Paint();
	private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	private PorterDuffXfermode dstoverMode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_OVER);
	private PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Zero-length array used only as a monitor for back-buffer replacement, mFlags changes and the
	 * surface drawing in onRender and resume.
	 */
	private byte[] lock = new byte[0];

	private Surface mSurface = null;
	/**
	 * Nonzero means paused: pause sets 1, resume sets 0, and onRender returns without drawing
	 * while it is nonzero.
	 */
	private int mFlags = 0;
	/**
	 * Never assigned in this Java code; EventHandler treats zero as the renderer having gone away.
	 */
	private long mNativeContext;

	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	public ASurfaceRenderer(Context ctx, SurfaceView surfaceView) {
		mContext = ctx;
		this.surfaceView = surfaceView;
		if (this.surfaceView != null) {
			mSurface = this.surfaceView.getHolder().getSurface();
			this.surfaceView.getHolder().setType(
					SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			this.surfaceView.getHolder().addCallback(this);
		} else {
			mSurface = null;
		}
		Looper looper;
		// Events are handled on the constructing thread's looper if it has one, otherwise on the
		// main looper; with neither, postEventFromNative drops them.
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		mPaint.setAntiAlias(true);
		matrix.reset();
		// The static callbacks reach this renderer only through this weak reference; once the
		// renderer is collected, releaseBitmap and postEventFromNative return early.
		native_setup(new WeakReference<Object>(this));
	}

	private void onRender(Bitmap backbuffer) {
		try {
			synchronized (lock) {
				// Skips the frame while paused or while the surface is not valid. A renderer built
				// without a SurfaceView has a null mSurface, and the exception this raises is
				// caught and printed below.
				if ((mFlags != 0) || !mSurface.isValid())
					return;
				Canvas canvas = mSurface.lockCanvas(null);
				if (canvas == null) {
					return;
				}
				// Clears the whole canvas to transparent first so the previous frame does not show
				// around a scaled or translated bitmap; drawBitmap then applies the current matrix
				// with no paint.
				mPaint.setXfermode(clearMode);
				canvas.drawPaint(mPaint);
				mPaint.setXfermode(dstoverMode);
				canvas.setDrawFilter(paintFilter);
				canvas.drawBitmap(backbuffer, getMatrix(), null);
				mSurface.unlockCanvasAndPost(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Installs m and returns the matrix it replaced; both are held by reference, so later edits to
	 * m change how frames are placed.
	 */
	public Matrix matrixChangeTo(Matrix m) {
		Matrix old = this.getMatrix();
		this.setMatrix(m);
		return old;
	}

	public Matrix getMatrix() {
		return this.matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	/**
	 * Allocates a new RGB_565 bitmap of the given size, then under the lock recycles the old back
	 * buffer and swaps in the new one, so the swap cannot run in the middle of a surface draw.
	 */
	private Bitmap onPrepareBitmap(int width, int height) {
		Bitmap backbuffer = null;
		backbuffer = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		try {
			synchronized (lock) {
				onReleaseBitmap(mCanvasBitmap);
				mCanvasBitmap = backbuffer;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mCanvasBitmap;
	}

	private void onReleaseBitmap(Bitmap backbuffer) {
		if (backbuffer != null) {
			backbuffer.recycle();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("surfaceCreated");
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Returns null when nativeLockRender reports a negative result; otherwise builds a bitmap from
	 * the back buffer while the native render lock is held, releases that lock, and returns null
	 * if the creation threw.
	 */
	@Override
	public Bitmap getFrame() {
		int r = nativeLockRender();

		if (r < 0) {
			return null;
		}
		Bitmap backbuffer = null;
		try {
			backbuffer = Bitmap.createBitmap(mCanvasBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		nativeUnlockRender();
		return backbuffer;
	}

	@Override
	int setPlayerRenderer(long playerRenderer) {
		return native_setPlayerRenderer(playerRenderer);
	}

	@Override
	public int start() {
		return -1;
	}

	@Override
	public void stop() {

	}

	/**
	 * Only sets the paused flag; frames posted meanwhile are skipped by onRender, not queued.
	 */
	public boolean pause() {

		synchronized (lock) {
			mFlags = 1;
		}

		return true;
	}

	/**
	 * With pPaintCurrentCache, fetches the current frame through getFrame and repaints it at once
	 * with the current matrix, or only clears the surface when no frame is available; in both
	 * cases the paused flag is then cleared so posted frames draw again.
	 */
	public boolean resume(boolean pPaintCurrentCache) {
		if (pPaintCurrentCache) {
			Bitmap backbuffer = getFrame();
			try {
				synchronized (lock) {
					if (mSurface.isValid()) {
						Canvas canvas = mSurface.lockCanvas(null);
						if (canvas != null) {
							mPaint.setXfermode(clearMode);
							canvas.drawPaint(mPaint);
							mPaint.setXfermode(dstoverMode);
							if (backbuffer != null)
								canvas.drawBitmap(backbuffer, getMatrix(), null);
							mSurface.unlockCanvasAndPost(canvas);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		synchronized (lock) {
			mFlags = 0;
		}
		return true;
	}

	@Override
	public void release() {
		if (mCanvasBitmap != null) {
			mCanvasBitmap.recycle();
			mCanvasBitmap = null;
		}

		native_release();
	}

	@Override
	public void clearScreen() {

	}

	@Override
	public SurfaceView getView() {
		return this.surfaceView;
	}

	private static final int SURFACE_SET_VIDEO_SIZE = 5;
	private static final int SURFACE_RENDER = 1;

	@Override
	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener) {
		this.mOnVideoSizeChangedListener = listener;
	}

	/**
	 * Resolves the weak reference given to native_setup and asks that renderer for a back buffer
	 * of width by height.
	 */
	private static Bitmap prepareBitmap(Object render_ref, int width,
			int height) {
		WeakReference render = (WeakReference) render_ref;
		ASurfaceRenderer mRender = (ASurfaceRenderer) render.get();
		return mRender.onPrepareBitmap(width, height);
	}

	private static void releaseBitmap(Object render_ref,
			Bitmap bitmap) {
		WeakReference render = (WeakReference) render_ref;
		ASurfaceRenderer mRender = (ASurfaceRenderer) render.get();
		if (mRender == null)
			return;
		mRender.onReleaseBitmap(bitmap);
	}

	private static void postRender(Object render_ref, Bitmap bitmap) {
		WeakReference render = (WeakReference) render_ref;
		ASurfaceRenderer mRender = (ASurfaceRenderer) render.get();
		mRender.onRender(bitmap);
	}

	/**
	 * Turns the event into a Message so the listener runs on the handler's looper thread, not the
	 * caller's; does nothing if the renderer is gone or no looper existed.
	 */
	private static void postEventFromNative(Object ref, int what, int arg1,
			int arg2, Object objs) {
		Object render = ((WeakReference<?>) ref).get();
		if (render == null) {
			return;
		}
		ASurfaceRenderer mRender = (ASurfaceRenderer) render;
		if (mRender.mEventHandler != null) {
			Message msg = mRender.mEventHandler.obtainMessage(what, arg1, arg2,
					objs);
			mRender.mEventHandler.sendMessage(msg);
		}
	}

	private static class EventHandler extends Handler {
		private ASurfaceRenderer mRender;

		public EventHandler(ASurfaceRenderer mp, Looper looper) {
			super(looper);
			mRender = mp;
		}

		@Override
		public void handleMessage(Message msg) {
			// Events that arrive after mNativeContext reads zero are logged and dropped.
			// SURFACE_RENDER is accepted and ignored; SURFACE_SET_VIDEO_SIZE passes arg1 and arg2
			// to onVideoSizeChanged; any other code is logged as unknown.
			if (mRender.mNativeContext == 0) {
				android.util.Log
						.w(TAG_LOG,
								"ASurfaceRender went away with unhandled events");
				return;
			}
			switch (msg.what) {
			case SURFACE_RENDER:
				break;
			case SURFACE_SET_VIDEO_SIZE:
				if (mRender.mOnVideoSizeChangedListener != null) {
					mRender.mOnVideoSizeChangedListener.onVideoSizeChanged(
							mRender, msg.arg1, msg.arg2);
				}
				break;
			default:
				android.util.Log.e(TAG_LOG, "Unknown message type " + msg.what);
				return;
			}
		}
	}

	private native final int native_setPlayerRenderer(long playerRenderer);

	private native void nativeUnlockRender();

	private native int nativeLockRender();

	private final native void native_release();

	private final native void native_setup(Object weak_this);

	public native int getVideoWidth();

	public native int getVideoHeight();
}
