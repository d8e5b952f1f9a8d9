// Stand-in for MPAndroidChart's BaseEntry (a small working replacement).
package com.github.mikephil.charting.data;

/** An entry's y value. */
public class BaseEntry {
    private float y;

    public BaseEntry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
