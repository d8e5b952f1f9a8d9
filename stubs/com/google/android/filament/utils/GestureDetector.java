// Stand-in for Filament's GestureDetector (renders nothing): hands one-finger touches to the
// manipulator as a grab, with y counted from the view's bottom.
package com.google.android.filament.utils;

import android.view.MotionEvent;
import android.view.View;

public final class GestureDetector {
    private final View view;
    private final Manipulator manipulator;

    public GestureDetector(View view, Manipulator manipulator) {
        this.view = view;
        this.manipulator = manipulator;
    }

    public void onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = view.getHeight() - (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                manipulator.grabBegin(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                manipulator.grabUpdate(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                manipulator.grabEnd();
                break;
        }
    }
}
