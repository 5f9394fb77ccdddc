/*
 * Converts dp to whole pixels by display density, rounding to nearest (3 dp at density 1.5 gives
 * 4.5 + 0.5, so 5), and maps zero or negative input to 0.
 */
package com.velritec.fgsdk.utils;

import android.content.Context;

public class DensityUtils {
    public static int dpToPx(Context context, float dpValue) {
        if(dpValue <= 0) return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
