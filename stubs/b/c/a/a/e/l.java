// Stand-in for MPAndroidChart's DataSet (a small working replacement).
package b.c.a.a.e;

import java.util.ArrayList;
import java.util.List;

/** Holds the entries (o_2) and keeps their x and y bounds. */
public class l<T extends m> extends d_2 {
    public List<T> o_2;

    public l(List<T> entries, String label) {
        super(label);
        o_2 = entries != null ? entries : new ArrayList<T>();
        y0();
    }

    /** Adds an entry. */
    public void x0(T entry) {
        o_2.add(entry);
        grow(entry);
    }

    public int K() {
        return o_2.size();
    }

    public T a0(int index) {
        return o_2.get(index);
    }

    /** Recalculates the bounds from all entries. */
    public void y0() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (T entry : o_2) grow(entry);
    }

    // A range entry spans low to high.
    private void grow(T entry) {
        float lo = entry.j(), hi = lo;
        if (entry instanceof i) {
            lo = ((i) entry).low;
            hi = ((i) entry).high;
        }
        xMin = Math.min(xMin, entry.k());
        xMax = Math.max(xMax, entry.k());
        yMin = Math.min(yMin, lo);
        yMax = Math.max(yMax, hi);
    }
}
