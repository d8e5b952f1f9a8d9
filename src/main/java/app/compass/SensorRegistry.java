package app.compass;

import java.lang.ref.WeakReference;

public final class SensorRegistry {
	
	/**
	 * Held weakly so it does not keep the sensor alive; it can be null, and get() can return null.
	 */
	public static WeakReference<OrientationSensor> sensorRef;
	
}
