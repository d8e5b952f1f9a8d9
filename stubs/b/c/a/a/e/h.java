// Stand-in for MPAndroidChart's CandleDataSet (a small working replacement).
package b.c.a.a.e;

import android.graphics.Color;

import java.util.List;

/**
 * Ranges: each low-high bar is m px wide in colour E; the open-close body is F, with z of an x
 * unit left free on each side.
 */
public class h extends l<i> {
    public int E = Color.GRAY;
    public int F = Color.GRAY;
    public float z = 0.1f;
    public float m = 3f;

    public h(List<i> entries, String label) {
        super(entries, label);
    }
}
