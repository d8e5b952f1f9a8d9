// Stand-in for MPAndroidChart's AxisBase (a small working replacement).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * An axis range: mAxisMinimum minimum, mAxisMaximum maximum, mAxisRange range.
 * setAxisMaximum()/setAxisMinimum() fix the maximum/minimum and set mCustomAxisMax/mCustomAxisMin;
 * while a flag is false that bound follows the data. mAxisValueFormatter formats labels,
 * setGranularity() is the least label step, mDrawGridLines draws grid lines.
 */
public class AxisBase extends ComponentBase {
    public float mAxisMaximum, mAxisMinimum, mAxisRange;
    public boolean mCustomAxisMax, mCustomAxisMin;
    public ValueFormatter mAxisValueFormatter = new ValueFormatter();
    public float mGranularity;
    public boolean mDrawGridLines = true;

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    public void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    public void setGranularity(float step) {
        mGranularity = step;
    }

    public void setValueFormatter(ValueFormatter f) {
        mAxisValueFormatter = f;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    /** Takes the bounds of the data, except those fixed by setAxisMaximum()/setAxisMinimum(). */
    public void calculate(float min, float max) {
        if (!mCustomAxisMin) mAxisMinimum = min;
        if (!mCustomAxisMax) mAxisMaximum = max;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
