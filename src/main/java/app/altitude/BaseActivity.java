/*
 * Base activity that records itself as the current activity for IntentLauncher. It also reposts
 * every activity result and permission result on the default EventBus, so fragments and other
 * subscribers can react without holding a reference to the activity.
 */
package app.altitude;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.permission.IntentLauncher;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A weak reference lets a finished activity be collected; the most recently created or
        // resumed activity replaces the previous one.
        IntentLauncher.currentActivity = new WeakReference<>(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming records this activity again, so returning to it from another activity makes it
        // current once more.
        IntentLauncher.currentActivity = new WeakReference<>(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ActivityResult result = new ActivityResult(requestCode, resultCode, data);
        // This is a plain post, not a sticky one, so only subscribers registered at this moment
        // receive the result.
        EventBus.getDefault().post(result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionsResult result = new PermissionsResult(requestCode, permissions, grantResults);
        EventBus.getDefault().post(result);
    }

}
