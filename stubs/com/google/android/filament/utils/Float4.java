// Stand-in for Filament's kotlin-math Float4: a four-component vector, the members the app uses.
package com.google.android.filament.utils;

public final class Float4 {
    private final float x, y, w;
    private float z;

    public Float4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public float getW() {
        return w;
    }

    public void setZ(float z) {
        this.z = z;
    }
}
