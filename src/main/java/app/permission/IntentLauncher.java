/*
 * Starts an activity, preferring a real Activity as the launching context. It unwraps
 * ContextWrapper layers until it finds one, falls back to the activity held in currentActivity,
 * and otherwise starts from the given context in a new, cleared task. A missing handler or a
 * SecurityException is shown as a long toast and reported as false.
 */
package app.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.Toast;

import com.dw.toolbox.R;

import java.lang.ref.WeakReference;

public class IntentLauncher {
    public static WeakReference<Activity> currentActivity;

    public static boolean startActivitySafely(Context context, Intent intent) {
        Context contextWrapper;
        // Each step replaces the context with its base context; the loop stops at the first
        // Activity or at the first context that is not a wrapper.
        for (contextWrapper = context; contextWrapper instanceof ContextWrapper && !(contextWrapper instanceof Activity); contextWrapper = ((ContextWrapper) contextWrapper).getBaseContext()) {}
        Context activity = contextWrapper instanceof Activity ? contextWrapper : null;
        if (activity == null) {
            WeakReference<Activity> weakReference = currentActivity;
            // The referenced activity may already be collected, leaving activity null.
            if (weakReference != null) {
                activity = weakReference.get();
            }
        }
        if (activity != null) {
            context = activity;
        }
        // Without an activity the intent has to start in a new task
        intent.addFlags(activity != null ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch(ActivityNotFoundException e) {
            Toast.makeText(context, R.string.system_does_not_support, Toast.LENGTH_LONG).show();
            return false;
        } catch (SecurityException e) {
            Toast.makeText(context, "Security Exception", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        }
    }
}
