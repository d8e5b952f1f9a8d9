// Stand-in for Filament's kotlin-math Float3: a three-component vector, the members the app uses.
package com.google.android.filament.utils;

public final class Float3 {
    private final float x, y, z;

    public Float3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // All three components set to v.
    public Float3(float v) {
        this(v, v, v);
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

    public Float3 unaryMinus() {
        return new Float3(-x, -y, -z);
    }
}
