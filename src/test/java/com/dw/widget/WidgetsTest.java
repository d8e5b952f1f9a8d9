/*
 * Robolectric tests, drawing with native graphics, of LinearLayoutEx's drop shadow and edge fade,
 * CheckableLinearLayout, TwoLinePreference and DontPressWithParentTextView. drawn() turns name and
 * value pairs into an attribute set, builds the layout with padding 4 and lays it out at 100x100.
 * draw() renders a view into a 100x100 bitmap, whose pixel alphas show where a shadow or fade was
 * painted.
 */
package com.dw.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.widget.TwoLinePreference;

import com.dw.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /**
     * JUnit makes a new test instance for each method, so every test gets its own activity.
     */
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    LinearLayoutEx drawn(String... attrs) {
        org.robolectric.android.AttributeSetBuilder b = Robolectric.buildAttributeSet();
        for (int i = 0; i < attrs.length; i += 2) {
            // Arguments come in name and value pairs, and each name is resolved to an attr id in
            // the app's package.
            b.addAttribute(a.getResources().getIdentifier(attrs[i], "attr", a.getPackageName()), attrs[i + 1]);
        }
        LinearLayoutEx v = new LinearLayoutEx(a, b.build());
        // Padding is set before measuring, so the shadow's extra padding adds to it.
        v.setPadding(4, 4, 4, 4);
        v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 100, 100);
        return v;
    }

    static Bitmap draw(View v) {
        Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bm));
        return bm;
    }

    @Test
    public void shadowPadsViewAndDrawsOutsideContent() {
        LinearLayoutEx v = drawn("dropShadow", "10px");
        // Own padding 4 plus the shadow: 10 at the sides, 6 above, 14 below.
        assertArrayEquals(new int[]{14, 10, 14, 18},
                new int[]{v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom()});
        Bitmap bm = draw(v);
        // The content area stays transparent, and only the shadow outside it is painted.
        assertEquals(0, Color.alpha(bm.getPixel(50, 50)));
        // y 84 lies below the content's bottom at 100 - 18 = 82, and x 12 lies left of its start
        // at 14.
        assertTrue(Color.alpha(bm.getPixel(50, 84)) > 0);
        assertTrue(Color.alpha(bm.getPixel(12, 50)) > 0);
    }

    @Test
    public void shadowOrPaddingSetAfterLayoutMovesShadow() {
        LinearLayoutEx v = drawn();
        v.shadowHelper.setShadow(10, Gravity.FILL);
        Bitmap bm = draw(v); // content 14,10 to 86,82
        assertEquals(0, Color.alpha(bm.getPixel(50, 50)));
        assertTrue(Color.alpha(bm.getPixel(50, 84)) > 0);
        v.setPadding(20, 20, 20, 20);
        // The new padding keeps the shadow's share on top: 20 + 10 at the sides, 20 + 6 above and
        // 20 + 14 below.
        assertArrayEquals(new int[]{30, 26, 30, 34},
                new int[]{v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom()});
        bm = draw(v); // content 30,26 to 70,66
        assertEquals(0, Color.alpha(bm.getPixel(50, 50)));
        // y 68 is just below the new content bottom at 66, and x 28 is just left of its start at
        // 30.
        assertTrue(Color.alpha(bm.getPixel(50, 68)) > 0);
        assertTrue(Color.alpha(bm.getPixel(28, 50)) > 0);
    }

    @Test
    public void fadeDrawsAtChosenEdges() {
        // A 10 px fade on top and left only: pixels at y 1 and x 1 are painted, while the bottom
        // and right edges and the centre are not.
        Bitmap bm = draw(drawn("edgeFade", "10px", "edgeFadeGravity", "top|left"));
        assertTrue(Color.alpha(bm.getPixel(50, 1)) > 0);
        assertTrue(Color.alpha(bm.getPixel(1, 50)) > 0);
        assertEquals(0, Color.alpha(bm.getPixel(50, 98)));
        assertEquals(0, Color.alpha(bm.getPixel(98, 50)));
        assertEquals(0, Color.alpha(bm.getPixel(50, 50)));
    }

    @Test
    public void checkableRowChecksAndTogglesThroughItsBox() {
        CheckableLinearLayout row = new CheckableLinearLayout(a, null);
        boolean[] seen = new boolean[1];
        // The listener writes the last checked value into a one-element array, which the lambda is
        // able to update.
        row.setOnCheckedChangeListener((b, c) -> seen[0] = c);
        row.setChecked(true);
        assertTrue(row.isChecked() && row.checkBox.isChecked() && seen[0]);
        row.toggle();
        // toggle() flips the row and its box together and reports false to the listener.
        assertFalse(row.isChecked() || row.checkBox.isChecked() || seen[0]);
    }

    @Test
    public void twoLineViewHidesEmptyLines() {
        TwoLinePreference p = new TwoLinePreference(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.twoLineTitle, "Title").build());
        assertEquals("Title", p.titleView.getText().toString());
        assertEquals(View.VISIBLE, p.titleView.getVisibility());
        assertEquals(View.GONE, p.summaryView.getVisibility());
        p.setSummary("Sum");
        // An empty title hides the title line, and a set summary shows its own line.
        p.setTitle("");
        assertEquals(View.VISIBLE, p.summaryView.getVisibility());
        assertEquals(View.GONE, p.titleView.getVisibility());
    }

    @Test
    public void textViewIsNotPressedWithParent() {
        FrameLayout parent = new FrameLayout(a);
        TextView t = new DontPressWithParentTextView(a, null);
        parent.addView(t);
        parent.setPressed(true);
        parent.setSelected(true);
        // The parent's pressed and selected states do not pass to the child, while the child's own
        // press still works.
        assertFalse(t.isPressed() || t.isSelected());
        parent.setPressed(false);
        t.setPressed(true);
        assertTrue(t.isPressed());
    }
}
