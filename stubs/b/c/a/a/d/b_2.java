// Stand-in for MPAndroidChart's ComponentBase (a small working replacement).
package b.c.a.a.d;

import android.graphics.Color;

/** a_4 enabled, e text colour. */
public class b_2 {
    public boolean a_4 = true;
    public int e = Color.BLACK;
}
