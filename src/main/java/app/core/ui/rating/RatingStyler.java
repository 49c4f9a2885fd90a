package app.core.ui.rating;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.content.ContextCompat;

import app.res2.ColorResources;

/**
 * Gives the hotel star bars the app's colours: filled stars in the accent colour, empty ones grey.
 */
public class RatingStyler {

    private final Context context;

    public RatingStyler(Context context) {
        this.context = context;
    }

    public void applyStyle(AppCompatRatingBar ratingBar) {
        ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorResources.colorAccent)));
        ratingBar.setProgressBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorResources.light_grey)));
    }
}
