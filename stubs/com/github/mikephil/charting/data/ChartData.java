// Stand-in for MPAndroidChart's ChartData (a small working replacement).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets (mDataSets) and their bounds: x, and y per axis side (index is
 * YAxis.AxisDependency's ordinal; empty: min above max).
 */
public class ChartData<T extends BaseDataSet> {
    public final List<T> mDataSets = new ArrayList<T>();
    public float xMin, xMax;
    public final float[] yMin = new float[2], yMax = new float[2];

    public List<T> getDataSets() {
        return mDataSets;
    }

    /** Adds a data set. */
    public void addDataSet(T set) {
        mDataSets.add(set);
        calcMinMax();
    }

    /** Recalculates the bounds from the sets. */
    public void calcMinMax() {
        xMin = yMin[0] = yMin[1] = Float.MAX_VALUE;
        xMax = yMax[0] = yMax[1] = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            int side = set.mAxisDependency.ordinal();
            xMin = Math.min(xMin, set.xMin);
            xMax = Math.max(xMax, set.xMax);
            yMin[side] = Math.min(yMin[side], set.yMin);
            yMax[side] = Math.max(yMax[side], set.yMax);
        }
    }

    /** Sets draw values on every set. */
    public void setDrawValues(boolean draw) {
        for (T set : mDataSets) set.mDrawValues = draw;
    }
}
