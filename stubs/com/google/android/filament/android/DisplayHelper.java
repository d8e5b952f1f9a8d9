// Stand-in for Filament's DisplayHelper (renders nothing): keeps the display the view is shown on.
package com.google.android.filament.android;

import android.content.Context;
import android.view.Display;

public final class DisplayHelper {
    public Display display;

    public DisplayHelper(Context context) {
    }

    public void attach(Display display) {
        this.display = display;
    }

    public void detach() {
        display = null;
    }
}
