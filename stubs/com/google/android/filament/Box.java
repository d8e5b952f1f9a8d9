// Stand-in for Filament's Box (renders nothing): an axis-aligned box.
package com.google.android.filament;

public final class Box {
    // Centre and half extent.
    private final float[] center;
    private final float[] halfExtent;

    public Box(float[] center, float[] halfExtent) {
        this.center = center;
        this.halfExtent = halfExtent;
    }

    public float[] getCenter() {
        return center;
    }

    public float[] getHalfExtent() {
        return halfExtent;
    }
}
