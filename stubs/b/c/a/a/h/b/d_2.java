// Stand-in for MPAndroidChart's IDataSet (a small working replacement).
package b.c.a.a.h.b;

public interface d_2 {
    /** Sets the value text colour. */
    void C(int color);
}
