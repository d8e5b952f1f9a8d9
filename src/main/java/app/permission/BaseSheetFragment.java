/*
 * Base fragment for a tree of nested fragments that passes back presses and bottom sheet state
 * changes down to child BaseSheetFragments. Back presses and fragment events are acted on only
 * while this fragment and every ancestor has a true user-visible hint. On attach it registers with
 * a ListenerHost activity and adopts the activity as parentListener when it implements
 * FragmentEventListener. A session id is kept across recreation in the saved state bundle. A view
 * holding a fragment_bottom_sheet child gets a BottomSheetBehavior that feeds its state changes
 * into dispatchSheetState.
 */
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
import androidx.fragment.app.FragmentActivity;

import com.dw.toolbox.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

@SuppressWarnings("WeakerAccess")
public class BaseSheetFragment extends Fragment implements AbsListView.OnScrollListener, FragmentEventListener {
    /**
     * Lifecycle callbacks and list scroll state changes below drive this tracker.
     */
    public final ViewTracker tracker;
    public FragmentEventListener parentListener;
    public BottomSheetBehavior<NestedScrollView> sheetBehavior;
    public long sessionId;

    public BaseSheetFragment() {
        new Handler();
        this.tracker = new ViewTracker();
        // -2 marks an id that was never set. onCreate() raises anything below -1 to -1, and only
        // ids >= 0 are saved.
        this.sessionId = -2;
    }

    /**
     * A hidden hierarchy returns false without asking any child; otherwise children are asked in
     * the child fragment manager's order, stopping at the first that returns true.
     */
    public final boolean dispatchBackPressed() {
        if(!this.isHierarchyVisible())
            return false;
        for (Fragment fragment : this.getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseSheetFragment && ((BaseSheetFragment) fragment).dispatchBackPressed())
                return true;
        }
        return false;
    }

    /**
     * Only the back-pressed code is handled, by running dispatchBackPressed; any other code
     * returns false.
     */
    public boolean handleEvent(int what) {
        return what == R.id.what_on_back_pressed && this.dispatchBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        final Intent intent = menuItem.getIntent();
        if (intent != null) {
            IntentLauncher.startActivitySafely(this.getActivity(), intent);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With saved state, a missing key reads as -1; without it, a value set before onCreate is
        // kept, so 5 stays 5 while the initial -2 becomes -1.
        if (bundle != null)
            this.sessionId = bundle.getLong("fragment_ex_key_session_id", -1);
        if (this.sessionId < -1) {
            this.sessionId = -1;
        }
    }

    @Override
    public void onDestroy() {
        this.tracker.pause();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        final FragmentActivity activity = this.getActivity();
        if (activity instanceof ListenerHost)
            ((ListenerHost)activity).unregisterListener(this);
    }

    @Override
    public void onPause() {
        this.tracker.resume();
        super.onPause();
    }

    @Override
    public void onResume() {
        this.tracker.stop();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // An id of -1 is not written, and a restored fragment reads it back as -1 through the
        // default.
        if (this.sessionId >= 0) {
            bundle.putLong("fragment_ex_key_session_id", this.sessionId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ListenerHost)
            ((ListenerHost) activity).registerListener(this);
        if (activity instanceof FragmentEventListener)
            this.parentListener = (FragmentEventListener) activity;
    }

    /**
     * Walks from this fragment up through every parent. Any one of them with a false user-visible
     * hint makes the result false.
     */
    public boolean isHierarchyVisible() {
        if (!getUserVisibleHint())
            return false;
        for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (!parent.getUserVisibleHint())
                return false;
        }
        return true;
    }

    /**
     * Passes the state depth-first to every added descendant BaseSheetFragment; an override must
     * call super to keep that propagation.
     */
    public void dispatchSheetState(int state) {
        // Skips this fragment and its whole subtree unless it is added.
        if (!isAdded())
            return;
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseSheetFragment)
                ((BaseSheetFragment) fragment).dispatchSheetState(state);
        }
    }

    @Override
    public boolean onFragmentEvent(Fragment fragment, int what, int arg1, int arg2, Object data) {
        // A hidden hierarchy refuses the event, so the sender gets false.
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
        // Idle stops the tracker, and touch scrolling or flinging resumes it.
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            tracker.stop();
        } else {
            tracker.resume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Without this view the method returns early and sheetBehavior keeps its previous value,
        // null on first creation.
        NestedScrollView sheet = view.findViewById(R.id.fragment_bottom_sheet);
        if(sheet == null) return;
        sheetBehavior = BottomSheetBehavior.from(sheet);
        // The sheet starts hidden each time the view is created.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                dispatchSheetState(newState);
            }
        };
        // Register the callback only once
        sheetBehavior.addBottomSheetCallback(callback);
    }
}
