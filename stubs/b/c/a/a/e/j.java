// Stand-in for MPAndroidChart's ChartData (a small working replacement).
package b.c.a.a.e;

import java.util.ArrayList;
import java.util.List;

/** The data sets (i_2) and their bounds: x, and y per axis side (index is YAxis.AxisDependency's ordinal; empty: min above max). */
public class j<T extends d_2> {
    public final List<T> i_2 = new ArrayList<T>();
    public float xMin, xMax;
    public final float[] yMin = new float[2], yMax = new float[2];

    /** Adds a data set. */
    public void a(T set) {
        i_2.add(set);
        b();
    }

    /** Recalculates the bounds from the sets. */
    public void b() {
        xMin = yMin[0] = yMin[1] = Float.MAX_VALUE;
        xMax = yMax[0] = yMax[1] = -Float.MAX_VALUE;
        for (T set : i_2) {
            int side = set.d.ordinal();
            xMin = Math.min(xMin, set.xMin);
            xMax = Math.max(xMax, set.xMax);
            yMin[side] = Math.min(yMin[side], set.yMin);
            yMax[side] = Math.max(yMax[side], set.yMax);
        }
    }

    /** Sets draw values on every set. */
    public void j(boolean draw) {
        for (T set : i_2) set.j = draw;
    }
}
