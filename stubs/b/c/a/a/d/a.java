// Stand-in for MPAndroidChart's AxisBase (a small working replacement).
package b.c.a.a.d;

import b.c.a.a.f.d_2;

/**
 * An axis range: B minimum, A maximum, C range. e()/f() fix the maximum/minimum and set z/y;
 * while a flag is false that bound follows the data. f formats labels, g() is the least label
 * step, r draws grid lines.
 */
public class a extends b_2 {
    public float A, B, C;
    public boolean z, y;
    public d_2 f = new d_2();
    public float granularity;
    public boolean r = true;

    public void e(float max) {
        z = true;
        A = max;
        C = Math.abs(A - B);
    }

    public void f(float min) {
        y = true;
        B = min;
        C = Math.abs(A - B);
    }

    public void g(float step) {
        granularity = step;
    }

    /** Takes the bounds of the data, except those fixed by e()/f(). */
    public void calculate(float min, float max) {
        if (!y) B = min;
        if (!z) A = max;
        C = Math.abs(A - B);
    }
}
