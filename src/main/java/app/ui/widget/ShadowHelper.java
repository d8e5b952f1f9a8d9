/*
 * Adds a drawn drop shadow, optional edge fades and rounded-corner clipping to a host View. The
 * constructor reads the shadow, radius and fade attributes. setShadow and refreshPadding keep the
 * view's padding equal to its own insets plus room for the shadow on each side named by gravity,
 * and they record the result in lastPadding. onLayout derives the content bounds from that padding
 * and rebuilds shadowPath. draw then paints the shadow outside that path on non-accelerated
 * canvases, has the view draw its content through Painter, and adds fades and, when clipContent is
 * set, a corner mask. draw relies on the bounds and shadowPath that onLayout sets.
 */
package app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import app.Styleables;

import com.dw.widget.LinearLayoutEx;

/**
 * 给View设置阴影
 */
public class ShadowHelper {

    /**
     * Built as DefaultShadowState in the constructor. The clipping branch of draw casts it back to
     * that type.
     */
    public final ShadowState state;

    // View去掉内边距后的范围
    public final RectF bounds = new RectF();

    // View自身的内边距（不含阴影）
    public final Rect insets = new Rect();
    // 最近一次设置的内边距（含阴影）
    public final Rect lastPadding = new Rect();

    /**
     * 阴影大小
     */
    public int shadowSize;
    /**
     * Set while applyPadding calls setPadding, so that a call to refreshPadding or applyPadding
     * reached during that call returns at once.
     */
    public boolean updatingPadding;
    public int fadeSize;
    public int fadeGravity;
    /**
     * fadePaint is null whenever the fade size or gravity is 0, and drawFade then draws nothing.
     */
    public Paint fadePaint;

    // 绘制阴影时裁剪掉的区域
    public Path shadowPath;
    public LinearLayoutEx.OnSizeChangedListener listener;

    // 阴影所在的边
    public int gravity;
    public View view;
    /**
     * When true, the shadow is painted only outside shadowPath, so it never shows through the
     * content area.
     */
    public boolean clipEnabled = true;

    public ShadowHelper(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.view = view;
        this.state = new DefaultShadowState(this);
        // Runs before setShadow so insets hold the view's own padding. Because lastPadding is
        // still all zero, each non-zero side is copied as it is.
        updateInsets();

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.shadow, defStyleAttr, defStyleRes);
        // Attribute indexes 0 and 1 feed the corner gravity and radius, 2 and 3 the shadow, and 4
        // and 5 the fade. Sizes default to 0, which means no shadow and no fade.
        this.state.setRadius(a.getDimensionPixelSize(1, 0), a.getInt(0, Gravity.FILL_VERTICAL));
        setShadow(a.getDimensionPixelSize(2, 0), a.getInt(3, Gravity.FILL));
        setFade(a.getDimensionPixelSize(4, 0), a.getInt(5, 0));
        a.recycle();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void setShadow(int shadowSize, int gravity) {
        // Padding is recomputed only on a change. The first call from the constructor still
        // differs, because the gravity goes from 0 to the read value.
        boolean needsPadding = this.shadowSize != shadowSize || this.gravity != gravity;
        this.shadowSize = shadowSize;
        this.gravity = gravity;
        // draw paints the shadow only on a canvas that is not hardware accelerated, so a real
        // shadow turns on drawing and a software layer.
        if (shadowSize > 0 && gravity != 0) {
            this.view.setWillNotDraw(false);
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (needsPadding) {
            applyPadding();
        }
    }

    public void refreshPadding() {
        if (updatingPadding) {
            return;
        }
        // Re-reads the view's own padding into insets before adding the shadow margins back on
        // top.
        updateInsets();
        applyPadding();
    }

    public final void updateInsets() {
        // A side is taken into insets only when it differs from what applyPadding last set, so
        // padding the helper applied itself is not mistaken for the view's own. For example,
        // lastPadding.top 10 with paddingTop 10 keeps insets.top.
        int pl = view.getPaddingLeft();
        int pr = view.getPaddingRight();
        //检测RTL边距是否交换
        if (this.lastPadding.left == pr && this.lastPadding.right == pl) {
            // The view's left and right equal the last applied right and left, meaning the padding
            // was mirrored. The stored insets are swapped instead of absorbing shadow-inflated
            // values.
            int left = this.insets.left;
            this.insets.left = this.insets.right;
            this.insets.right = left;
        } else {
            if (this.lastPadding.left != pl) {
                this.insets.left = pl;
            }
            if (this.lastPadding.right != pr) {
                this.insets.right = pr;
            }
        }
        if (this.lastPadding.top != view.getPaddingTop()) {
            this.insets.top = view.getPaddingTop();
        }
        if (this.lastPadding.bottom != view.getPaddingBottom()) {
            this.insets.bottom = view.getPaddingBottom();
        }
    }

    public final void applyPadding() {
        if (updatingPadding) {
            return;
        }
        updatingPadding = true;
        int shadowSize = this.shadowSize;
        int gravity = this.gravity;
        // The shadow room is weighted downward to match the downward offset in draw. For
        // shadowSize 10 and insets of 4 on every side with gravity FILL, top gets 6, bottom 14 and
        // left and right 10 each, giving padding 14, 10, 14, 18.
        int shadowTop = (int) Math.floor(shadowSize * 0.6);
        int shadowBottom = (int) Math.ceil(shadowSize * 1.4);
        Rect lastPadding = this.lastPadding;
        int shadowHorizontal = shadowSize;
        lastPadding.left = insets.left + ((gravity & Gravity.LEFT) == Gravity.LEFT ? shadowHorizontal : 0);
        lastPadding.top = insets.top + ((gravity & Gravity.TOP) == Gravity.TOP ? shadowTop : 0);
        lastPadding.right = insets.right + ((gravity & Gravity.RIGHT) == Gravity.RIGHT ? shadowHorizontal : 0);
        lastPadding.bottom = insets.bottom + ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? shadowBottom : 0);
        view.setPadding(lastPadding.left, lastPadding.top, lastPadding.right, lastPadding.bottom);
        updatingPadding = false;
    }

    public boolean hasNoRadius() {
        return state.radius <= 0;
    }

    public void onLayout(int width, int height, int oldWidth, int oldHeight) {
        // Bounds follow the current padding, so after applyPadding they exclude the shadow margin
        // and frame only the content.
        bounds.left = view.getPaddingLeft();
        bounds.top = view.getPaddingTop();
        bounds.bottom = height - view.getPaddingBottom();
        bounds.right = width - view.getPaddingRight();

        // Lets the state recompute from the new bounds before the clip path is built from its
        // radius and cornerRect.
        this.state.onBoundsChanged();

        if (this.shadowSize > 0) {
            // The path is reused across layouts and is reset rather than reallocated.
            if (this.shadowPath == null) {
                this.shadowPath = new Path();
            } else {
                this.shadowPath.reset();
            }
            int radius = state.radius;
            this.shadowPath.addRoundRect(this.bounds, radius, radius, Path.Direction.CW);

            ShadowState state = this.state;
            // When cornerGravity lacks TOP or BOTTOM, square cornerRect blocks are added at both
            // ends of each edge that should stay square. The clip path then covers those corners
            // fully. The default FILL_VERTICAL keeps all four corners round.
            if (state.clipContent) {
                int gravity = state.cornerGravity;
                if ((gravity & Gravity.FILL_VERTICAL) != Gravity.FILL_VERTICAL) {
                    Path path = this.shadowPath;
                    RectF rect = state.cornerRect;
                    // With a null cornerRect, only the rounded rectangle is used.
                    if (rect != null) {
                        RectF bounds = state.helper.bounds;
                        if ((gravity & Gravity.TOP) != Gravity.TOP) {
                            rect.offsetTo(bounds.left, bounds.top);
                            path.addRect(state.cornerRect, Path.Direction.CW);
                            state.cornerRect.offset(bounds.width() - state.cornerRect.width(), 0);
                            path.addRect(state.cornerRect, Path.Direction.CW);
                        }
                        if ((state.cornerGravity & Gravity.BOTTOM) != Gravity.BOTTOM) {
                            rect = state.cornerRect;
                            rect.offsetTo(bounds.left, bounds.bottom - rect.height());
                            path.addRect(state.cornerRect, Path.Direction.CW);
                            state.cornerRect.offset(bounds.width() - state.cornerRect.width(), 0);
                            path.addRect(state.cornerRect, Path.Direction.CW);
                        }
                    }
                }
            }
        } else {
            this.shadowPath = null;
        }

        // Notified only after bounds and the path are rebuilt, so a listener sees the final
        // geometry.
        if (listener != null) {
            listener.onSizeChanged(view, width, height, oldWidth, oldHeight);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void draw(Canvas canvas) {
        int shadowSize = this.shadowSize;
        // On an accelerated canvas the shadow is skipped entirely, and only the content and fades
        // are drawn.
        if (shadowSize > 0 && !canvas.isHardwareAccelerated()) {
            if (clipEnabled) {
                canvas.save();
                canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
            }

            final RectF r = this.bounds;
            final int radius = this.state.radius;

            float offsetX = 0;
            // For shadowSize 10, this gives offsetY 3, blur 6 and a rectangle grown by 2 on every
            // side, drawn in black at alpha 0x44.
            float offsetY = shadowSize * 0.3f;
            float shadowBlur = shadowSize * 0.6f;
            int shadowColor = 0x44000000;
            Paint paint = Paints.whitePaint;
            paint.setShadowLayer(shadowBlur, offsetX, offsetY, shadowColor);
            float offset = shadowSize * 0.2f;
            RectF sRect = Paints.rect;
            sRect.set(r);
            sRect.top -= offset;
            sRect.bottom += offset;
            sRect.right += offset;
            sRect.left -= offset;
            canvas.drawRoundRect(sRect, radius, radius, paint);

            if (clipEnabled) {
                canvas.restore();
            }
        }

        ShadowState state = this.state;
        // Without clipping, the content and fades are drawn straight onto the canvas.
        if (!state.clipContent) {
            ((Painter) view).drawContent(canvas);
            drawFade(canvas);
        } else {
            DefaultShadowState s = (DefaultShadowState) state;
            RectF bounds = s.helper.bounds;
            // Content and fades go into one layer. The rounded shape and any square corners are
            // then drawn with s.paint into a second layer saved with layerPaint. That second layer
            // is composited onto the content when both layers are popped.
            int count = canvas.saveLayer(bounds, s.paint, Canvas.ALL_SAVE_FLAG);
            {
                ((Painter) s.helper.view).drawContent(canvas);
                s.helper.drawFade(canvas);
                //后面的将要滤镜了
                canvas.saveLayer(bounds, s.layerPaint, Canvas.ALL_SAVE_FLAG);
                {
                    {
                        float radius = s.radius;
                        canvas.drawRoundRect(bounds, radius, radius, s.paint);
                    }
                    // Fills the square corners the same way onLayout adds them to the clip path,
                    // so the mask and the shadow clip agree.
                    if ((s.cornerGravity & Gravity.TOP) != Gravity.TOP) {
                        s.cornerRect.offsetTo(bounds.left, bounds.top);
                        canvas.drawRect(s.cornerRect, s.paint);
                        s.cornerRect.offset(bounds.width() - s.cornerRect.width(), 0);
                        canvas.drawRect(s.cornerRect, s.paint);
                    }
                    if ((s.cornerGravity & Gravity.BOTTOM) != Gravity.BOTTOM) {
                        s.cornerRect.offsetTo(bounds.left, bounds.bottom - s.cornerRect.height());
                        canvas.drawRect(s.cornerRect, s.paint);
                        s.cornerRect.offset(bounds.width() - s.cornerRect.width(), 0);
                        canvas.drawRect(s.cornerRect, s.paint);
                    }
                }
            }
            // Pops both saved layers at once and composites them in order.
            canvas.restoreToCount(count);
        }
    }

    public void drawFade(Canvas canvas) {
        Paint paint = this.fadePaint;
        if (paint == null) {
            return;
        }
        View view = this.view;
        int w = view.getWidth();
        int h = view.getHeight();

        // For fadeSize 10, the strip is 13 deep and the offset is 2. The gradient from setFade
        // fades out by 12, and the clamp leaves the rest transparent.
        final float offset = fadeSize * .2f;
        final float depth = fadeSize * 1.3f;
        final int gravity = this.fadeGravity;

        canvas.save();
        // Shifting by the scroll position keeps the fades on the visible edges while the content
        // scrolls.
        canvas.translate(view.getScrollX(), view.getScrollY());
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            canvas.drawRect(0, 0, w, depth, paint);
        }
        // Bottom, left and right reuse the top strip through rotation. Traced through, the strip's
        // darkest end lands 2*offset past the bottom edge and offset past the left and right
        // edges, while the top strip starts exactly at the edge.
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            canvas.save();
            canvas.rotate(180f);
            canvas.translate(-w, -h - offset - offset);
            canvas.drawRect(0, 0, w, depth, paint);
            canvas.restore();
        }
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            canvas.save();
            canvas.rotate(-90);
            canvas.translate(-h, -offset);
            canvas.drawRect(0, 0, h, depth, paint);
            canvas.restore();
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            canvas.save();
            canvas.rotate(90);
            canvas.translate(0, -w - offset);
            canvas.drawRect(0, 0, h, depth, paint);
            canvas.restore();
        }
        canvas.restore();
    }

    public void setFade(int size, int gravity) {
        // Fading counts as on only for a positive size and gravity. The view is invalidated only
        // when that on/off state flips, and drawing is turned on when it flips on.
        boolean wasFading = this.fadeSize > 0 && this.fadeGravity > 0;
        this.fadeSize = size;
        this.fadeGravity = gravity;
        boolean isFading = size > 0 && gravity > 0;
        if (wasFading != isFading) {
            if (!wasFading) {
                this.view.setWillNotDraw(false);
            }
            this.view.invalidate();
        }
        if (size == 0 || gravity == 0) {
            this.fadePaint = null;
        } else {
            // A new paint is built on each call. Its gradient runs from translucent black at the
            // edge to transparent over size*1.2 pixels.
            Paint fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.fadePaint = fadePaint;
            fadePaint.setShader(new LinearGradient(0, 0,
                    0, size * 1.2f, 0x44000000, Color.TRANSPARENT,
                    Shader.TileMode.CLAMP));
        }
    }

    /**
     * 绘制View自身的内容
     */
    public interface Painter {
        /**
         * draw casts the host view to Painter, so the view must implement it to have its content
         * drawn between the shadow and the fades.
         */
        void drawContent(Canvas canvas);
    }
}
