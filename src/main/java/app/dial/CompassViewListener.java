/*
 * Forwards orientation callbacks to a CompassView. Heading and bearing reach the view, and the
 * remaining callbacks are ignored.
 */
package app.dial;

import app.compass.OrientationListener;
import com.dw.toolbox.CompassView;

public final class CompassViewListener implements OrientationListener {
	
	public final CompassView compassView;

	public CompassViewListener(CompassView compassView) {
		this.compassView = compassView;
	}
	
	@Override
    public void setHeading(float headingDeg) {
		// A NaN heading is dropped, so the view keeps its last heading and no bearing refresh
		// happens.
		if (Float.isNaN(headingDeg)) {
			return;
		}

		compassView.setHeading(headingDeg);
		// Re-applies the sensor's current bearing after each heading change.
		compassView.setBearing(compassView.getBearing());
	}

	@Override
	public void setPressure(float pressure) {
	   
    }

	@Override
	public void setBearing(float bearingDeg) {
		// Bearings go straight to the view with no NaN check, unlike headings.
		compassView.setBearing(bearingDeg);
	}

	@Override
	public void setAltitude(float altitude) {
		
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
