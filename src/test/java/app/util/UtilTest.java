/*
 * Exercises small utility classes in Robolectric with native graphics, so StaticLayout measures
 * text and breaks lines as on a device. It covers WeakList dropping cleared references,
 * MarginQuoteSpan indenting every wrapped line, the ease-in-out curve's shape, an IntProperty
 * driven by ObjectAnimator, and DensityHelper converting dp to px. Each test is independent.
 */
package app.util;

import static org.junit.Assert.*;

import android.animation.ObjectAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.anim.IntProperty;
import app.anim.easing.EaseInOutInterpolator;
import app.text.MarginQuoteSpan;
import app.util.dimen.DensityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {
    @Test
    public void weakListDropsCollectedEntries() {
        WeakList<Object> list = new WeakList<>();
        Object kept = new Object();
        list.add(new Object());
        list.add(kept);
        list.references.get(0).clear(); // as the collector does for the unreferenced entry
        // Purging removes the entry whose reference is cleared and keeps the rest in order.
        list.purgeCleared();
        assertEquals(1, list.size());
        assertSame(kept, list.get(0));
    }

    @Test
    public void quoteSpanIndentsEveryLine() {
        SpannableString text = new SpannableString("one two three four five six seven eight nine ten");
        text.setSpan(new MarginQuoteSpan(0xff000000, 30), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A 100 px width forces the ten words onto several lines.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), new TextPaint(), 100).build();
        assertTrue(layout.getLineCount() > 1);
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Every wrapped line, not only the first, starts 30 px in: the span's margin.
            assertEquals(30, layout.getParagraphLeft(i));
        }
    }

    @Test
    public void easingRunsFromZeroToOneThroughHalf() {
        EaseInOutInterpolator e = new EaseInOutInterpolator();
        assertEquals(0f, e.getInterpolation(0f), 1e-6);
        assertEquals(0.5f, e.getInterpolation(0.5f), 1e-6);
        assertEquals(1f, e.getInterpolation(1f), 1e-6);
        // Below the diagonal in the first half and above it in the second: slow start and slow
        // finish.
        assertTrue(e.getInterpolation(0.25f) < 0.25f && e.getInterpolation(0.75f) > 0.75f);
    }

    @Test
    public void intPropertySetsThroughSetValue() {
        int[] target = new int[1];
        ObjectAnimator anim = ObjectAnimator.ofInt(target, new IntProperty<int[]>("v") {
            @Override
            public void setValue(int[] o, int v) { o[0] = v; }

            @Override
            public Integer get(int[] o) { return o[0]; }
        }, 0, 9);
        // end() jumps to the final value 9, which must arrive through setValue.
        anim.end();
        assertEquals(9, target[0]);
    }

    @Test
    public void dpConvertToPxRoundingUp() {
        // The cached instance is cleared so the conversion reads the current application's
        // density.
        DensityHelper.instance = null;
        // At Robolectric's default mdpi density of 1, 2.2 dp is 2.2 px, which rounds up to 3.
        assertEquals(3, DensityHelper.dpToPx(RuntimeEnvironment.getApplication(), 2.2f));
    }
}
