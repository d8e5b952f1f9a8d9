package com.dw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.widget.ShadowHelper;

/**
 * LinearLayoutCompat that draws through a ShadowHelper built from its attributes: the shadow pads
 * the view and is drawn outside the content, which may be clipped to rounded corners and faded at
 * its edges.
 */
public class LinearLayoutEx extends LinearLayoutCompat implements ShadowHelper.Painter {
	public final ShadowHelper shadowHelper;

	public LinearLayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadowHelper = new ShadowHelper(this, context, attrs, 0, 0);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		// Null while the helper's constructor applies the first shadow padding.
		if (shadowHelper != null) {
			shadowHelper.refreshPadding();
			// Every change comes back here from applyPadding, where the shadow's bounds and path
			// follow the padding it sets, not only a new size.
			if (shadowHelper.updatingPadding) {
				shadowHelper.onLayout(getWidth(), getHeight(), getWidth(), getHeight());
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		shadowHelper.onLayout(w, h, oldw, oldh);
	}

	@Override
	public void draw(Canvas canvas) {
		shadowHelper.draw(canvas);
	}

	@Override
	public void drawContent(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Told of size changes once the helper's bounds are up to date.
	 */
	public interface OnSizeChangedListener {
		void onSizeChanged(View view, int w, int h, int oldw, int oldh);
	}
}
