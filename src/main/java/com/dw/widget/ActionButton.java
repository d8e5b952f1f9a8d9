/*
 * Image button in the flat button style that shows its content description as a toast placed next
 * to the button. This happens on a long click that no listener has consumed. To accessibility
 * services it reports itself as a plain ImageButton.
 */
package com.dw.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dw.toolbox.R;

import androidx.appcompat.widget.AppCompatImageButton;

public class ActionButton extends AppCompatImageButton {
	public ActionButton(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.flatButtonStyle);
		setFocusable(true);
		setLongClickable(true);
	}

	@Override
	public boolean performLongClick() {
		boolean r = super.performLongClick();
		if (r)
			return true;
		CharSequence contentDesc = getContentDescription();
		boolean b = !TextUtils.isEmpty(contentDesc);
		if (b) {
			Toast toast;
			int[] location = new int[2];
			Rect screenFrame = new Rect();
			getLocationOnScreen(location);
			getWindowVisibleDisplayFrame(screenFrame);
			Context context = getContext();
			int width = getWidth();
			int height = getHeight();
			int centerX = location[0] + width / 2;
			int centerY = location[1] + height / 2;
			toast = Toast.makeText(context, contentDesc, Toast.LENGTH_SHORT);
			// With the button's top at 800, height 100 and a frame top at 0, centerY - 200 = 650 >
			// 0. The toast is then anchored bottom-right with yOffset = heightPixels - 800, which
			// puts it above the button. Otherwise it is anchored top-right just below the button.
			if (centerY - height * 2 > screenFrame.top) {
				// The offset runs from the frame's right edge to the button's centre, so the
				// toast's right edge lines up with that centre.
				int xOffset = screenFrame.right - centerX;
				int yOffset = context.getResources().getDisplayMetrics().heightPixels
						- location[1];
				toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, xOffset, yOffset);
			} else {
				int xOffset = screenFrame.right - centerX;
				int yOffset = height + location[1] - screenFrame.top;
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
			}
			toast.show();
		}
		// False when there is no description, so the long click is reported as unhandled.
		return b;
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// The class name is reported as ImageButton so accessibility services treat this view like
		// the framework widget.
		event.setClassName(ImageButton.class.getName());
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(ImageButton.class.getName());
	}

	@Override
	public boolean onSetAlpha(int alpha) {
		return false;
	}
}
