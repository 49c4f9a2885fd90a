/*
 * Holds one filter row's label and checkbox together. Both are set only in the constructor and
 * only read afterwards.
 */
package com.drateno.models.flight;

import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;

public class FilterSelectViewHolder {
    private AppCompatCheckBox checkBox;
    private TextView textView;

    public AppCompatCheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * The argument order is label first, then checkbox.
     */
    public FilterSelectViewHolder(TextView textView, AppCompatCheckBox checkBox) {
        this.textView = textView;
        this.checkBox = checkBox;
    }
}
