/*
 * Mirrors three animation ids from the generated R class as constants.
 */
package app.core;

/**
 * Animation resource ids.
 */
public final class AnimRes {
    public static final int slideup = R.anim.slideup;
    public static final int left_to_right = R.anim.left_to_right;
    public static final int right_to_left = R.anim.right_to_left;
}
