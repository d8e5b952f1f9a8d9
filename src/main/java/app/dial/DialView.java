/*
 * Draws a rotated dial image, an optional centered label and up to two pointer images about the
 * view's center. Each angle has a target set through the public setters and a displayed value that
 * onDraw uses. With useAnimator on, an ObjectAnimator moves the displayed value to the target
 * through the underscore-named setters; otherwise the value is copied at once. Drawables are
 * fitted to the view in onSizeChanged and use this view as their callback, so their invalidateSelf
 * calls redraw it.
 */
package app.dial;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import java.util.Objects;

public class DialView extends View {
		public float minAngle = 0.0f;
		public float maxAngle = 360.0f;

		/**
		 * Degrees added to each pointer's clamped angle before rotating; the dial ignores it.
		 */
		public float zeroAngle = 0.0f;
		public Drawable pointerDrawable;
		public Drawable pointerDrawable2;
		/**
		 * Target angle; NaN means no pointer, since drawPointer skips NaN displayed angles.
		 */
		public float pointerAngle = (Float.NaN);
		public float pointerAngle2 = (Float.NaN);
		
		public Drawable dialDrawable;
		public float dialAngle;

		/**
		 * False by default, so the setters called from the constructor apply angles immediately.
		 */
		public boolean useAnimator;
		
		public String text;
		public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		public float textX;
		public float textY;
		public float textAnchorX = 0.5f;
		public float textAnchorY = 0.75f;
		
		/**
		 * Angles actually drawn; animators write them through the underscore-named setters, so
		 * they can lag behind the targets.
		 */
		public float displayedPointerAngle = (Float.NaN);
		public float displayedPointerAngle2 = (Float.NaN);
		public float displayedDialAngle;
		public ObjectAnimator pointerAnimator;
		public ObjectAnimator pointerAnimator2;
		public ObjectAnimator dialAnimator;
		
		public DialView(final Context context, final AttributeSet attrs) {
			this(context, attrs, 0);
		}

	public DialView(
		final Context context,
		final AttributeSet attrs,
		final int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		textPaint.setTextAlign(Paint.Align.CENTER);
		// Indices are positions in the StyleableAttrs.DialView array; each read falls back to the
		// field's current default.
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.DialView, defStyleAttr, 0);

		minAngle = typedArray.getFloat(4, minAngle);
		maxAngle = typedArray.getFloat(3, maxAngle);

		zeroAngle = typedArray.getFloat(11, zeroAngle);

		// Both default to NaN, and because NaN never equals NaN the setters' early return does not
		// fire, so the displayed angles become NaN too.
		setPointerAngle(typedArray.getFloat(0, pointerAngle));
		setPointerAngle2(typedArray.getFloat(1, pointerAngle2));

		// The view has no size yet, so sizeDrawable gives these drawables empty bounds until
		// onSizeChanged fits them.
		setDialDrawable(typedArray.getDrawable(2));
		setPointerDrawable(typedArray.getDrawable(5));
		setPointerDrawable2(typedArray.getDrawable(6));

		textPaint.setColor(typedArray.getColor(9, textPaint.getColor()));
		textPaint.setTextSize(typedArray.getDimension(10, textPaint.getTextSize()));

		textAnchorX = typedArray.getFloat(7, textAnchorX);
		textAnchorY = typedArray.getFloat(8, textAnchorY);

		typedArray.recycle();

		// Layout previews show pointers at minAngle and 30 degrees past it.
		if (isInEditMode()) {
			setPointerAngle(minAngle);
			setPointerAngle2(minAngle + 30);
		}
	}

		@Override
		public void onRestoreInstanceState(final Parcelable state) {
			if (state instanceof DialSavedState) {
				final DialSavedState ss = (DialSavedState) state;
				super.onRestoreInstanceState(ss.getSuperState());

				// Restored through the setters, so with useAnimator on, the pointer and dial
				// animate from their displayed angles to the saved ones.
				setPointerAngle(ss.pointerAngle);

				setDialAngle(ss.dialAngle);
			}
			else {
				super.onRestoreInstanceState(state);
			}
		}

		@Override
		public Parcelable onSaveInstanceState() {
			final Parcelable superState = super.onSaveInstanceState();
			final DialSavedState ss = new DialSavedState(superState);

			// Only the first pointer angle and the dial angle are saved; pointerAngle2 and the
			// text are not.
			ss.pointerAngle = pointerAngle;

			ss.dialAngle = dialAngle;

			return ss;
		}

		public static final class DialSavedState extends BaseSavedState {

			public float pointerAngle = (Float.NaN);
			public float dialAngle;

			/**
			 * Reads the angles in the same order writeToParcel writes them, after the superclass
			 * state.
			 */
			public DialSavedState(Parcel in) {
				super(in);

				pointerAngle = in.readFloat();
				dialAngle = in.readFloat();
			}

			public DialSavedState(Parcelable superState) {
				super(superState);
			}

			@Override
			public void writeToParcel(final Parcel out, int flags) {
				super.writeToParcel(out, flags);

				out.writeFloat(pointerAngle);

				out.writeFloat(dialAngle);
			}

			public static final Creator<DialSavedState> CREATOR =
				new Creator<DialSavedState>() {
					public DialSavedState createFromParcel(final Parcel in) {
						return new DialSavedState(in);
					}

					public DialSavedState[] newArray(final int size) {
						return new DialSavedState[size];
					}
				};
		}

		public void drawDial(final Canvas canvas) {

			canvas.save();

			canvas.translate(getWidth() / 2.f, getHeight() / 2.f);

			canvas.rotate(displayedDialAngle);

			final Drawable dialDrawable = this.dialDrawable;

			if (dialDrawable != null) {
				dialDrawable.draw(canvas);
			}

			canvas.restore();
		}


		/**
		 * Clamps to [minAngle, maxAngle], adds zeroAngle and rotates about the view's center. With
		 * min 0, max 270 and zero 135, an angle of 300 clamps to 270 and rotates the canvas by 405
		 * degrees.
		 */
		public final void drawPointer(Canvas canvas, float angle, Drawable pointer) {

			if (Float.isNaN(angle)) {
				return;
			}

			if (pointer == null) {
				return;
			}
			angle = angle < minAngle ? minAngle : angle;
			angle = angle > maxAngle ? maxAngle : angle;

			canvas.save();
			canvas.translate(getWidth() / 2.f, getHeight() / 2.f);
			
			canvas.rotate(angle + zeroAngle);
			
			pointer.draw(canvas);
			
			canvas.restore();
		}

	// Scales the drawable to fit the view and centers its bounds on the origin.
	public final void sizeDrawable(final Drawable d) {

		if (d == null) {
			return;
		}

		// The longer intrinsic side is scaled to the shorter view side, keeping the aspect ratio.
		// For a 400x300 view and a 100x50 drawable, scale is 3 and the half sizes round to 150 and
		// 75.
		final float mScale
			= (float) Math.min(getWidth(), getHeight()) / (float) Math.max(d.getIntrinsicHeight(), d.getIntrinsicWidth());
		final int w = Math.round(mScale * (float) d.getIntrinsicWidth() / 2f);
		final int h = Math.round(mScale * (float) d.getIntrinsicHeight() / 2f);

		// Centering on 0,0 matches the canvas translation to the view center before each draw.
		d.setBounds(-w, -h, w, h);
	}

	/**
	 * Re-fits the three drawables and recomputes the text position. Later anchor or paint changes
	 * only take effect on the next size change.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		sizeDrawable(pointerDrawable);
		sizeDrawable(pointerDrawable2);
		sizeDrawable(dialDrawable);
		final int size = Math.min(getWidth(), getHeight());
		final float sizeF = size;
		// Anchors are fractions of the centered square of side size, offset by the integer
		// half-margin. For 400x300, size is 300, so textX = 150 + 50 = 200 and textY = 225 + 0 =
		// 225 before the baseline shift.
		setTextX(textAnchorX * sizeF + (getWidth() - size) / 2);
		setTextY(sizeF * textAnchorY + (getHeight() - size) / 2);
		// Shift the baseline so the text is vertically centered on the anchor.
		final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		final float baselineOffset = (fontMetrics.bottom + fontMetrics.top) / 2;
		setTextY(getTextY() - baselineOffset);
	}

	// Setter for the "_dialAngle" property animated by dialAnimator.
	public final void set_dialAngle(float angle) {
		if (displayedDialAngle == angle) {
			return;
		}
		displayedDialAngle = angle;
		final Drawable dialDrawable = this.dialDrawable;
		// The redraw comes through the drawable's callback; with no dial drawable, nothing is
		// invalidated.
		if (dialDrawable != null) {
			dialDrawable.invalidateSelf();
		}
	}

	public final float getDialAngle() {
		return dialAngle;
	}

	public final Drawable getDialDrawable() {
		return dialDrawable;
	}

	public final float getMaxAngle() {
		return maxAngle;
	}

	public final float getMinAngle() {
		return minAngle;
	}

	public final float getPointerAngle() {
		return pointerAngle;
	}

	public final float getPointerAngle2() {
		return pointerAngle2;
	}

	public final Drawable getPointerDrawable() {
		return pointerDrawable;
	}

	public final Drawable getPointerDrawable2() {
		return pointerDrawable2;
	}

	public final String getText() {
		return text;
	}

	public final float getTextAnchorX() {
		return textAnchorX;
	}

	public final float getTextAnchorY() {
		return textAnchorY;
	}

	public final Paint getTextPaint() {
		return textPaint;
	}

	public float getTextX() {
		return textX;
	}

	public float getTextY() {
		return textY;
	}

	public final boolean getUseAnimator() {
		return useAnimator;
	}

	public final float getZeroAngle() {
		return zeroAngle;
	}

	/**
	 * Returns the displayed, possibly mid-animation angle, not the target from getPointerAngle.
	 */
	public final float get_pointerAngle() {
		return displayedPointerAngle;
	}

	public final float get_pointerAngle2() {
		return displayedPointerAngle2;
	}

	/**
	 * Layers the dial, then the text, then both pointers on top. The text is horizontally centered
	 * on textX because the constructor sets CENTER alignment.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawDial(canvas);
		final String text = this.text;
		if (text != null && text.length() != 0) {
			canvas.drawText(text, getTextX(), getTextY(), textPaint);
		}
		drawPointer(canvas, displayedPointerAngle, pointerDrawable);
		drawPointer(canvas, displayedPointerAngle2, pointerDrawable2);
	}

	/**
	 * Stores the target, then either animates the displayed angle from its current value or sets
	 * it at once. A new animation first cancels the previous one, so two animators never write the
	 * property.
	 */
	public final void setDialAngle(float angle) {
		if (dialAngle == angle) {
			return;
		}
		dialAngle = angle;
		if (useAnimator && !Float.isNaN(angle)) {
			if (dialAnimator != null) {
				dialAnimator.cancel();
			}
			// ObjectAnimator finds set_dialAngle by this property name through reflection, so
			// renaming that setter stops the animation.
			final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "_dialAngle", displayedDialAngle, angle);
			animator.start();
			dialAnimator = animator;
			return;
		}
		// Without animation, or for NaN, the displayed angle jumps to the target and any running
		// animator is stopped.
		set_dialAngle(angle);
		if (dialAnimator != null) {
			dialAnimator.cancel();
		}
	}

	/**
	 * Detaches the old drawable before attaching this view to the new one, so only current
	 * drawables invalidate the view. Passing the same drawable returns early.
	 */
	public final void setDialDrawable(Drawable drawable) {
		if (Objects.equals(dialDrawable, drawable)) {
			return;
		}
		if (dialDrawable != null) {
			dialDrawable.setCallback(null);
		}
		dialDrawable = drawable;
		if (drawable != null) {
			drawable.setCallback(this);
		}
		sizeDrawable(drawable);
		if (drawable != null) {
			drawable.invalidateSelf();
		}
	}

	/**
	 * No redraw is requested; new limits apply on the next draw.
	 */
	public final void setMaxAngle(float maxAngle) {
		this.maxAngle = maxAngle;
	}

	public final void setMinAngle(float minAngle) {
		this.minAngle = minAngle;
	}

	public final void setPointerAngle(float angle) {
		if (pointerAngle == angle) {
			return;
		}
		pointerAngle = angle;
		if (useAnimator && !Float.isNaN(angle)) {
			// A hidden (NaN) pointer first snaps to minAngle, so the animation sweeps from the
			// start of the scale rather than from NaN.
			if (!Float.isNaN(angle) && Float.isNaN(displayedPointerAngle)) {
				set_pointerAngle(minAngle);
			}
			if (pointerAnimator != null) {
				pointerAnimator.cancel();
			}
			final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "_pointerAngle", displayedPointerAngle, angle);
			animator.start();
			pointerAnimator = animator;
			return;
		}
		set_pointerAngle(angle);
		if (pointerAnimator != null) {
			pointerAnimator.cancel();
		}
	}

	public final void setPointerAngle2(float angle) {
		if (pointerAngle2 == angle) {
			return;
		}
		pointerAngle2 = angle;
		if (useAnimator && !Float.isNaN(angle)) {
			if (!Float.isNaN(angle) && Float.isNaN(displayedPointerAngle2)) {
				set_pointerAngle2(minAngle);
			}
			if (pointerAnimator2 != null) {
				pointerAnimator2.cancel();
			}
			final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "_pointerAngle2", displayedPointerAngle2, angle);
			// The second pointer animates over 10 ms, following its target almost at once.
			animator.setDuration(10L);
			animator.start();
			pointerAnimator2 = animator;
			return;
		}
		set_pointerAngle2(angle);
		if (pointerAnimator2 != null) {
			pointerAnimator2.cancel();
		}
	}

	public final void setPointerDrawable(Drawable drawable) {
		if (Objects.equals(pointerDrawable, drawable)) {
			return;
		}
		if (pointerDrawable != null) {
			pointerDrawable.setCallback(null);
		}
		pointerDrawable = drawable;
		if (drawable != null) {
			drawable.setCallback(this);
		}
		sizeDrawable(drawable);
		if (drawable != null) {
			drawable.invalidateSelf();
		}
	}

	public final void setPointerDrawable2(Drawable drawable) {
		if (Objects.equals(pointerDrawable2, drawable)) {
			return;
		}
		if (pointerDrawable2 != null) {
			pointerDrawable2.setCallback(null);
		}
		pointerDrawable2 = drawable;
		if (drawable != null) {
			drawable.setCallback(this);
		}
		sizeDrawable(drawable);
		if (drawable != null) {
			drawable.invalidateSelf();
		}
	}

	/**
	 * No redraw is requested; the label appears on the next draw.
	 */
	public final void setText(String text) {
		this.text = text;
	}

	public final void setTextAnchorX(float textAnchorX) {
		this.textAnchorX = textAnchorX;
	}

	public final void setTextAnchorY(float textAnchorY) {
		this.textAnchorY = textAnchorY;
	}

	public final void setTextPaint(Paint textPaint) {
		this.textPaint = textPaint;
	}

	public void setTextX(float textX) {
		this.textX = textX;
	}

	public void setTextY(float textY) {
		this.textY = textY;
	}

	public final void setUseAnimator(boolean useAnimator) {
		this.useAnimator = useAnimator;
	}

	public final void setZeroAngle(float zeroAngle) {
		this.zeroAngle = zeroAngle;
	}

	// Setter for the "_pointerAngle" property animated by pointerAnimator.
	public final void set_pointerAngle(float angle) {
		if (displayedPointerAngle == angle) {
			return;
		}
		displayedPointerAngle = angle;
		// Invalidation goes through the pointer drawable's callback; with no drawable, nothing is
		// redrawn.
		if (pointerDrawable != null) {
			pointerDrawable.invalidateSelf();
		}
	}

	// Setter for the "_pointerAngle2" property animated by pointerAnimator2.
	public final void set_pointerAngle2(float angle) {
		if (displayedPointerAngle2 == angle) {
			return;
		}
		displayedPointerAngle2 = angle;
		if (pointerDrawable2 != null) {
			pointerDrawable2.invalidateSelf();
		}
	}

	/**
	 * Lets invalidateSelf from the three current drawables reach this view; any other drawable
	 * falls through to the superclass check.
	 */
	@Override
	public boolean verifyDrawable(Drawable who) {
		return Objects.equals(who, pointerDrawable)
			|| Objects.equals(who, pointerDrawable2)
			|| Objects.equals(who, dialDrawable)
			|| super.verifyDrawable(who);
	}
}
