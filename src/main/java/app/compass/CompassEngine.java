/*
 * Turns sensor readings and location fixes into heading, rotation matrix, pressure and altitude
 * updates for the registered OrientationListeners. Sensors and location updates start when the
 * first listener is added and stop when the last one is removed. Sensor events fill
 * rotation-vector or accelerometer and magnetic state, and updateOrientation then builds a
 * rotation matrix, remaps it for the display rotation and sends a heading, throttled in fallback
 * mode. Pressure readings become barometric altitude plus a whole-meter offset, and location fixes
 * supply bearing, GPS altitude and a slowly filtered correction for that offset. Getters hand out
 * internal arrays that are overwritten in place on each update.
 */
package app.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import app.location.LocationClient;
import app.location.LocationPairListener;

import com.dw.toolbox.R;
import com.google.android.filament.utils.Mat4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CompassEngine implements OrientationSensor, SensorEventListener, LocationPairListener {
    public final WindowManager windowManager;
    public final SensorManager sensorManager;

    public final List<OrientationListener> listeners;

    /**
     * Bearing from the latest location fix that had one, and NaN until then; lastBearingTime is
     * the elapsedRealtime of that fix.
     */
    public float bearing;
    public long lastBearingTime;
    /**
     * A single accuracy value shared by all sensors. It starts at 0, the value of
     * SENSOR_STATUS_UNRELIABLE, so onSensorChanged logs the calibration message until an accuracy
     * change is reported.
     */
    public int accuracy;

    /**
     * Scratch buffer that copyEventValues reuses for events with more than four values, so an
     * array returned from it can be overwritten by the next such event.
     */
    public final float[] eventValues;
    /**
     * A 4x4 matrix in device coordinates; remappedMatrix is its display-adjusted form and is what
     * getRotationMatrix returns.
     */
    public final float[] rotationMatrix;
    public final float[] remappedMatrix;

    public float pressure;

    /**
     * Stays null until the first rotation vector event; while it is null, updateOrientation builds
     * the matrix from accelerometerValues and magneticValues.
     */
    public float[] rotationVector;
    public float[] accelerometerValues;
    public float[] magneticValues;
    public final float[] orientationValues;

    /**
     * The elapsedRealtime before which updateOrientation skips all work.
     */
    public long nextUpdateTime;

    /**
     * Indexed by formatAngle with values 0 to 7, so it must hold at least eight labels.
     */
    public final String[] directionNames;

    public LocationClient locationClient;
    /**
     * The last value sent through setAltitude. Because it starts as NaN and NaN never equals
     * itself, the first value and any NaN are always sent.
     */
    public float lastPressureAltitude;
    /**
     * Whole-meter correction added to barometric altitude; it starts at 0 and changes only in
     * updateAltitudeOffset.
     */
    public float altitudeOffset;
    /**
     * Unrounded filtered difference between GPS altitude and barometric altitude. It stays NaN
     * until the first GPS altitude arrives with a pressure sensor present, and that first value
     * seeds it directly.
     */
    public float pressureAltitudeOffset;
    public long lastAltitudeTime;
    /**
     * Set by setDisplayRotation; while it is null, updateOrientation reads the default display's
     * rotation on every update.
     */
    public Integer displayRotation;
    public final Sensor rotationVectorSensor;
    public final Sensor accelerometerSensor;
    public final Sensor magneticSensor;
    public final Sensor gravitySensor;
    public final Sensor pressureSensor;
    public final long updateIntervalMs;

    public CompassEngine(Context context, WindowManager windowManager, SensorManager sensorManager) {
        this.windowManager = windowManager;
        this.sensorManager = sensorManager;

        bearing = Float.NaN;
        listeners = new ArrayList<>();

        eventValues = new float[4];
        rotationMatrix = new float[16];
        remappedMatrix = new float[16];

        pressure = Float.NaN;

        accelerometerValues = new float[3];
        // initial magnetic field estimate until the first reading arrives
        magneticValues = new float[]{0, 40, 0};
        orientationValues = new float[3];

        Sensor rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotationVectorSensor == null) {
            Log.d("ComponentCompassEngine", "Rotation vector sensor not supported on device, falling back to accelerometer and magnetic field.");
            gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            // The accelerometer is fetched only when no gravity sensor exists, so at most one of
            // the two feeds accelerometerValues.
            accelerometerSensor = gravitySensor != null ?
                    null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } else {
            // When a rotation vector sensor exists, no fallback sensor is registered.
            gravitySensor = magneticSensor = accelerometerSensor = null;
        }
        this.rotationVectorSensor = rotationVectorSensor;
        // The pressure sensor is looked up in both modes.
        this.pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

        // no throttling with the rotation vector sensor, about 60 updates per second otherwise
        updateIntervalMs = rotationVectorSensor != null ? 0 : 1000 / 60;

        directionNames = context.getResources().getStringArray(R.array.abbrDirectionsD);
        locationClient = new LocationClient(context.getApplicationContext(), this);

        lastPressureAltitude = Float.NaN;
        pressureAltitudeOffset = Float.NaN;
    }

    @Override
    public void addListener(OrientationListener orientationListener) {
        // Only the first listener starts the sensors and location updates. The list keeps
        // duplicates, so a listener added twice must be removed twice before everything stops.
        if (listeners.isEmpty()) {
            if (rotationVectorSensor != null) {
                sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_UI);
            }
            if (accelerometerSensor != null) {
                sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
            }
            if (magneticSensor != null) {
                sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_UI);
            }
            if (gravitySensor != null) {
                sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_UI);
            }
            if (pressureSensor != null) {
                sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_UI);
            }

            LocationClient locationClient = this.locationClient;
            if (!locationClient.started) {
                locationClient.started = true;
            }
            locationClient.minTime = 0L;
            locationClient.minDistance = 5.0F;
            Log.d("LocationClient", "request:min_t:" + locationClient.minTime + "ms,min_d:" + locationClient.minDistance + "m");
            locationClient.requestUpdates();
        }

        listeners.add(orientationListener);
    }

    @Override
    public boolean isAvailable() {
        // The result depends only on whether a pressure sensor exists, not on the orientation
        // sensors.
        return pressureSensor != null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Listeners hear only about real changes, and the stored value is updated after they are
        // notified.
        if (this.accuracy != accuracy) {
            for (OrientationListener orientationListener : listeners) {
                orientationListener.setAccuracy(accuracy);
            }
            this.accuracy = accuracy;
        }
    }

    @Override
    public float getBearing() {
        // A bearing older than 5000 ms counts as missing. lastBearingTime starts at 0, so this
        // returns NaN before the first bearing fix.
        if (SystemClock.elapsedRealtime() - lastBearingTime > 5000) {
            return Float.NaN;
        }
        return bearing;
    }

    @Override
    public String formatAngle(float angle) {
        // Shift by 20 degrees, wrap into 0..359 and pick one of eight 45 degree sectors.
        int shifted = (Math.round(angle) + 20) % 360;
        // Java % can return a negative value, hence the +360. Example: if the angle rounds to -30,
        // shifted is -10, which wraps to 350, so the index is 350 / 45 = 7.
        int index = (shifted < 0 ? shifted + 360 : shifted) / (360 / 8);
        // After the +360 wrap, shifted lies in 0..359, so the index is always 0..7.
        return directionNames[index];
    }

    @Override
    public float getAltitudeOffset() {
        return altitudeOffset;
    }

    @Override
    public float[] getOrientationValues() {
        // This is the live array that updateOrientation rewrites; callers that need a snapshot
        // must copy it.
        return orientationValues;
    }

    @Override
    public float[] getRotationMatrix() {
        // This is the live display-remapped matrix; it is overwritten on every orientation update.
        return remappedMatrix;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A single fix serves as both better and last.
        onLocationPair(location, location);
        Log.e("LocationClient", "call onLocationChanged(batter: Location, last: Location)");
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationPair(Location better, Location last) {
        // Bearing comes from last and altitude from better. lastBearingTime refreshes on every fix
        // that has a bearing, even an unchanged one, so getBearing keeps returning it, while
        // listeners are told only when the value changes.
        if (last.hasBearing()) {
            lastBearingTime = SystemClock.elapsedRealtime();
            float bearing = last.getBearing();
            if (bearing != this.bearing) {
                this.bearing = bearing;
                for (OrientationListener orientationListener : listeners) {
                    orientationListener.setBearing(bearing);
                }
            }
        }
        if (better.hasAltitude()) {
            float altitude = (float) better.getAltitude();
            float accuracy;
            // Vertical accuracy is used on API 26 and later when the fix provides it; otherwise
            // the general accuracy is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && better.hasVerticalAccuracy()) {
                accuracy = better.getVerticalAccuracyMeters();
            } else {
                accuracy = better.getAccuracy();
            }

            for (OrientationListener orientationListener : listeners) {
                orientationListener.setGpsAltitude(altitude, accuracy);
            }


            // Without a barometer, GPS altitude is reported as the altitude itself and no offset
            // is kept.
            if (pressureSensor == null) {
                setPressureAltitude(altitude);
            } else {
                // calculate the offset between the location altitude and the barometric altitude
                float newPressureAltitudeOffset = altitude - (float) ((1.0 - Math.pow((double) pressure * 100 / 101325.0, 0.190263)) * 44330.77);
                if (Float.isNaN(pressureAltitudeOffset)) {
                    // if we don't have an initial offset, use this value
                    pressureAltitudeOffset = newPressureAltitudeOffset;
                    updateAltitudeOffset(pressureAltitudeOffset);
                    // This starts the clock that the next fix uses to size alpha.
                    lastAltitudeTime = SystemClock.elapsedRealtime();
                } else {
                    // update the offset slowly over time, using a low-pass filter
                    float alpha = Math.min(0.1f, ((float)(SystemClock.elapsedRealtime() - lastAltitudeTime) / 1000) * 0.1f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && better.hasVerticalAccuracy()) {
                        Log.d("ComponentCompassEngine", "verticalAccuracyMeters=" + better.getVerticalAccuracyMeters() + ",accuracy=" + better.getAccuracy());
                    }
                    pressureAltitudeOffset = (newPressureAltitudeOffset - pressureAltitudeOffset) * alpha + pressureAltitudeOffset;
                    updateAltitudeOffset(pressureAltitudeOffset);

                    lastAltitudeTime = SystemClock.elapsedRealtime();
                    Log.d("ComponentCompassEngine", "alpha=" + alpha + ",pressureToAltitudeOffset=" + pressureAltitudeOffset + ",offset=" + newPressureAltitudeOffset);
                }
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            Log.d("ComponentCompassEngine", "Compass sensor is unreliable, device calibration is needed.");
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Accelerometer and magnetic readings are smoothed into their existing arrays,
                // while gravity values replace accelerometerValues unfiltered.
                accelerometerValues = lowPass(copyEventValues(event), accelerometerValues);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticValues = lowPass(copyEventValues(event), magneticValues);
                break;
            case Sensor.TYPE_GRAVITY:
                accelerometerValues = copyEventValues(event);
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                rotationVector = copyEventValues(event);
                break;
            case Sensor.TYPE_PRESSURE:
                // first value is the only one we care about
                float pressureValue = event.values[0];
                // An unchanged pressure returns early, and pressure events never reach
                // updateOrientation.
                if (pressureValue == pressure) {
                    return;
                }
                pressure = pressureValue;
                for (OrientationListener orientationListener : listeners) {
                    orientationListener.setPressure(pressureValue);
                }

                // update the altitude value only for a valid reading
                if (!Float.isNaN(pressureValue)) {
                    // This is the same formula as in onLocationPair plus the whole-meter offset.
                    // Example: 900 hPa with an offset of 11 gives about 1000 m.
                    setPressureAltitude((float) ((1.0 - Math.pow((double) pressureValue * 100 / 101325.0, 0.190263)) * 44330.77 + altitudeOffset));
                }
                return;
            default:
                return;
        }

        updateOrientation();
    }

    @Override
    public void removeListener(OrientationListener orientationListener) {
        // Only one occurrence is removed. unregisterListener(this) drops every sensor registration
        // at once, but only after the list is empty.
        listeners.remove(orientationListener);
        if (listeners.isEmpty()) {
            sensorManager.unregisterListener(this);
            LocationClient locationClient = this.locationClient;
            Log.d("LocationClient", "stop");
            if (locationClient.started) {
                locationClient.started = false;
                locationClient.setUpdatesEnabled(false);
            }
            locationClient.setUpdatesEnabled(false);
            locationClient.setListenerEnabled(false);
        }
    }

    @Override
    public void setDisplayRotation(Integer rotation) {
        this.displayRotation = rotation;
    }

    public final float[] copyEventValues(SensorEvent event) {
        float[] values = event.values;
        // Events with four values or fewer return the event's own array. Longer ones, such as
        // five-value rotation vectors, are cut to their first four values in the shared buffer.
        if (values.length > eventValues.length) {
            System.arraycopy(values, 0, eventValues, 0, eventValues.length);
            values = eventValues;
        }
        return values;
    }

    // low-pass filter: moves each output value a quarter of the way towards the input
    public final float[] lowPass(float[] input, float[] output) {
        // Output must be at least as long as input. Example: an output of 8 and an input of 12
        // become 9.
        float alpha = 0.25f;
        if (output == null) return input;
        for (int i = 0; i < input.length; i++) {
            output[i] = (input[i] - output[i]) * alpha + output[i];
        }
        return output;
    }

    public void setPressureAltitude(float value) {
        if (value == lastPressureAltitude) {
            return;
        }
        lastPressureAltitude = value;
        for (OrientationListener orientationListener : listeners) {
            orientationListener.setAltitude(value);
        }
    }

    public final void updateAltitudeOffset(float value) {
        // The cast truncates toward zero, so 12.7 becomes 12 and -3.9 becomes -3. Listeners get
        // the old and new offsets only when the whole-meter value changes.
        float wholeMeters = (int)value;
        float oldOffset = altitudeOffset;
        if (oldOffset == wholeMeters) {
            return;
        }
        altitudeOffset = wholeMeters;
        for (OrientationListener orientationListener : listeners) {
            orientationListener.setAltitudeOffset(oldOffset, wholeMeters);
        }
    }

    public final void updateOrientation() {
        final long time = SystemClock.elapsedRealtime();
        // This throttle applies only in fallback mode, because the interval is 0 with a rotation
        // vector.
        if (time < nextUpdateTime) {
            return;
        }


        if (rotationVector != null) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
        } else {
            // calculate the rotation matrix
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues);
        }

        Integer rotation = displayRotation;
        if (rotation == null) {
            // Without an override, the current display rotation is read on every update.
            Display display = windowManager.getDefaultDisplay();
            rotation = display.getRotation();
        }
// get the rotation matrix, adjusted by the current rotation in the window manager
        int axisSwapX;
        int axisSwapY;

        // The axes are remapped so the matrix follows the screen as shown. For example, with
        // ROTATION_90 the device Y axis becomes the new X and minus X becomes the new Y.
        if (rotation == Surface.ROTATION_90) {
            axisSwapX = SensorManager.AXIS_Y;
            axisSwapY = SensorManager.AXIS_MINUS_X;
        } else if (rotation == Surface.ROTATION_180) {
            axisSwapX = SensorManager.AXIS_MINUS_X;
            axisSwapY = SensorManager.AXIS_MINUS_Y;
        } else if (rotation == Surface.ROTATION_270) {
            axisSwapX = SensorManager.AXIS_MINUS_Y;
            axisSwapY = SensorManager.AXIS_X;
        } else {
            axisSwapX = SensorManager.AXIS_X;
            axisSwapY = SensorManager.AXIS_Y;
        }

        SensorManager.remapCoordinateSystem(rotationMatrix, axisSwapX, axisSwapY, remappedMatrix);

        // Mat4 gets a copy, so the helper does not share remappedMatrix, which getRotationMatrix
        // exposes.
        OrientationHelper.computeOrientation(Mat4.Companion.of(Arrays.copyOf(remappedMatrix, remappedMatrix.length)), orientationValues);
        // The first computed orientation value is sent to every listener as the heading.
        float azimuthDegrees = orientationValues[0];
        for (OrientationListener orientationListener : listeners) {
            orientationListener.setHeading(azimuthDegrees);
        }

        // The next deadline is set only after a completed update.
        nextUpdateTime = time + updateIntervalMs;
    }
}
