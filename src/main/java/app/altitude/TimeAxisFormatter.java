/*
 * Turns an x value, seconds since the tracker's start time, into a wall-clock HH:mm label.
 */
package app.altitude;

import android.os.SystemClock;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeAxisFormatter extends ValueFormatter {
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    @Override
    public String getFormattedValue(float value) {
        // from seconds to milliseconds
        long time = System.currentTimeMillis() - SystemClock.elapsedRealtime()
                + (long) ((AltitudeTracker.startTime + value)  * 1000);
        return timeFormat.format(new Date(time));
    }
}
