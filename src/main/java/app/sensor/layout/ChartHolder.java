/*
 * Bundles a constraint layout and the combined chart it holds into one holder whose public final
 * fields are set once by the constructor.
 */
package app.sensor.layout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.CombinedChart;

public final class ChartHolder {
    public final ConstraintLayout layout;
    public final CombinedChart chart;

    public ChartHolder(
            ConstraintLayout layout,
            CombinedChart chart
    ) {
        this.layout = layout;
        this.chart = chart;
    }
}
