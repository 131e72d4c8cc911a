package unnamed;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts sizes given in dp or sp into pixels for the given display.
 */
public final class Dimens {
    private Dimens() {
    }

    public static float dpToPx(final DisplayMetrics metrics, final int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int toPixels(final DisplayMetrics metrics, final int dp) {
        return Math.round(dpToPx(metrics, dp));
    }

    // Text sizes: sp follow the user's font scale.
    public static int spToPixels(final DisplayMetrics metrics, final int sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics));
    }
}
