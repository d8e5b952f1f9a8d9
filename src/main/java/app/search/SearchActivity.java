/*
 * An abstract host activity that shows one fragment from createFragment in the fragment1 container
 * and copies that fragment's ToolbarProvider answers onto the support action bar. On a fresh start
 * it adds the new fragment. After recreation it looks up the restored fragment instead, and it
 * finishes if either path gives no fragment. The fragment field is shared state: toolbar updates
 * and title events count only for that fragment, search requests toggle its Searchable delegate,
 * and up navigation asks it first before falling back to back handling. createSearchBar inflates
 * an optional search bar stub and wires its back button to onBackPressed.
 */
package app.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dial.ThemeUtils;
import app.permission.BaseActivity;
import app.permission.PermissionFragment;
import app.permission.Searchable;
import app.permission.ToolbarProvider;

import com.dw.android.widget.SearchBar;
import com.dw.toolbox.R;

import java.util.Objects;

/**
 * 搜索
 */
public abstract class SearchActivity extends BaseActivity {
    /**
     * The single hosted fragment. updateToolbar and onFragmentEvent compare against it by
     * identity.
     */
    public Fragment fragment;
    /**
     * A cached resource id of the theme's up indicator. A value of 0 means it has not been
     * resolved yet, so it is looked up on first need.
     */
    public int backImageIndex;

    public abstract Fragment createFragment();

    @Override
    public SearchBar createSearchBar() {
        // A layout without the stub gets no search bar, and null is returned.
        View stub = findViewById(R.id.search_bar);
        if (stub == null) {
            return null;
        }
        ViewStub viewStub = (ViewStub) stub;
        SearchBar searchBar = (SearchBar) viewStub.inflate();
        searchBar.setBackOnClickListener(new BackClickListener(this));
        return searchBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_show);
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.setDisplayHomeAsUpEnabled(true);
        }

        // A null savedInstanceState means a fresh start, so the fragment is created and added.
        // Otherwise the fragment manager has already restored it, and it only needs to be found.
        if (null == savedInstanceState) {
            fragment = createFragment();
            if (fragment == null) {
                finish();
                return;
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment1, fragment, "c");
            ft.commit();
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.fragment1);
        }

        // Covers the recreated case where the container holds no fragment.
        if (fragment == null) {
            finish();
            return;
        }

        if (fragment instanceof ToolbarProvider) {
            CharSequence title = this.getTitle();
            if (fragment instanceof PermissionFragment) {
                Objects.requireNonNull((PermissionFragment) fragment);
            }

            // The activity title serves as the fallback in case the provider's own title is null.
            updateToolbar(fragment, title, null);
        }
    }

    @Override
    public boolean onFragmentEvent(Fragment fragment, int eventType, int eventId, int page, Object data) {
        // Only a title change from the hosted fragment is consumed, with the event data taken as
        // the new fallback title. Every other event goes to the base class.
        if (eventType == R.id.what_title_changed && fragment == this.fragment) {
            CharSequence title = (CharSequence) data;
            if (this.fragment instanceof PermissionFragment) {
                Objects.requireNonNull((PermissionFragment) this.fragment);
            }

            updateToolbar(fragment, title, null);
            return true;
        } else {
            return super.onFragmentEvent(fragment, eventType, eventId, page, data);
        }
    }

    @Override
    public boolean onSearchRequested() {
        Fragment fragment = this.fragment;

        Searchable searchable;
        if (fragment == null || !(fragment instanceof Searchable)) {
            searchable = null;
        } else {
            Searchable searchableFragment = (Searchable) fragment;
            searchable = searchableFragment.getSearchDelegate();
        }

        // A missing delegate makes this a no-op. Otherwise each request flips the delegate between
        // expanded and collapsed.
        if (searchable != null) {
            if (searchable.isExpanded()) {
                searchable.collapse();
            } else {
                searchable.expand();
            }
        }

        // Returns false on every path, including after a toggle.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        Fragment fragment = this.fragment;
        if (fragment instanceof ToolbarProvider) {
            ToolbarProvider provider = (ToolbarProvider) fragment;
            // A provider that handles up itself ends the call here. Otherwise up acts like back.
            // Both paths report the event as handled.
            if (provider.handleNavigateUp()) {
                return true;
            }
        }

        onBackPressed();

        return true;
    }

    public void updateToolbar(Fragment fragment, CharSequence defaultTitle, @Nullable Integer backImageResId) {
        // Calls for any fragment other than the hosted one are ignored, so a replaced fragment
        // cannot change the toolbar.
        if (fragment == null || fragment != this.fragment) {
            return;
        }

        ActionBar toolbar = getSupportActionBar();
        if (toolbar == null) {
            return;
        }

        if (!(fragment instanceof ToolbarProvider)) {
            return;
        }

        ToolbarProvider provider = (ToolbarProvider) fragment;

        CharSequence title = provider.getTitle();
        setTitle(title != null ? title : defaultTitle);

        CharSequence subtitle = provider.getSubtitle();
        toolbar.setSubtitle(subtitle);

        Drawable homeIcon = provider.getHomeIcon();
        if (homeIcon != null) {
            toolbar.setHomeAsUpIndicator(homeIcon);
        } else {
            // Resolves the theme attribute only once. After that the cached id is reused on later
            // updates.
            if (backImageIndex == 0) {
                backImageIndex = ThemeUtils.getResourceId(this, R.attr.homeAsUpIndicator, 0);
            }
            int index = backImageIndex;
            toolbar.setHomeAsUpIndicator(index);
        }

        searchBar = null;

        boolean old = false;
        // When the provider hides the action bar, it is hidden. Otherwise it is shown, unless
        // searchBarContainer is visible, in which case its current state is left unchanged.
        if (provider.hidesActionBar()) {
            toolbar = getSupportActionBar();
            if (toolbar != null) {
                toolbar.hide();
            }
        } else {
            ViewGroup container = searchBarContainer;
            if (container != null && container.getVisibility() == View.VISIBLE) {
                old = true;
            }
            if (!old && !(this.fragment instanceof ToolbarProvider && ((ToolbarProvider) this.fragment).hidesActionBar())) {
                toolbar = getSupportActionBar();
                if (toolbar != null) {
                    toolbar.show();
                }
            }
        }
    }
}
