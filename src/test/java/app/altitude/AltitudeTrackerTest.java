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
    final OrientationListener l = AltitudeTracker.sensorListener;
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
            Field f = l.getClass().getDeclaredField(name);
            f.setAccessible(true);
            AltitudeTracker.AveragingFilter filter = (AltitudeTracker.AveragingFilter) f.get(l);
            filter.samples.clear();
            filter.lastSampleTime = 0;
        }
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
        l.setAltitude(100);
        l.setPitch(1000);
        l.setAltitude(10);
        l.setAltitude(12);
        l.setPitch(990);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        l.setAltitude(14);
        l.setPitch(994);
        assertEquals(Arrays.asList(100f, 12f), ys(AltitudeTracker.altitudeDataSet));
        assertEquals(Arrays.asList(1000f, 992f), ys(AltitudeTracker.pressureDataSet));
        assertEquals(1, AltitudeTracker.altitudeDataSet.getEntryForIndex(1).getX() - AltitudeTracker.altitudeDataSet.getEntryForIndex(0).getX(), 0.01);

        l.setPosition(120, 8);
        assertEquals(Arrays.asList(120f), ys(AltitudeTracker.gpsAltitudeSet));
        CandleEntry range = AltitudeTracker.gpsAltitudeRangeSet.getEntryForIndex(0);
        assertEquals(128, range.getHigh(), 0);
        assertEquals(112, range.getLow(), 0);
        assertEquals(Arrays.asList(TrackerEvent.AltitudeDataSetChanged, TrackerEvent.PressureDataSetChanged,
                TrackerEvent.AltitudeDataSetChanged, TrackerEvent.PressureDataSetChanged,
                TrackerEvent.GPSAltitudeDataSetChanged), events);
    }

    @Test
    public void offsetChangeShiftsPointsAndOldPointsAreTrimmed() {
        l.setAltitude(100);
        l.setAltitude(10);
        events.clear();
        l.setTilt(0, 5);
        l.setTilt(5, 7);
        l.setTilt(7, 7);
        assertEquals(Arrays.asList(107f), ys(AltitudeTracker.altitudeDataSet));
        assertEquals(Arrays.asList(TrackerEvent.AltitudeDataSetChanged, TrackerEvent.AltitudeOffsetChanged,
                TrackerEvent.AltitudeDataSetChanged, TrackerEvent.AltitudeOffsetChanged), events);
        // the buffered 10 moved with the offset to 17
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        l.setAltitude(20);
        assertEquals(Arrays.asList(107f, 18.5f), ys(AltitudeTracker.altitudeDataSet));

        ShadowSystemClock.advanceBy(Duration.ofHours(24).minusMillis(500));
        l.setAltitude(50);
        assertEquals(Arrays.asList(18.5f, 50f), ys(AltitudeTracker.altitudeDataSet));
    }

    @Test
    public void captureCountsCallersAndSharesTheSensor() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        OrientationSensor shared = SensorRegistry.getDefault(app);
        AltitudeTracker t = AltitudeTracker.instance;
        t.startCapture(app);
        t.startCapture(app);
        assertSame(shared, AltitudeTracker.captureSource);
        assertEquals(Arrays.asList(l), ((CompassEngine) shared).listeners);
        t.stopCapture();
        assertTrue(shadowOf(sm).hasListener((CompassEngine) shared));
        t.stopCapture();
        assertFalse(shadowOf(sm).hasListener((CompassEngine) shared));
        assertNull(AltitudeTracker.captureSource);
        assertThrows(IllegalStateException.class, t::stopCapture);

        // with no shared engine, capture makes and registers one
        SensorRegistry.sensorRef = null;
        t.startCapture(app);
        assertNotSame(shared, AltitudeTracker.captureSource);
        assertSame(SensorRegistry.sensorRef.get(), AltitudeTracker.captureSource);
        t.stopCapture();
    }
}
