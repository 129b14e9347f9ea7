/*
 * Renders video frames from a native player into an AView's drawing canvas instead of a Surface.
 * native_setup receives a weak reference to this renderer; the static methods use it so
 * prepareBitmap allocates the RGB_565 back buffer and postRender marks that real data has arrived
 * and posts an invalidate to the view. onRender draws onto the canvas it is given, holding the
 * native render lock, through the current matrix. A test bitmap stands in until data arrives, or
 * in a non-default mode while no back buffer exists. callback_yuv and callback_rgb forward raw
 * frame data to registered callbacks, and postEventFromNative routes size-change events through a
 * Handler.
 */
package glnk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenratro.yuyan.YuYanOperate;

import java.lang.ref.WeakReference;

public final class AViewRenderer extends VideoRenderer {
	private static String TAG_LOG = "AViewRenderer-Java";
	private AView mView = null;
	private Bitmap mCanvasBitmap = null;
	private Context mContext = null;
	private glnk.media.AViewRenderer.EventHandler mEventHandler = null;

	/**
	 * Set by clearScreen and stop; the next onRender paints black instead of a frame and resets
	 * it, and start resets it directly.
	 */
	private boolean isClearScreen = false;
	private Matrix matrix = new Matrix();
	private Paint mPaint = new Paint();
	private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	private PorterDuffXfermode dstoverMode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_OVER);
	private PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private byte[] lock = new byte[0];
	/**
	 * Count changed only by lockRenderer and unlockRenderer under lock; release sets it to -1.
	 * Nothing in this class blocks on it.
	 */
	private int rendererLocker = 0;

	private long mNativeContext;

	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	/**
	 * Last canvas passed to onRender; the reference is kept after the draw returns.
	 */
	public Canvas mCanvas = null;

	private boolean bIsRunning = false;
	/**
	 * MODE_DEFAULT (1) or MODE_TEST (2); any value other than 1 lets the test bitmap stand in
	 * while no back buffer exists.
	 */
	private int MODE = 1;
	private static final String TAG = "AViewRenderer-java";
	private Bitmap testbitmap;
	/**
	 * True only while onRender is drawing; each exit path of the draw sets it back to false.
	 */
	private boolean bIsBmpCallBack;
	
	public static final int MODE_DEFAULT = 1;
	public static final int MODE_TEST = 2;

	/**
	 * Set through setDrawing and read through bIsNeedFrashView; no other code in this class uses
	 * it.
	 */
	private boolean bIsFrashView = true;
	
    // callback 的数据类型
	public static final int CB_DATA_TYPE_YUV = 1;
	public static final int CB_DATA_TYPE_RGB = 2;
	
	private Bitmap yuyanBitmap;
	
	private boolean yuyaninit = false;
	
	public boolean isflashYuyan;
	
	public boolean iscenter;
	
	public boolean fillview;
	
	public int translateX;
	
	public int translateY;
	
	/**
	 * Size last accepted by onPrepareBitmap.
	 */
	private int m_w = 0;
	private int m_h = 0;

	public AViewRenderer(Context ctx, AView view) {
		mContext = ctx;
		this.mView = view;
		if (this.mView != null) {
			// Hands this renderer to the view before native setup.
			this.mView.setAViewRender(this);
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
		rendererLocker = 0;
		isRefreshData = false;
		bIsRunning = true;
		mCanvas = null;

		// State is reset before native_setup hands out the weak reference, so a new renderer
		// starts with no real data, a zero lock count and the running flag set.
		native_setup(new WeakReference<Object>(this));
	}
	
	public void setMODE(int mode) {
		this.MODE = mode;
	}
	
	public int getMODE() {
		return MODE;
	}
	
	private int canvasWidth;
	private int canvasHeight;
	
	/**
	 * Stores the canvas size and passes height divided by width to a shared singleton; for 1920 by
	 * 1080 that is 1080 / 1920.0 = 0.5625. A zero width makes the float division give Infinity or
	 * NaN instead of throwing. yuyaninit is reset so the new ratio is picked up.
	 */
	public void onLayoutchange(int w,int h) {
		this.canvasWidth = w;
		this.canvasHeight = h;
		
		float yuyanYT = this.canvasHeight / (this.canvasWidth * 1.0f);
		
		YuYanOperate.getInstance().setY2xRatio(yuyanYT);
		
		yuyaninit = false;
	}
	
	/*
	 * 刷新画布
	 */
	public void flashYuyanCanvas() {
		// Invalidates the view directly, so this must run on the view's UI thread; exceptions are
		// printed.
		try {
			if(mView != null)
				mView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setTestBitmap(Bitmap bitmap) {
		testbitmap = bitmap;
	}
	
	public InvalidateCallBack callBack;

	public InvalidateCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(InvalidateCallBack callBack) {
		this.callBack = callBack;
	}
	
	private long lasttime;

	protected void onRender(Canvas canvas) {
		lasttime = System.currentTimeMillis();
		if (System.currentTimeMillis() - lasttime > 150) {
			System.gc();
		}
		mCanvas = canvas;
		bIsBmpCallBack = true;
		try {
			// Clears to transparent before drawing. If a clear was requested, paints black,
			// consumes the request and returns without taking the native render lock.
			mPaint.setXfermode(clearMode);
			canvas.drawPaint(mPaint);
			mPaint.setXfermode(dstoverMode);
			canvas.setDrawFilter(paintFilter);
			if (isClearScreen) {
				canvas.drawColor(Color.BLACK);
				isClearScreen = false;
				bIsBmpCallBack = false;
				return;
			}
			// A negative result means the native render lock was not granted, so nothing is drawn
			// and the finally block below is never entered.
			int r = nativeLockRender();
			if (r < 0) {
				bIsBmpCallBack = false;
				return;
			}
			
			try {
			Bitmap frame = null;
			// Picks the frame: the test bitmap while no real data has arrived, the test bitmap in
			// a non-default MODE with no back buffer, otherwise the back buffer. With MODE 2, data
			// arrived and a buffer allocated, the buffer is drawn; with MODE 1, no data yet and a
			// test bitmap set, the test bitmap is drawn.
			if (!isRefreshData && testbitmap != null) {
				frame = testbitmap;
			}
			if ((this.MODE != 1) && (mCanvasBitmap == null)
					&& (testbitmap != null)) {
				frame = testbitmap;
			}
			if (frame == null) {
				frame = mCanvasBitmap;
			}
			if (frame != null) {
				canvas.drawBitmap(frame, getMatrix(), null);
			}
			} finally {
				// Releases the native lock taken above even if drawing throws.
				nativeUnlockRender();
			}
			bIsBmpCallBack = false;
		} catch (Exception e) {
			bIsBmpCallBack = false;
			e.printStackTrace();
		}

		bIsBmpCallBack = false;
		
		
		// The redraw callback runs after a normal draw or a caught exception, but not after the
		// clear-screen or failed-lock returns.
		if (this.callBack != null) {
			this.callBack.invalidate();
		}
	}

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
		// Stores the reference, so later edits to the caller's matrix change rendering too.
		Log.e("AViewRender", "setMatrix +++++=");
	}
	
	@Override
	public boolean isSupportYuyan() {
		return false;
	}
	
	private Bitmap onPrepareBitmap(int width, int height) {
		// Sizes below 1 return null before anything is recorded or allocated.
		if (width < 1 || height < 1) {
			return null;
		}
		
		m_w = width;
		m_h = height;
		
		Debug.getNativeHeapFreeSize();
		Bitmap backbuffer = null;
		backbuffer = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		if (backbuffer == null) {
			return null;
		}
		try {
			// Recycles the previous back buffer and swaps in the new one under the lock.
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
	
	private ValidateYUVCallback validateYUVCallBack = null;
	private ValidateRGBCallback validateRGBCallBack = null;
	
	public void setValidateYUVCallback(ValidateYUVCallback c) {
		validateYUVCallBack = c;
	}
	
	public interface ValidateYUVCallback{
		void yuv_Callback(int video_w, int video_h,
				byte[] yData,int yDataLen,
				byte[] uData,int uDataLen,
				byte[] vData,int vDataLen);
	}

	public interface ValidateRGBCallback{
		void rgb_Callback(byte[] data,int arraySize,int videoWidth,int videoHeight);
	}

	/*
	 * 测试回调yuv格式
	 * */
	private void onCallback_yuv(byte[] yData,int yDataLen,
								byte[] uData,int uDataLen,
								byte[] vData,int vDataLen){
		// Width and height come from the native getters at the time of the call, not from the
		// frame data.
		if(validateYUVCallBack != null){
			validateYUVCallBack.yuv_Callback(getVideoWidth(), getVideoHeight(), yData, yDataLen, uData, uDataLen, vData, vDataLen);
		}
	}
	
	private void onCallback_rgb(byte[] data,int arraySize,int videoWidth,int videoHeight){
        
		if(validateRGBCallBack != null){
			validateRGBCallBack.rgb_Callback(data,arraySize,videoWidth,videoHeight);
		}
	}

	/*
	 * 设置回调数据类型
	 * */
	public void setCallBackDataType(int type) {
		// Expects one of the CB_DATA_TYPE constants; exceptions from the native call are printed,
		// not rethrown.
		try {
		
		native_setCallBackDataType(type);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setYuvRequestRGBFrame(ValidateRGBCallback validateRGBCallBack) {
		try {
			// The callback is stored before native RGB delivery is requested, so callback_rgb can
			// find it as soon as frames are delivered.
			this.validateRGBCallBack = validateRGBCallBack;
			native_setYuvRequestRGBFrame();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clearScreen() {
		// postInvalidate lets this be called from any thread; the black frame appears on the next
		// onRender.
		isClearScreen = true;
		if (mView != null) {
			mView.postInvalidate();
		}
	}

	int lockRenderer() {
		synchronized (this.lock) {
			this.rendererLocker += 1;
			return this.rendererLocker;
		}
	}

	int unlockRenderer() {
		synchronized (this.lock) {
			this.rendererLocker -= 1;
			return this.rendererLocker;
		}
	}

	/**
	 * Builds a bitmap from the back buffer without the native render lock; returns null when no
	 * buffer was prepared or the creation threw.
	 */
	public Bitmap getFrame() {
		if (mCanvasBitmap == null)
			return null;
		Bitmap backbuffer = null;
		try {
			backbuffer = Bitmap.createBitmap(mCanvasBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return backbuffer;
	}
	
	public Bitmap getYuyanFrame() {
		return yuyanBitmap;
	}

	int setPlayerRenderer(long player) {
		return native_setPlayerRenderer(player);
	}

	public int start() {
		isClearScreen = false;
		return 0;
	}

	public void stop() {
		isClearScreen = true;
	}

	public void release() {
		synchronized (this.lock) {
			// Setting -1 under lock marks the renderer released before the back buffer is recycled
			// and native state freed.
			this.rendererLocker = -1;
		}
		if (mCanvasBitmap != null) {
			mCanvasBitmap.recycle();
			mCanvasBitmap = null;
		}

		native_release();
	}

	public AView getView() {
		return this.mView;
	}

	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener) {
		this.mOnVideoSizeChangedListener = listener;
	}

	private static Bitmap prepareBitmap(Object render_ref, int width,
			int height) {
		// Returns null instead of allocating once the renderer has been collected.
		WeakReference render = (WeakReference) render_ref;
		AViewRenderer mRender = (AViewRenderer) render.get();
		if (mRender == null) {
			return null;
		}
		return mRender.onPrepareBitmap(width, height);
	}

	private static void releaseBitmap(Object render_ref, Bitmap bitmap) {
		WeakReference render = (WeakReference) render_ref;
		AViewRenderer mRender = (AViewRenderer) render.get();
		if (mRender == null)
			return;
		mRender.onReleaseBitmap(bitmap);
	}
	
	 /*
     * 测试数据格式回调方法
     * */
    private static void callback_yuv(Object render_ref,byte[] yData,int yDataLen,
									 byte[] uData,int uDataLen,
									 byte[] vData,int vDataLen){
        // Resolves the renderer from the weak reference and forwards the three planes; does
        // nothing once it is gone.
        WeakReference render = (WeakReference) render_ref;
        AViewRenderer mRender = (AViewRenderer) render.get();
        if (mRender == null) {
            return;
        }
        mRender.onCallback_yuv(yData, yDataLen, uData, uDataLen, vData, vDataLen);
    }
    
    /*
     * 测试数据格式回调方法
     * */
    private static void callback_rgb(Object render_ref,byte[] data,int arraySize,int videoWidth,int videoHeight){
        // Resolves the renderer from the weak reference and forwards the RGB data; does nothing
        // once it is gone.
        WeakReference render = (WeakReference) render_ref;
        AViewRenderer mRender = (AViewRenderer) render.get();
        if (mRender == null) {
            return;
        }
        mRender.onCallback_rgb(data, arraySize, videoWidth, videoHeight);
    }

	public void setDrawing(boolean isdarwing) {
		this.bIsFrashView = isdarwing;
	}

	public boolean bIsNeedFrashView() {
		return this.bIsFrashView;
	}
	
	private boolean isRefreshData = false;

	private static void postRender(Object render_ref, Bitmap bitmap) {
		WeakReference render = (WeakReference) render_ref;
		AViewRenderer mRender = (AViewRenderer) render.get();
		if (mRender == null)
			return;
		// The bitmap argument is not read; onRender later draws the back buffer. Setting
		// isRefreshData makes real frames replace the test bitmap from now on. The image callback
		// runs on the calling thread, then postInvalidate schedules a redraw on the view's UI
		// thread.
		if (!mRender.isRefreshData) {
			mRender.isRefreshData = true;
		}
		if (mRender.invalidateCallBack != null) {
			mRender.invalidateCallBack.imgCallback();
		}
		if (mRender.mView != null){
			mRender.mView.postInvalidate();
		}
	}

	private InvalidateImgCallback invalidateCallBack;

	public InvalidateImgCallback getInvalidateCallBack() {
		return invalidateCallBack;
	}

	public void setInvalidateCallBack(InvalidateImgCallback invalidateCallBack) {
		this.invalidateCallBack = invalidateCallBack;
	}

	public interface InvalidateCallBack {
		public void invalidate();
	}
	
	public interface InvalidateImgCallback {
		public void imgCallback();
	}

	private static void postEventFromNative(Object ref, int what, int arg1,
			int arg2, Object objs) {
		// Turns the event into a Message so the listener runs on the handler's looper thread; does
		// nothing if the renderer is gone or no looper existed.
		Object render = ((WeakReference<?>) ref).get();
		if (render == null) {
			return;
		}
		AViewRenderer mRender = (AViewRenderer) render;
		if (mRender.mEventHandler != null) {
			Message msg = mRender.mEventHandler.obtainMessage(what, arg1, arg2,
					objs);
			mRender.mEventHandler.sendMessage(msg);
		}
	}

	private static final int SURFACE_RENDER = 1;
	private static final int SURFACE_SET_VIDEO_SIZE = 5;

	/**
	 * Inner class, so it reads the listener from the enclosing renderer, which the constructor
	 * also passes in as mp.
	 */
	private class EventHandler extends Handler {
		private AViewRenderer mRender;

		public EventHandler(AViewRenderer mp, Looper looper) {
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
								"AViewRenderer went away with unhandled events");
				return;
			}
			switch (msg.what) {
			case SURFACE_RENDER:
				break;
			case SURFACE_SET_VIDEO_SIZE:
				if (mOnVideoSizeChangedListener != null) {
					mOnVideoSizeChangedListener.onVideoSizeChanged(mRender,
							msg.arg1, msg.arg2);
				}
				break;
			default:
				android.util.Log.e(TAG_LOG, "Unknown message type " + msg.what);
				return;
			}
		}
	}

	private final native void native_setup(Object weak_this);

	private final native void native_release();

	private final native int native_setPlayerRenderer(long player);
	
    private final native void native_setCallBackDataType(int type);

	private final native void nativeUnlockRender();

	private final native int nativeLockRender();
	
	private final native void native_setYuvRequestRGBFrame();
	
	public final native int getVideoWidth();

	public final native int getVideoHeight();
}
