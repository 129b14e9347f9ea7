/*
 * A vertical LinearLayout whose first child acts as a header that shows or hides the second child,
 * and that tells an optional listener which way it went. onFinishInflate wires up the header and
 * starts collapsed, so the layout must come from XML with at least two children.
 */
package com.cydeno.emaitre.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cydeno.emaitre.Interface.ExpandableListener;

// 可展开布局: 第一个子视图是标题, 第二个是内容; 点击标题展开或收起内容
public class ExpandableLayout extends LinearLayout implements View.OnClickListener {
    private View contentview;
    private ExpandableListener expandablelistener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With fewer than two children getChildAt returns null, and this throws
        // NullPointerException.
        getChildAt(0).setOnClickListener(this);
        contentview = getChildAt(1);
        contentview.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // INVISIBLE counts as collapsed, so a click from INVISIBLE or GONE expands.
        boolean expand = contentview.getVisibility() != View.VISIBLE;
        contentview.setVisibility(expand ? View.VISIBLE : View.GONE);
        if (expandablelistener != null) {
            if (expand) {
                expandablelistener.OnExpandableExpand();
            } else {
                expandablelistener.OnExpandableCollapse();
            }
        }
    }

    public void setExpandableListener(ExpandableListener listener) {
        this.expandablelistener = listener;
    }
}
