// Stand-in for MPAndroidChart's Utils (a small working replacement).
package com.github.mikephil.charting.utils;

import android.content.Context;

public final class Utils {
    private static float density = 1f;

    /** Keeps the display density. */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** dp to px. */
    public static float convertDpToPixel(float dp) {
        return dp * density;
    }
}
