/*
 * Computes three orientation angles from a Mat4 through OrientationHelper. Without a matrix,
 * upright yields an array whose only nonzero entry is the second angle at -90; otherwise angles
 * stays null.
 */
package app.compass;

import com.google.android.filament.utils.Mat4;

public final class OrientationAngles {
    public final float[] angles;

    public OrientationAngles(Mat4 transform, boolean upright) {
        angles = (upright || transform != null) ? new float[3] : null;
        if (transform == null) {
            if (upright) {
                angles[1] = -90.0f;
            }
        } else {
            OrientationHelper.computeOrientation(transform, angles);
        }
    }
}
