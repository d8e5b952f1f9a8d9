// Stand-in for Filament's native library loader (renders nothing): reading a loads nothing.
package b.d.a.a;

public final class c_2 {
    public static int a;
}
