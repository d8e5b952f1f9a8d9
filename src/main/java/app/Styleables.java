package app;

import com.dw.toolbox.R;

/**
 * Attribute sets for obtainStyledAttributes. Each array lists its attrs in ascending id order,
 * which is also the index order the readers use.
 */
public final class Styleables {
    /** 0 corner gravity, 1 corner radius, 2 shadow size, 3 shadow gravity, 4 fade size, 5 fade gravity. */
    public static final int[] shadow = {
            R.attr.clipCornerGravity, R.attr.clipCornerRadius, R.attr.dropShadow,
            R.attr.dropShadowGravity, R.attr.edgeFade, R.attr.edgeFadeGravity
    };

    /** 0 summary, 1 title. */
    public static final int[] TWO_LINE_TEXT_VIEW = {
            R.attr.twoLineSummary, R.attr.twoLineTitle
    };
}
