// Stand-in for Filament's camera Manipulator (renders nothing): keeps its target, viewport and the
// grab it is given, and moves no camera.
package com.google.android.filament.utils;

/**
 * Only the ORBIT mode exists here, while Filament's Manipulator also offers MAP and FREE_FLIGHT;
 * the grab calls only store the latest point and flag.
 */
public final class Manipulator {
    public enum Mode {ORBIT}

    public final Mode mode;
    public final float[] target;
    public int width, height;
    public boolean grabbing;
    public int grabX, grabY;

    private Manipulator(Builder builder, Mode mode) {
        this.mode = mode;
        target = builder.target;
        width = builder.width;
        height = builder.height;
    }

    public void setViewport(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void grabBegin(int x, int y) {
        grabbing = true;
        grabUpdate(x, y);
    }

    public void grabUpdate(int x, int y) {
        grabX = x;
        grabY = y;
    }

    public void grabEnd() {
        grabbing = false;
    }

    public static final class Builder {
        float[] target = new float[3];
        int width, height;

        public Builder targetPosition(float x, float y, float z) {
            target = new float[]{x, y, z};
            return this;
        }

        public Builder viewport(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Manipulator build(Mode mode) {
            return new Manipulator(this, mode);
        }
    }
}
