/*
 * Shared drawing objects: one anti-aliased paint with color 0x00ffffff, whose alpha byte is zero,
 * and one scratch rectangle.
 */
package app.ui.widget;

import android.graphics.Paint;
import android.graphics.RectF;

public class Paints {

    public static final Paint whitePaint;

    static {
        Paint p = whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0x00ffffff);
    }

    public static final RectF rect = new RectF();
}
