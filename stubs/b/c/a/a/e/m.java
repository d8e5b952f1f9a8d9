// Stand-in for MPAndroidChart's Entry (a small working replacement).
package b.c.a.a.e;

/** A point: x plus the y kept in e_2. */
public class m extends e_2 {
    public float x;

    public m(float x, float y) {
        super(y);
        this.x = x;
    }

    public float k() {
        return x;
    }
}
