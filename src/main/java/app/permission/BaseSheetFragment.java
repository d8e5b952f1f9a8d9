package app.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.dw.toolbox.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import e.k.b.n0;

/**
 * Fragment with an optional bottom sheet. It passes back presses and sheet states down to child
 * BaseSheetFragments, and its tracker follows list scrolling.
 */
@SuppressWarnings("WeakerAccess")
public class BaseSheetFragment extends n0 implements AbsListView.OnScrollListener, FragmentEventListener {
    public final ViewTracker tracker;
    public FragmentEventListener parentListener;
    public BottomSheetBehavior<NestedScrollView> sheetBehavior;
    public long sessionId;

    public BaseSheetFragment() {
        new Handler();
        this.tracker = new ViewTracker();
        // -2 marks an id that was never set. O() raises anything below -1 to -1, and only ids >= 0
        // are saved.
        this.sessionId = -2;
    }

    /**
     * Returns true when a child sheet fragment consumes the back press. A fragment that is hidden,
     * or sits under a hidden parent, never consumes it. This base class never consumes it itself,
     * so recursion ends at leaves.
     */
    public final boolean dispatchBackPressed() {
        if(!this.isHierarchyVisible())
            return false;
        for (Fragment fragment : this.n().getFragments()) {
            if (fragment instanceof BaseSheetFragment && ((BaseSheetFragment) fragment).dispatchBackPressed())
                return true;
        }
        return false;
    }

    public boolean handleEvent(int what) {
        // Only back-press events are handled; every other id returns false.
        return what == R.id.what_on_back_pressed && this.dispatchBackPressed();
    }

    @Override
    public boolean N(final MenuItem menuItem) {
        final Intent intent = menuItem.getIntent();
        if (intent != null) {
            // Returns true even when the launch fails, because the item counts as handled once it
            // carries an intent.
            IntentLauncher.startActivitySafely(this.l(), intent);
            return true;
        }
        return false;
    }

    @Override
    public void O(Bundle bundle) {
        super.O(bundle);
        if (bundle != null)
            this.sessionId = bundle.getLong("fragment_ex_key_session_id", -1);
        // Raises the constructor's -2, so after this step the id is at least -1.
        if (this.sessionId < -1) {
            this.sessionId = -1;
        }
    }

    @Override
    public void T() {
        this.tracker.pause();
        this.G = true;
    }

    @Override
    public void V() {
        this.G = true;
        final e.k.b.e_2 activity = this.l();
        if (activity instanceof ListenerHost)
            ((ListenerHost)activity).unregisterListener(this);
    }

    @Override
    public void d0() {
        this.tracker.resume();
        this.G = true;
    }

    @Override
    public void i0() {
        this.tracker.stop();
        this.G = true;
    }

    @Override
    public void j0(Bundle bundle) {
        // Negative ids are not written and come back as -1 on restore.
        if (this.sessionId >= 0) {
            bundle.putLong("fragment_ex_key_session_id", this.sessionId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        G = true;
        if (activity instanceof ListenerHost)
            ((ListenerHost) activity).registerListener(this);
        if (activity instanceof FragmentEventListener)
            this.parentListener = (FragmentEventListener) activity;
    }

    /**
     * Walks from this fragment up through every parent. Any one of them with K false makes the
     * result false.
     */
    public boolean isHierarchyVisible() {
        if (!K)
            return false;
        for (Fragment parent = x; parent != null; parent = parent.x) {
            if (!parent.K)
                return false;
        }
        return true;
    }

    public void dispatchSheetState(int state) {
        // Skips this fragment and its whole subtree unless v is set and n_2 is true.
        if (v == null || !n_2)
            return;
        for (Fragment fragment : n().getFragments()) {
            if (fragment instanceof BaseSheetFragment)
                ((BaseSheetFragment) fragment).dispatchSheetState(state);
        }
    }

    @Override
    public boolean onFragmentEvent(Fragment fragment, int what, int arg1, int arg2, Object data) {
        if (!isHierarchyVisible()) {
            return false;
        }
        return handleEvent(what);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int state) {
        // 0 is AbsListView.SCROLL_STATE_IDLE. The tracker stops when the list settles and resumes
        // for any scrolling state.
        if (state == 0) {
            tracker.stop();
        } else {
            tracker.resume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        NestedScrollView sheet = view.findViewById(R.id.fragment_bottom_sheet);
        // Layouts without fragment_bottom_sheet get no behavior, so sheetBehavior stays null.
        if(sheet == null) return;
        sheetBehavior = BottomSheetBehavior.from(sheet);
        sheetBehavior.K(BottomSheetBehavior.STATE_HIDDEN);
        BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // State changes of this fragment's own sheet reach it and its child sheet
                // fragments.
                dispatchSheetState(newState);
            }
        };
        // Register the callback only once
        if (!sheetBehavior.I.contains(callback)) {
            sheetBehavior.I.add(callback);
        }
    }
}
