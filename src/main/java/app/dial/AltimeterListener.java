/*
 * Adapts orientation callbacks to an Altimeter. Only setAltitude is forwarded, and every other
 * reading is ignored.
 */
package app.dial;

import app.compass.OrientationListener;
import com.dw.toolbox.Altimeter;

public final class AltimeterListener implements OrientationListener {
	public final Altimeter altimeter;

	public AltimeterListener(Altimeter altimeter) {this.altimeter = altimeter;}

	@Override
	public void setHeading(float headingDeg) {
		
	}

	@Override
	public void setPressure(float pressure) {

	}

	@Override
	public void setBearing(float bearingDeg) {

	}

	@Override
	public void setAltitude(float altitude) {
		// The value is passed on unchanged; altitude offsets and GPS altitudes reported through
		// the other callbacks are not applied here.
		altimeter.setAltitude(altitude);
	}

    @Override
	public void setGpsAltitude(float altitude, float accuracy) {
	
	}

	@Override
	public void setAccuracy(int accuracy) {

	}

	@Override
	public void setAltitudeOffset(float oldOffset, float newOffset) {
		
	}
}
