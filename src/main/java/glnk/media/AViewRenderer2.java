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

import com.zenratro.yuyan.YuYanOperate;

import java.lang.ref.WeakReference;

/**
 * 基于softdecdoer 的渲染
 */
public final class AViewRenderer2 extends VideoRenderer {
    @SuppressWarnings("unused")
    private static final String TAG = "AViewRenderer-java";
    @SuppressWarnings("unused")
    private static String TAG_LOG = "AViewRenderer-Java";
    /**
     * 渲染窗口
     */
    private AView mView = null;
    /**
     * The Bitmap object.
     */
    private Bitmap mCanvasBitmap = null;
    /**
     * The m context.
     */
    private Context mContext = null;
    /**
     * The m event handler.
     */
    private EventHandler mEventHandler = null;
    /**
     * 画布的宽度和高度
     */
    private int canvasWidth;
    private int canvasHeight;
    /**是否显示黑色画面*/
    private boolean isClearScreen = false;
    /**图像变换矩阵*/
    private Matrix matrix = new Matrix();
    private Paint mPaint = new Paint();
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private PorterDuffXfermode dstoverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * This zero-length array is used only as a monitor.
     */
    private byte[] lock = new byte[0];
    private int rendererLocker = 0;
    private boolean isRefreshData;
    public Canvas mCanvas = null;
    private boolean bIsRunning = false;
    private int MODE = MODE_DEFAULT;
	private long mNativeContext;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	
    private int m_w = 0;
    private int m_h = 0;

    /**
     * The Constant SURFACE_RENDER.
     */
    private static final int SURFACE_RENDER = 1;

    /**
     * SURFACE_SET_VIDEO_SIZE
     *<p>Notifies the listener that the video size has changed.</p>
     */
    private static final int SURFACE_SET_VIDEO_SIZE = 5;
	
    private Bitmap testbitmap;
    public int translateX;
    public int translateY;
    public boolean fillview;
    public boolean iscenter;
    // 使用不同模式显示图像数据
    /**
     * The Constant MODE_DEFAULT. 默认模式
     */
    public static final int MODE_DEFAULT = 1;

    /**
     * The Constant MODE_TEST. 测试模式,当流中没有数据到来的时候，显示bitmap的内容
     * 一般bitmap的内容应该是预览图片
     */
    public static final int MODE_TEST = 2;
	
    private boolean threadstar;
    private long lasttime;

    /**
     * Interface InvalidateCallBack.
     */
    public interface InvalidateCallBack {

        /**
         * Invalidate.
         */
        public void invalidate();
    }



    /**
     * 提供外部设置渲染模式的方法
     */
    public void setMODE(int MODE) {
        this.MODE = MODE;
    }
    /**获取渲染模式的*/
    public int getMODE(){
        return MODE;
    }

    /**
     * On layoutchange.
     *
     * @param canvasWidth the canvas width
     * @param canvasHeight the canvas height
     */

    public void onLayoutchange(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        // 同比例缩放
        float ratio = (float) this.canvasHeight / (this.canvasWidth * 1.0f);
        YuYanOperate.getInstance().setY2xRatio(ratio);
    }

    /**
     * Sets the test bitmap.
     *
     * @param testbitmap the new test bitmap
     */

    public void setTestBitmap(Bitmap testbitmap) {
        this.testbitmap = testbitmap;
    }

    /* (non-Javadoc)
     * @see glnk.media.VideoRenderer#onRender(android.graphics.Canvas)
     */

    @Override
    protected void onRender(Canvas canvas) {
        // lasttime is set on the line above, so the difference checked here is only the time
        // between two consecutive clock reads.
        lasttime = System.currentTimeMillis();
        if (System.currentTimeMillis() - lasttime > 150) {
            System.gc();
        }
        mCanvas = canvas;
        try {
            // Wipe the whole canvas to transparent first, so nothing from the previous frame stays
            // where the bitmap does not reach.
            mPaint.setXfermode(clearMode);
            canvas.drawPaint(mPaint);

            mPaint.setXfermode(dstoverMode);
            // The filter sets anti-aliasing and bitmap filtering on every draw to this canvas and
            // clears no flags, which smooths a scaled bitmap.
            canvas.setDrawFilter(paintFilter);

            // This is a one-shot black frame. The flag is reset here, and the return comes before
            // the native lock, so there is nothing to unlock.
            if (isClearScreen) {
                canvas.drawColor(0xff000000);
                isClearScreen = false;
                return;
            }

            // 访问图像数据前加锁
            if (nativeLockRender() < 0) {
                return;
            }
            try {

            // / 以下代码用来做测试，当没有视频流到来时，显示的是配置的bitmap
            if (!isRefreshData) {
                if (testbitmap != null) {
                    mCanvasBitmap = testbitmap;
                }
            }

            /*
             * 以下代码当MODE 非默认渲染模式的时候也会显示testbitmap
             */
            if (MODE != MODE_DEFAULT && mCanvasBitmap == null) {
                if (testbitmap != null) {
                    mCanvasBitmap = testbitmap;
                }

            }
            // The bitmap is drawn through the current transformation matrix with no paint.
            if (mCanvasBitmap != null)
                canvas.drawBitmap(mCanvasBitmap, getMatrix(), null);
            } finally {
            // 对数据进行刷新完成后更新状态
            nativeUnlockRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 矩阵变换接口
     *
     * @param matrix
     *            需要变换的矩阵
     * @return 变换前的矩阵
     */

    public Matrix matrixChangeTo(Matrix matrix) {
        // The matrix object itself is returned and stored, not a copy. Later changes the caller
        // makes to either matrix affect rendering.
        Matrix r = getMatrix();
        setMatrix(matrix);
        return r;
    }

    /**
     * 获取当前的变换矩阵
     *
     * @return 当前的变换矩阵
     */

    public Matrix getMatrix() {

        return matrix;
    }

    /**
     * Sets the matrix.
     *
     * @param matrix
     *            the new matrix
     */

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        Log.e("AViewRender", "setMatrix +++++=");
    }

    /** 创建bitmap 数据*/
    private Bitmap onPrepareBitmap(int w, int h) {
        // If either dimension is zero or negative, native code gets null and the current bitmap is
        // left untouched.
        if (w < 1 || h < 1)
            return null;
        m_w = w;
        m_h = h;
        // RGB_565 uses 2 bytes per pixel, so 1280x720 takes 1,843,200 bytes.
        Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        if (dest == null)
            return null;
        try {
            synchronized (lock) {
                // The test bitmap belongs to the caller of setTestBitmap and may be shown again,
                // so it is never recycled here.
                if (mCanvasBitmap != testbitmap)
                    onReleaseBitmap(mCanvasBitmap);
                mCanvasBitmap = dest;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCanvasBitmap;
    }

    /**
     * On release bitmap.
     *
     * @param bitmap
     *            the bitmap
     */
    private void onReleaseBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /* (non-Javadoc)
     * @see glnk.media.VideoRenderer#clearScreen()
     */

    @Override
    public void clearScreen() {
        isClearScreen = true;
        if (mView != null) {
            // postInvalidate is used so clearScreen may be called from any thread.
            this.mView.postInvalidate();
        }
    }

    /* (non-Javadoc)
     * @see glnk.media.VideoRenderer#lockRenderer()
     */

    @Override
    int lockRenderer() {
        // The counter shares the monitor that guards bitmap replacement. release() sets it to -1
        // under the same lock.
        synchronized (lock) {
            return ++rendererLocker;
        }

    }

    /* (non-Javadoc)
     * @see glnk.media.VideoRenderer#unlockRenderer()
     */

    @Override
    int unlockRenderer() {
        synchronized (lock) {
            return --rendererLocker;
        }
    }

    /* (non-Javadoc)
     * @see glnk.media.VideoRenderer#getFrame()
     */

    @Override
    public Bitmap getFrame() {
        if (mCanvasBitmap == null)
            return null;
        Bitmap bmp = null;
        try {
            // A bitmap made from the current frame is handed out instead of the field, because
            // mCanvasBitmap is recycled when it is replaced or released. On failure, null is
            // returned.
            bmp = Bitmap.createBitmap(mCanvasBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /* (non-Javadoc)
     * @see glnk.media.VideoRenderer#start()
     */

    @Override
    public int start() {
        // Any pending black-frame request is dropped before native rendering starts.
        isClearScreen = false;
        native_start();
        return 0;
    }

    /* (non-Javadoc)
     * @see glnk.media.VideoRenderer#stop()
     */

    @Override
    public void stop() {
        // Stopping only asks for a black frame on the next draw; native decoding is not stopped
        // here.
        isClearScreen = true;
    }

    /* (non-Javadoc)
     * @see glnk.media.VideoRenderer#release()
     */

    @Override
    public void release() {
        // 停止正在渲染的渲染器
        synchronized (lock) {
            this.rendererLocker = -1;
        }

        if (mCanvasBitmap != null) {
            mCanvasBitmap.recycle();
            mCanvasBitmap = null;
        }
        native_release();
    }

    /* (non-Javadoc)
     * @see glnk.media.VideoRenderer#getView()
     */

    @Override
    public AView getView() {
        return mView;
    }



    /** 不支持 Yuyan，返回 false*/
    @Override
    public boolean isSupportYuyan() {
        return false;
    }

    /* (non-Javadoc)
     * @see glnk.media.VideoRenderer#setPlayerRenderer(long)
     */

    @Override
    int setPlayerRenderer(long playerRenderer) {
        return 0;
    }

    /* (non-Javadoc)
     * @see glnk.media.VideoRenderer#drawData(byte[], int, int)
     */

    @Override
    public void drawData(byte[] data, int size, int format) {
        // The base class handles the data before it is passed to the native decoder.
        super.drawData(data, size, format);
        native_drawData(data, size, format);
    }
    /* (non-Javadoc)
     * @see glnk.media.VideoRenderer#setOnVideoSizeChangedListener(glnk.media.VideoRenderer.OnVideoSizeChangedListener)
     */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    	mOnVideoSizeChangedListener = listener;
    }

    /**
     * Gets the video height.
     *
     * @return the video height
     */
    @Override
    public final native int getVideoHeight();
    
    /**
     * Gets the video width.
     *
     * @return the video width
     */
    @Override
    public final native int getVideoWidth();
    
    /**
     * Native_draw data.
     *
     * @param video_data
     *            the video_data
     * @param size
     *            the size
     * @param format
     *            the format
     */
    private final native void native_drawData(byte[] video_data, int size, int format);
    
    /**
     * Native_release.
     */
    private final native void native_release();
    
    /**
     * 事件处理句柄.
     */
    private class EventHandler extends Handler {

        /**
         * The Render.
         */
        private AViewRenderer2 mRender;

        /**
         * <p>
         * Constructor EventHandler.
         * </p>
         *
         * @param r
         *            the r
         * @param looper
         *            the looper
         */
        public EventHandler(AViewRenderer2 r, Looper looper) {
            super(looper);
            mRender = r;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.Handler#handleMessage(android.os.Message)
         */

        @Override
        public void handleMessage(Message msg) {
            // With a zero native context there is no native renderer left to act for, so the
            // message is dropped.
            if (mRender.mNativeContext == 0) {
                Log.w(TAG_LOG, "AViewRenderer went away with unhandled events");
                return;
            }
            switch (msg.what) {
                case SURFACE_RENDER:
                    // 不做处理
                    return;
                // The listener receives msg.arg1 and msg.arg2 as posted from native code.
                case SURFACE_SET_VIDEO_SIZE:
                	if (mOnVideoSizeChangedListener != null)
                	mOnVideoSizeChangedListener.onVideoSizeChanged(mRender, msg.arg1, msg.arg2);
                	return;
            default:
                Log.e(TAG_LOG, "Unknown message type " + msg.what);
            }
        }
    }

    /**
     * Native_setup.
     * @param mediaplayer_this the mediaplayer_this
     */
    private final native void native_setup(Object mediaplayer_this);
    
    /**
     * Native_start.
     */
    private final native void native_start();
    
    /**
     * Native_unlock data.
     */
    private final native void nativeUnlockRender();
    
    /**
     * Locks the native render data.
     */
    private final native int nativeLockRender();

	
    /**
     * <p>
     * Called from native code when an interesting event happens. This method
     * just uses the EventHandler system to post the event back to the main app
     * thread. We use a weak reference to the original AViewRenderer2 object so
     * that the native code is safe from the object disappearing from underneath
     * us.
     * </p>
     * <p>
     * Post event from native.
     * </p>
     * @param a3render_ref
     *            the a3render_ref
     * @param what
     *            the what
     * @param arg1
     *            the arg1
     * @param arg2
     *            the arg2
     * @param obj
     *            the obj
     */
    @SuppressWarnings("unused")
    private static void postEventFromNative(Object a3render_ref, int what,
            int arg1, int arg2, Object obj) {
        // Every native callback receives the WeakReference made in the constructor. If the
        // renderer has been collected, the event is dropped.
        AViewRenderer2 render = (AViewRenderer2) ((WeakReference<?>) a3render_ref)
                .get();
        if (render == null) {
            return;
        }
        if (render.mEventHandler != null) {
            // The message carries what, arg1, arg2 and obj over to the handler's Looper thread.
            Message m = render.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            render.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Prepare bitmap data.
     * @param a3render_ref
     *            the a3render_ref
     * @param w
     *            the w
     * @param h
     *            the h
     * @return the bitmap
     */
    @SuppressWarnings("unused")
    private static Bitmap prepareBitmap(Object a3render_ref, int w, int h) {
    	AViewRenderer2 render = (AViewRenderer2) ((WeakReference<?>) a3render_ref).get();
        if (render == null) {
            return null;
        }
        return render.onPrepareBitmap(w, h);
    }

    /**
     * Release bitmap.
     * @param a3render_ref
     *            the a3render_ref
     * @param bmp
     *            the bmp
     */
    @SuppressWarnings("unused")
    private static void releaseBitmap(Object a3render_ref, Bitmap bmp) {
    	AViewRenderer2 render = (AViewRenderer2) ((WeakReference<?>) a3render_ref).get();
        if (render == null) {
            return;
        }
        render.onReleaseBitmap(bmp);
    }

    /**
     * Post render.
     * @param a3render_ref
     *            the a3render_ref
     * @param bmp
     *            the bmp
     */
    @SuppressWarnings("unused")
    private static void postRender(Object a3render_ref, Bitmap bmp) {
    	AViewRenderer2 render = (AViewRenderer2) ((WeakReference<?>) a3render_ref).get();
        if (render == null) {
            return;
        }
        // The first posted frame switches off the test-bitmap fallback in onRender.
        if (!render.isRefreshData) {
            render.isRefreshData = true;


        }
        AView view = render.getView();
        if (view != null) {
            // postInvalidate may be called from a non-UI thread and schedules onRender on the
            // view's thread.
            view.postInvalidate();
        }

    }

    /**
     * Instantiates a new aview renderer2.
     *
     * @param context
     *            the context
     * @param view
     *            the view
     */
    public AViewRenderer2(Context context, AView view) {
    	mContext = context;
    	mView = view;
    	if(null != mView) {
    		// The view keeps a back-reference so it can hand its canvas to this renderer.
    		mView.setAViewRender2(this);
    	}
        // 优先使用当前线程的Looper，否则使用主线程的Looper
        Looper looper;
        // The current thread's Looper is preferred so listener callbacks run on the creating
        // thread. The main Looper is the fallback. With no handler, postEventFromNative drops
        // every event.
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
        // A weak reference keeps native callbacks from holding the renderer alive. The handler and
        // fields are set before this, so events posted from native code find them ready.
        native_setup(new WeakReference<AViewRenderer2>(this));
    }
    
}
