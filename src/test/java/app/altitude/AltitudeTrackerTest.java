/*
 * Tests AltitudeTracker's static state through its shared sensorListener. reset clears the capture
 * count, source and offset, the sensor registry, the four chart data sets and both averaging
 * filters, then subscribes to EventBus so each test records TrackerEvents in order. The tests
 * cover per-second averaging, GPS range candles, offset shifts, the 24-hour trim, and
 * reference-counted capture on one shared sensor.
 */
package app.altitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.altitude.AltitudeTracker.TrackerEvent;
import app.compass.CompassEngine;
import app.compass.OrientationListener;
import app.compass.OrientationSensor;
import app.compass.SensorRegistry;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.DataSet;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AltitudeTrackerTest {
    final OrientationListener listener = AltitudeTracker.sensorListener;
    final List<TrackerEvent> events = new ArrayList<>();

    @Subscribe
    public void on(TrackerEvent e) {
        events.add(e);
    }

    @Before
    public void reset() throws Exception {
        AltitudeTracker.captureCount = 0;
        AltitudeTracker.captureSource = null;
        AltitudeTracker.altitudeOffset = 0;
        SensorRegistry.sensorRef = null;
        for (DataSet<?> set : new DataSet<?>[]{AltitudeTracker.altitudeDataSet, AltitudeTracker.pressureDataSet,
                AltitudeTracker.gpsAltitudeSet, AltitudeTracker.gpsAltitudeRangeSet}) {
            set.getEntries().clear();
            set.calcMinMax();
        }
        for (String name : new String[]{"altitudeFilter", "pressureFilter"}) {
            // The filters are private fields of the static listener, reached by reflection.
            // Without clearing them, buffered samples would leak from one test into the next.
            Field f = listener.getClass().getDeclaredField(name);
            f.setAccessible(true);
            AltitudeTracker.AveragingFilter filter = (AltitudeTracker.AveragingFilter) f.get(listener);
            filter.samples.clear();
            filter.lastSampleTime = 0;
        }
        // Moves the clock well past lastSampleTime 0, which the tests rely on to have the first
        // sample plotted at once.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    static List<Float> ys(DataSet<?> set) {
        List<Float> ys = new ArrayList<>();
        for (int k = 0; k < set.getEntryCount(); k++) ys.add(set.getEntryForIndex(k).getY());
        return ys;
    }

    @Test
    public void samplesAveragedPerSecondAndGpsFixAddsRange() {
        listener.setAltitude(100);
        listener.setPressure(1000);
        listener.setAltitude(10);
        listener.setAltitude(12);
        listener.setPressure(990);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        listener.setAltitude(14);
        listener.setPressure(994);
        // 100 is plotted at once, while 10 and 12 wait. 14 arrives a second later and closes them
        // into (10+12+14)/3 = 12. Pressure gives 1000, then (990+994)/2 = 992.
        assertEquals(Arrays.asList(100f, 12f), ys(AltitudeTracker.altitudeDataSet));
        assertEquals(Arrays.asList(1000f, 992f), ys(AltitudeTracker.pressureDataSet));
        // Consecutive points sit one second apart on the x axis.
        assertEquals(1, AltitudeTracker.altitudeDataSet.getEntryForIndex(1).getX() - AltitudeTracker.altitudeDataSet.getEntryForIndex(0).getX(), 0.01);

        // A GPS fix of 120 with 8 as the second argument plots 120 and a candle from 112 to 128.
        listener.setGpsAltitude(120, 8);
        assertEquals(Arrays.asList(120f), ys(AltitudeTracker.gpsAltitudeSet));
        CandleEntry range = AltitudeTracker.gpsAltitudeRangeSet.getEntryForIndex(0);
        assertEquals(128, range.getHigh(), 0);
        assertEquals(112, range.getLow(), 0);
        // Each plotted point fires its own data-set event, in the order the points were added.
        assertEquals(Arrays.asList(TrackerEvent.AltitudeDataSetChanged, TrackerEvent.PressureDataSetChanged,
                TrackerEvent.AltitudeDataSetChanged, TrackerEvent.PressureDataSetChanged,
                TrackerEvent.GPSAltitudeDataSetChanged), events);
    }

    @Test
    public void offsetChangeShiftsPointsAndOldPointsAreTrimmed() {
        listener.setAltitude(100);
        listener.setAltitude(10);
        events.clear();
        // 0 to 5 shifts the plotted 100 to 105, and 5 to 7 shifts it to 107. Each shift fires a
        // data-set change and an offset change. 7 to 7 changes nothing and fires no event.
        listener.setAltitudeOffset(0, 5);
        listener.setAltitudeOffset(5, 7);
        listener.setAltitudeOffset(7, 7);
        assertEquals(Arrays.asList(107f), ys(AltitudeTracker.altitudeDataSet));
        assertEquals(Arrays.asList(TrackerEvent.AltitudeDataSetChanged, TrackerEvent.AltitudeOffsetChanged,
                TrackerEvent.AltitudeDataSetChanged, TrackerEvent.AltitudeOffsetChanged), events);
        // the buffered 10 moved with the offset to 17
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        listener.setAltitude(20);
        // The buffered 10, now 17, averages with 20 to give (17+20)/2 = 18.5.
        assertEquals(Arrays.asList(107f, 18.5f), ys(AltitudeTracker.altitudeDataSet));

        ShadowSystemClock.advanceBy(Duration.ofHours(24).minusMillis(500));
        listener.setAltitude(50);
        // The clock now stands half a second past 24 hours after 107 was plotted, so 107 is
        // trimmed. 18.5 is a second younger and stays. 50 arrives alone and is plotted as is.
        assertEquals(Arrays.asList(18.5f, 50f), ys(AltitudeTracker.altitudeDataSet));
    }

    @Test
    public void captureCountsCallersAndSharesTheSensor() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Gives the shadow SensorManager a pressure sensor for capture to listen to.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        OrientationSensor shared = SensorRegistry.getDefault(app);
        AltitudeTracker tracker = AltitudeTracker.instance;
        tracker.startCapture(app);
        tracker.startCapture(app);
        assertSame(shared, AltitudeTracker.captureSource);
        // Two starts share one engine and add the listener only once.
        assertEquals(Arrays.asList(listener), ((CompassEngine) shared).listeners);
        tracker.stopCapture();
        // The first stop only drops the count, so the engine stays registered. The second
        // unregisters it and clears captureSource. A third stop with nothing captured throws.
        assertTrue(shadowOf(sm).hasListener((CompassEngine) shared));
        tracker.stopCapture();
        assertFalse(shadowOf(sm).hasListener((CompassEngine) shared));
        assertNull(AltitudeTracker.captureSource);
        assertThrows(IllegalStateException.class, tracker::stopCapture);

        // with no shared engine, capture makes and registers one
        SensorRegistry.sensorRef = null;
        // With no shared engine, capture creates one and stores it in SensorRegistry.sensorRef.
        tracker.startCapture(app);
        assertNotSame(shared, AltitudeTracker.captureSource);
        assertSame(SensorRegistry.sensorRef.get(), AltitudeTracker.captureSource);
        tracker.stopCapture();
    }
}
