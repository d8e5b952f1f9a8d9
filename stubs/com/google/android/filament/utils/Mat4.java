// Stand-in for Filament's kotlin-math Mat4: a 4x4 matrix acting on column vectors (M * v), the
// members the app uses.
package com.google.android.filament.utils;

public final class Mat4 {
    public static final Companion Companion = new Companion();

    // Row-major: m[row * 4 + column].
    final float[] m;

    Mat4(float[] m) {
        this.m = m;
    }

    public static final class Companion {
        /**
         * Takes the 16 values row by row, as a matrix is written out and as SensorManager's
         * getRotationMatrix fills a 16-value array, so of(R) * v is R * v. Keeps the array.
         */
        public Mat4 of(float[] a) {
            return new Mat4(a);
        }
    }

    public Mat4 times(Mat4 o) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float s = 0;
                for (int k = 0; k < 4; k++) {
                    s += m[i * 4 + k] * o.m[k * 4 + j];
                }
                r[i * 4 + j] = s;
            }
        }
        return new Mat4(r);
    }

    public Float4 times(Float4 v) {
        float[] r = new float[4];
        for (int i = 0; i < 4; i++) {
            r[i] = m[i * 4] * v.getX() + m[i * 4 + 1] * v.getY() + m[i * 4 + 2] * v.getZ() + m[i * 4 + 3] * v.getW();
        }
        return new Float4(r[0], r[1], r[2], r[3]);
    }

    // Row by row, the inverse of Companion.of.
    public float[] toFloatArray() {
        return m.clone();
    }
}
