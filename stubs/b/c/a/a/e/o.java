// Stand-in for MPAndroidChart's LineDataSet (a small working replacement).
package b.c.a.a.e;

import java.util.List;

/** A line: A fills below it, B is the line mode, I draws a circle at each point. */
public class o extends l<m> {
    public enum a { LINEAR, CUBIC_BEZIER }

    public boolean A;
    public a B = a.LINEAR;
    public boolean I = true;

    public o(List<m> entries, String label) {
        super(entries, label);
    }
}
