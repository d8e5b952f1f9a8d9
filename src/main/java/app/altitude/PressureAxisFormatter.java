/*
 * Labels pressure axis values with one decimal in the default locale, e.g. 1013.27 becomes
 * "1013.3hPa".
 */
package app.altitude;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

public final class PressureAxisFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%.1fhPa", value);
    }
}
