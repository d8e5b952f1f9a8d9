package app.compass;

import com.google.android.filament.utils.Float3;
import com.google.android.filament.utils.Float4;
import com.google.android.filament.utils.Mat4;
import com.google.android.filament.utils.MatrixKt;

public final class OrientationKt {

	public static final Float4 xAxis4 = new Float4(1.0f, 0.0f, 0.0f, 0.0f);
	public static final Float4 yAxis4 = new Float4(0.0f, 1.0f, 0.0f, 0.0f);
	public static final Float4 zAxis4 = new Float4(0.0f, 0.0f, 1.0f, 0.0f);
	public static final Float3 xAxis3 = new Float3(1.0f, 0.0f, 0.0f);
	public static final Float3 yAxis3 = new Float3(0.0f, 1.0f, 0.0f);
	public static final Float3 zAxis3 = new Float3(0.0f, 0.0f, 1.0f);

	// Radians to degrees.
	static final float RadiansToDegrees = 57.295776f;

	// Four-component dot product, summed in x, y, z, w order.
	static float dot(Float4 a, Float4 b) {
		return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ() + a.getW() * b.getW();
	}

	/**
	 * Heading of the rotated x-axis around z in degrees, from 0 to 360. If the rotated x-axis lies
	 * along z, its projection has zero length and the result is NaN.
	 */
	public static final float azimuth(Mat4 rotation) {
		Float4 rotatedXAxis = rotation.times(xAxis4);
		// Zeroing z projects the axis onto the x-y plane, so tilt does not change the heading.
		rotatedXAxis.setZ(0.0f);

		// acos only yields 0 to 180. For example, rotated x (0, -1) gives cosine 0 and 90 degrees,
		// while (0, 1) gives 90 and is then mapped to 270.
		float cosine = dot(xAxis4, rotatedXAxis) / (float) Math.sqrt(dot(rotatedXAxis, rotatedXAxis));
		float azimuthDegrees = (float) Math.acos(cosine) * RadiansToDegrees;

		// Flip the angle when the rotated x-axis points toward positive y.
		if (rotatedXAxis.getY() > 0) {
			azimuthDegrees = 360.0f - azimuthDegrees;
		}
		return azimuthDegrees;
	}

	/**
	 * The dot product with the fixed z-axis is the z component of the rotated x-axis, so asin
	 * gives -90 to 90 degrees.
	 */
	public static final float roll(Mat4 rotation) {

		Float4 rotatedXAxis = rotation.times(xAxis4);

		// Elevation of the rotated x-axis above the x-y plane.
        float sine = dot(zAxis4, rotatedXAxis);
		return (float) Math.asin(sine) * RadiansToDegrees;
	}

	/**
	 * Returns this rotation with its azimuth removed by rotating around the z-axis by the azimuth.
	 */
	public static final Mat4 withoutAzimuth(Mat4 rotation) {
		float azimuthDegrees = azimuth(rotation);
		// Create rotation matrix for yaw.
		Mat4 yawMatrix = MatrixKt.rotation(zAxis3, azimuthDegrees);
		// Left-multiplying applies the yaw after this rotation.
		return yawMatrix.times(rotation);
	}
}
