// Stand-in for Filament's Box (renders nothing): an axis-aligned box.
package com.google.android.filament;

public final class Box {
    // Centre and half extent.
    public final float[] a;
    public final float[] b;

    public Box(float[] center, float[] halfExtent) {
        a = center;
        b = halfExtent;
    }
}
