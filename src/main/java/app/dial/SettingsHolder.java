/*
 * Static holders for shared preferences and an AppSettings instance created at class load.
 */
package app.dial;

import android.content.SharedPreferences;

import app.meter.dial.AppSettings;

public final class SettingsHolder {

	public static SharedPreferences prefs;
	public static AppSettings store = new AppSettings();
	
}
