package app.dial;

import app.compass.OrientationHelper;
import app.compass.OrientationKt;
import app.compass.OrientationListener;

import com.dw.toolbox.SphereInclinometer;
import com.google.android.filament.utils.Mat4;
import com.google.android.filament.utils.MatrixKt;

import java.util.Arrays;

/**
 * Turns each orientation update of the inclinometer's sensor into the model's rotation for the
 * current mode. The sensor matrix R takes device axes to world axes (x east, y north, z up); the
 * model shows the world as seen from the screen, so it gets the inverse (transpose) of the
 * device's rotation. Manual mode leaves the rotation to the seek bars.
 */
public final class SensorCallback implements OrientationListener {
    public final SphereInclinometer inclinometer;

    public SensorCallback(SphereInclinometer inclinometer) {
        this.inclinometer = inclinometer;
    }

    // Called after every rotation update of the sensor.
    @Override
    public void setHeading(float headingDeg) {
        SphereInclinometer.Mode mode = inclinometer.getMode();
        if (mode == SphereInclinometer.Mode.Manual) return;
        float[] values = inclinometer.sensorSource.getRotationMatrix();
        Mat4 r = Mat4.Companion.of(Arrays.copyOf(values, values.length));
        Mat4 device;
        if (mode == SphereInclinometer.Mode.Default) {
            // The full rotation, relative to the zero orientation when one is set (offsetMatrix is
            // its transpose).
            device = inclinometer.offsetMatrix != null ? inclinometer.offsetMatrix.times(r) : r;
        } else {
            // R = Rz(-yaw) * Ry(-roll) * Rx(-pitch), in degrees as computeOrientation gives them.
            // Each angle is taken relative to the reference angles: the zero orientation's, or
            // upright (pitch -90) when vertical, or none.
            float[] angles = OrientationHelper.computeOrientation(r, new float[3]);
            float[] reference = inclinometer.referenceAngles.angles;
            if (reference != null) {
                for (int i = 0; i < 3; i++) {
                    angles[i] -= reference[i];
                }
            }
            float roll = angles[2] * inclinometer.getRollScale();
            Mat4 rollRotation = MatrixKt.rotation(OrientationKt.yAxis3, -roll);
            Mat4 pitchRotation = MatrixKt.rotation(inclinometer.axisX, -angles[1]);
            switch (mode) {
                case Compass:
                    // Heading only: the model turns about the screen normal like a compass card.
                    device = MatrixKt.rotation(inclinometer.axisZ, -angles[0]);
                    break;
                case WithoutAzimuth:
                    device = rollRotation.times(pitchRotation);
                    break;
                case WithoutAzimuthAndPitch:
                    device = rollRotation;
                    break;
                default:
                    // WithoutAzimuthAndRoll
                    device = pitchRotation;
                    break;
            }
        }
        inclinometer.setRotationMatrix(MatrixKt.transpose(device));
    }

    @Override
    public void setAltitudeOffset(float oldOffset, float newOffset) {
    }

    @Override
    public void setPressure(float pressure) {
    }

    @Override
    public void setBearing(float bearingDeg) {
    }

    @Override
    public void setAltitude(float altitude) {
    }

    @Override
    public void setGpsAltitude(float altitude, float accuracy) {
    }

    @Override
    public void setAccuracy(int accuracy) {
    }
}
