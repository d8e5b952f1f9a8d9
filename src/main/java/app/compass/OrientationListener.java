/*
 * Callbacks that push orientation and altitude readings to implementers, one setter per kind of
 * value.
 */
package app.compass;

public interface OrientationListener {

	void setAltitudeOffset(float oldOffset, float newOffset);

	void setHeading(float headingDeg);

	void setPressure(float pressure);

	void setBearing(float bearingDeg);

	void setAltitude(float altitude);

	void setGpsAltitude(float altitude, float accuracy);

	void setAccuracy(int accuracy);
	
}
