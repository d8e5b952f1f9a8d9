// Stand-in for MPAndroidChart's ComponentBase (a small working replacement).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** mEnabled enabled, mTextColor text colour. */
public class ComponentBase {
    public boolean mEnabled = true;
    public int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
