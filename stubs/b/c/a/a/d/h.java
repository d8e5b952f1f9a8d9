// Stand-in for MPAndroidChart's XAxis (a small working replacement).
package b.c.a.a.d;

public class h extends a {
}
