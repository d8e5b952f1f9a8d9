// Stand-in for MPAndroidChart's CandleData (a small working replacement).
package b.c.a.a.e;

public class g_2 extends j<h> {
}
