package com.dw.toolbox.app;

import android.app.Activity;

import app.permission.IntentLauncher;

import java.lang.ref.WeakReference;

public final class ExitHelper {

    /**
     * Leaves the app: finishes the activity in front (the one resumed last) and those below it.
     */
    public static void onExit() {
        WeakReference<Activity> ref = IntentLauncher.currentActivity;
        Activity activity = ref != null ? ref.get() : null;
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}
