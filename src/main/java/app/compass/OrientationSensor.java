/*
 * Source of orientation data that keeps listeners, exposes its latest rotation matrix, angles and
 * bearing, and formats angles.
 */
package app.compass;

public interface OrientationSensor {

	void addListener(OrientationListener listener);

	void removeListener(OrientationListener listener);

	String formatAngle(float angle);

	float[] getRotationMatrix();

	float[] getOrientationValues();

	float getBearing();

	float getAltitudeOffset();

	void setDisplayRotation(Integer rotation);

	boolean isAvailable();
	
}
