/*
 * Draws the tracker's shared sensor altitude, pressure and GPS altitude sets in one combined chart
 * and keeps it current. onCreate finds or builds the orientation sensor and asks for location
 * permission. onCreateView puts the line data and the GPS range candles into combinedData and
 * styles the axes. onResume registers for tracker events and starts capture, and onPause reverses
 * both. Each data-set event redraws the chart through updateChart, and the GPS accuracy flag,
 * toggled from the menu and saved across recreation, decides whether range candles and GPS circles
 * are drawn.
 */
package app.altitude;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.sensor.layout.ChartHolder;
import app.compass.CompassEngine;
import app.compass.OrientationSensor;
import app.compass.SensorRegistry;
import app.permission.PermissionChecker;
import app.permission.PermissionFragment;

import com.dw.toolbox.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows sensor altitude, pressure and GPS altitude over time in a combined chart.
 */
public final class AltitudeChartFragment extends PermissionFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView; null means no view exists, and updateChart
     * checks it before touching the chart.
     */
    public ChartHolder binding;
    /**
     * Stays null when the sensor or window service is missing; then the pressure and GPS lines and
     * the right axis are left out.
     */
    public OrientationSensor sensorSource;

    /**
     * Holds the tracker's GPS range candle set only while showGpsAccuracy is true.
     */
    public final CandleData gpsRangeData = new CandleData();
    public final LineData lineData = new LineData();
    /**
     * Carries both lineData and gpsRangeData; onCreateView hands this object to the chart.
     */
    public CombinedData combinedData = new CombinedData();
    public boolean showGpsAccuracy;

    /**
     * Computes the axis bounds in two passes. Limits are reset so the first notifyDataSetChanged
     * derives natural bounds from the data, padding is then applied to those bounds, and a second
     * notify applies the padded limits.
     */
    public final void updateChart() {
        final ChartHolder binding = this.binding;
        if (binding == null) return;
        final CombinedChart chart = binding.chart;
        if (chart == null) return;

        XAxis xAxis = chart.getXAxis();
        xAxis.resetAxisMaximum();

        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.resetAxisMaximum();
        axisLeft.resetAxisMinimum();

        YAxis axisRight = chart.getAxisRight();
        axisRight.resetAxisMaximum();
        axisRight.resetAxisMinimum();

        CandleDataSet gpsRangeDataSet = AltitudeTracker.gpsAltitudeRangeSet;
        // Hidden when the flag is off or no GPS fix has arrived yet, so an empty candle set is
        // never drawn.
        gpsRangeDataSet.setVisible(showGpsAccuracy && gpsRangeDataSet.getEntryCount() > 0);

        combinedData.notifyDataChanged();


        chart.notifyDataSetChanged();
        // Keeps at least one minute in view: data spanning 10 to 25 s (range 15) gets a maximum of
        // 70, so the axis shows 10 to 70 s.
        if (xAxis.mAxisRange < 60.f) { // minimum visible range
            xAxis.setAxisMaximum(xAxis.mAxisMinimum + 60.f);
        }

        // widen the axis range
        axisLeft.setAxisMaximum(axisLeft.mAxisMaximum + 5.f);
        // With altitudes from 100 m to 120 m, the left axis now spans 95 m to 125 m.
        axisLeft.setAxisMinimum(axisLeft.mAxisMinimum - 5.f);

        // The pressure axis gets 0.5 hPa on each side instead, so 1012.0 to 1013.0 becomes 1011.5
        // to 1013.5.
        axisRight.setAxisMaximum(axisRight.mAxisMaximum + 0.5f);
        axisRight.setAxisMinimum(axisRight.mAxisMinimum - 0.5f);

        // Makes the chart recompute with the padded limits; postInvalidate schedules the redraw
        // and may be called off the UI thread.
        chart.notifyDataSetChanged();
        chart.postInvalidate();
    }

    /**
     * Returns early when unchanged, so the range set is never added to gpsRangeData twice. Otherwise
     * the flag is copied to the shared GPS set and the range set is put into or taken out of
     * gpsRangeData.
     */
    public final void setShowGpsAccuracy(boolean showGpsAccuracy) {
        if (showGpsAccuracy == this.showGpsAccuracy) return;

        this.showGpsAccuracy = showGpsAccuracy;
        AltitudeTracker.gpsAltitudeSet.setDrawCircles(showGpsAccuracy);
        if (showGpsAccuracy) {
            gpsRangeData.addDataSet(AltitudeTracker.gpsAltitudeRangeSet);
        } else {
            CandleDataSet rangeSet = AltitudeTracker.gpsAltitudeRangeSet;
            // calcMinMax() runs only when the set was actually in the list.
            if (rangeSet != null && gpsRangeData.getDataSets().remove(rangeSet)) {
                gpsRangeData.calcMinMax();
            }
        }
        // Redraws through the same path as a GPS data event, so the new visibility and bounds show
        // at once.
        onMessageEvent(AltitudeTracker.TrackerEvent.GPSAltitudeDataSetChanged);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment add the GPS accuracy toggle to the options menu.
        setHasOptionsMenu(true);

        Context context = requireContext();
        // Reuses a sensor another screen registered if it is still alive; otherwise a
        // CompassEngine is built and stored weakly in SensorRegistry, where startCapture can find
        // the same instance.
        WeakReference<OrientationSensor> sensorRef = SensorRegistry.sensorRef;
        CompassEngine engine = null;
        OrientationSensor sensor;
        if (sensorRef != null) {
            sensor = sensorRef.get();
        } else {
            sensor = null;
        }
        if (sensor == null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (sensorManager != null && windowManager != null) {
                engine = new CompassEngine(context, windowManager, sensorManager);
                SensorRegistry.sensorRef = new WeakReference<>(engine);
            }
            // Remains null when either system service is unavailable.
            sensor = engine;
        }
        sensorSource = sensor;

        // GPS altitude needs location permission; PermissionFragment closes the screen on a denial.
        if (savedInstanceState == null && !PermissionChecker.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        // Restores the saved flag through the setter, so the range set is added to the new
        // gpsRangeData; the redraw the setter triggers returns early because no view exists yet.
        if (savedInstanceState != null) {
            setShowGpsAccuracy(savedInstanceState.getBoolean("showGPSAccuracy", showGpsAccuracy));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_altitude_chart, container, false);

        // Fails at once, naming the resource, when the layout lacks the chart view.
        CombinedChart altimeterChart = (CombinedChart) view.findViewById(R.id.altimeter_chart);
        if (altimeterChart == null) {
            String resourceName = view.getResources().getResourceName(R.id.altimeter_chart);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        final ChartHolder binding = new ChartHolder((ConstraintLayout) view, altimeterChart);
        this.binding = binding;
        final CombinedChart chart = binding.chart;

        // The line data outlives the view, so a view built again on this fragment starts it afresh.
        lineData.getDataSets().clear();
        // The sensor altitude line is always shown; the pressure line, drawn against the right
        // axis, and the GPS line are added only when a sensor is available.
        lineData.addDataSet(AltitudeTracker.altitudeDataSet);
        if (sensorSource != null && sensorSource.isAvailable()) {
            LineDataSet pressureSet = AltitudeTracker.pressureDataSet;
            pressureSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            pressureSet.setColor(Color.RED);
            lineData.addDataSet(pressureSet);

            LineDataSet gpsAltitudeSet = AltitudeTracker.gpsAltitudeSet;
            gpsAltitudeSet.setColor(Color.BLUE);
            lineData.addDataSet(gpsAltitudeSet);
        }

        lineData.setDrawValues(false);
        for (IDataSet set : lineData.getDataSets()) {
            set.setValueTextColor(Color.WHITE);
        }

        // CombinedData keeps line data and candle data in separate slots, so setting one after the
        // other keeps both.
        combinedData.setData(lineData);
        combinedData.notifyDataChanged();

        combinedData.setData(gpsRangeData);
        combinedData.notifyDataChanged();

        combinedData.setDrawValues(false);

        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);

        chart.setData(combinedData);

        // Legend
        ComponentBase legend = chart.getLegend();
        legend.setTextColor(Color.WHITE);
        legend.setEnabled(true);

        // X Axis
        XAxis xAxis = chart.getXAxis();
        // X values are seconds, so labelled ticks are at least one minute apart, matching the
        // HH:mm labels.
        xAxis.setGranularity(60.f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(true);
        xAxis.setEnabled(true);
        xAxis.setValueFormatter(new TimeAxisFormatter());

        YAxis axisLeft = chart.getAxisLeft();

        // Automatic axis spacing is off; updateChart adds fixed margins instead.
        axisLeft.setSpaceTop(0.f);
        axisLeft.setSpaceBottom(0.f);

        axisLeft.setTextColor(Color.WHITE);
        axisLeft.setGranularity(1.f);
        axisLeft.setDrawGridLines(true);
        axisLeft.setValueFormatter(new AltitudeAxisFormatter());

        axisLeft.setEnabled(true);

        YAxis axisRight = chart.getAxisRight();
        axisRight.setSpaceTop(0.f);
        axisRight.setSpaceBottom(0.f);

        axisRight.setTextColor(Color.RED);
        // The pressure axis uses 0.1 hPa steps and is red like its line; it is shown only when a
        // sensor can supply pressure.
        axisRight.setGranularity(0.1f);
        axisRight.setDrawGridLines(false);
        axisRight.setValueFormatter(new PressureAxisFormatter());
        axisRight.setEnabled(sensorSource != null && sensorSource.isAvailable());

        // Fits the axes to data the tracker already holds, because events only arrive after
        // onResume registers this fragment.
        updateChart();

        return this.binding == null ? null: this.binding.layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Event callbacks that arrive after this see a null binding and skip drawing.
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregister
        EventBus.getDefault().unregister(this);

        // Each stopCapture must pair with the startCapture in onResume; an extra call throws
        // IllegalStateException.
        AltitudeTracker.instance.stopCapture();
    }

    @Override
    public void onResume() {
        super.onResume();
        // register
        EventBus.getDefault().register(this);

        AltitudeTracker altitudeTracker = AltitudeTracker.instance;

        // Styles the shared sets on each resume: the altitude line is filled and
        // straight-segmented, with no circles or value labels.
        LineDataSet altitudeSet = AltitudeTracker.altitudeDataSet;
        altitudeSet.setDrawValues(false);
        altitudeSet.setDrawCircles(false);
        altitudeSet.setDrawFilled(true);
        altitudeSet.setMode(LineDataSet.Mode.LINEAR);

        LineDataSet gpsSet = AltitudeTracker.gpsAltitudeSet;
        // GPS points get circles only while accuracy display is on, matching setShowGpsAccuracy.
        gpsSet.setDrawCircles(showGpsAccuracy);

        CandleDataSet gpsRangeDataSet = AltitudeTracker.gpsAltitudeRangeSet;
        gpsRangeDataSet.setHighlightEnabled(false);
        // setGpsAltitude builds each candle with open equal to close, so candles use this neutral
        // colour, blue like the GPS line.
        gpsRangeDataSet.setNeutralColor(Color.BLUE);

        // The EventBus registration above comes first, so events from the first samples reach this
        // fragment.
        altitudeTracker.startCapture(requireContext());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        long sessionId = this.sessionId;
        // Only a non-negative session id is written to the bundle.
        if (sessionId >= 0) {
            outState.putLong("fragment_ex_key_session_id", sessionId);
        }
        // onCreate reads this back to restore the accuracy toggle.
        outState.putBoolean("showGPSAccuracy", showGpsAccuracy);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A running engine (held by the capture service, say) asked for fixes before the grant.
        if (sensorSource instanceof CompassEngine && ((CompassEngine) sensorSource).locationClient.started) {
            ((CompassEngine) sensorSource).locationClient.setUpdatesEnabled(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.altitude_chart_opt, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handling the toggle returns true; any other item returns false so other handlers can
        // take it.
        if (id == R.id.gps_accuracy) {
            setShowGpsAccuracy(!showGpsAccuracy);
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem it = menu.findItem(R.id.gps_accuracy);
        // Keeps the menu checkmark in step with the flag each time the menu is prepared.
        if (it != null) it.setChecked(showGpsAccuracy);
    }

    /**
     * MAIN_ORDERED queues each event onto the main thread, even when it is posted from there, so
     * sensor callbacks never draw on other threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public final void onMessageEvent(AltitudeTracker.TrackerEvent event) {
        ChartHolder binding;
        CombinedChart chart;

        switch (event) {
        case AltitudeOffsetChanged:
            binding = this.binding;
            if (binding == null) return;
            chart = binding.chart;
            if (chart == null) return;
            break;

        case AltitudeDataSetChanged:
        case GPSAltitudeDataSetChanged:
        case PressureDataSetChanged:
            // Each of the three data events refits the bounds and redraws the whole chart.
            updateChart();
            break;
        default:
            break;
        }
    }
}
