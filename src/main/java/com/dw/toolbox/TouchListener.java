/*
 * Forwards touch events from the Filament render surface to the ModelViewer of the
 * SphereInclinometer held in target, and consumes them. Index 0 is the TextureView wiring and
 * index 1 is the SurfaceView wiring. Both behave the same, and any other index throws.
 */
package com.dw.toolbox;

import android.view.MotionEvent;
import android.view.View;

import app.dial.ModelViewer;

public final class TouchListener implements View.OnTouchListener {
    public final int index;
    public final Object target;

    public TouchListener(int i, Object obj) {
        this.index = i;
        this.target = obj;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.index) {
            case 1:
                ModelViewer modelViewer = SphereInclinometer.getModelViewer((SphereInclinometer) this.target);
                modelViewer.onTouchEvent(event);
                return true;
            case 0:
                ModelViewer modelViewer2 = SphereInclinometer.getModelViewer((SphereInclinometer) this.target);
                modelViewer2.onTouchEvent(event);
                return true;
            default:
                throw new NullPointerException();
        }
    }
}
