// Stand-in for MPAndroidChart's CombinedData (a small working replacement).
package com.github.mikephil.charting.data;

/**
 * Line data mLineData and candle data mCandleData; its sets are theirs, gathered on each
 * recalculation.
 */
public class CombinedData extends ChartData<BaseDataSet> {
    public LineData mLineData;
    public CandleData mCandleData;

    public void setData(LineData data) {
        mLineData = data;
    }

    public void setData(CandleData data) {
        mCandleData = data;
    }

    @Override
    public void calcMinMax() {
        mDataSets.clear();
        if (mLineData != null) {
            mLineData.calcMinMax();
            mDataSets.addAll(mLineData.mDataSets);
        }
        if (mCandleData != null) {
            mCandleData.calcMinMax();
            mDataSets.addAll(mCandleData.mDataSets);
        }
        super.calcMinMax();
    }

    /** Recalculates. */
    public void notifyDataChanged() {
        calcMinMax();
    }
}
