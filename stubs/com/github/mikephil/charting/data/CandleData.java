// Stand-in for MPAndroidChart's CandleData (a small working replacement).
package com.github.mikephil.charting.data;

public class CandleData extends ChartData<CandleDataSet> {
}
