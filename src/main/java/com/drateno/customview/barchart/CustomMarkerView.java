/*
 * Shows the highlighted chart entry's Y value as a whole number followed by a currency symbol. The
 * charting library calls refreshContent with each highlighted entry before drawing the marker.
 */
package com.drateno.customview.barchart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import app.res2.ViewIds;

/**
 * The price shown over the bar the user picks, with the currency's symbol.
 */
public class CustomMarkerView extends MarkerView {

    private final TextView contentText;
    private final String currencySymbol;

    public CustomMarkerView(Context context, int layoutResource, String currencySymbol) {
        super(context, layoutResource);
        this.currencySymbol = currencySymbol;
        // The layout passed in must contain a TextView with this id.
        contentText = findViewById(ViewIds.tv_markerContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The int cast truncates: Y 1499.7 with symbol "€" gives "1499 €".
        contentText.setText(String.format("%s %s", (int) e.getY(), currencySymbol));
        // Called after setText so the base class works with the new text.
        super.refreshContent(e, highlight);
    }
}
