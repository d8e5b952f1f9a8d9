/*
 * Converts a rotation matrix into yaw, pitch and roll in degrees, written into and returned as the
 * caller's array. Yaw and roll come from OrientationKt. R is rotated by yaw about z, then by roll
 * about y, and pitch is the angle the y-axis makes with its image under that combined matrix.
 */
package app.compass;

import com.google.android.filament.utils.Float4;
import com.google.android.filament.utils.Mat4;
import com.google.android.filament.utils.MatrixKt;

public final class OrientationHelper {

	public static final float[] computeOrientation(Mat4 R, float[] values) {
		Mat4 rotationMatrix;
		float yawDegrees;
		float rollDegrees;

        yawDegrees = OrientationKt.azimuth(R);

        float pitchDegrees;

		rollDegrees = OrientationKt.roll(R);

		Mat4 azYawRotated = MatrixKt.rotation(OrientationKt.zAxis3, yawDegrees).times(R);

		rotationMatrix = MatrixKt.rotation(OrientationKt.yAxis3, rollDegrees).times(azYawRotated);

		// get pitch
		Float4 rotatedYAxis = rotationMatrix.times(OrientationKt.yAxis4);
		pitchDegrees = OrientationKt.dot(OrientationKt.yAxis4, rotatedYAxis);
		pitchDegrees = ((float) Math.acos(pitchDegrees)) * OrientationKt.RadiansToDegrees;

        // pitch is negative when the rotated y-axis points toward positive z
        if (rotatedYAxis.getZ() > 0) {
			pitchDegrees = -pitchDegrees;
		}

		// values needs at least three slots. Yaw falls in [0, 360], pitch in [-180, 180] and roll
		// in [-90, 90], from the acos and asin ranges.
		values[0] = yawDegrees;
		values[1] = pitchDegrees;
		values[2] = rollDegrees;

		return values;
	}
}
