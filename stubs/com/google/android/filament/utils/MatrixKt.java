// Stand-in for Filament's kotlin-math matrix functions: the ones the app uses.
package com.google.android.filament.utils;

/**
 * Writes each result straight into Mat4's row-major array, so translation keeps its offsets in the
 * fourth column and rotation normalises its axis before building the matrix.
 */
public final class MatrixKt {

    public static Mat4 transpose(Mat4 a) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                r[j * 4 + i] = a.m[i * 4 + j];
            }
        }
        return new Mat4(r);
    }

    public static Mat4 scale(Float3 s) {
        return new Mat4(new float[]{
                s.getX(), 0, 0, 0,
                0, s.getY(), 0, 0,
                0, 0, s.getZ(), 0,
                0, 0, 0, 1});
    }

    public static Mat4 translation(Float3 t) {
        return new Mat4(new float[]{
                1, 0, 0, t.getX(),
                0, 1, 0, t.getY(),
                0, 0, 1, t.getZ(),
                0, 0, 0, 1});
    }

    // Right-handed rotation by degrees about axis (counterclockwise looking down the axis).
    public static Mat4 rotation(Float3 axis, float degrees) {
        float len = (float) Math.sqrt(axis.getX() * axis.getX() + axis.getY() * axis.getY() + axis.getZ() * axis.getZ());
        float x = axis.getX() / len, y = axis.getY() / len, z = axis.getZ() / len;
        double r = Math.toRadians(degrees);
        float c = (float) Math.cos(r), s = (float) Math.sin(r), d = 1 - c;
        return new Mat4(new float[]{
                x * x * d + c, x * y * d - z * s, x * z * d + y * s, 0,
                y * x * d + z * s, y * y * d + c, y * z * d - x * s, 0,
                z * x * d - y * s, z * y * d + x * s, z * z * d + c, 0,
                0, 0, 0, 1});
    }
}
