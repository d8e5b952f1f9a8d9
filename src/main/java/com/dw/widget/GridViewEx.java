/*
 * Caps the grid's height by rewriting the height measure spec before GridView measures.
 * setMaxHeight requests a new layout only when the cap actually changes.
 */
package com.dw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView whose measured height never exceeds maxHeight (0 means no limit).
 */
public class GridViewEx extends GridView {
	public int maxHeight;

	public GridViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxHeight(int maxHeight) {
		if (this.maxHeight != maxHeight) {
			this.maxHeight = maxHeight;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {
			int size = MeasureSpec.getSize(heightMeasureSpec);
			int mode = MeasureSpec.getMode(heightMeasureSpec);
			// For example, AT_MOST 800 with maxHeight 500 becomes AT_MOST 500, and UNSPECIFIED
			// becomes AT_MOST 500. EXACTLY 300 stays as it is because it already fits.
			if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
