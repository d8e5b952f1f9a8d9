package app.meter.dial;

/**
 * The meter screen's saved settings, written as JSON under "settings" in the app's preferences.
 */
public final class AppSettings {
	/**
	 * Ordinal of CompassView.Mode.
	 */
	public int mode;
	/**
	 * The inclinometer's 16-value reference rotation, or null when it is not zeroed.
	 */
	public float[] offsetRotation;
}
