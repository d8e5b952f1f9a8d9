package app.permission;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util.WeakList;

import com.dw.android.widget.SearchBar;
import com.dw.toolbox.R;

/**
 * Activity that fragments register with (ListenerHost). Fragment events, and the back press as
 * R.id.what_on_back_pressed, are offered to the registered fragments.
 */
public class BaseActivity extends app.altitude.BaseActivity implements FragmentEventListener, ListenerHost {
    public final String tag = getClass().getSimpleName();
    public SearchBar searchBar;
    /**
     * The view the search bar sits in; SearchActivity keeps the action bar hidden while it is
     * visible.
     */
    public ViewGroup searchBarContainer;
    public final WeakList<FragmentEventListener> listeners = new WeakList<>();

    /**
     * Makes the search bar from the content view; null when the content has none.
     */
    public SearchBar createSearchBar() {
        return null;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        searchBar = createSearchBar();
        if (searchBar != null) {
            searchBarContainer = (ViewGroup) searchBar.getParent();
        }
    }

    @Override
    public void registerListener(FragmentEventListener listener) {
        listeners.purgeCleared();
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(FragmentEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Offers the event to the registered listeners in registration order; the first that handles
     * it ends the offer.
     */
    @Override
    public boolean onFragmentEvent(Fragment fragment, int what, int arg1, int arg2, Object data) {
        for (FragmentEventListener listener : listeners) {
            if (listener != null && listener.onFragmentEvent(fragment, what, arg1, arg2, data)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // A registered fragment that consumes the back press keeps it.
        if (onFragmentEvent(null, R.id.what_on_back_pressed, 0, 0, null)) {
            return;
        }
        super.onBackPressed();
    }
}
