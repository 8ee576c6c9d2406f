/*
 * Converts dp to pixels with the display density, rounding half up; the three other methods
 * forward to dpToPx.
 */
package com.velsavex.advertise;

import android.content.Context;

/**
 * dp to px. Negative values, such as MATCH_PARENT and WRAP_CONTENT, pass unchanged. The ad code
 * calls the same conversion under four names.
 */
public class DisplayUtil {
    public static int dpToPx(Context context, float dp) {
        if (dp < 0) {
            // The cast truncates, so -1 stays -1 and -2 stays -2.
            return (int) dp;
        }
        // For example, 11 dp at density 1.5 is 16.5; adding 0.5 gives 17 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
