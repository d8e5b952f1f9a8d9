package app.dial;

import com.dw.toolbox.R;

/**
 * Attribute arrays for obtainStyledAttributes. Each array is in ascending id order (the order of
 * res/values/attrs.xml), and the views read them by position.
 */
public final class StyleableAttrs {
    public static final int[] DialView = {
            R.attr.pointerAngle, R.attr.pointerAngle2, R.attr.dialDrawable, R.attr.maxAngle,
            R.attr.minAngle, R.attr.pointerDrawable, R.attr.pointerDrawable2, R.attr.textAnchorX,
            R.attr.textAnchorY, R.attr.dialTextColor, R.attr.dialTextSize, R.attr.zeroAngle};

    public static final int[] Altimeter = {R.attr.altitude};

    // 0 frame, 1 pointer, 2 model scale, 3 background colour
    public static final int[] SPHERE_INCLINOMETER = {
            R.attr.inclinometerFrame, R.attr.inclinometerPointer, R.attr.modelScale, R.attr.modelBackground};
}
