// Stand-in for MPAndroidChart's YAxis (a small working replacement).
package b.c.a.a.d;

/** A y axis on one side; I and H add space above and below the data, in percent of its range. */
public class i extends a {
    public enum a { LEFT, RIGHT }

    public final a side;
    public float I = 10f, H = 10f;

    public i(a side) {
        this.side = side;
    }

    @Override
    public void calculate(float min, float max) {
        float range = max - min;
        super.calculate(min - range * H / 100f, max + range * I / 100f);
    }
}
