/*
 * Text view that ignores being pressed or selected while its parent is already pressed or
 * selected, so the parent's state does not spread to it. Clearing either state always passes
 * through.
 */
package com.dw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.core.ui.widget.BaseTextView;

public class DontPressWithParentTextView extends BaseTextView {
	public DontPressWithParentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		if ( pressed && getParent() != null && ((View) getParent()).isPressed() ) {
			return;
		}
		super.setPressed(pressed);
	}

	@Override
	public void setSelected(boolean selected) {
		if ( selected && getParent() != null && ((View) getParent()).isSelected() ) {
			return;
		}
		super.setSelected(selected);
	}
}
