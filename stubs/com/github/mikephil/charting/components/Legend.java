// Stand-in for MPAndroidChart's Legend (a small working replacement).
package com.github.mikephil.charting.components;

/** Lists the labelled data sets; LegendForm is a set's legend form. */
public class Legend extends ComponentBase {
    public enum LegendForm { NONE, SQUARE }
}
