// Stand-in for MPAndroidChart's CandleDataSet (a small working replacement).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Ranges: each low-high bar is mShadowWidth px wide in colour mShadowColor; the open-close body is
 * mNeutralColor, with mBarSpace of an x unit left free on each side.
 */
public class CandleDataSet extends DataSet<CandleEntry> {
    public int mShadowColor = Color.GRAY;
    public int mNeutralColor = Color.GRAY;
    public float mBarSpace = 0.1f;
    public float mShadowWidth = 3f;

    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    /** Space left free on each side of a body, in x units (0 to 0.45). */
    public void setBarSpace(float space) {
        mBarSpace = Math.max(0f, Math.min(space, 0.45f));
    }

    /** Width of the low-high bar, in dp. */
    public void setShadowWidth(float width) {
        mShadowWidth = Utils.convertDpToPixel(width);
    }
}
