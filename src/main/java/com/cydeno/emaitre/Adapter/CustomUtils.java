/*
 * Sets a ListView's height to the sum of its rows' heights plus the dividers between them, so
 * every item shows without scrolling. It does nothing if no adapter is set yet.
 */
package com.cydeno.emaitre.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

// 对话框中的 ListView 按所有子项计算高度, 使其全部显示
public class CustomUtils {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalheight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // rather than a height limited by the list.
            item.measure(0, 0);
            totalheight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count - 1 dividers between rows. For example, three 40px rows with 1px
        // dividers give 120 + 2 = 122.
        params.height = totalheight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
