package app.altitude;

import java.util.Locale;

public final class AltitudeAxisFormatter extends b.c.a.a.f.d_2 {
    /**
     * Rounds to whole metres, e.g. 123.6 becomes 124m.
     */
    @Override
    public String b(float value) {
        return String.format(Locale.getDefault(), "%.0fm", value);
    }
}
