/*
 * A single-choice list where a tap calls setCurrentItem. That method records the index, checks the
 * row, scrolls it toward the middle of the visible rows, and tells listeners about real changes.
 * setViewAdapter wraps the wheel adapter in a BaseAdapter that uses the position as the id.
 * onMeasure caps the height at visibleItems rows.
 */
package com.drateno.customview.wheelwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.wheel.AbstractWheelAdapter;
import app.wheel.OnWheelChangedListener;

/**
 * A scrolling list of choices of which one is current; tapping an item makes it current.
 */
public class WheelView extends ListView {

    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    /**
     * Used both for the height and for centering the current row.
     */
    private int visibleItems = 5;
    /**
     * Starts at 0 without a checked row. A first setCurrentItem(0) therefore checks the row but
     * notifies no one.
     */
    private int currentItem;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentItem(position);
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(final AbstractWheelAdapter adapter) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemsCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItemText(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return adapter.getView(position, convertView, parent);
            }
        });
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void setCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        setItemChecked(index, true);
        // With 5 visible rows, index 7 scrolls to row 5, so row 7 is the middle row. Indexes 0 to
        // 2 scroll to the top.
        setSelection(Math.max(0, index - visibleItems / 2));
        if (old != index) {
            // Listeners are called in the order they were added.
            for (OnWheelChangedListener listener : changedListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // The first child's height stands for every row. Rows of 40 px and 5 visible items
            // give 200, which is capped to 150 if the list measured 150. A measured height of 0
            // means the 200 is used.
            int height = getChildAt(0).getMeasuredHeight() * visibleItems;
            setMeasuredDimension(getMeasuredWidth(), Math.min(height, getMeasuredHeight() == 0 ? height : getMeasuredHeight()));
        }
    }
}
