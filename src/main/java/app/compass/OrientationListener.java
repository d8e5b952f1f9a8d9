package app.compass;

/**
 * Receiver of sensor updates; implementations may leave any method empty.
 */
public interface OrientationListener {

	void setTilt(float nsTiltDeg, float ewTiltDeg);

	void setHeading(float headingDeg);

	void setPitch(float pitchDeg);

	void setBearing(float bearingDeg);

	void setAltitude(float altitude);

	void setPosition(float latitude, float longitude);

	void setAccuracy(int accuracy);
	
}
