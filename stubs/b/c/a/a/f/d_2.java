// Stand-in for MPAndroidChart's ValueFormatter (a small working replacement).
package b.c.a.a.f;

public class d_2 {
    /** The label for an axis value. */
    public String b(float value) {
        return String.valueOf(value);
    }
}
