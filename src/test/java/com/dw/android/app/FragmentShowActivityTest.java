/*
 * Tests FragmentShowActivity hosting AltitudeChartFragment or ToolbarFragment under Robolectric.
 * The reset step clears the static AltitudeTracker data sets and counters, the sensor and
 * permission caches, and the capture service flags, then jumps the clock 30 days ahead, because
 * that state is shared across tests. The start helper builds the launching intent with the
 * fragment class name, and the altitude helper feeds one reading 2 s after the previous. The tests
 * cover chart lines and axis bounds while resumed and paused, the GPS accuracy menu item across
 * recreation, toolbar content with back and up handling, and the location permission flow from the
 * meter screen.
 */
package com.dw.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import app.altitude.AltitudeChartFragment;
import app.altitude.AltitudeTracker;
import app.compass.SensorRegistry;
import app.permission.BaseSheetFragment;
import app.permission.PermissionChecker;
import app.permission.ToolbarProvider;

import com.dw.toolbox.R;
import com.dw.toolbox.app.MainActivity;
import com.dw.toolbox.app.OrientationCaptureService;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/** The altitude chart screen, started as MeterClickListener starts it. */
@RunWith(RobolectricTestRunner.class)
public class FragmentShowActivityTest {
    /** A fragment giving toolbar content that keeps the back press while consume is set. */
    public static class ToolbarFragment extends BaseSheetFragment implements ToolbarProvider {
        /**
         * Toggles that decide whether this fragment keeps back presses and handles navigate-up.
         */
        public boolean consume, handlesUp;
        /**
         * Kept so the toolbar's navigation icon can be compared by identity.
         */
        public final Drawable icon = new ColorDrawable();

        public CharSequence getTitle() { return "T"; }
        public CharSequence getSubtitle() { return "S"; }
        public Drawable getHomeIcon() { return icon; }
        public boolean handleNavigateUp() { return handlesUp; }
        public boolean hidesActionBar() { return false; }

        @Override
        public boolean handleEvent(int what) {
            // Only the back-press event is kept, and only while consume is set.
            return consume && what == R.id.what_on_back_pressed;
        }
    }

    @Before
    public void reset() {
        AltitudeTracker.captureCount = 0;
        AltitudeTracker.captureSource = null;
        AltitudeTracker.altitudeOffset = 0;
        for (DataSet<?> set : new DataSet<?>[]{AltitudeTracker.altitudeDataSet, AltitudeTracker.pressureDataSet,
                AltitudeTracker.gpsAltitudeSet, AltitudeTracker.gpsAltitudeRangeSet}) {
            set.getEntries().clear();
            // Min and max are recomputed after clearing so no set keeps bounds from earlier
            // points.
            set.calcMinMax();
        }
        SensorRegistry.sensorRef = null;
        PermissionChecker.cache.clear();
        // Both service flags are reset so the service counts as neither running nor starting.
        OrientationCaptureService.running = OrientationCaptureService.starting = false;
        // Past any sample time the tracker's averaging filters kept from earlier tests.
        ShadowSystemClock.advanceBy(Duration.ofDays(30));
    }

    static ActivityController<FragmentShowActivity> start(Class<?> fragment) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, FragmentShowActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, (String) null);
        intent.putExtra(FragmentShowActivity.EXTRA_FRAGMENT_CLASS_NAME, fragment.getName());
        // The data URI is built from the intent before it is set, so it encodes only the action,
        // component and extras.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(FragmentShowActivity.class, intent).setup();
    }

    static void altitude(float value) {
        // Each reading lands 2 s after the previous, so consecutive points have distinct times.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        AltitudeTracker.sensorListener.setAltitude(value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsRecordedAltitudeAndRedrawsWhileResumed() {
        AltitudeChartFragment chartFragment = (AltitudeChartFragment) start(AltitudeChartFragment.class).get().fragment;
        // Without a pressure sensor the combined data holds a single set and the right (pressure)
        // axis stays off.
        assertEquals(1, chartFragment.combinedData.getDataSets().size());
        assertFalse(chartFragment.binding.chart.getAxisRight().isEnabled());

        // Starts clean again before adding the pressure sensor and the first reading.
        reset();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // With a pressure sensor present, the right axis is enabled and the pressure line is
        // shown.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        altitude(100);
        ActivityController<FragmentShowActivity> controller = start(AltitudeChartFragment.class);
        chartFragment = (AltitudeChartFragment) controller.get().fragment;
        CombinedChart chart = controller.get().findViewById(R.id.altimeter_chart);
        assertSame(chartFragment.binding.chart, chart);
        assertTrue(chart.getAxisRight().isEnabled());
        assertTrue(chart.getData().getDataSets().contains(AltitudeTracker.altitudeDataSet));
        assertTrue(chart.getData().getDataSets().contains(AltitudeTracker.pressureDataSet));
        assertTrue(chart.getData().getDataSets().contains(AltitudeTracker.gpsAltitudeSet));
        // A view built again on the same fragment holds each line once.
        controller.get().getSupportFragmentManager().beginTransaction().detach(chartFragment).commitNow();
        controller.get().getSupportFragmentManager().beginTransaction().attach(chartFragment).commitNow();
        chart = chartFragment.binding.chart;
        // Three line sets after the view is rebuilt, not six.
        assertEquals(3, chartFragment.lineData.getDataSets().size());
        YAxis left = chart.getAxisLeft();
        // A single reading of 100 gives bounds padded 5 either side: 95 to 105.
        assertEquals(95f, left.mAxisMinimum, 0.01f);
        assertEquals(105f, left.mAxisMaximum, 0.01f);
        // The x axis spans at least 60 s even with one point.
        assertTrue(chart.getXAxis().mAxisRange >= 60f);

        altitude(120);
        EventBus.getDefault().post(AltitudeTracker.TrackerEvent.AltitudeDataSetChanged);
        idle();
        assertEquals(95f, left.mAxisMinimum, 0.01f);
        // After 120, the top becomes 120 + 5 = 125 and the bottom stays 100 − 5 = 95.
        assertEquals(125f, left.mAxisMaximum, 0.01f);

        controller.pause();
        altitude(300);
        EventBus.getDefault().post(AltitudeTracker.TrackerEvent.AltitudeDataSetChanged);
        idle();
        // While paused the change event does not redraw, so the maximum stays at 125 despite the
        // 300 reading.
        assertEquals(125f, left.mAxisMaximum, 0.01f);
    }

    static MenuItem accuracyItem(FragmentShowActivity activity) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Preparing the panel brings the item's checked state up to date before it is read.
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu.findItem(R.id.gps_accuracy);
    }

    @Test
    public void gpsAccuracyItemTogglesRangeAndSurvivesRecreate() {
        ActivityController<FragmentShowActivity> controller = start(AltitudeChartFragment.class);
        // A fix at 120 m with accuracy 8 gives a range band reaching 128.
        AltitudeTracker.sensorListener.setGpsAltitude(120, 8);
        idle();
        FragmentShowActivity activity = controller.get();
        MenuItem item = accuracyItem(activity);
        assertFalse(item.isChecked());
        AltitudeChartFragment chartFragment = (AltitudeChartFragment) activity.fragment;
        assertFalse(chartFragment.combinedData.getDataSets().contains(AltitudeTracker.gpsAltitudeRangeSet));

        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
        assertTrue(accuracyItem(activity).isChecked());
        assertTrue(chartFragment.combinedData.getDataSets().contains(AltitudeTracker.gpsAltitudeRangeSet));
        assertTrue(AltitudeTracker.gpsAltitudeRangeSet.isVisible());
        // The left maximum is the band's top, 120 + 8 = 128, plus the usual 5.
        assertEquals(128f, chartFragment.binding.chart.getAxisLeft().mAxisMaximum - 5f, 0.01f);

        controller.recreate();
        idle();
        activity = controller.get();
        chartFragment = (AltitudeChartFragment) activity.fragment;
        item = accuracyItem(activity);
        assertTrue(item.isChecked());
        // After recreation the range data holds the band exactly once.
        assertEquals(1, chartFragment.gpsRangeData.getDataSets().size());

        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
        assertFalse(accuracyItem(activity).isChecked());
        assertFalse(chartFragment.combinedData.getDataSets().contains(AltitudeTracker.gpsAltitudeRangeSet));
        // Turning it off removes the band from the chart data and hides the set.
        assertFalse(AltitudeTracker.gpsAltitudeRangeSet.isVisible());
    }

    @Test
    public void toolbarFollowsFragmentAndBackLeaves() {
        FragmentShowActivity activity = start(AltitudeChartFragment.class).get();
        // The chart fragment gives no toolbar text, so the title falls back to the app name even
        // though EXTRA_TITLE was supplied empty.
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertNull(activity.getSupportActionBar().getSubtitle());
        activity.onBackPressed();
        // With no fragment keeping it, back finishes the activity.
        assertTrue(activity.isFinishing());

        activity = start(ToolbarFragment.class).get();
        ToolbarFragment fragment = (ToolbarFragment) activity.fragment;
        assertEquals("T", activity.getSupportActionBar().getTitle());
        assertEquals("S", activity.getSupportActionBar().getSubtitle());
        // The fragment's home icon becomes the toolbar's navigation icon.
        assertSame(fragment.icon, ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getNavigationIcon());

        fragment.consume = true;
        activity.onBackPressed();
        // While back is consumed, up returns true and does not finish.
        assertTrue(activity.onSupportNavigateUp());
        assertFalse(activity.isFinishing());
        fragment.consume = false;
        fragment.handlesUp = true;
        // A fragment that handles up also keeps the activity open.
        assertTrue(activity.onSupportNavigateUp());
        assertFalse(activity.isFinishing());
        fragment.handlesUp = false;
        // With neither, up finishes the activity.
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
    }

    /**
     * From the meter screen without location permission, as the user goes: the altimeter tap opens
     * the chart screen while the paused meter screen's capture service holds the sensor.
     */
    static ActivityController<FragmentShowActivity> openFromMeterScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // A pressure sensor is present so the meter screen's altimeter has data to capture.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        ActivityController<MainActivity> meter = Robolectric.buildActivity(MainActivity.class).setup();
        meter.get().findViewById(R.id.altimeter).performClick();
        meter.pause();
        // Runs the capture service from the intent the meter screen started.
        Robolectric.buildService(OrientationCaptureService.class, shadowOf(meter.get()).getNextStartedService()).create().startCommand(0, 1);
        // The chart screen is built from the intent the altimeter tap started.
        return Robolectric.buildActivity(FragmentShowActivity.class, shadowOf(meter.get()).getNextStartedActivity()).setup();
    }

    static void answer(FragmentShowActivity activity, int result) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Exactly one permission, fine location, must have been requested.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void asksForLocationAndShowsGpsFixOnceGranted() {
        ActivityController<FragmentShowActivity> controller = openFromMeterScreen();
        FragmentShowActivity activity = controller.get();
        controller.pause(); // the permission dialog
        // Granted in the shadow first, so checks made while handling the answer agree with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        controller.resume();
        // A granted answer keeps the screen open.
        assertFalse(activity.isFinishing());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAltitude(321);
        fix.setAccuracy(4);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
        // The simulated fix becomes the first GPS altitude point, 321 m.
        assertEquals(321f, AltitudeTracker.gpsAltitudeSet.getEntries().get(0).getY(), 0.01f);
        assertTrue(((CombinedChart) activity.findViewById(R.id.altimeter_chart)).getData().getDataSets().contains(AltitudeTracker.gpsAltitudeSet));

        // Held already: no request; an answer with another code than 1 is not the screen's.
        activity = start(AltitudeChartFragment.class).get();
        // Permission is already held, so no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Request code 2 is not the screen's, so even a denial leaves it open.
        activity.fragment.onRequestPermissionsResult(2, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedLocationPermissionCloses() {
        FragmentShowActivity activity = openFromMeterScreen().get();
        answer(activity, PackageManager.PERMISSION_DENIED);
        // Denying the request closes the chart screen.
        assertTrue(activity.isFinishing());
    }
}
