package app.dial;

import android.view.View;
import android.widget.TextView;

import com.dw.toolbox.SphereInclinometer;

import java.util.Arrays;
import java.util.Locale;

/**
 * Fills the debug text, on each click, with the inclinometer's measured size, its frame rate, the
 * sensor's yaw, pitch and roll and the reference angles they are taken against.
 */
public final class DebugClickListener implements View.OnClickListener {
    public final SphereInclinometer inclinometer;

    public DebugClickListener(SphereInclinometer inclinometer) {
        this.inclinometer = inclinometer;
    }

    @Override
    public void onClick(View v) {
        float[] angles = inclinometer.sensorSource != null ? inclinometer.sensorSource.getOrientationValues() : null;
        ((TextView) v).setText(String.format(Locale.ROOT, "%dx%d %d fps\nangles %s\nreference %s",
                inclinometer.getMeasuredWidth(), inclinometer.getMeasuredHeight(), inclinometer.fps,
                Arrays.toString(angles), Arrays.toString(inclinometer.referenceAngles.angles)));
    }
}
