package app.compass;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public final class SensorRegistry {
	
	/**
	 * Held weakly so it does not keep the sensor alive; it can be null, and get() can return null.
	 */
	public static WeakReference<OrientationSensor> sensorRef;

	/**
	 * Reuses the weakly held sensor, or creates and registers a CompassEngine. Null when either
	 * system service is missing.
	 */
	public static OrientationSensor getDefault(Context context) {
		OrientationSensor sensor = sensorRef != null ? sensorRef.get() : null;
		if (sensor == null) {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (sensorManager != null && windowManager != null) {
				sensor = new CompassEngine(context, windowManager, sensorManager);
				sensorRef = new WeakReference<>(sensor);
			}
		}
		return sensor;
	}
	
}
