// Stand-in for MPAndroidChart's BaseEntry (a small working replacement).
package b.c.a.a.e;

/** An entry's y value. */
public class e_2 {
    public float e;

    public e_2(float y) {
        e = y;
    }

    public float j() {
        return e;
    }
}
