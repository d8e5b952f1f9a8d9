// Stand-in for MPAndroidChart's Utils (a small working replacement).
package b.c.a.a.l;

import android.content.Context;

public final class f_2 {
    private static float density = 1f;

    /** Keeps the display density. */
    public static void f(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** dp to px. */
    public static float d(float dp) {
        return dp * density;
    }
}
