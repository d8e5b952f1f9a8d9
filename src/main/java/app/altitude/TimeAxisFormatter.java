package app.altitude;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeAxisFormatter extends b.c.a.a.f.d_2 {
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    /**
     * Converts seconds since startTime to wall-clock time by adding the current gap between the
     * wall clock and elapsed realtime.
     */
    @Override
    public String b(float value) {
        // from seconds to milliseconds
        long time = System.currentTimeMillis() - SystemClock.elapsedRealtime()
                + (long) ((AltitudeTracker.startTime + value)  * 1000);
        return timeFormat.format(new Date(time));
    }
}
