package app.dial;

import android.content.SharedPreferences;

public final class SettingsHolder {

	/**
	 * Static and not initialised here, so it stays null until assigned.
	 */
	public static SharedPreferences prefs;
	/**
	 * Shared store created when the class loads.
	 */
	public static SettingsStore store = new SettingsStore();
	
}
