/*
 * Robolectric tests that start MainActivity with a shadow rotation-vector sensor, turn the phone
 * with turn(), which sends one quaternion event, and check the inclinometer's 3D model with
 * assertModel(), which reads the model root's transform back from the Filament engine. setUp()
 * resets the static sensor registry and settings store, which outlive a single test, and adds the
 * sensor before the activity is built. The tests cover how each Mode keeps or drops angles,
 * zeroing with the reset button, manual control by seek bar, and how stop and start halt and
 * resume frames and sensor updates.
 */
package com.dw.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import app.compass.CompassEngine;
import app.compass.SensorRegistry;
import app.dial.SettingsHolder;
import app.meter.dial.AppSettings;

import com.dw.toolbox.SphereInclinometer.Mode;
import com.dw.toolbox.app.MainActivity;
import com.google.android.filament.TransformManager;
import com.google.android.filament.utils.Float3;
import com.google.android.filament.utils.MatrixKt;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The inclinometer in MeterFragment's view, driven by rotation vector events. */
@RunWith(RobolectricTestRunner.class)
public class SphereInclinometerTest {
    ActivityController<MainActivity> controller;
    SphereInclinometer incl;
    ShadowSensorManager sensors;
    /**
     * The same instance is added to the manager and set as the sensor of every event, so events go
     * to the listeners of that sensor.
     */
    Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);

    @Before
    public void setUp() {
        SensorRegistry.sensorRef = null;
        SettingsHolder.store = new AppSettings();
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(sensor);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        incl = controller.get().findViewById(R.id.inclinometer);
    }

    void idle() {
        // Moves the main looper's clock 100 ms ahead and runs what falls due in that time, so
        // delayed frame callbacks run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // Turns the phone to R = Rz(z) Ry(y) Rx(x) (degrees) with one rotation vector event.
    void turn(double z, double y, double x) {
        // Half angles, since a unit quaternion for a turn of t carries cos(t/2) and sin(t/2).
        double a = Math.toRadians(z) / 2, b = Math.toRadians(y) / 2, c = Math.toRadians(x) / 2;
        double ca = Math.cos(a), sa = Math.sin(a), cb = Math.cos(b), sb = Math.sin(b), cc = Math.cos(c), sc = Math.sin(c);
        // The product of the z, y and x quaternions in x, y, z, w order, the layout of rotation
        // vector values; turn(-90, 0, 0) gives {0, 0, -0.7071, 0.7071}.
        float[] q = {(float) (sc * cb * ca - cc * sb * sa), (float) (cc * sb * ca + sc * cb * sa),
                (float) (cc * cb * sa - sc * sb * ca), (float) (cc * cb * ca + sc * sb * sa)};
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(q).build());
    }

    // The model's transform, less scale and translation, is the inverse of D = Rz(z) Ry(y) Rx(x).
    void assertModel(float z, float y, float x) {
        TransformManager tm = incl.modelViewer.engine.getTransformManager();
        float[] cm = tm.getTransform(tm.getInstance(incl.modelViewer.asset.getRoot()), new float[16]);
        float[] d = MatrixKt.rotation(new Float3(0, 0, 1), z).times(MatrixKt.rotation(new Float3(0, 1, 0), y))
                .times(MatrixKt.rotation(new Float3(1, 0, 0), x)).toFloatArray();
        // Length of the first column, which is the model's scale; dividing by it leaves the pure
        // rotation, provided the scale is equal on all axes.
        float s = (float) Math.sqrt(cm[0] * cm[0] + cm[1] * cm[1] + cm[2] * cm[2]);
        // Column-major inverse (transpose) of D reads as D row by row.
        for (int i = 0; i < 11; i++) {
            // Index i is column * 4 + row, so i below 11 with i % 4 != 3 visits the upper 3x3
            // block (0-2, 4-6, 8-10) and skips the bottom row and the translation column.
            if (i % 4 != 3) assertEquals("element " + i, d[i], cm[i] / s, 1e-3f);
        }
    }

    @Test
    public void modelFollowsSensorInEachMode() {
        // Upright phone (vertical): pitch -130 reads as -40 against the -90 reference.
        turn(30, 20, 130);
        assertModel(30, 20, 130);
        // Row i holds what modes[i] should show: each row zeroes the angles its mode leaves out,
        // and x 130 is read as 40.
        float[][] expected = {{30, 0, 0}, {0, 20, 40}, {0, 20, 0}, {0, 0, 40}};
        Mode[] modes = {Mode.Compass, Mode.WithoutAzimuth, Mode.WithoutAzimuthAndPitch, Mode.WithoutAzimuthAndRoll};
        for (int i = 0; i < modes.length; i++) {
            incl.setMode(modes[i]);
            // A fresh event after each mode change, so the transform checked is one computed under
            // that mode.
            turn(30, 20, 130);
            assertModel(expected[i][0], expected[i][1], expected[i][2]);
        }
    }

    @Test
    public void zeroTakesCurrentOrientationAndResetClearsIt() {
        turn(30, 20, 130);
        // Reset zeroes at the current orientation and stores it as a 16-element matrix.
        controller.get().findViewById(R.id.reset).performClick();
        assertEquals(16, incl.getOffsetRotation().length);
        turn(30, 20, 130);
        assertModel(0, 0, 0);
        turn(30, 20, 150);
        // Twenty degrees more about x shows as 20 relative to the zero.
        assertModel(0, 0, 20);
        incl.setMode(Mode.WithoutAzimuthAndRoll);
        turn(30, 20, 150);
        assertModel(0, 0, 20);
        incl.setMode(Mode.Default);

        // A second click clears the zero, so the model follows the raw sensor again.
        controller.get().findViewById(R.id.reset).performClick();
        assertNull(incl.getOffsetRotation());
        turn(30, 20, 150);
        assertModel(30, 20, 150);
    }

    @Test
    public void seekBarRotatesModelManuallyAndSensorNoLongerMovesIt() {
        SeekBar x = controller.get().findViewById(R.id.seekBarX);
        // A key press counts as user input, which switches the inclinometer to Manual.
        x.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(Mode.Manual, incl.getMode());
        assertModel(0, 0, x.getProgress() - 180);
        turn(30, 20, 130);
        // A sensor event in Manual leaves the model where the seek bar put it.
        assertModel(0, 0, x.getProgress() - 180);
    }

    @Test
    public void stopPausesFramesAndSensorStartResumesThemAndTouchesReachViewer() {
        CompassEngine engine = (CompassEngine) incl.sensorSource;
        turn(30, 20, 130);
        controller.pause().stop();
        assertFalse(engine.listeners.contains(incl.sensorListener));
        // Cleared so that any frame drawn while stopped would show up as a nonzero time.
        incl.modelViewer.lastFrameTimeNanos = 0;
        turn(0, 0, 90);
        idle();
        assertEquals(0, incl.modelViewer.lastFrameTimeNanos);
        assertModel(30, 20, 130);

        controller.start().resume();
        idle();
        assertTrue(incl.modelViewer.lastFrameTimeNanos > 0);
        turn(0, 0, 90);
        assertModel(0, 0, 90);

        // A down event at (10, 20) on the surface reaches the camera manipulator, which starts a
        // grab at x 10.
        incl.modelViewer.surfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertTrue(incl.modelViewer.cameraManipulator.grabbing);
        assertEquals(10, incl.modelViewer.cameraManipulator.grabX);
    }
}
