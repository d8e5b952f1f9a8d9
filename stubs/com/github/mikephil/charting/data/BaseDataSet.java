// Stand-in for MPAndroidChart's BaseDataSet (a small working replacement).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Settings shared by all data sets, and the x and y bounds of the entries (empty: min above max).
 * Values are never drawn here; mDrawValues and the value colour are only kept.
 */
public class BaseDataSet implements IDataSet {
    public String mLabel;
    public YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    /** Highlight enabled (kept; nothing highlights here). */
    public boolean mHighlightEnabled = true;
    public Legend.LegendForm mForm = Legend.LegendForm.SQUARE;
    /** Draw values. */
    public boolean mDrawValues = true;
    /** Visible. */
    public boolean mVisible = true;
    public int color = Color.rgb(140, 234, 255);
    public int valueColor = Color.BLACK;
    public float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;

    public BaseDataSet(String label) {
        mLabel = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void setValueTextColor(int color) {
        valueColor = color;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setForm(Legend.LegendForm form) {
        mForm = form;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
