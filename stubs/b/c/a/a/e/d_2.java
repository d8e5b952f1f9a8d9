// Stand-in for MPAndroidChart's BaseDataSet (a small working replacement).
package b.c.a.a.e;

import android.graphics.Color;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;

/**
 * Settings shared by all data sets, and the x and y bounds of the entries (empty: min above max).
 * Values are never drawn here; j and the value colour are only kept.
 */
public class d_2 implements b.c.a.a.h.b.d_2 {
    public String c;
    public YAxis.AxisDependency d = YAxis.AxisDependency.LEFT;
    /** Highlight enabled (kept; nothing highlights here). */
    public boolean e = true;
    public Legend.LegendForm g = Legend.LegendForm.SQUARE;
    /** Draw values. */
    public boolean j = true;
    /** Visible. */
    public boolean n = true;
    public int color = Color.rgb(140, 234, 255);
    public int valueColor = Color.BLACK;
    public float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;

    public d_2(String label) {
        c = label;
    }

    public void w0(int color) {
        this.color = color;
    }

    @Override
    public void C(int color) {
        valueColor = color;
    }
}
