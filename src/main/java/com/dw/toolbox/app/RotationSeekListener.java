/*
 * Seek bar listener shared by the three rotation bars. On a change made by the user it reads all
 * three bars, shifts each progress value by 180, and shows the three angles in the matching number
 * views. It then puts the inclinometer into Manual mode and gives it the transpose of the X, Y and
 * Z rotations multiplied in that order. Changes made from code are ignored, and touch start and
 * stop do nothing.
 */
package com.dw.toolbox.app;

import android.widget.SeekBar;

import app.sensor.layout.PreferenceHolder;
import app.sensor.layout.SensorViewHolder;

import com.dw.android.widget.NumberPreferenceView;
import com.dw.toolbox.SphereInclinometer;
import com.google.android.filament.utils.Float3;
import com.google.android.filament.utils.MatrixKt;

public final class RotationSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Used to reach the inclinometer that receives the rotation.
     */
    public final SensorViewHolder binding;
    /**
     * Supplies the three seek bars and their three number views, matched by position.
     */
    public final PreferenceHolder holder;

    public RotationSeekListener(PreferenceHolder preferenceHolder, SensorViewHolder sensorViewHolder) {
        this.holder = preferenceHolder;
        this.binding = sensorViewHolder;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Progress set from code does not move the sphere.
        if (fromUser) {
            // Seek bar progress is shifted by 180 to get signed angles in degrees.
            PreferenceHolder preferenceHolder = this.holder;
            // All three bars are read, not only the one that moved, so the matrix always reflects
            // the full set. Example: progress 270 gives 90 and progress 180 gives 0.
            int progress = preferenceHolder.firstSeekBar.getProgress() - 180;
            PreferenceHolder preferenceHolder2 = this.holder;
            int progress2 = preferenceHolder2.secondSeekBar.getProgress() - 180;
            PreferenceHolder preferenceHolder3 = this.holder;
            int progress3 = preferenceHolder3.thirdSeekBar.getProgress() - 180;
            NumberPreferenceView numberPreferenceView = this.holder.firstPreference;
            numberPreferenceView.setNumber(progress);
            NumberPreferenceView numberPreferenceView2 = this.holder.secondPreference;
            numberPreferenceView2.setNumber(progress2);
            NumberPreferenceView numberPreferenceView3 = this.holder.thirdPreference;
            numberPreferenceView3.setNumber(progress3);
            // Manual mode is set on every user change, before the new matrix.
            this.binding.inclinometer.setMode(SphereInclinometer.Mode.Manual);
            Float3 xAxis = new Float3(1.0f, 0.0f, 0.0f);
            Float3 yAxis = new Float3(0.0f, 1.0f, 0.0f);
            // The result is Rx·Ry·Rz for the X, Y and Z angles. The transpose of a rotation matrix
            // is its inverse, so the inclinometer receives the reverse of that composed rotation.
            this.binding.inclinometer.setRotationMatrix(MatrixKt.transpose(MatrixKt.rotation(xAxis, progress).times(MatrixKt.rotation(yAxis, progress2)).times(MatrixKt.rotation(new Float3(0.0f, 0.0f, 1.0f), progress3))));
        }
    }
}
