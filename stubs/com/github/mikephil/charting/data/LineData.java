// Stand-in for MPAndroidChart's LineData (a small working replacement).
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
