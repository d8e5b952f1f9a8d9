// Stand-in for MPAndroidChart's Legend (a small working replacement).
package b.c.a.a.d;

/** Lists the labelled data sets; b_2 is a set's legend form. */
public class e_2 extends b.c.a.a.d.b_2 {
    public enum b_2 { NONE, SQUARE }
}
