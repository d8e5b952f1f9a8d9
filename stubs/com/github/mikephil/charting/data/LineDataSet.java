// Stand-in for MPAndroidChart's LineDataSet (a small working replacement).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * A line: mDrawFilled fills below it, mMode is the line mode, mDrawCircles draws a circle at each
 * point.
 */
public class LineDataSet extends DataSet<Entry> {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    public boolean mDrawFilled;
    public Mode mMode = Mode.LINEAR;
    public boolean mDrawCircles = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }
}
