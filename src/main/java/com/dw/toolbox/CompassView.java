/*
 * Draws a compass dial whose face turns opposite to angle1, with pointers set from angle2,
 * direction abbreviations around the rim, the rounded angle as centre text and a sensor-formatted
 * label above it. Heading and bearing arrive through setHeading and setBearing, and the mode
 * decides which one drives the dial (angle1) and which one drives the pointer (angle2): Compass
 * mode puts the heading on the dial, and Bearing mode puts the bearing there. Every angle setter
 * funnels into refreshDisplay, which pushes the values into the inherited dial. A click toggles
 * the mode, swapping the two angles and cross-fading two mode icons drawn at the same spot below
 * the text. Instances share one orientation sensor through a weak reference kept in a registry.
 */
package com.dw.toolbox;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.Toast;

import app.compass.CompassEngine;
import app.compass.OrientationSensor;
import app.compass.SensorRegistry;
import app.dial.CompassViewListener;
import app.dial.DialView;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Objects;

/**
 * A circular compass view
 */
public final class CompassView extends DialView {
    /** The compass dial angle */
    public float angle1 = Float.NaN; // heading or bearing
    /** The compass pointer angle */
    public float angle2 = Float.NaN; // heading or bearing
    /** The last bearing */
    public float bearing = Float.NaN;
    /** The last heading */
    public float heading = Float.NaN;

    /** The display mode */
    public Mode mode = Mode.Compass;

    /**
     * Width of a degree sign in the dial text paint; getTextX shifts the main text by half of it.
     */
    public float degreeWidth;

    public Drawable bearingDrawable;
    public Drawable compassDrawable;

    /** Paint used for drawing the direction text */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Angle text shown above the main text, may be null */
    public String bearingLabel;

    /**
     * Used only to format bearingLabel and to answer getBearing; it is null when no shared sensor
     * existed and a system service was unavailable.
     */
    public OrientationSensor bearingSource;

    /**
     * Fraction of the shorter view side used as the rim-label text size; zero or less disables the
     * labels and makes updateTextSize do nothing.
     */
    public float positionTextSize = 0.06f;
    /**
     * Fraction of the dial radius at which rim labels are centred, so 0.5 places them halfway from
     * the centre to the edge.
     */
    public float positionTextAnchor = 0.5f;
    public final String[] directions;
    public final CompassViewListener sensorListener;

    public enum Mode {
        Compass,
        Bearing;

        public static final Companion Companion = new Companion();

        public static final class Companion {
            private Companion() {}
        }
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        final Resources res = context.getResources();
        directions = res.getStringArray(R.array.abbrDirections);

        setMinAngle(-360f);

        // Reuse the shared orientation sensor, or create and share a new one
        final WeakReference<OrientationSensor> sensorRef = SensorRegistry.sensorRef;
        // The registry holds only a weak reference, so the sensor may have been collected; a null
        // result leads to building a new one.
        OrientationSensor sensor = sensorRef != null ? sensorRef.get() : null;
        if (sensor == null) {
            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            CompassEngine engine = null;
            if (sensorManager != null && windowManager != null) {
                engine = new CompassEngine(context, windowManager, sensorManager);
                SensorRegistry.sensorRef = new WeakReference<>(engine);
            }
            sensor = engine;
        }
        bearingSource = sensor;

        paint.setTextAlign(Paint.Align.CENTER);

        degreeWidth = getTextPaint().measureText("°");

        // Each icon gets this view as its callback and a starting alpha; the icon that does not
        // match the initial Compass mode starts fully transparent.
        setBearingModeDrawable(getResources().getDrawable(R.drawable.ic_compass_bearing_mode));
        setCompassModeDrawable(getResources().getDrawable(R.drawable.ic_compass_compass_mode));

        if (isInEditMode()) {
            setAngle1(0);
        }

        setClickable(true);

        sensorListener = new CompassViewListener(this);
    }

    public String debugMessage;

    /**
     * Stores the given debugging info and redraws the view
     */
    @SuppressWarnings("unused")
    private void setDebugMessage(String message) {
        debugMessage = message;
        invalidate();
    }

    @Override
    public void drawDial(Canvas canvas) {
        super.drawDial(canvas);

        if (bearingDrawable != null) {
            bearingDrawable.draw(canvas);
        }

        if (compassDrawable != null) {
            compassDrawable.draw(canvas);
        }

        // Zero or a negative size skips the rim labels and the upper label, but both icons above
        // are still drawn.
        if (positionTextSize <= 0) return;

        final float w = getWidth();
        final float h = getHeight();
        final float cx = w / 2;
        final float cy = h / 2;

        final float min = Math.min(w, h);
        final float r = (min / 2); // view radius
        final float tr = r * positionTextAnchor; // text Radius

        final Paint paint = this.paint;

        final Paint.FontMetrics fm = paint.getFontMetrics();
        // Moves the baseline so the text is vertically centred on its anchor point: with top -30
        // and bottom 8 the offset is 11.
        final float textMidOffset = -(fm.top + fm.bottom) / 2;

        // Labels start at the dial angle and step evenly in canvas coordinates, where 0 is +x and
        // angles grow clockwise because y points down; with 8 directions they are 45° apart.
        float angle = getDialAngle();
        int index = 0;
        for (String dir : directions) {
            final double a = angle * Math.PI / 180;

            final float x = tr * (float) Math.cos(a) + cx;
            final float y = tr * (float) Math.sin(a) + cy;

            // The first three labels are white and every later one is red.
            paint.setColor(index < 3 ? Color.WHITE : Color.RED);
            canvas.drawText(dir, x, y + textMidOffset, paint);

            angle += 360f / directions.length;
            index++;
        }

        if (bearingLabel != null) {
            final float x = super.getTextX();
            // The upper label is placed 1.2 text heights above the main text baseline.
            final float y = super.getTextY() - (getTextPaint().getTextSize() * 1.2f);
            canvas.drawText(bearingLabel, x, y, getTextPaint());
        }
    }

    /**
     * Both icons share one square whose side equals the text size, centred horizontally and
     * starting a third of a text size below the text baseline; width 400 and text size 30 give
     * left 185, right 215, top textY + 10 and bottom top + 30.
     */
    public void updateDrawableBounds() {
        int w = getWidth();

        final int cx = w / 2;

        final int textSize = (int) getTextPaint().getTextSize();

        int top = (int) getTextY() + textSize / 3;

        Drawable drawable;
        drawable = compassDrawable;
        if (drawable != null) {
            drawable.setBounds(
                    cx - textSize/2,
                    top,
                    cx + textSize/2,
                    top + textSize);
        }

        drawable = bearingDrawable;
        if (drawable != null) {
            drawable.setBounds(
                    cx - textSize/2,
                    top,
                    cx + textSize/2,
                    top + textSize);
        }
    }

    public void refreshDisplay() {
        // Set the compass dial angle
        final float dialAngle = -(Float.isNaN(angle1) ? 0f : angle1);
        setDialAngle(dialAngle);

        // Compute the bearing

        final String bearingLabel;
        // The field is cleared before the branch, so a NaN angle also removes the upper label.
        this.bearingLabel = null;
        if (Float.isNaN(angle1)) {
            bearingLabel = null;
        } else {
            final int displayAngle = Math.round(angle1);
            // Rounds the angle, then wraps it into 0..359 for any rounded angle from -360 upward:
            // -30.4 becomes -30 and then 330, and 370 becomes 10.
            final int bearing = (displayAngle + 360) % 360; // ensure it's in the range 0 .. 360
            final OrientationSensor source = this.bearingSource;
            // The upper label comes from the sensor's own formatting of the unrounded angle and
            // stays null without a sensor.
            this.bearingLabel = source != null ? source.formatAngle(angle1) : null;
            bearingLabel = String.format(Locale.getDefault(), "%d°", bearing);
        }

        setText(bearingLabel);

        // Set the compass pointer angle
        // This angle is relative to the canvas coordinate (ie. it has already been adjusted for
        // the dial angle)
        switch (mode) {
            case Compass:
                setPointerAngle(0);
                setPointerAngle2(angle2 + dialAngle);
                break;
            case Bearing:
                setPointerAngle(angle2 + dialAngle);
                setPointerAngle2(0);
                break;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rim-label size depends on the view size, so it is recomputed on every size change.
        updateTextSize();
    }

    public void updateTextSize() {
        if (positionTextSize <= 0) return;

        final int w = getWidth();
        final int h = getHeight();
        // A 500 × 800 view with size 0.06 gets 30-pixel labels.
        paint.setTextSize(Math.min(w, h) * positionTextSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public float getAngle1() {
        return angle1;
    }

    public float getAngle2() {
        return angle2;
    }

    public float getBearing() {
        // Reads the sensor instead of the bearing field, so the result can differ from the last
        // value passed to setBearing; it is NaN without a sensor.
        return bearingSource != null ? bearingSource.getBearing() : Float.NaN;
    }

    public Drawable getBearingModeDrawable() {
        return bearingDrawable;
    }

    public Drawable getCompassModeDrawable() {
        return compassDrawable;
    }

    public float getHeading() {
        return heading;
    }

    public Mode getMode() {
        return mode;
    }

    @Override
    public float getTextX() {
        // Moves the main text right by half the degree-sign width measured in the constructor.
        return super.getTextX() + (degreeWidth / 2);
    }

    @Override
    public float getTextY() {
        return super.getTextY();
    }

    public float getPositionTextAnchor() {
        return positionTextAnchor;
    }

    public float getPositionTextSize() {
        return positionTextSize;
    }

    @Override
    public boolean performClick() {
        // A click consumed by an attached listener does not toggle the mode.
        if (super.performClick()) {
            return true;
        }

        final Mode newMode;
        switch (mode) {
            case Bearing:
                newMode = Mode.Compass;
                break;
            case Compass:
                newMode = Mode.Bearing;
                break;
            default:
                throw new RuntimeException();
        }

        setMode(newMode);

        // The toast names the mode just switched to.
        Toast.makeText(getContext(),
                mode == Mode.Compass ? R.string.compass : R.string.bearing,
                Toast.LENGTH_SHORT).show();

        return true;
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Both icons use this view as their callback, so they must be accepted here for their
        // invalidations and alpha animations to redraw the view.
        return Objects.equals(who, compassDrawable) || Objects.equals(who, bearingDrawable) || super.verifyDrawable(who);
    }

    public void setAngle1(float angle1) {
        // NaN never equals itself, so passing NaN always triggers a refresh.
        if (this.angle1 == angle1) return;

        this.angle1 = angle1;
        refreshDisplay();
    }

    public void setAngle2(float angle2) {
        if (angle2 == this.angle2) return;

        this.angle2 = angle2;
        refreshDisplay();
    }

    public void setBearing(float bearing) {
        if (this.bearing == bearing) return;

        this.bearing = bearing;

        // In Bearing mode the bearing drives the dial, and otherwise it drives the pointer;
        // setHeading routes the other way.
        switch (mode) {
            case Bearing:
                setAngle1(bearing);
                break;
            case Compass:
                setAngle2(bearing);
                break;
        }
    }

    /**
     * Detaches the old icon's callback before attaching the new one, then sizes the icon and makes
     * it visible only in Bearing mode.
     */
    public void setBearingModeDrawable(Drawable d) {
        if (Objects.equals(bearingDrawable, d)) return;

        if (this.bearingDrawable != null) {
            this.bearingDrawable.setCallback(null);
        }
        this.bearingDrawable = d;
        if (this.bearingDrawable != null) {
            this.bearingDrawable.setCallback(this);
        }
        updateDrawableBounds();

        final int alpha = (mode == CompassView.Mode.Bearing ? 255 : 0);
        if (bearingDrawable != null) bearingDrawable.setAlpha(alpha);

        if (bearingDrawable != null) {
            bearingDrawable.invalidateSelf();
        }
    }

    public void setCompassModeDrawable(Drawable d) {
        if (Objects.equals(this.compassDrawable, d)) return;

        if (this.compassDrawable != null) {
            this.compassDrawable.setCallback(null);
        }
        this.compassDrawable = d;
        if (this.compassDrawable != null) {
            this.compassDrawable.setCallback(this);
        }
        updateDrawableBounds();

        final int alpha = (mode == CompassView.Mode.Compass ? 255 : 0);
        if (compassDrawable != null) compassDrawable.setAlpha(alpha);

        if (compassDrawable != null) {
            compassDrawable.invalidateSelf();
        }
    }

    public void setHeading(float heading) {
        if (this.heading == heading) return;

        this.heading = heading;

        switch (mode) {
            case Bearing:
                setAngle2(heading);
                break;
            case Compass:
                setAngle1(heading);
                break;
        }
    }

    public void setMode(Mode mode) {
        if (this.mode == mode) return;

        // The mode is stored before the swap, so each refreshDisplay triggered below already uses
        // the new pointer assignment.
        this.mode = mode;

        // Heading and bearing change places between the dial and the pointer.
        float angle = angle2;

        // Each setter refreshes the display; between the two calls both slots briefly hold the old
        // angle1.
        setAngle2(angle1);
        setAngle1(angle);
        ObjectAnimator animation;
        // Fades each icon from its current alpha to opaque or transparent to match the new mode,
        // with the animator calling the drawable's setAlpha.
        if (bearingDrawable != null) {
            animation = ObjectAnimator.ofInt(bearingDrawable, "alpha",
                    new int[]{bearingDrawable.getAlpha(), mode == CompassView.Mode.Bearing ? 255 : 0});
            animation.start();
        }

        if (compassDrawable != null) {
            animation = ObjectAnimator.ofInt(compassDrawable, "alpha",
                    new int[]{compassDrawable.getAlpha(), mode == CompassView.Mode.Compass ? 255 : 0});
            animation.start();
        }
    }

    public void setPositionTextAnchor(float positionTextAnchor) {
        // No redraw is requested, so the new anchor appears on the next draw.
        this.positionTextAnchor = positionTextAnchor;
    }

    public void setPositionTextSize(float positionTextSize) {
        if (this.positionTextSize == positionTextSize) return;

        this.positionTextSize = positionTextSize;
        updateTextSize();
    }

    @Override
    public void setTextX(float textX) {
        super.setTextX(textX);
    }

    @Override
    public void setTextY(float textY) {
        super.setTextY(textY);
        // The icons hang below the text baseline, so they follow vertical moves, while setTextX
        // leaves them in place.
        updateDrawableBounds();
    }
}
