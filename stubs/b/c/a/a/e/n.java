// Stand-in for MPAndroidChart's LineData (a small working replacement).
package b.c.a.a.e;

public class n extends j<o> {
}
