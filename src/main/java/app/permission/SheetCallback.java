/*
 * Forwards each bottom sheet state change to the activity's top-level BaseSheetFragments, which
 * pass it on through their own children; slide events are ignored.
 */
package app.permission;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BaseActivity activity;

    public SheetCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onSlide(View view, float slideOffset) {
    }

    @Override
    public void onStateChanged(View view, int newState) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseSheetFragment) {
                ((BaseSheetFragment)fragment).dispatchSheetState(newState);
            }
        }
    }
}
