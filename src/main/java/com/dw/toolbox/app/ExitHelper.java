package com.dw.toolbox.app;

import android.app.Activity;
import android.app.ActivityManager;

import app.permission.IntentLauncher;

import java.lang.ref.WeakReference;

public final class ExitHelper {

    /**
     * Leaves the app: finishes the app's tasks and the task of the activity created last.
     */
    public static void onExit() {
        WeakReference<Activity> ref = IntentLauncher.currentActivity;
        Activity activity = ref != null ? ref.get() : null;
        if (activity == null) {
            return;
        }
        // The activity created last may be one already left, e.g. the chart screen, so the
        // app's tasks are finished too.
        for (ActivityManager.AppTask task : activity.getSystemService(ActivityManager.class).getAppTasks()) {
            task.finishAndRemoveTask();
        }
        activity.finishAffinity();
    }
}
