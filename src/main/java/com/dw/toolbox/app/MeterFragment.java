/*
 * Fragment showing the altimeter with its altitude chart, the compass, the sphere inclinometer and
 * three rotation seek bars. onCreateView binds these views into a SensorViewHolder, restores
 * compass mode and inclinometer offset from SettingsHolder.store, and wires the click and seek
 * listeners. onStart and onStop add and remove compass and altimeter listeners on an orientation
 * sensor shared through SensorRegistry. onResume and onPause register with EventBus and start and
 * stop AltitudeTracker capture. onPause also saves a changed compass mode. AltitudeDataSetChanged
 * events call updateChart, which refits the chart axes to the current data.
 */
package com.dw.toolbox.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import app.compass.CompassEngine;
import app.compass.OrientationSensor;
import app.compass.SensorRegistry;
import app.meter.dial.AppSettings;
import app.dial.SettingsHolder;
import app.altitude.AltitudeTracker;
import app.sensor.layout.PreferenceHolder;
import app.sensor.layout.SensorViewHolder;

import com.dw.android.widget.NumberPreferenceView;
import com.dw.toolbox.Altimeter;
import com.dw.toolbox.CompassView;
import com.dw.toolbox.R;
import com.dw.toolbox.SphereInclinometer;
import com.dw.widget.ActionButton;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.ThreadMode;

public final class MeterFragment extends Fragment {
    /**
     * This is non-null only between onCreateView and onDestroyView(). Every lifecycle method and updateChart
     * checks it before use.
     */
    public SensorViewHolder binding;
    /**
     * Created once per fragment and kept across view recreation. onCreateView attaches
     * AltitudeTracker.altitudeDataSet to it and hands it to the chart, so tracker updates to that
     * set reach the chart through this object.
     */
    public final LineData chartData = new LineData();
    /**
     * Resolved once in onResume and then kept. It stays null only if the system services were missing,
     * and is retried on the next resume.
     */
    public OrientationSensor sensor;

    // Refreshes the altitude chart and widens its axes: at least 60 on x, 5 of padding on y.
    public final void updateChart() {
        SensorViewHolder sensorViewHolder = this.binding;
        if (sensorViewHolder != null) {
            LineChart lineChart = sensorViewHolder.lineChart;
            if (lineChart != null) {
                AxisBase xAxis = lineChart.getXAxis();
                // Manual bounds from the previous call are cleared first. Otherwise the 5-unit
                // padding below would build on last call's padded values and the y range would
                // widen on every update.
                xAxis.resetAxisMaximum();
                AxisBase leftAxis = lineChart.getAxisLeft();
                leftAxis.resetAxisMaximum();
                leftAxis.resetAxisMinimum();
                // calcMinMax recomputes the data bounds, and the first notifyDataSetChanged
                // derives the axes from them. mAxisRange, mAxisMinimum and mAxisMaximum read below
                // are filled only after these two calls.
                this.chartData.calcMinMax();
                lineChart.notifyDataSetChanged();
                // If the x range is under 60, the maximum is set to mAxisMinimum plus 60. With
                // mAxisMinimum at 100 it becomes 160.
                if (xAxis.mAxisRange < 60.0f) {
                    xAxis.setAxisMaximum(xAxis.mAxisMinimum + 60.0f);
                }
                // The y bounds move 5 outward on each side. With mAxisMaximum at 120 and
                // mAxisMinimum at 100 they become 125 and 95.
                leftAxis.setAxisMaximum(leftAxis.mAxisMaximum + 5.0f);
                leftAxis.setAxisMinimum(leftAxis.mAxisMinimum - 5.0f);
                // A second notify applies the bounds just set. postInvalidate then requests a
                // redraw without needing to be on the UI thread.
                lineChart.notifyDataSetChanged();
                lineChart.postInvalidate();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String resourceName;
        CompassView.Mode mode;
        // The view is inflated without attaching it to the container, because the fragment system
        // adds the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_meter, viewGroup, false);
        // viewId always holds the ID about to be looked up. When a lookup fails, the exception at
        // the end names the first missing view.
        int viewId = R.id.altimeter;
        Altimeter altimeter = (Altimeter) inflate.findViewById(R.id.altimeter);
        if (altimeter != null) {
            viewId = R.id.altimeter_chart;
            LineChart lineChart = (LineChart) inflate.findViewById(R.id.altimeter_chart);
            if (lineChart != null) {
                viewId = R.id.compass;
                CompassView compassView = (CompassView) inflate.findViewById(R.id.compass);
                if (compassView != null) {
                    viewId = R.id.guideline_bottom;
                    Guideline guideline = (Guideline) inflate.findViewById(R.id.guideline_bottom);
                    if (guideline != null) {
                        viewId = R.id.guideline_left;
                        Guideline guideline2 = (Guideline) inflate.findViewById(R.id.guideline_left);
                        if (guideline2 != null) {
                            viewId = R.id.guideline_right;
                            Guideline guideline3 = (Guideline) inflate.findViewById(R.id.guideline_right);
                            if (guideline3 != null) {
                                viewId = R.id.guideline_top;
                                Guideline guideline4 = (Guideline) inflate.findViewById(R.id.guideline_top);
                                if (guideline4 != null) {
                                    viewId = R.id.inclinometer;
                                    SphereInclinometer sphereInclinometer = (SphereInclinometer) inflate.findViewById(R.id.inclinometer);
                                    if (sphereInclinometer != null) {
                                        viewId = R.id.info;
                                        TextView textView = (TextView) inflate.findViewById(R.id.info);
                                        if (textView != null) {
                                            viewId = R.id.reset;
                                            ActionButton actionButton = (ActionButton) inflate.findViewById(R.id.reset);
                                            if (actionButton != null) {
                                                // The inflated root is cast to ConstraintLayout and
                                                // passed to the holder twice, once as the root and
                                                // once in a later slot.
                                                ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                                                viewId = R.id.rotationView;
                                                View rotationView = inflate.findViewById(R.id.rotationView);
                                                if (rotationView != null) {
                                                    // childId does the same job as viewId for the views
                                                    // looked up inside rotationView.
                                                    int childId = R.id.numberPreferenceX;
                                                    NumberPreferenceView numberPreferenceView = (NumberPreferenceView) rotationView.findViewById(R.id.numberPreferenceX);
                                                    if (numberPreferenceView != null) {
                                                        childId = R.id.numberPreferenceY;
                                                        NumberPreferenceView numberPreferenceView2 = (NumberPreferenceView) rotationView.findViewById(R.id.numberPreferenceY);
                                                        if (numberPreferenceView2 != null) {
                                                            childId = R.id.numberPreferenceZ;
                                                            NumberPreferenceView numberPreferenceView3 = (NumberPreferenceView) rotationView.findViewById(R.id.numberPreferenceZ);
                                                            if (numberPreferenceView3 != null) {
                                                                // rotationView itself is the LinearLayout that holds
                                                                // the number views and seek bars, and it is passed
                                                                // to PreferenceHolder twice.
                                                                LinearLayout linearLayout = (LinearLayout) rotationView;
                                                                childId = R.id.seekBarX;
                                                                SeekBar seekBar = (SeekBar) rotationView.findViewById(R.id.seekBarX);
                                                                if (seekBar != null) {
                                                                    childId = R.id.seekBarY;
                                                                    SeekBar seekBar2 = (SeekBar) rotationView.findViewById(R.id.seekBarY);
                                                                    if (seekBar2 != null) {
                                                                        childId = R.id.seekBarZ;
                                                                        SeekBar seekBar3 = (SeekBar) rotationView.findViewById(R.id.seekBarZ);
                                                                        if (seekBar3 != null) {
                                                                            // Built only when every required view was found;
                                                                            // from here binding is non-null until onDestroyView.
                                                                            SensorViewHolder sensorViewHolder = new SensorViewHolder(constraintLayout, altimeter, lineChart, compassView, guideline, guideline2, guideline3, guideline4, sphereInclinometer, textView, actionButton, constraintLayout, new PreferenceHolder(linearLayout, numberPreferenceView, numberPreferenceView2, numberPreferenceView3, linearLayout, seekBar, seekBar2, seekBar3));
                                                                            this.binding = sensorViewHolder;
                                                                            // Kind 0 opens the full altitude chart when the
                                                                            // altimeter is tapped.
                                                                            altimeter.setOnClickListener(new MeterClickListener(0, this));
                                                                            // The saved offset is restored before onStart
                                                                            // resumes the inclinometer.
                                                                            sensorViewHolder.inclinometer.setOffsetRotation(SettingsHolder.store.offsetRotation);
                                                                            CompassView compassView2 = sensorViewHolder.compass;
                                                                            int modeIndex = SettingsHolder.store.mode;
                                                                            // The stored mode is an ordinal. Only 0 up to
                                                                            // values().length minus 1 selects a mode, and
                                                                            // anything else, such as -1 or values().length,
                                                                            // falls through to Compass below.
                                                                            if (modeIndex >= 0) {
                                                                                if (modeIndex < CompassView.Mode.values().length) {
                                                                                    mode = CompassView.Mode.values()[modeIndex];
                                                                                    compassView2.setMode(mode);
                                                                                    // Kind 1 makes the reset button toggle and save the
                                                                                    // inclinometer zero.
                                                                                    sensorViewHolder.actionButton.setOnClickListener(new MeterClickListener(1, sensorViewHolder));
                                                                                    this.chartData.addDataSet(AltitudeTracker.altitudeDataSet);
                                                                                    LineChart lineChart2 = sensorViewHolder.lineChart;
                                                                                    // The chart is display-only: zero offsets, and no
                                                                                    // touch, description, legend, grid background or
                                                                                    // axes.
                                                                                    lineChart2.setMinOffset(0.0f);
                                                                                    lineChart2.getDescription().setEnabled(false);
                                                                                    lineChart2.setTouchEnabled(false);
                                                                                    lineChart2.setDrawGridBackground(false);
                                                                                    lineChart2.setData(this.chartData);
                                                                                    lineChart2.getLegend().setEnabled(false);
                                                                                    lineChart2.getXAxis().setEnabled(false);
                                                                                    YAxis axisLeft = lineChart2.getAxisLeft();
                                                                                    // Zero axis spacing leaves updateChart's 5-unit
                                                                                    // padding as the only vertical margin.
                                                                                    axisLeft.setSpaceTop(0.0f);
                                                                                    axisLeft.setSpaceBottom(0.0f);
                                                                                    axisLeft.setEnabled(false);
                                                                                    lineChart2.getAxisRight().setEnabled(false);
                                                                                    PreferenceHolder preferenceHolder = sensorViewHolder.preferences;
                                                                                    // One listener serves all three bars, because on any
                                                                                    // change it reads all three together.
                                                                                    RotationSeekListener rotationSeekListener = new RotationSeekListener(preferenceHolder, sensorViewHolder);
                                                                                    SeekBar seekBar4 = preferenceHolder.firstSeekBar;
                                                                                    seekBar4.setOnSeekBarChangeListener(rotationSeekListener);
                                                                                    SeekBar seekBar5 = preferenceHolder.secondSeekBar;
                                                                                    seekBar5.setOnSeekBarChangeListener(rotationSeekListener);
                                                                                    SeekBar seekBar6 = preferenceHolder.thirdSeekBar;
                                                                                    seekBar6.setOnSeekBarChangeListener(rotationSeekListener);
                                                                                    // Fits the axes to whatever data the altitude set
                                                                                    // already holds.
                                                                                    updateChart();
                                                                                    SensorViewHolder sensorViewHolder2 = this.binding;
                                                                                    // binding was assigned above, so this returns the
                                                                                    // holder's layout.
                                                                                    return sensorViewHolder2 != null ? sensorViewHolder2.layout : null;
                                                                                }
                                                                            }
                                                                            // Fallback for an out-of-range stored index. The
                                                                            // setup that follows matches the in-range branch
                                                                            // step for step.
                                                                            mode = CompassView.Mode.Compass;
                                                                            compassView2.setMode(mode);
                                                                            sensorViewHolder.actionButton.setOnClickListener(new MeterClickListener(1, sensorViewHolder));
                                                                            this.chartData.addDataSet(AltitudeTracker.altitudeDataSet);
                                                                            LineChart lineChart22 = sensorViewHolder.lineChart;
                                                                            lineChart22.setMinOffset(0.0f);
                                                                            lineChart22.getDescription().setEnabled(false);
                                                                            lineChart22.setTouchEnabled(false);
                                                                            lineChart22.setDrawGridBackground(false);
                                                                            lineChart22.setData(this.chartData);
                                                                            lineChart22.getLegend().setEnabled(false);
                                                                            lineChart22.getXAxis().setEnabled(false);
                                                                            YAxis axisLeft = lineChart22.getAxisLeft();
                                                                            axisLeft.setSpaceTop(0.0f);
                                                                            axisLeft.setSpaceBottom(0.0f);
                                                                            axisLeft.setEnabled(false);
                                                                            lineChart22.getAxisRight().setEnabled(false);
                                                                            PreferenceHolder preferenceHolder2 = sensorViewHolder.preferences;
                                                                            RotationSeekListener rotationSeekListener2 = new RotationSeekListener(preferenceHolder2, sensorViewHolder);
                                                                            SeekBar seekBar42 = preferenceHolder2.firstSeekBar;
                                                                            seekBar42.setOnSeekBarChangeListener(rotationSeekListener2);
                                                                            SeekBar seekBar52 = preferenceHolder2.secondSeekBar;
                                                                            seekBar52.setOnSeekBarChangeListener(rotationSeekListener2);
                                                                            SeekBar seekBar62 = preferenceHolder2.thirdSeekBar;
                                                                            seekBar62.setOnSeekBarChangeListener(rotationSeekListener2);
                                                                            updateChart();
                                                                            SensorViewHolder sensorViewHolder22 = this.binding;
                                                                            return sensorViewHolder22 != null ? sensorViewHolder22.layout : null;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // A missing child of rotationView is reported by its
                                                    // resource name.
                                                    resourceName = rotationView.getResources().getResourceName(childId);
                                                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        resourceName = inflate.getResources().getResourceName(viewId);
        // A missing top-level view is reported by the resource name held in viewId.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // View destroyed: stops the inclinometer frame callback and drops the views.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SensorViewHolder sensorViewHolder = this.binding;
        if (sensorViewHolder != null) {
            SphereInclinometer sphereInclinometer = sensorViewHolder.inclinometer;
            // The callback is removed while binding can still reach the inclinometer. It would
            // otherwise keep firing for a view that is no longer shown.
            Choreographer choreographer = sphereInclinometer.choreographer;
            choreographer.removeFrameCallback(sphereInclinometer.frameCallback);
        }
        this.binding = null;
        Log.d("MeterFragment", "onDestroyView");
    }

    // Paused: stops altitude capture and saves a changed compass mode.
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register in onResume. EventBus refuses a second registration of the same
        // subscriber, so the two calls must stay balanced.
        EventBus.getDefault().unregister(this);
        AltitudeTracker altitudeTracker = AltitudeTracker.instance;
        // Capture stops here and starts again in onResume, so it runs only while the fragment is
        // resumed.
        altitudeTracker.stopCapture();
        SensorViewHolder sensorViewHolder = this.binding;
        // A save happens only when the compass mode changed, so an ordinary pause writes nothing.
        // A null binding skips the save.
        if (sensorViewHolder != null && SettingsHolder.store.mode != sensorViewHolder.compass.getMode().ordinal()) {
            SettingsHolder.store.mode = sensorViewHolder.compass.getMode().ordinal();
            Gson serializer = new Gson();
            AppSettings appSettings = SettingsHolder.store;
            SharedPreferences sharedPreferences = SettingsHolder.prefs;
            SharedPreferences.Editor edit = sharedPreferences.edit();
            StringWriter stringWriter = new StringWriter();
            try {
                if (false) {
                    throw (IOException) null;
                }
                // newJsonWriter applies this Gson instance's settings, which by default omit
                // nulls, so the output matches what MeterClickListener saves.
                serializer.toJson(appSettings, AppSettings.class, serializer.newJsonWriter(stringWriter));
                edit.putString("settings", stringWriter.toString()).apply();
            } catch (IOException e) {
                // The IOException is rethrown unchecked, because onPause declares none.
                throw new JsonIOException(e);
            }
        }
        Log.d("MeterFragment", "onPause");
    }

    // Resumed: sets up the altitude line, looks up the shared orientation sensor and starts altitude capture.
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        AltitudeTracker altitudeTracker = AltitudeTracker.instance;
        LineDataSet altitudeSet = AltitudeTracker.altitudeDataSet;
        // The altitude line is styled on every resume as a filled, smoothed curve without points
        // or values.
        altitudeSet.setDrawValues(false);
        altitudeSet.setDrawCircles(false);
        altitudeSet.setDrawFilled(true);
        altitudeSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        if (this.sensor == null) {
            Context requiredContext = requireContext();
            // The registry keeps only a weak reference. The sensor field here and the altimeter's
            // sensorSource hold the strong references that keep the shared engine alive.
            WeakReference<OrientationSensor> weakReference = SensorRegistry.sensorRef;
            OrientationSensor orientationSensor = weakReference != null ? weakReference.get() : null;
            if (orientationSensor == null) {
                SensorManager sensorManager = (SensorManager) requiredContext.getSystemService(Context.SENSOR_SERVICE);
                WindowManager windowManager = (WindowManager) requiredContext.getSystemService(Context.WINDOW_SERVICE);
                // If either system service is missing, the sensor stays null and this lookup
                // runs again on the next resume.
                if (!(sensorManager == null || windowManager == null)) {
                    CompassEngine compassEngine = new CompassEngine(requiredContext, windowManager, sensorManager);
                    // The new engine is published so other lookups reuse it instead of creating a
                    // second one.
                    SensorRegistry.sensorRef = new WeakReference<>(compassEngine);
                    orientationSensor = compassEngine;
                } else {
                    orientationSensor = null;
                }
            }
            // onStart runs before onResume. On the first show, the altimeter lookup there may
            // already have created the engine, and this lookup then finds it in the registry.
            this.sensor = orientationSensor;
        }
        Context context = requireContext();
        // Capture is started after the sensor lookup.
        altitudeTracker.startCapture(context);
        Log.d("MeterFragment", "onResume");
    }

    // Started: resumes the inclinometer and registers the compass and altimeter with the orientation sensor.
    @Override
    public void onStart() {
        super.onStart();
        SensorViewHolder sensorViewHolder = this.binding;
        if (sensorViewHolder != null) {
            // Pairs with pause in onStop.
            sensorViewHolder.inclinometer.resume();
            CompassView compassView = sensorViewHolder.compass;
            // The compass's source comes from outside this fragment; when it is null the compass
            // gets no sensor updates from here.
            OrientationSensor orientationSensor = compassView.bearingSource;
            if (orientationSensor != null) {
                orientationSensor.addListener(compassView.sensorListener);
            }
            Altimeter altimeter = sensorViewHolder.altimeter;
            // On first start the altimeter takes its source from the same shared registry, with
            // the same fallback as onResume.
            if (altimeter.sensorSource == null) {
                Context context = altimeter.getContext();
                WeakReference<OrientationSensor> weakReference = SensorRegistry.sensorRef;
                OrientationSensor orientationSensor2 = null;
                OrientationSensor orientationSensor3 = weakReference != null ? weakReference.get() : null;
                if (orientationSensor3 == null) {
                    SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (!(sensorManager == null || windowManager == null)) {
                        CompassEngine compassEngine = new CompassEngine(context, windowManager, sensorManager);
                        SensorRegistry.sensorRef = new WeakReference<>(compassEngine);
                        orientationSensor2 = compassEngine;
                    } else {
                        orientationSensor2 = null;
                    }
                    orientationSensor3 = orientationSensor2;
                }
                // Stored on the altimeter, so later starts skip the lookup and the engine stays
                // strongly reachable while the view lives. A null result leaves the altimeter
                // unregistered until the next start.
                altimeter.sensorSource = orientationSensor3;
            }
            OrientationSensor orientationSensor4 = altimeter.sensorSource;
            if (orientationSensor4 != null) {
                // Listeners added here are removed in onStop, which must remove exactly the same ones.
                orientationSensor4.addListener(altimeter.sensorListener);
            }
        }
        Log.d("MeterFragment", "onStart");
    }

    // Stopped: pauses the inclinometer and unregisters the compass and altimeter.
    @Override
    public void onStop() {
        super.onStop();
        SensorViewHolder sensorViewHolder = this.binding;
        if (sensorViewHolder != null) {
            // This mirrors onStart, so listeners do not outlive the started state.
            sensorViewHolder.inclinometer.pause();
            CompassView compassView = sensorViewHolder.compass;
            OrientationSensor orientationSensor = compassView.bearingSource;
            if (orientationSensor != null) {
                // Removal reads the same bearingSource and sensorSource fields used for
                // registration in onStart.
                orientationSensor.removeListener(compassView.sensorListener);
            }
            Altimeter altimeter = sensorViewHolder.altimeter;
            OrientationSensor orientationSensor2 = altimeter.sensorSource;
            if (orientationSensor2 != null) {
                orientationSensor2.removeListener(altimeter.sensorListener);
            }
        }
        Log.d("MeterFragment", "onStop");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * MAIN_ORDERED delivers on the main thread and always queues the call, even when the event is
     * posted from the main thread. updateChart therefore touches views only on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public final void onMessageEvent(AltitudeTracker.TrackerEvent trackerEvent) {
        // Only AltitudeDataSetChanged redraws the chart.
        if (trackerEvent != AltitudeTracker.TrackerEvent.AltitudeDataSetChanged) {
            return;
        }
        // Does nothing when the view is gone, because updateChart checks binding.
        updateChart();
    }
}
