/*
 * Builds each wheel item from an inflated layout whose text view shows getItemText, leaving the
 * item count and texts to subclasses.
 */
package app.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a wheel: each is the item layout with its text view showing the item's text.
 */
public abstract class AbstractWheelAdapter {

    private final Context context;
    private final int itemResource;
    /**
     * Zero means the item layout itself is the text view. It is not final, so setTextResource can
     * change it for items built later.
     */
    private int itemTextResource;

    public AbstractWheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public View getView(int index, View cachedView, ViewGroup parent) {
        // A cached view is reused as it is. Otherwise the layout is inflated against parent
        // without being attached to it.
        View view = cachedView != null ? cachedView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = itemTextResource != 0 ? (TextView) view.findViewById(itemTextResource) : (TextView) view;
        text.setText(getItemText(index));
        return view;
    }
}
