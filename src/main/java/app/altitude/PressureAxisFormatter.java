package app.altitude;

import java.util.Locale;

public final class PressureAxisFormatter extends b.c.a.a.f.d_2 {
    /**
     * One decimal, e.g. 1013.27 becomes 1013.3hPa; the separator follows the default locale.
     */
    @Override
    public String b(float value) {
        return String.format(Locale.getDefault(), "%.1fhPa", value);
    }
}
