/*
 * Drives CompassEngine with Robolectric's shadow sensor, window and location managers, and records
 * what it reports through a listener. The engine helper registers shadow sensors of the given
 * types and then builds the engine. The send helper delivers one event to the registered
 * listeners. The fix helper simulates a GPS location and idles the main looper so it is delivered
 * before returning. The tests cover rotation-vector heading under display rotation, the throttled
 * accelerometer-plus-magnetometer fallback, barometric altitude with a GPS-derived offset,
 * direction names, and sensor and location registration that follows the number of listeners.
 */
package app.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.Surface;
import android.view.WindowManager;

import app.permission.PermissionChecker;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class CompassEngineTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    final WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /**
     * Keeps only the latest value from each callback, so assertions see what the engine last
     * reported.
     */
    static class Rec implements OrientationListener {
        float heading, pressure, altitude, bearing, gpsAltitude, gpsAccuracy, altitudeOffset;
        /**
         * Counts heading callbacks so throttling can be checked, not just the final value.
         */
        int headings;
        public void setAltitudeOffset(float old, float now) { altitudeOffset = now; }
        public void setHeading(float h) { heading = h; headings++; }
        public void setPressure(float p) { pressure = p; }
        public void setBearing(float b) { bearing = b; }
        public void setAltitude(float a) { altitude = a; }
        public void setGpsAltitude(float a, float acc) { gpsAltitude = a; gpsAccuracy = acc; }
        public void setAccuracy(int a) {}
    }

    final Rec rec = new Rec();

    @Before
    public void reset() {
        // Static state is cleared so the cached permission answers and the SensorRegistry
        // reference from one test do not carry into the next.
        PermissionChecker.cache.clear();
        SensorRegistry.sensorRef = null;
    }

    CompassEngine engine(int... types) {
        // Shadow sensors are added before the engine is constructed.
        for (int t : types) shadowOf(sm).addSensor(ShadowSensor.newInstance(t));
        return new CompassEngine(app, wm, sm);
    }

    void send(int type, float... values) {
        Sensor s = sm.getDefaultSensor(type);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(values).setTimestamp(1).build(), s);
    }

    Location fix(float altitude, float accuracy, float bearing, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setAltitude(altitude);
        l.setAccuracy(accuracy);
        // Vertical accuracy is half the horizontal one; the reported GPS accuracy of 4 for a
        // horizontal 8 shows the vertical value is what reaches setGpsAltitude.
        l.setVerticalAccuracyMeters(accuracy / 2);
        l.setBearing(bearing);
        l.setTime(System.currentTimeMillis());
        // The fix's elapsed-realtime stamp follows the shadow clock, which later tests advance.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        ShadowLooper.idleMainLooper();
        return l;
    }

    @Test
    public void rotationVectorGivesHeadingInDisplayRotation() {
        CompassEngine e = engine(Sensor.TYPE_ROTATION_VECTOR);
        e.addListener(rec);
        // flat, turned 60 degrees clockwise from north
        float[] v = {0, 0, -0.5f, 0.8660254f};
        send(Sensor.TYPE_ROTATION_VECTOR, v);
        assertEquals(60, rec.heading, 0.1);
        // A 180° display rotation adds 180 to the device heading: 60 becomes 240.
        shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        send(Sensor.TYPE_ROTATION_VECTOR, v);
        assertEquals(240, rec.heading, 0.1);
        // turned to the left: the device's right side (at 150) is the screen's top
        e.setDisplayRotation(Surface.ROTATION_90);
        send(Sensor.TYPE_ROTATION_VECTOR, v);
        assertEquals(150, rec.heading, 0.1);
    }

    @Test
    public void accelerometerAndMagneticFallbackGivesThrottledHeading() {
        CompassEngine e = engine(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        e.addListener(rec);
        // Forty rounds, each 20 ms apart, each sending one accelerometer and one magnetometer
        // event.
        for (int k = 0; k < 40; k++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // Gravity along +z alone means the device lies flat, face up.
            send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
            // north along -x: the top faces east; this second event comes within the interval
            send(Sensor.TYPE_MAGNETIC_FIELD, -40, 0, -30);
        }
        // One heading per round, not two: the magnetometer event right after the accelerometer's
        // in the same instant is dropped by the throttle.
        assertEquals(40, rec.headings);
        // 90° is east, matching the field direction described above.
        assertEquals(90, rec.heading, 0.1);
    }

    @Test
    public void pressureAndFixesGiveAltitudePositionAndBearing() {
        // Fine location is granted before the engine exists, so adding a listener also starts
        // location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CompassEngine e = engine(Sensor.TYPE_PRESSURE);
        e.addListener(rec);
        send(Sensor.TYPE_PRESSURE, 1013.25f);
        assertEquals(1013.25f, rec.pressure, 0);
        // Standard sea-level pressure, 1013.25 hPa, gives a barometric altitude of 0 before any
        // GPS offset.
        assertEquals(0, rec.altitude, 0.01);

        fix(120.4f, 8, 45, 0);
        assertEquals(120.4f, rec.gpsAltitude, 0);
        assertEquals(4, rec.gpsAccuracy, 0);
        // The first fix sets the offset outright: 120 from the 120.4 m fix.
        assertEquals(120, rec.altitudeOffset, 0);
        assertEquals(45, rec.bearing, 0);

        // 10 s later the offset moves a tenth of the way (capped) towards the new fix
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // The offset moves 120 + (130.4 − 120)/10 ≈ 121.
        fix(130.4f, 8, 50, 0.001);
        assertEquals(121, rec.altitudeOffset, 0);
        // a less accurate fix keeps the better one's altitude, its bearing still counts
        fix(200, 40, 60, 0.002);
        assertEquals(130.4f, rec.gpsAltitude, 0);
        assertEquals(60, rec.bearing, 0);

        send(Sensor.TYPE_PRESSURE, 900);
        // 900 hPa is about 988.5 m in the standard atmosphere, and the smoothed offset of 121 is
        // added.
        assertEquals(988.5 + 121, rec.altitude, 0.5);
    }

    @Test
    public void formatAngleNamesDirection() {
        // No sensors are needed to name directions.
        CompassEngine e = engine();
        assertEquals("N", e.formatAngle(0));
        // Values near boundaries and below zero: 340 still reads N, 25 already NE, and −30 wraps
        // round to NW.
        assertEquals("N", e.formatAngle(340));
        assertEquals("NE", e.formatAngle(25));
        assertEquals("E", e.formatAngle(90));
        assertEquals("S", e.formatAngle(200));
        assertEquals("NW", e.formatAngle(-30));
    }

    @Test
    public void updatesRunWhileListenersRemain() {
        CompassEngine e = engine(Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_PRESSURE);
        Sensor pressure = sm.getDefaultSensor(Sensor.TYPE_PRESSURE);
        e.addListener(rec);
        // Adding the first listener registers the engine itself with the pressure sensor.
        assertTrue(shadowOf(sm).hasListener(e, pressure));
        // no location without permission
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        e.removeListener(rec);

        // With permission granted, later listener changes also control location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Rec other = new Rec();
        e.addListener(rec);
        e.addListener(other);
        // Removing one of two listeners leaves the sensor and location registrations in place.
        e.removeListener(rec);
        assertTrue(shadowOf(sm).hasListener(e, sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)));
        // A single location registration is kept no matter how many listeners are attached.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        e.removeListener(other);
        // Removing the last listener unregisters every sensor and location update.
        assertFalse(shadowOf(sm).hasListener(e));
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
