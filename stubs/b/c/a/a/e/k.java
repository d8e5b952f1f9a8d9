// Stand-in for MPAndroidChart's CombinedData (a small working replacement).
package b.c.a.a.e;

/** Line data j and candle data k; its sets are theirs, gathered on each recalculation. */
public class k extends j<d_2> {
    public n j;
    public g_2 k;

    @Override
    public void b() {
        i_2.clear();
        if (j != null) {
            j.b();
            i_2.addAll(j.i_2);
        }
        if (k != null) {
            k.b();
            i_2.addAll(k.i_2);
        }
        super.b();
    }

    /** Recalculates. */
    public void l() {
        b();
    }
}
