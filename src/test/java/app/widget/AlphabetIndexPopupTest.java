/*
 * Runs AlphabetIndexPopup over a real ListView, plus PendingUpdateRunnable. Indexed has 50 rows
 * and the sections A, A, B, with section s starting at row s × 10. The first test shows the popup
 * listing distinct section names, closing and scrolling the list when one is clicked, and showing
 * an empty hint when the adapter has no sections. The second shows a posted update reading its
 * value only when it runs.
 */
package app.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.widget.alphabet.AlphabetIndexPopup;
import app.widget.alphabet.PendingHost;
import app.widget.alphabet.PendingUpdateRunnable;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlphabetIndexPopupTest {
    static class Indexed extends ArrayAdapter<String> implements SectionIndexer {
        Indexed(Context c) { super(c, android.R.layout.simple_list_item_1, Collections.nCopies(50, "x")); }
        /**
         * The repeated "A" checks that duplicates collapse; "B" keeps its index 2.
         */
        public Object[] getSections() { return new String[]{"A", "A", "B"}; }
        public int getPositionForSection(int s) { return s * 10; }
        /**
         * A constant 0 is enough, since only the section-to-position direction is checked.
         */
        public int getSectionForPosition(int p) { return 0; }
    }

    @Test
    public void popupListsSectionsJumpsAndHintsWithoutSections() {
        // Robolectric marks windows visible only when asked to; the popup shows only over a visible one.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(a);
        a.setContentView(list);
        list.setAdapter(new Indexed(a));
        // Lets the list lay out its rows before the popup is built over it.
        shadowOf(Looper.getMainLooper()).idle();
        AlphabetIndexPopup p = new AlphabetIndexPopup(list);
        p.setAdapter(list.getAdapter());
        p.show();
        // Gives the popup's posted work 100 ms to run before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(p.popup.isShowing());
        // Two cells for three sections: the second "A" is not shown.
        assertEquals(2, p.gridView.getChildCount());
        assertEquals("A", ((TextView) p.gridView.getChildAt(0)).getText().toString());
        TextView b = (TextView) p.gridView.getChildAt(1);
        assertEquals("B", b.getText().toString());
        b.performClick();
        assertFalse(p.popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // "B" is section 2, so the list scrolls to row 2 × 10 = 20.
        assertEquals(20, list.getFirstVisiblePosition());

        // A plain ArrayAdapter is not a SectionIndexer, so there are no sections to list.
        p.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[]{"x"}));
        p.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, p.gridView.getCount());
        assertEquals(View.VISIBLE, p.emptyText.getVisibility());
        assertTrue(p.emptyText.getText().length() > 0);
        // Cleared so later tests get Robolectric's usual window visibility.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    @Test
    public void postedUpdateAppliesValuePendingWhenRun() {
        PendingHost host = new PendingHost();
        Object[] applied = new Object[1];
        // The updater records whatever value reaches it.
        host.updater = v -> applied[0] = v;
        host.pending = "old";
        new Handler(Looper.getMainLooper()).post(new PendingUpdateRunnable(host));
        // Changed after posting but before the looper runs the runnable.
        host.pending = "new";
        shadowOf(Looper.getMainLooper()).idle();
        // "new" shows the runnable reads host.pending at run time, not when posted.
        assertEquals("new", applied[0]);
    }
}
