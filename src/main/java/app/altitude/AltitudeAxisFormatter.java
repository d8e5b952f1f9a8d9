/*
 * Labels altitude axis values as whole metres in the default locale, e.g. 12.6 becomes "13m".
 */
package app.altitude;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

public final class AltitudeAxisFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%.0fm", value);
    }
}
