/*
 * Shows an altitude on a dial: each change turns the inherited pointer by altitude × 360 / circle
 * degrees and sets the rounded value as the dial text. The constructor seeds the altitude from a
 * styled attribute. The saved-state class carries the altitude across view recreation, and
 * onRestoreInstanceState replays it through setAltitude. A listener wrapping this view is built
 * last in the constructor.
 */
package com.dw.toolbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import app.compass.OrientationSensor;
import app.dial.AltimeterListener;
import app.dial.DialView;
import app.dial.StyleableAttrs;

import java.util.Locale;

/**
 * An altimeter
 */
public final class Altimeter extends DialView {
    public final AltimeterListener sensorListener;
    public OrientationSensor sensorSource;
    /** Altitude covered by one full turn of the pointer */
    public int circle = 6000;
    /**
     * NaN means no reading, and setAltitude then shows no text.
     */
    public float altitude = Float.NaN;

    public Altimeter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // In the layout editor the altitude is zeroed first, so zero also becomes the attribute
        // default read below.
        if (isInEditMode()) {
            setAltitude(0);
        }

        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.Altimeter, 0, 0);
        // Only index 0 of the styled array is read; when it is absent the current altitude is
        // kept, which is NaN outside the editor.
        setAltitude(a.getFloat(0, altitude));
        a.recycle();

        sensorListener = new AltimeterListener(this);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof AltimeterSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final AltimeterSavedState ss = (AltimeterSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        final float altitude = ss.altitude;
        setAltitude(altitude);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final AltimeterSavedState ss = new AltimeterSavedState(super.onSaveInstanceState());
        ss.altitude = altitude;
        return ss;
    }

    public float getAltitude() {
        return altitude;
    }

    public int getCircle() {
        return circle;
    }

    public void setAltitude(float altitude) {
        // NaN never equals itself, so assigning NaN always reruns the update.
        if (this.altitude == altitude) return;

        this.altitude = altitude;
        // With circle 6000, altitude 1500 gives 1500 × 360 / 6000 = 90 degrees.
        final float pointerAngle = altitude * 360 / circle;
        setPointerAngle(pointerAngle);

        final String altitudeLabel;
        if (Float.isNaN(altitude)) {
            altitudeLabel = null;
        } else {
            // Rounded to whole units in the default locale, so 1234.6 gives 1235M.
            altitudeLabel = String.format(Locale.getDefault(), "%.0fM", altitude);
        }
        setText(altitudeLabel);
    }

    /**
     * Only later setAltitude calls use the new value; the current pointer is not moved.
     */
    public void setCircle(int circle) {
        this.circle = circle;
    }

    public static final class AltimeterSavedState extends View.BaseSavedState {
        public static final Creator<AltimeterSavedState> CREATOR =
                new Parcelable.Creator<AltimeterSavedState>() {
                    @Override
                    public AltimeterSavedState createFromParcel(Parcel in) {
                        return new AltimeterSavedState(in);
                    }

                    @Override
                    public AltimeterSavedState[] newArray(int size) {
                        return new AltimeterSavedState[size];
                    }
                };
        public float altitude = Float.NaN;

        public AltimeterSavedState(Parcel in) {
            super(in);
            altitude = in.readFloat();
        }

        public AltimeterSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            // The float is written after the superclass data, matching the read order in the
            // Parcel constructor.
            super.writeToParcel(out, i);
            out.writeFloat(altitude);
        }
    }
}
