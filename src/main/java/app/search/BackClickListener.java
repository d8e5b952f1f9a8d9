/*
 * Forwards a click on the search bar's back control to the given activity's back handling.
 */
package app.search;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final SearchActivity activity;

    public BackClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
