/*
 * Re-exports drawable resource ids from the generated R class as constants, so other code refers
 * to DrawableIds fields instead of R. Each value is the same int as its R field. Renaming or
 * removing one of these resources breaks compilation of this class, not of the places that use the
 * constant.
 */
package app.res2;

import com.drateno.R;

/**
 * Drawable resource ids of the app's art.
 */
public final class DrawableIds {
    public static final int frame_border_color_accent_bg = R.drawable.frame_border_color_accent_bg;
    public static final int ic_arrow_blue_down = R.drawable.ic_arrow_blue_down;
    public static final int ic_arrow_blue_up = R.drawable.ic_arrow_blue_up;
    public static final int ic_check_blue = R.drawable.ic_check_blue;
    public static final int ic_checkbox_checked = R.drawable.ic_checkbox_checked;
    public static final int ic_checkbox_unchecked = R.drawable.ic_checkbox_unchecked;
    public static final int ic_cross_red = R.drawable.ic_cross_red;
    public static final int ic_dollar_orange = R.drawable.ic_dollar_orange;
    public static final int ic_hotel_marker_blue = R.drawable.ic_hotel_marker_blue;
    public static final int img_dummyhotelimage = R.drawable.img_dummyhotelimage;
    public static final int nonselecteditem_dot = R.drawable.nonselecteditem_dot;
    public static final int selecteditem_dot = R.drawable.selecteditem_dot;
    public static final int selector_btn_blue = R.drawable.selector_btn_blue;
    public static final int selector_frame_border_blue = R.drawable.selector_frame_border_blue;
}
