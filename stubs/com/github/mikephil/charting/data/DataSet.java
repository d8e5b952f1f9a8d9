// Stand-in for MPAndroidChart's DataSet (a small working replacement).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Holds the entries (mEntries) and keeps their x and y bounds. */
public class DataSet<T extends Entry> extends BaseDataSet {
    public List<T> mEntries;

    public DataSet(List<T> entries, String label) {
        super(label);
        mEntries = entries != null ? entries : new ArrayList<T>();
        calcMinMax();
    }

    public List<T> getEntries() {
        return mEntries;
    }

    /** Adds an entry. */
    public void addEntry(T entry) {
        mEntries.add(entry);
        grow(entry);
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    /** Recalculates the bounds from all entries. */
    public void calcMinMax() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (T entry : mEntries) grow(entry);
    }

    // A range entry spans low to high.
    private void grow(T entry) {
        float lo = entry.getY(), hi = lo;
        if (entry instanceof CandleEntry) {
            lo = ((CandleEntry) entry).low;
            hi = ((CandleEntry) entry).high;
        }
        xMin = Math.min(xMin, entry.getX());
        xMax = Math.max(xMax, entry.getX());
        yMin = Math.min(yMin, lo);
        yMax = Math.max(yMax, hi);
    }
}
