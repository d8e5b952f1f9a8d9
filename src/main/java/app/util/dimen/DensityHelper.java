/*
 * Converts dp values to whole pixels using the display density, caching one shared instance built
 * from the resources of whichever context first calls dpToPx.
 */
package app.util.dimen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;

import com.dw.toolbox.R;

public final class DensityHelper {
    /**
     * Lazily set by dpToPx and then reused, so later calls use the density of the first context's
     * resources even if a different context is passed.
     */
    public static DensityHelper instance;
    public final float density;

    // Touches the ScaleToFit constants when the class is loaded.
    static {
        Matrix.ScaleToFit fill = Matrix.ScaleToFit.FILL;
        Matrix.ScaleToFit start = Matrix.ScaleToFit.START;
        Matrix.ScaleToFit center = Matrix.ScaleToFit.CENTER;
        Matrix.ScaleToFit end = Matrix.ScaleToFit.END;
    }

    /**
     * Rounds up, so a value that is not whole becomes the next pixel: 1 dp at density 1.5 gives
     * 1.5, which becomes 2, and 3 dp at density 2.0 gives exactly 6.
     */
    public static int dpToPx(Context context, float dp) {
        if (instance == null) {
            instance = new DensityHelper(context.getResources());
        }
        final float density = instance.density;
        return (int) Math.ceil(dp * density);
    }

    public DensityHelper(Resources resources) {
        density = resources.getDisplayMetrics().density;
        resources.getDimension(R.dimen.one_mm);
    }
}
