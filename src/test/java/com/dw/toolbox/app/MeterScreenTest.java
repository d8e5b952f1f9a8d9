/*
 * Robolectric tests of MainActivity's meter screen (compass, altimeter, mini chart, inclinometer
 * reset, seek bars and number list) and of OrientationCaptureService, which pausing the screen
 * starts and resuming stops. setUp() resets the static state of AltitudeTracker, SensorRegistry,
 * OrientationCaptureService and SettingsHolder, which outlives a single test, then adds
 * rotation-vector and pressure sensors and starts the activity. send() delivers one event and
 * drains the main looper. restart() rebuilds the activity after rerunning the Application's
 * onCreate with an empty store, and saved() parses the settings JSON kept in preferences. Service
 * tests build the service from the start intent that the shadow application recorded.
 */
package com.dw.toolbox.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.altitude.AltitudeChartFragment;
import app.altitude.AltitudeTracker;
import app.compass.CompassEngine;
import app.compass.SensorRegistry;
import app.dial.SettingsHolder;
import app.meter.dial.AppSettings;
import app.sensor.layout.PreferenceHolder;
import app.sensor.layout.SensorViewHolder;

import com.dw.android.app.FragmentShowActivity;
import com.dw.toolbox.CompassView;
import com.dw.toolbox.R;
import com.dw.toolbox.SphereInclinometer;
import com.github.mikephil.charting.data.DataSet;
import com.google.android.filament.TransformManager;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The meter screen and the background capture service, from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class MeterScreenTest {
    // Rotation vector of a phone lying flat with its top pointing east (turned -90 degrees about z).
    static final float[] EAST = {0, 0, -0.70710677f, 0.70710677f};
    Application app;
    Sensor rotation, pressure;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    SensorViewHolder views;

    @Before
    public void setUp() throws Exception {
        SensorRegistry.sensorRef = null;
        // Capture count, source and altitude offset are static, so without this reset they would
        // carry over from earlier tests.
        AltitudeTracker.captureCount = 0;
        AltitudeTracker.captureSource = null;
        AltitudeTracker.altitudeOffset = 0;
        for (DataSet<?> set : new DataSet<?>[]{AltitudeTracker.altitudeDataSet, AltitudeTracker.pressureDataSet}) {
            set.getEntries().clear();
            // Recomputes each data set's cached min and max from the now-empty list, so old bounds
            // can't reach the chart axes.
            set.calcMinMax();
        }
        for (String name : new String[]{"altitudeFilter", "pressureFilter"}) {
            // The two averaging filters are private fields of the listener's class and are reached
            // by reflection; emptying their samples and last time drops readings from earlier
            // tests.
            Field f = AltitudeTracker.sensorListener.getClass().getDeclaredField(name);
            f.setAccessible(true);
            AltitudeTracker.AveragingFilter filter = (AltitudeTracker.AveragingFilter) f.get(AltitudeTracker.sensorListener);
            filter.samples.clear();
            filter.lastSampleTime = 0;
        }
        // The chained assignment sets all three static flags false.
        OrientationCaptureService.running = OrientationCaptureService.starting = OrientationCaptureService.stopRequested = false;
        SettingsHolder.store = new AppSettings();
        app = RuntimeEnvironment.getApplication();
        SensorManager sm = app.getSystemService(SensorManager.class);
        shadowOf(sm).addSensor(rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        shadowOf(sm).addSensor(pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        start();
        // Reading the stop also takes it off the shadow's list, so later checks see only new
        // stops.
        assertNotNull(shadowOf(app).getNextStoppedService()); // resuming stops any capture service
    }

    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        // The binding is taken from the MeterFragment hosted under R.id.meter, after the looper
        // has run.
        views = ((MeterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.meter)).binding;
    }

    // Leaves the app and starts it again: Main reads the saved settings into a fresh store.
    void restart() {
        controller.pause().stop().destroy();
        // An empty store before onCreate leaves the saved preferences as the only source of
        // settings.
        SettingsHolder.store = new AppSettings();
        app.onCreate();
        start();
    }

    void send(Sensor sensor, float... values) {
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build());
        // Draining the looper runs any UI work posted from the event before the caller asserts.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    AppSettings saved() {
        // Settings are stored as JSON under the key settings; when none are stored, the null
        // string makes Gson return null.
        return new Gson().fromJson(SettingsHolder.prefs.getString("settings", null), AppSettings.class);
    }

    // Where each ring letter of the compass dial is drawn, relative to the dial's centre.
    static Map<String, PointF> ringLetters(CompassView compass) {
        Map<String, PointF> ring = new HashMap<>();
        // Only drawText calls made with the compass's own paint are recorded, relative to the
        // view's centre; the map is keyed by text, so a repeated letter keeps its last position.
        compass.drawDial(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint == compass.paint) ring.put(text, new PointF(x - compass.getWidth() / 2f, y - compass.getHeight() / 2f));
            }
        });
        return ring;
    }

    @Test
    public void compassTurnsToHeadingAndShowsDegreesAndDirection() {
        CompassView compass = views.compass;
        // The ring is expected at a quarter of the smaller side from the centre, with one text
        // height as tolerance.
        float r = Math.min(compass.getWidth(), compass.getHeight()) / 4f, slack = compass.paint.getTextSize();
        // The identity quaternion puts N straight above the centre at (0, -r) and E to its right
        // at (r, 0).
        send(rotation, 0, 0, 0, 1); // top to the north
        Map<String, PointF> ring = ringLetters(compass);
        assertEquals(0, ring.get("N").x, slack);
        assertEquals(-r, ring.get("N").y, slack);
        assertEquals(r, ring.get("E").x, slack);

        send(rotation, EAST);
        // With the top pointing east the dial turns -90 degrees, which brings E to (0, -r) and S
        // to (r, 0), while the text reads 90°.
        assertEquals(-90, compass.getDialAngle(), 0.01);
        assertEquals("90°", compass.getText());
        assertEquals("E", compass.bearingLabel);
        ring = ringLetters(compass);
        assertEquals(0, ring.get("E").x, slack);
        assertEquals(-r, ring.get("E").y, slack);
        assertEquals(r, ring.get("S").x, slack);
        assertEquals(0, ring.get("S").y, slack);
    }

    @Test
    public void tapTogglesCompassModeWhichIsSavedOnPauseAndRestored() {
        send(rotation, EAST);
        // performClick returns true only when a click listener ran.
        assertTrue(views.compass.performClick());
        idle();
        assertEquals(CompassView.Mode.Bearing, views.compass.getMode());
        assertEquals("Bearing", ShadowToast.getTextOfLatestToast());
        // In bearing mode the heading moves to the pointer; the dial waits for a bearing.
        assertEquals(90, views.compass.getPointerAngle(), 0.01);
        assertNull(views.compass.getText());

        restart();
        // The saved mode is 1 and restoring it gives Bearing again; a second tap goes back to
        // Compass.
        assertEquals(1, saved().mode);
        assertEquals(CompassView.Mode.Bearing, views.compass.getMode());
        views.compass.performClick();
        idle();
        assertEquals("Compass", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bearingFixedWhileStoppedReachesPointerWithNextHeading() {
        // A bearing that arrives while the screen is stopped reaches the pointer's angle2 once the
        // screen has resumed and a heading comes in.
        controller.pause().stop();
        Location fix = new Location("gps");
        fix.setBearing(45);
        ((CompassEngine) views.compass.bearingSource).onLocationPair(fix, fix);
        controller.start().resume();
        send(rotation, EAST);
        assertEquals(45, views.compass.angle2, 0.01);
    }

    @Test
    public void altimeterShowsBarometricAltitudeAndTapOpensChart() {
        send(pressure, 900f); // 988.5 m in the standard atmosphere
        // The text drops the fraction, so 988.5 m shows as 988M.
        assertEquals("988M", views.altimeter.getText());
        // One pointer turn stands for 6000 m, so 988.5 m gives 988.5 * 360 / 6000 = 59.31 degrees.
        assertEquals(988.5 * 360 / 6000, views.altimeter.getPointerAngle(), 0.01);

        views.altimeter.performClick();
        // The tap starts FragmentShowActivity; the test builds it from the recorded intent to find
        // the chart fragment inside.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentShowActivity.class.getName(), intent.getComponent().getClassName());
        FragmentShowActivity chart = Robolectric.buildActivity(FragmentShowActivity.class, intent).setup().get();
        idle();
        assertTrue(chart.getSupportFragmentManager().getFragments().get(0) instanceof AltitudeChartFragment);
    }

    @Test
    public void miniChartGainsPointsAsAltitudeIsRecorded() {
        // The clock moves 2 s before each reading, and each reading then adds one entry.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        send(pressure, 900f);
        assertEquals(1, AltitudeTracker.altitudeDataSet.getEntryCount());
        // The axis maximum is the highest altitude plus 5: 988.5 + 5 = 993.5.
        assertEquals(988.5f + 5, views.lineChart.getAxisLeft().mAxisMaximum, 0.01);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        send(pressure, 1000f); // 110.9 m
        assertEquals(2, AltitudeTracker.altitudeDataSet.getEntryCount());
        // The second reading lowers the minimum to 110.88 - 5 = 105.88, while the maximum stays at
        // 993.5.
        assertEquals(110.88f - 5, views.lineChart.getAxisLeft().mAxisMinimum, 0.01);
        assertEquals(988.5f + 5, views.lineChart.getAxisLeft().mAxisMaximum, 0.01);
    }

    @Test
    public void resetTogglesZeroAndSavesOffsetWhichIsRestored() {
        send(rotation, EAST);
        views.actionButton.performClick();
        // Two clicks toggle zero on and then off, which leaves no offset in memory or in the saved
        // settings.
        views.actionButton.performClick();
        assertFalse(views.inclinometer.getZero());
        assertNull(views.inclinometer.getOffsetRotation());
        assertNull(saved().offsetRotation);
        // A third click zeroes again; the offset equals the registered sensor's current rotation
        // matrix and is saved right away.
        views.actionButton.performClick();
        assertTrue(views.inclinometer.getZero());
        float[] offset = views.inclinometer.getOffsetRotation();
        assertArrayEquals(SensorRegistry.sensorRef.get().getRotationMatrix(), offset, 0);
        assertArrayEquals(offset, saved().offsetRotation, 0);

        restart();
        // After the restart the offset comes back from the saved settings.
        assertArrayEquals(offset, views.inclinometer.getOffsetRotation(), 0);
    }

    @Test
    public void seekBarsSetNumbersAndSwitchInclinometerToManual() {
        PreferenceHolder preferences = views.preferences;
        SphereInclinometer incl = views.inclinometer;
        TransformManager tm = SphereInclinometer.getModelViewer(incl).engine.getTransformManager();
        int model = tm.getInstance(SphereInclinometer.getModelViewer(incl).asset.getRoot());
        // The transform before any input, kept to show that the seek bars change it.
        float[] before = tm.getTransform(model, new float[16]);
        // An arrow key moves a seek bar one step, as the user's input.
        preferences.firstSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        preferences.secondSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // Each arrow key moves its number by one step: the first goes to +1, the second to -1, and
        // the third stays at 0.
        assertEquals(1, preferences.firstPreference.number);
        assertEquals(-1, preferences.secondPreference.number);
        assertEquals(0, preferences.thirdPreference.number);
        assertEquals(SphereInclinometer.Mode.Manual, incl.getMode());
        // The model takes the manual rotation and keeps it while the sensor turns.
        float[] manual = tm.getTransform(model, new float[16]);
        assertFalse(Arrays.equals(before, manual));
        send(rotation, EAST);
        assertArrayEquals(manual, tm.getTransform(model, new float[16]), 0);
    }

    @Test
    public void numberPreferenceTapOpensListAndPickSetsNumber() {
        views.preferences.firstPreference.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(361, list.getAdapter().getCount()); // -180 .. 180
        // Item 200 of a list that starts at -180 is 200 - 180 = 20.
        assertTrue(shadowOf(list).performItemClick(200));
        assertEquals(20, views.preferences.firstPreference.number);
        // Picking an item closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backLeavesAppAndStopsCapture() {
        // Once to the chart screen and back: the chart screen was created last.
        views.altimeter.performClick();
        // Pausing with the chart open starts the capture service, which the test then runs from
        // its recorded intent.
        controller.pause();
        ServiceController<OrientationCaptureService> service = startService();
        ActivityController<FragmentShowActivity> chart =
                Robolectric.buildActivity(FragmentShowActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        chart.get().onBackPressed();
        chart.pause().stop().destroy();
        controller.resume();
        service.destroy(); // the stop that resuming asks for

        // Back on the meter screen finishes the activity, and pausing while finishing neither
        // starts the service nor leaves a capture running.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause();
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(OrientationCaptureService.starting);
        assertEquals(0, AltitudeTracker.captureCount);
    }

    // The background capture service

    ServiceController<OrientationCaptureService> startService() {
        // Takes the next start intent the shadow application recorded, checks that it targets the
        // service, then creates the service and runs its start command with flags 0 and start id
        // 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(OrientationCaptureService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(OrientationCaptureService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void pauseStartsServiceOnceWithNotificationAndCaptureGoesOn() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // All three notification channels exist from app start, before any service runs.
        for (String channel : new String[]{"general", "foreground_tasks", "background_tasks"}) {
            assertNotNull(nm.getNotificationChannel(channel));
        }
        controller.pause();
        // starting stays true from the start request until the service has started.
        assertTrue(OrientationCaptureService.starting);
        ServiceController<OrientationCaptureService> service = startService();
        // A second pause while the service runs requests no second start.
        controller.resume().pause();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(OrientationCaptureService.running);
        assertFalse(OrientationCaptureService.starting);

        // The foreground notification is the same object the notification manager holds under its
        // id; it uses channel background_tasks, has a Stop action, and its tap opens MainActivity.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertSame(n, shadowOf(nm).getNotification(shadowOf(service.get()).getLastForegroundNotificationId()));
        assertEquals("background_tasks", n.getChannelId());
        assertEquals("Stop", n.actions[0].title.toString());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Capture goes on, with one capture source set.
        assertEquals(1, AltitudeTracker.captureCount);
        assertNotNull(AltitudeTracker.captureSource);
    }

    @Test
    public void resumeStopsServiceAndCaptureAlsoWhenStartIsPending() {
        controller.pause();
        ServiceController<OrientationCaptureService> service = startService();
        controller.resume();
        // Resuming asks for the service to stop; destroy() then plays the system's part in
        // stopping it.
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();
        assertFalse(OrientationCaptureService.running);
        assertEquals(1, AltitudeTracker.captureCount); // the screen's own capture

        controller.pause();
        controller.resume(); // before the service has started
        // With the start still pending there is nothing to stop, so no stop request is made; when
        // the service then starts, it stops itself and clears both flags.
        assertNull(shadowOf(app).getNextStoppedService());
        service = startService();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(OrientationCaptureService.running || OrientationCaptureService.starting);
    }

    @Test
    public void stopActionBroadcastStopsService() throws Exception {
        controller.pause();
        ServiceController<OrientationCaptureService> service = startService();
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        // Sending the Stop action's pending intent and draining the looper ends in a stop request
        // for the service.
        n.actions[0].actionIntent.send();
        idle();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(OrientationCaptureService.class.getName(), stopped.getComponent().getClassName());
    }
}
