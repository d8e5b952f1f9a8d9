/*
 * Click listener that starts a fixed intent for a result from a stored activity, passing the
 * stored request code so the returned result can be told apart.
 */
package app.ui.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dw.android.widget.SearchBar;
import com.dw.toolbox.R;

public class ActivityLauncher implements View.OnClickListener {
    public final Activity mActivity;
    public final Intent mIntent;
    public final int mRequestCode;

    public ActivityLauncher(SearchBar pref, Activity activity, Intent intent, int requestCode) {
        mActivity = activity;
        mIntent = intent;
        mRequestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        final Activity a = mActivity;

        // A missing target activity shows the system_does_not_support text and a SecurityException
        // shows a fixed toast, so neither failure escapes the click.
        try {
            a.startActivityForResult(mIntent, mRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(a, R.string.system_does_not_support, Toast.LENGTH_LONG).show();
        } catch (SecurityException e) {
            Toast.makeText(a, "Security Exception", Toast.LENGTH_LONG).show();
        }
    }
}
