// Stand-in for the GooLink SDK's AView: a View that draws through its renderer (AViewRenderer or AViewRenderer2).
package glnk.media;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class AView extends View {
    private VideoRenderer renderer;

    public AView(Context context) {
        super(context);
    }

    public AView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAViewRender(AViewRenderer r) {
        renderer = r;
    }

    public void setAViewRender2(AViewRenderer2 r) {
        renderer = r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        VideoRenderer r = renderer;
        if (r != null) r.onRender(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        VideoRenderer r = renderer;
        if (w <= 0 || h <= 0) return;
        if (r instanceof AViewRenderer) ((AViewRenderer) r).onLayoutchange(w, h);
        else if (r instanceof AViewRenderer2) ((AViewRenderer2) r).onLayoutchange(w, h);
    }
}
