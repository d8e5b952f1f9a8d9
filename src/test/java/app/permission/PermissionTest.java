/*
 * Covers helpers in app.permission and a launcher from app.ui.widget, each run inside Robolectric
 * activities. IntentLauncher.startActivitySafely is checked for the flags it sets by context and
 * for a toast when no activity can handle the intent. HtmlFragment must load either inline HTML or
 * a raw resource decoded as UTF-8. Dialog clicks and cancels must reach the host's
 * onFragmentEvent, and SheetCallback state must reach nested sheet fragments. PermissionChecker is
 * checked for keeping grants in its cache while still asking again after a denial.
 */
package app.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.ui.widget.ActivityLauncher;

import com.dw.toolbox.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * Host records each fragment event as the resource entry name of what followed by arg1, e.g.
     * "what_dialog_onclick1", before the base class handles it.
     */
    public static class Host extends BaseActivity {
        final List<String> events = new ArrayList<>();

        @Override
        public boolean onFragmentEvent(Fragment f, int what, int arg1, int arg2, Object data) {
            events.add(getResources().getResourceEntryName(what) + arg1);
            return super.onFragmentEvent(f, what, arg1, arg2, data);
        }
    }

    public static class Choice extends ChoiceDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle b) {
            // The fragment itself is the item click listener, so the base class turns clicks into
            // host events.
            return new AlertDialog.Builder(getActivity()).setItems(new String[]{"a", "b"}, this).create();
        }
    }

    public static class Sheet extends BaseSheetFragment {
        int state;

        @Override
        public void dispatchSheetState(int s) {
            // Records the last state the sheet received, then lets the base class pass it on.
            state = s;
            super.dispatchSheetState(s);
        }
    }

    /** Serves every raw resource as UTF-8 text with a multibyte character. */
    public static class RawHost extends Host {
        @Override
        public Resources getResources() {
            Resources r = super.getResources();
            // The wrapper reuses the real assets, metrics and configuration and overrides only
            // openRawResource; the "°" makes a wrong decoding visible.
            return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                @Override
                public InputStream openRawResource(int id) {
                    return new ByteArrayInputStream("<p>10 °C</p>".getBytes(StandardCharsets.UTF_8));
                }
            };
        }
    }

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh host activity.
     */
    final Host host = Robolectric.buildActivity(Host.class).setup().get();
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void intentsStartFromActivityOrNewTaskAndToastWhenUnhandled() {
        // Cleared so an activity left from another test does not affect how the launch is made.
        IntentLauncher.currentActivity = null;
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(IntentLauncher.startActivitySafely(new ContextWrapper(a), new Intent("x")));
        // A plain wrapper around an activity still launches with no extra flags.
        assertEquals(0, shadowOf(a).getNextStartedActivity().getFlags());
        assertTrue(IntentLauncher.startActivitySafely(app, new Intent("x")));
        // From the application context, the launch gets NEW_TASK and CLEAR_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                shadowOf(app).getNextStartedActivity().getFlags());
        new ActivityLauncher(null, a, new Intent("y"), 7).onClick(null);
        // ActivityLauncher starts for a result with the request code it was given.
        assertEquals(7, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // After this, an intent with no matching activity fails to start, so "x" cannot be
        // handled.
        shadowOf(app).checkActivities(true);
        assertFalse(IntentLauncher.startActivitySafely(app, new Intent("x")));
        assertEquals(app.getString(R.string.system_does_not_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void htmlFragmentLoadsItsText() {
        HtmlFragment f = new HtmlFragment();
        Bundle args = new Bundle();
        args.putString(Intent.EXTRA_TEXT, "<b>hi</b>");
        f.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertEquals("<b>hi</b>", shadowOf((WebView) f.getView()).getLastLoadDataWithBaseURL().data);

        f = new HtmlFragment();
        // The bundle still holds EXTRA_TEXT; the loaded data being the raw text shows the raw
        // resource wins.
        args.putInt("raw_res_id", 1);
        f.setArguments(args);
        // RawHost is used because the raw id 1 has to resolve to the stubbed stream.
        Robolectric.buildActivity(RawHost.class).setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertEquals("<p>10 °C</p>", shadowOf((WebView) f.getView()).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void choiceDialogReportsClicksAndCancel() {
        Choice c = new Choice();
        c.show(host.getSupportFragmentManager(), "c");
        // Idling lets the dialog show before an item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) c.getDialog()).clickOnItem(1);
        c = new Choice();
        c.show(host.getSupportFragmentManager(), "d");
        shadowOf(Looper.getMainLooper()).idle();
        c.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // One click on item 1 and one cancel reach the host in order, cancel with arg1 0.
        assertEquals("[what_dialog_onclick1, what_dialog_oncancel0]", host.events.toString());
    }

    @Test
    public void sheetStatesReachChildSheetFragments() {
        BaseSheetFragment parent = new BaseSheetFragment();
        Sheet child = new Sheet();
        host.getSupportFragmentManager().beginTransaction().add(parent, "p").commitNow();
        // The child sits in the parent's child manager, so reaching it needs recursion through
        // nested fragments.
        parent.getChildFragmentManager().beginTransaction().add(child, "c").commitNow();
        // The callback is tied to the activity; the sheet view passed is null.
        new SheetCallback(host).onStateChanged(null, BottomSheetBehavior.STATE_EXPANDED);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, child.state);
    }

    @Test
    public void permissionChecksCacheGrantsAndAskAgainAfterDenial() {
        // The cache is shared statically and must start empty for this test.
        PermissionChecker.cache.clear();
        ShadowApplication sa = shadowOf(app);
        sa.grantPermissions(CAMERA);
        assertTrue(PermissionChecker.hasPermissions(app, CAMERA));
        sa.denyPermissions(CAMERA);
        // Still true after the revoke: the earlier grant is served from the cache.
        assertTrue(PermissionChecker.hasPermissions(app, CAMERA));
        // READ_CONTACTS has not been granted, so the combined check fails.
        assertFalse(PermissionChecker.hasPermissions(app, CAMERA, READ_CONTACTS));
        sa.grantPermissions(READ_CONTACTS);
        // Granting afterwards is picked up, so the earlier failure was not cached.
        assertTrue(PermissionChecker.hasPermissions(app, CAMERA, READ_CONTACTS));
    }
}
