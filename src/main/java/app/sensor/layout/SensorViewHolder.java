package app.sensor.layout;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dw.toolbox.Altimeter;
import com.dw.toolbox.CompassView;
import com.dw.toolbox.SphereInclinometer;
import com.dw.widget.ActionButton;
import com.github.mikephil.charting.charts.LineChart;

public final class SensorViewHolder {
    public final Altimeter altimeter;
    public final LineChart lineChart;
    public final CompassView compass;
    public final SphereInclinometer inclinometer;
    public final ActionButton actionButton;
    public final ConstraintLayout layout;
    public final PreferenceHolder preferences;

    /**
     * The guidelines, the speed label and the first layout argument are accepted but not kept.
     */
    public SensorViewHolder(ConstraintLayout layout,
                     Altimeter altimeter,
                     LineChart lineChart,
                     CompassView compass,
                     Guideline labelBottomGuideline,
                     Guideline labelStartGuideline,
                     Guideline sensorViewLeftGuideline,
                     Guideline sensorViewTopGuideline,
                     SphereInclinometer inclinometer,
                     TextView sensorSpeedLabel,
                     ActionButton actionButton,
                     ConstraintLayout preferencesLayout,
                     PreferenceHolder preferences) {
        this.altimeter = altimeter;
        this.lineChart = lineChart;
        this.compass = compass;
        this.inclinometer = inclinometer;
        this.actionButton = actionButton;
        // The layout field refers to the preferences container, not the first constructor
        // argument.
        this.layout = preferencesLayout;
        this.preferences = preferences;
    }
}
