package app.ui.widget;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * ShadowState with the paints ShadowHelper.draw clips through: paint draws the corner shape (and
 * composites the outer layer), layerPaint keeps the content only where that shape is.
 */
public class DefaultShadowState extends ShadowState {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint layerPaint = new Paint();

    public DefaultShadowState(ShadowHelper helper) {
        super(helper);
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }
}
