/*
 * Resolves the launcher activity through the package manager as a launcher would, starts it with
 * that explicit intent and drains the main looper. It then checks the activity and application
 * classes, that MeterFragment is resumed and that the meter's views exist. Last, it lays the
 * window's decor view out at 1080x1920, draws it into a bitmap and writes a PNG to the path in the
 * start.png system property, or to target/start.png.
 */
package com.dw.toolbox.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dw.toolbox.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does: the manifest's launcher activity, with its main looper run.
 * Also the README's start command, which writes a PNG of the window (-Dstart.png=path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void launcherActivityShowsMeterScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.dw.toolbox");
        // get(0) takes the first match and throws if the manifest declares no launcher activity
        // for the package.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        // asSubclass fails at once if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        launcher.setClassName("com.dw.toolbox", info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // Draining the looper lets posted fragment work finish before isResumed is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(RuntimeEnvironment.getApplication() instanceof Main);
        Fragment meter = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.meter);
        assertTrue(meter instanceof MeterFragment && meter.isResumed());
        for (int id : new int[]{R.id.compass, R.id.altimeter, R.id.altimeter_chart, R.id.inclinometer, R.id.reset, R.id.rotationView}) {
            assertNotNull(activity.findViewById(id));
        }

        View root = activity.getWindow().getDecorView();
        // Exact measure specs fix the window at 1080x1920 to match the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // A relative path resolves against the working directory; the absolute form is what gets
        // printed.
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png);
    }
}
