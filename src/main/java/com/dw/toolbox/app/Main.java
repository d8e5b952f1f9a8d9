/*
 * Runs once when the application process starts, before any activity. On API 26 and later it
 * registers three notification channels. It then opens the package's "_preferences" file, stores
 * it in SettingsHolder.prefs and, if a "settings" JSON string is saved there, rebuilds
 * SettingsHolder.store from it with Gson. Last, it initialises the chart library and styles the
 * static altitude and pressure data sets held by AltitudeTracker, so any chart built later already
 * shows them styled. MeterClickListener and MeterFragment write the same "settings" key back, and
 * this start-up read restores those values.
 */
package com.dw.toolbox.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import app.dial.SettingsHolder;
import app.meter.dial.AppSettings;
import app.altitude.AltitudeTracker;

import com.dw.toolbox.R;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;

public final class Main extends MultiDexApplication {
    @Override
    public void onCreate() {
        NotificationChannel notificationChannel;
        // The channel setup below needs the application already attached, so the super call comes
        // first.
        super.onCreate();
        // Notification channels exist only from API 26, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager systemService = getSystemService(NotificationManager.class);
            if (systemService != null) {
                // Creating a channel whose ID already exists keeps the user's changes to it and
                // only updates its name. Running this on every start is therefore harmless.
                // "general" uses default importance and "foreground_tasks" uses low importance.
                systemService.createNotificationChannel(new NotificationChannel("general", "General", NotificationManager.IMPORTANCE_DEFAULT));
                systemService.createNotificationChannel(new NotificationChannel("foreground_tasks", "Foreground tasks", NotificationManager.IMPORTANCE_LOW));
                // The minimum-importance channel is also set to show no light, vibration or badge.
                // The fields are set before it is created because the system keeps most of them
                // fixed after creation.
                notificationChannel = new NotificationChannel("background_tasks", "Background tasks", NotificationManager.IMPORTANCE_MIN);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                systemService.createNotificationChannel(notificationChannel);
            }
        }
        // The default shared preferences file of the application.
        Context applicationContext = getApplicationContext();
        String prefsName = applicationContext.getPackageName() + "_preferences";
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Held in a static field so click listeners and fragments can write settings later without
        // a Context.
        SettingsHolder.prefs = sharedPreferences;
        // The saved compass mode and zero offset come back into the shared store.
        String settings = sharedPreferences.getString("settings", null);
        if (settings != null) {
            SettingsHolder.store = new Gson().fromJson(settings, AppSettings.class);
        }
        // The chart library computes its density-dependent sizes from this context, so this call
        // has to come before any chart code below or in the fragments.
        Utils.init(this);
        LineDataSet pressureSet = AltitudeTracker.pressureDataSet;
        pressureSet.setDrawValues(false);
        pressureSet.setDrawCircles(false);
        // The pressure and GPS altitude lines share the same straight-segment mode and hide their
        // point values and circles.
        LineDataSet.Mode lineMode = LineDataSet.Mode.LINEAR;
        pressureSet.setMode(lineMode);
        pressureSet.setLabel(getString(R.string.pressure));
        // Only the label of the altitude set is set here; MeterFragment.onResume gives the same
        // set its line style.
        AltitudeTracker.altitudeDataSet.setLabel(getString(R.string.altitude));
        LineDataSet gpsSet = AltitudeTracker.gpsAltitudeSet;
        gpsSet.setDrawValues(false);
        gpsSet.setDrawCircles(false);
        gpsSet.setMode(lineMode);
        // The GPS line reuses the altitude label with "(GPS)" appended.
        gpsSet.setLabel(getString(R.string.altitude) + "(GPS)");
        CandleDataSet rangeSet = AltitudeTracker.gpsAltitudeRangeSet;
        // The shadow and neutral colours share one grey, so range candles look the same whatever
        // their direction.
        rangeSet.setShadowColor(Color.rgb(142, 150, 175));
        rangeSet.setNeutralColor(Color.rgb(142, 150, 175));
        rangeSet.setBarSpace(0.3f);
        rangeSet.setShadowWidth(10.0f);
        rangeSet.setDrawValues(false);
        // The range set starts hidden. With legend form NONE and an empty label it also takes no
        // visible place in the legend.
        rangeSet.setVisible(false);
        rangeSet.setForm(Legend.LegendForm.NONE);
        rangeSet.setLabel("");
    }
}
