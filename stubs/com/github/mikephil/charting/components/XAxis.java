// Stand-in for MPAndroidChart's XAxis (a small working replacement).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
