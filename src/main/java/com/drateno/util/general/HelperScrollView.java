/*
 * Each adapter row is measured against the list's width and the divider heights are added. The sum
 * goes into the list's layout params, and increaseListViewSize can later add an offset to it.
 */
package com.drateno.util.general;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView that sits inside a scroll view to the full height of its rows, so that the
 * outer view scrolls instead of the list.
 */
public final class HelperScrollView {

    private HelperScrollView() {
    }

    public static void getListViewSize(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // At width 0, before the first layout, rows are measured with no width limit. Text then
        // does not wrap, so rows can come out shorter than they are drawn.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index, so the cost
            // grows with the row count.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 50 px with a 2 px divider give
        // 150 + 2*2 = 154, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void increaseListViewSize(ListView listView, int height) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // An explicit height (>0) is used when set. WRAP_CONTENT or MATCH_PARENT are negative, so
        // they fall back to the laid-out height. The result is never negative: 200 + (-250) gives
        // 0.
        params.height = Math.max(0, (params.height > 0 ? params.height : listView.getHeight()) + height);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
