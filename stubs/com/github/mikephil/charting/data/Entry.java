// Stand-in for MPAndroidChart's Entry (a small working replacement).
package com.github.mikephil.charting.data;

/** A point: x plus the y kept in BaseEntry. */
public class Entry extends BaseEntry {
    public float x;

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
