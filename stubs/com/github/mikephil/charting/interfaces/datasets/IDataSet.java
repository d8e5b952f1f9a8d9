// Stand-in for MPAndroidChart's IDataSet (a small working replacement).
package com.github.mikephil.charting.interfaces.datasets;

public interface IDataSet {
    /** Sets the value text colour. */
    void setValueTextColor(int color);
}
