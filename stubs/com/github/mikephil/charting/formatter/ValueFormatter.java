// Stand-in for MPAndroidChart's ValueFormatter (a small working replacement).
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    /** The label for an axis value. */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
