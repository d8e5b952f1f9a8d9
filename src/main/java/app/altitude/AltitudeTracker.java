/*
 * Fills four process-wide chart data sets from an orientation sensor, each keyed by seconds since
 * the tracker's start time. Sensor altitude and pressure are averaged over windows of about one
 * second, and GPS altitude is stored as points with accuracy ranges. startCapture and stopCapture
 * count users: the first start attaches the shared listener to a reused or new sensor, and the
 * last stop detaches it. Each change posts a TrackerEvent on the default EventBus. A change of the
 * altitude offset shifts stored and buffered altitudes so old and new points agree, and entries
 * older than 24 hours are removed as new ones arrive.
 */
package app.altitude;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;

import app.compass.CompassEngine;
import app.compass.OrientationListener;
import app.compass.OrientationSensor;
import app.compass.SensorRegistry;

import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class AltitudeTracker {
    /**
     * Single shared tracker; all its data sets are static, so recorded data outlives any one
     * screen.
     */
    public static final AltitudeTracker instance = new AltitudeTracker();

    /**
     * Altitude data set from device sensor
     */
    public static final LineDataSet altitudeDataSet = new LineDataSet(null, "altitude");
    /**
     * Pressure data set from device sensor
     */
    public static final LineDataSet pressureDataSet = new LineDataSet(null, "pressure");

    /**
     * Altitude data set from GPS geographic position
     */
    public static final LineDataSet gpsAltitudeSet = new LineDataSet(null, "altitude");
    /**
     * GPS altitude precision
     */
    public static final CandleDataSet gpsAltitudeRangeSet = new CandleDataSet(null, "altitude");

    /**
     * Posted on the default EventBus; the chart fragment redraws on the three data-set events.
     */
    public enum TrackerEvent {
        /**
         * Event when altitude data set (from sensor) changed
         */
        AltitudeDataSetChanged,
        /**
         * When altitude correct offset changed
         */
         AltitudeOffsetChanged,
        /**
         * When GPS altitude data set changed
         */
        GPSAltitudeDataSetChanged,
        /**
         * When pressure data set changed
         */
        PressureDataSetChanged
    }
    /**
     * Start time in seconds of elapsed real time
     */
    public static final float startTime = (float)SystemClock.elapsedRealtime() / 1000;
    /**
     * Number of startCapture calls not yet matched by stopCapture; the listener stays attached
     * while it is above zero.
     */
    public static int captureCount;
    /**
     * Sensor the listener is currently attached to, or null while nothing is capturing.
     */
    public static OrientationSensor captureSource;

    /**
     * Altitude correction offset reported by the sensor
     */
    public static float altitudeOffset;
    /**
     * Maps listener callbacks to tracker data: setPressure values feed pressure, setAltitudeOffset's
     * newOffset is the altitude offset, setGpsAltitude gives GPS altitude with accuracy, and
     * setAltitude gives sensor altitude.
     */
    public static final OrientationListener sensorListener = new OrientationListener() {
        @Override
        public void setAccuracy(int accuracy) {}

        @Override
        public void setPressure(float pressure) {
            AveragingFilter filter = pressureFilter;
            // Readings within a second of the last emitted one are buffered and give null; a later
            // reading yields the mean of the buffer plus itself, so about one point per second is
            // stored.
            Float sample = filter.addSample(pressure);
            if (sample != null) {
                float v = sample;
                DataSet dataSets = pressureDataSet;
                float seconds = instance.elapsedSeconds();
                dataSets.addEntry(new Entry(seconds, v));
                // Trimming after each add holds the set to the last 24 hours.
                instance.trimDataSet(dataSets);
                EventBus.getDefault().post(TrackerEvent.PressureDataSetChanged);
            }
        }

        @Override
        public void setBearing(float bearing) {}

        @Override
        public void setHeading(float heading) {}

        @Override
        public void setAltitudeOffset(float oldOffset, float newOffset) {
            // shift the buffered altitude samples by the offset change
            float delta = newOffset - altitudeOffset;
            // Buffered raw samples get the same shift, so the next average does not mix offsets;
            // an offset changing from 2 to 5 adds 3 to each buffered value.
            if (delta != 0.0F) {
                altitudeFilter.samples.replaceAll(new OffsetOperator<>(delta));
            }
            // delta is taken before this call because updateAltitudeOffset overwrites
            // altitudeOffset; the stored points then get the same shift.
            instance.updateAltitudeOffset(newOffset);
        }

        @Override
        public void setGpsAltitude(float altitude, float accuracy) {
            // GPS fixes skip averaging; each fix becomes one point at once.
            final float seconds = instance.elapsedSeconds();

            DataSet gpsDataSets = gpsAltitudeSet;
            gpsDataSets.addEntry(new Entry(seconds, altitude));

            DataSet rangeDataSets = gpsAltitudeRangeSet;
            // Candle high and low are altitude plus and minus accuracy, and open and close equal
            // the altitude: 250 m with accuracy 8 spans 242 m to 258 m.
            rangeDataSets.addEntry(new CandleEntry(seconds, altitude + accuracy, altitude - accuracy, altitude, altitude));

            instance.trimDataSet(gpsDataSets);
            // Both GPS sets are trimmed alike, so points and ranges cover the same time span.
            instance.trimDataSet(rangeDataSets);

            EventBus.getDefault().post(TrackerEvent.GPSAltitudeDataSetChanged);
        }

        @Override
        public void setAltitude(float altitude) {
            AveragingFilter filter = altitudeFilter;
            Float sample = filter.addSample(altitude);

            if (sample != null) {
                float v = sample;
                DataSet dataSets = altitudeDataSet;
                float seconds = instance.elapsedSeconds();
                dataSets.addEntry(new Entry(seconds, v));

                instance.trimDataSet(dataSets);
                EventBus.getDefault().post(TrackerEvent.AltitudeDataSetChanged);
            }
        }

        private final ArrayList<Float> altitudeBuffer = new ArrayList<Float>();
        // Each filter has its own buffer and timer, so altitude and pressure windows run
        // independently.
        private final AveragingFilter altitudeFilter = new AveragingFilter();
        private final AveragingFilter pressureFilter = new AveragingFilter();
    };

    /**
     * Remove entries from the data set
     * that are older than 24 hours
     */
    public final <T extends Entry> void trimDataSet(DataSet<T> dataSet) {
        float now = this.elapsedSeconds();
        // 24 hours is 86,400 s; at 90,000 s elapsed, entries with x at or below 3,600 are removed.
        float threshold = now - 60 * 60 * 24;

        while(true) {
            if (!(dataSet.getEntryCount() > 0)) {
                break;
            }

            T first = dataSet.getEntryForIndex(0);
            // Entries are appended with rising elapsed seconds, so the loop stops at the first
            // entry newer than the threshold.
            if (first.getX() > threshold) {
                break;
            }

            Entry oldest = dataSet.getEntries().get(0);
            if (oldest == null) {
                continue;
            }
            List<T> entries = dataSet.getEntries();
            if (entries == null || !entries.remove(oldest)) {
                continue;
            }
            // Bounds are recomputed after each removal so axis limits follow the remaining
            // entries.
            dataSet.calcMinMax();
        }
    }

    /**
     * Shifts every stored sensor altitude by the change from the previous offset, e.g. 10 to 12
     * adds 2 m to each point; an unchanged offset returns without posting events.
     */
    public final void updateAltitudeOffset(float altitudeOffset) {
        float delta = altitudeOffset - AltitudeTracker.altitudeOffset;
        if (delta == 0) return;

        AltitudeTracker.altitudeOffset = altitudeOffset;

        int count = altitudeDataSet.getEntryCount();
        for (int i = 0; i < count; i++) {
            BaseEntry entry = altitudeDataSet.getEntryForIndex(i);
            entry.setY(entry.getY() + delta);
        }
        altitudeDataSet.calcMinMax();
        EventBus.getDefault().post(TrackerEvent.AltitudeDataSetChanged);
        EventBus.getDefault().post(TrackerEvent.AltitudeOffsetChanged);
    }

    /**
     * Moves the listener from the current source to the new one. Objects.equals makes a repeat
     * call with the same source a no-op, and null detaches without a replacement.
     */
    public final void switchSensor(OrientationSensor source) {
        if (Objects.equals(source, AltitudeTracker.captureSource)) {
            return;
        }

        if (captureSource != null) {
            captureSource.removeListener(sensorListener);
        }

        if (source != null) {
            source.addListener(sensorListener);
        }

        captureSource = source;

        // Update altitude correction
        if (source != null) {
            // Aligns stored altitudes with the new source's altitude offset as updateAltitudeOffset
            // does; switching to null keeps the offset and data.
            float newOffset = source.getAltitudeOffset();
            float delta = newOffset - altitudeOffset;
            // The listener swap is already done, so an unchanged offset skips only the data shift
            // and the events.
            if (delta == 0) return;

            altitudeOffset = newOffset;
            int count = altitudeDataSet.getEntryCount();
            for (int i = 0; i < count; i++) {
                BaseEntry entry = altitudeDataSet.getEntryForIndex(i);
                entry.setY(entry.getY() + delta);
            }
            altitudeDataSet.calcMinMax();
            EventBus.getDefault().post(TrackerEvent.AltitudeDataSetChanged);
            EventBus.getDefault().post(TrackerEvent.AltitudeOffsetChanged);
        }
    }

    /**
     * Synchronized with stopCapture so the count and the attached source change together. Only the
     * first active call looks up or builds a sensor, sharing the SensorRegistry slot with the
     * fragment. The count rises on every call, even when no sensor could be built, so each
     * stopCapture still has a start to match.
     */
    public final synchronized void startCapture(Context context) {
        if (captureSource == null) {
            WeakReference<OrientationSensor> sensorRef = SensorRegistry.sensorRef;
            CompassEngine engine = null;
            OrientationSensor source;
            if (sensorRef != null) {
                source = sensorRef.get();
            } else {
                source = null;
            }
            if (source == null) {
                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (sensorManager != null && windowManager != null) {
                    engine = new CompassEngine(context, windowManager, sensorManager);
                    SensorRegistry.sensorRef = new WeakReference<>(engine);
                }
                source = engine;
            }
            switchSensor(source);
            Log.d("DataSet", "startCapture");
        }
        ++captureCount;
    }

    /**
     * Get the elapsed real time since {@link #startTime} in seconds.
     */
    public final float elapsedSeconds() {
        // With 5,000 s of elapsed realtime at start and 5,090 s now, this returns 90.
        return ((float)SystemClock.elapsedRealtime() / 1000 - startTime);
    }

    /**
     * Thins a stream to about one value per second. A value arriving under 1000 ms after the last
     * emitted one is buffered, and null is returned; the next later value is averaged with the
     * buffer and returned.
     */
    public static final class AveragingFilter {
        public final ArrayList<Float> samples = new ArrayList<Float>();
        public long lastSampleTime;

        public final Float addSample(float value) {
            long time = SystemClock.elapsedRealtime();
            // lastSampleTime starts at 0, so the first value is normally returned on its own.
            if (time - lastSampleTime < 1000) {
                samples.add(value);
                return null;
            }

            if (samples.size() > 0) {
                float total = value;
                Iterator<Float> iterator = samples.iterator();

                while(iterator.hasNext()) {
                    Float old = iterator.next();
                    total += old;
                }

                // Buffered 10 and 12 with a new 14 give (14 + 10 + 12) / 3 = 12.
                value = total / (float)(samples.size() + 1);
                samples.clear();
            }

            // The next window is timed from this emitted value, not from the first buffered one.
            lastSampleTime = time;
            return value;
        }
    }

    /**
     * Calls beyond the number of starts throw; the last matching stop detaches the listener but
     * leaves the recorded data in place.
     */
    public final synchronized void stopCapture() {
        if (captureCount == 0) {
            throw new IllegalStateException("capture not start");
        } else {
            --captureCount;
            if (captureCount == 0) {
                switchSensor(null);
                Log.d("DataSet", "stopCapture");
            }

        }
    }
}
