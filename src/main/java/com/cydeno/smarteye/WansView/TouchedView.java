/*
 * An ImageView that shows frames from one attached CamObj by registering itself as that camera's
 * listener. Frames arrive on the SDK thread and are posted to the main looper before being
 * displayed.
 */
package com.cydeno.smarteye.WansView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

// 视频显示窗口: 显示所连摄像机的画面 (在主线程刷新); 点击由 ImageView 的 performClick 交给 OnClickListener
public class TouchedView extends ImageView implements IAVListener {
    private CamObj camobj;
    private final Handler uihandler = new Handler(Looper.getMainLooper());

    public TouchedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachCamera(CamObj cam) {
        // Detaches from any previous camera first, so the view never listens to two cameras at
        // once.
        deattachCamera();
        camobj = cam;
        camobj.regAVListener(this);
    }

    public void deattachCamera() {
        if (camobj != null) {
            camobj.unregAVListener(this);
            camobj = null;
        }
    }

    @Override
    public void updateBmpFrame(Object sender, byte[] raw, final Bitmap bmp) {
        // Each frame posts its own Runnable; the bitmap appears when the main thread runs it.
        uihandler.post(new Runnable() {
            @Override
            public void run() {
                setImageBitmap(bmp);
            }
        });
    }

    @Override
    public void updateFrameInfo(Object sender, int width, int height) {
    }

    @Override
    public void updateMsg(Object sender, int msgType, byte[] msg, int msgSize, int userData) {
    }
}
