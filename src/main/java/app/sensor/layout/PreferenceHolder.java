/*
 * Groups three number preference views and three seek bars for a settings panel, exposing them as
 * public final fields that the constructor fills once.
 */
package app.sensor.layout;

import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dw.android.widget.NumberPreferenceView;

public final class PreferenceHolder {
    public final NumberPreferenceView firstPreference;
    public final NumberPreferenceView secondPreference;
    public final NumberPreferenceView thirdPreference;
    public final SeekBar firstSeekBar;
    public final SeekBar secondSeekBar;
    public final SeekBar thirdSeekBar;


    /**
     * Both LinearLayout arguments are accepted but not stored, so callers can only reach the six
     * preference and seek bar views.
     */
    public PreferenceHolder(LinearLayout linearLayout, NumberPreferenceView firstPreference,
                     NumberPreferenceView secondPreference,
                     NumberPreferenceView thirdPreference,
                     LinearLayout linearLayout2, SeekBar firstSeekBar,
                     SeekBar secondSeekBar,
                     SeekBar thirdSeekBar) {
        this.firstPreference = firstPreference;
        this.secondPreference = secondPreference;
        this.thirdPreference = thirdPreference;
        this.firstSeekBar = firstSeekBar;
        this.secondSeekBar = secondSeekBar;
        this.thirdSeekBar = thirdSeekBar;
    }
}
