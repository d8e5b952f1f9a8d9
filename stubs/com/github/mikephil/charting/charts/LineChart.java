// Stand-in for MPAndroidChart's LineChart (a small working replacement).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import b.c.a.a.e.n;

public class LineChart extends BarLineChartBase<n> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
