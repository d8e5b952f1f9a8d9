/*
 * One click listener class serves two buttons, and kind selects the action. Kind 0 opens
 * AltitudeChartFragment in FragmentShowActivity, launched from the MeterFragment given as target.
 * Kind 1 toggles the zero state of the SensorViewHolder's inclinometer, copies the resulting
 * offset into SettingsHolder.store and saves the whole store as JSON under "settings".
 * MeterFragment.onCreateView creates one listener of each kind, and Main.onCreate reads the saved
 * string back at the next start.
 */
package com.dw.toolbox.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import app.meter.dial.AppSettings;
import app.dial.SettingsHolder;
import app.altitude.AltitudeChartFragment;
import app.sensor.layout.SensorViewHolder;

import com.dw.android.app.FragmentShowActivity;
import com.dw.toolbox.SphereInclinometer;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

public final class MeterClickListener implements View.OnClickListener {
    /**
     * Decides how target is cast: 0 expects a MeterFragment and 1 a SensorViewHolder; any other
     * value makes onClick throw.
     */
    public final int kind;
    public final Object target;

    public MeterClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Opens the altitude chart in its own screen.
                Context context = view.getContext();
                String className = AltitudeChartFragment.class.getName();
                Intent intent = new Intent(context, FragmentShowActivity.class);
                // The title is blank, the subject is null, and the class name extra names the
                // fragment FragmentShowActivity should show.
                intent.putExtra(Intent.EXTRA_TITLE, "");
                intent.putExtra(Intent.EXTRA_SUBJECT, (String) null);
                intent.putExtra(FragmentShowActivity.EXTRA_FRAGMENT_CLASS_NAME, className);
                // toUri with URI_INTENT_SCHEME writes the intent, extras included, as text, and
                // that text becomes the intent's data.
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                ((MeterFragment) this.target).startActivity(intent);
                return;
            case 1:
                // Toggles the inclinometer zero point and saves the resulting offset.
                SphereInclinometer sphereInclinometer = ((SensorViewHolder) this.target).inclinometer;
                // setZero receives the negation of the current state, so each click toggles it.
                // The offset read on the next line is the value after the toggle.
                sphereInclinometer.setZero(!sphereInclinometer.getZero());
                SettingsHolder.store.offsetRotation = ((SensorViewHolder) this.target).inclinometer.getOffsetRotation();
                Gson serializer = new Gson();
                AppSettings appSettings = SettingsHolder.store;
                SharedPreferences sharedPreferences = SettingsHolder.prefs;
                // The editor is opened before the store is written to JSON. The string then
                // replaces any earlier "settings" value.
                SharedPreferences.Editor edit = sharedPreferences.edit();
                StringWriter stringWriter = new StringWriter();
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    JsonWriter jsonWriter = new JsonWriter(stringWriter);
                    // Null fields are omitted from the saved JSON.
                    jsonWriter.setSerializeNulls(false);
                    serializer.toJson(appSettings, AppSettings.class, jsonWriter);
                    // apply hands the write to a background commit and returns at once, so the
                    // click does not block.
                    edit.putString("settings", stringWriter.toString()).apply();
                    return;
                } catch (IOException e) {
                    // Gson's convention for write failures: the checked exception is wrapped in
                    // its unchecked JsonIOException, which a click handler may throw.
                    throw new JsonIOException(e);
                }
            default:
                throw null;
        }
    }
}
