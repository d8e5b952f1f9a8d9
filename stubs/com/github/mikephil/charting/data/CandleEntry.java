// Stand-in for MPAndroidChart's CandleEntry (a small working replacement).
package com.github.mikephil.charting.data;

/** A range at x: high and low, with open and close; its y is the middle of the range. */
public class CandleEntry extends Entry {
    public float high, low, open, close;

    public CandleEntry(float x, float high, float low, float open, float close) {
        super(x, (high + low) / 2);
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }
}
