/*
 * Host activity that lets orientation capture run in OrientationCaptureService while the activity
 * is in the background. onPause starts the service, as a foreground service on API 26 and later,
 * unless Back has been pressed. onResume and onBackPressed both stop it. Nothing here sets the
 * exiting flag back to false. The service's static starting, running and stopRequested flags are
 * read and written here, so only one start request goes out at a time.
 */
package com.dw.toolbox.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.altitude.BaseActivity;

import com.dw.toolbox.R;

public final class MainActivity extends BaseActivity {
    /**
     * Set only by onBackPressed; once true, later pauses of this instance no longer start
     * background capture.
     */
    public boolean exiting;

    @Override
    public void onBackPressed() {
        // Exit handling runs first. The flag is then set before capture stops, so the onPause that
        // follows does not start the service again.
        ExitHelper.onExit();
        exiting = true;
        OrientationCaptureService.stopCapture(this);
    }

    @Override
    public void onPause() {
        // Orientation capture continues in the background unless the activity is being left.
        if (!exiting) {
            Log.d("OrientationCaptureService", "startCapture");
            // Any earlier stop request is cleared before a new start is considered.
            OrientationCaptureService.stopRequested = false;
            if (!OrientationCaptureService.starting && !OrientationCaptureService.running) {
                // The service is marked as starting before the intent is sent. A second pause
                // before the service reports running then skips sending another start.
                OrientationCaptureService.starting = true;
                Intent intent = new Intent();
                intent.setClass(this, OrientationCaptureService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26 a service started while the app may be in the background must be
                    // launched this way, and it then has to enter the foreground promptly.
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground ends the background capture started in onPause.
        OrientationCaptureService.stopCapture(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
    }
}
