package app.ui.widget;

import android.graphics.RectF;

/**
 * Corner state of a ShadowHelper. A radius above 0 clips the content to a rounded rectangle; the
 * corners whose side (TOP/BOTTOM) is missing from cornerGravity stay square, covered by cornerRect.
 */
public class ShadowState {
    public final ShadowHelper helper;
    public int radius;
    public int cornerGravity;
    public boolean clipContent;
    // A corner-sized square, moved to each square corner in turn.
    public RectF cornerRect;

    public ShadowState(ShadowHelper helper) {
        this.helper = helper;
    }

    public void setRadius(int radius, int cornerGravity) {
        this.radius = radius;
        this.cornerGravity = cornerGravity;
        this.clipContent = radius > 0;
        if (clipContent) {
            if (cornerRect == null) {
                cornerRect = new RectF();
            }
            onBoundsChanged();
            helper.view.setWillNotDraw(false);
        }
        helper.view.invalidate();
    }

    /**
     * Sizes cornerRect to the corner the rounded rectangle really gets: the radius, shrunk to half
     * the shorter side of bounds when it does not fit.
     */
    public void onBoundsChanged() {
        if (cornerRect == null) {
            return;
        }
        float size = Math.min(radius, Math.min(helper.bounds.width(), helper.bounds.height()) / 2);
        cornerRect.set(0, 0, Math.max(size, 0), Math.max(size, 0));
    }
}
