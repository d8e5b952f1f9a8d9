/*
 * Gathers the views of a sensor screen (altimeter, line chart, compass, sphere inclinometer,
 * action button, root layout and the preference panel) into one holder with public final fields.
 * The constructor takes more views than it keeps, matching the full set of views a caller has at
 * hand while exposing only the ones used later.
 */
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
    /**
     * Nested holder for the number preferences and seek bars; it is stored as given and is not
     * checked for null.
     */
    public final PreferenceHolder preferences;

    /**
     * The guidelines, the info text and the first layout argument are accepted but not kept.
     */
    public SensorViewHolder(ConstraintLayout layout,
                     Altimeter altimeter,
                     LineChart lineChart,
                     CompassView compass,
                     Guideline labelBottomGuideline,
                     Guideline labelStartGuideline,
                     Guideline rightGuideline,
                     Guideline sensorViewTopGuideline,
                     SphereInclinometer inclinometer,
                     TextView infoText,
                     ActionButton actionButton,
                     ConstraintLayout rootLayout,
                     PreferenceHolder preferences) {
        this.altimeter = altimeter;
        this.lineChart = lineChart;
        this.compass = compass;
        this.inclinometer = inclinometer;
        this.actionButton = actionButton;
        // MeterFragment passes the root layout as both layout arguments; the field keeps the
        // second.
        this.layout = rootLayout;
        this.preferences = preferences;
    }
}
