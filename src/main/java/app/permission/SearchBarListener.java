/*
 * Adapts a SearchOwner to SearchBar.OnSearchListener. Each callback throws NullPointerException
 * when the owner is null, and onClose reports false.
 */
package app.permission;

import com.dw.android.widget.SearchBar;

import java.util.Objects;

public final class SearchBarListener implements SearchBar.OnSearchListener {
    public final SearchOwner owner;

    public SearchBarListener(SearchOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(SearchBar searchBar, String text) {
        Objects.requireNonNull(owner);
    }

    @Override
    public boolean onClose(SearchBar searchBar) {
        Objects.requireNonNull(owner);
        return false;
    }
}
