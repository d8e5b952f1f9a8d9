/*
 * Checks the altitude chart's axis labels and how MPAndroidChart's LineChart derives axis bounds.
 * The first test pins the locale, then compares altitude, pressure and time labels with expected
 * strings, placing the time case in the tracker's elapsed-seconds base. The second test builds two
 * data sets on opposite y axes, removes the axis padding and reads each axis's minimum, maximum
 * and range after notifyDataSetChanged. It then fixes the x maximum and adds an earlier point,
 * showing which bounds are recomputed and which stay.
 */
package app.altitude;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AxisFormatterTest {
    @Test
    public void formattersPrintMetresHectopascalsAndWallClock() {
        // The US locale makes the decimal separator a dot, which the "1013.3hPa" label relies on.
        Locale.setDefault(Locale.US);
        // 123.6 becomes "124", so altitude labels are rounded to whole metres, not truncated.
        assertEquals("124m", new AltitudeAxisFormatter().getFormattedValue(123.6f));
        // 1013.27 becomes "1013.3": one decimal place.
        assertEquals("1013.3hPa", new PressureAxisFormatter().getFormattedValue(1013.27f));
        // x at 30 s into the minute after next on the wall clock
        long now = System.currentTimeMillis(), at = now / 60_000 * 60_000 + 90_000;
        // Converts the wall-clock target into the tracker's time base: its current elapsed seconds
        // plus the seconds left until at. For example, now = 12:00:20 floors to 12:00:00, so at =
        // 12:01:30 and x lies 70 s ahead. Being 30 s into a minute keeps the expected label clear
        // of a minute boundary when the two clock reads differ slightly.
        float x = AltitudeTracker.instance.elapsedSeconds() + (at - now) / 1000f;
        TimeAxisFormatter time = new TimeAxisFormatter();
        assertEquals(String.format("%tR", at), time.getFormattedValue(x));
        // 90 minutes later in both bases: 5400 s added to x must match 5,400,000 ms added to at.
        assertEquals(String.format("%tR", at + 90 * 60_000), time.getFormattedValue(x + 90 * 60));
    }

    @Test
    public void recalculatedChartGivesAxisBounds() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        LineData data = new LineData();
        // Both sets start with no entry list and get their points one at a time.
        LineDataSet altitude = new LineDataSet(null, "altitude"), pressure = new LineDataSet(null, "pressure");
        altitude.addEntry(new Entry(10, 100));
        altitude.addEntry(new Entry(40, 120));
        pressure.addEntry(new Entry(20, 1000));
        pressure.addEntry(new Entry(30, 990));
        // Pressure goes on the right axis, so its range is computed apart from altitude's 100–120.
        pressure.setAxisDependency(YAxis.AxisDependency.RIGHT);
        data.addDataSet(altitude);
        data.addDataSet(pressure);
        chart.setData(data);
        // Zero top and bottom space makes each axis bound equal the data's extreme value;
        // otherwise the library pads by a share of the range.
        chart.getAxisLeft().setSpaceTop(0);
        chart.getAxisLeft().setSpaceBottom(0);
        chart.getAxisRight().setSpaceTop(0);
        chart.getAxisRight().setSpaceBottom(0);
        // Recomputes every axis from the current data; the assertions read the results straight
        // from the axis fields.
        chart.notifyDataSetChanged();
        XAxis x = chart.getXAxis();
        // The x axis covers both sets, from x 10 (altitude) to x 40 (altitude), range 30.
        assertEquals(10, x.mAxisMinimum, 0);
        assertEquals(40, x.mAxisMaximum, 0);
        assertEquals(30, x.mAxisRange, 0);
        assertEquals(100, chart.getAxisLeft().mAxisMinimum, 0);
        assertEquals(120, chart.getAxisLeft().mAxisMaximum, 0);
        // The right axis spans only pressure, 990 to 1000, range 10.
        assertEquals(990, chart.getAxisRight().mAxisMinimum, 0);
        assertEquals(10, chart.getAxisRight().mAxisRange, 0);

        // a custom maximum survives recalculation while the minimum follows new data
        x.setAxisMaximum(x.mAxisMinimum + 60);
        // A point at x 5 lowers the data minimum below the old 10, while the maximum stays fixed
        // at 10 + 60 = 70.
        altitude.addEntry(new Entry(5, 90));
        chart.notifyDataSetChanged();
        // Range is 70 − 5 = 65.
        assertEquals(65, x.mAxisRange, 0);
        assertEquals(70, x.mAxisMaximum, 0);
        assertEquals(90, chart.getAxisLeft().mAxisMinimum, 0);
    }
}
