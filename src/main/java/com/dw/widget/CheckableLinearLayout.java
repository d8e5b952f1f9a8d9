/*
 * Row layout that implements Checkable by appending an inflated check box as its last child. It
 * passes checked state, toggling and the change listener straight to that box.
 */
package com.dw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;

import com.dw.toolbox.R;

import androidx.appcompat.widget.LinearLayoutCompat;

public class CheckableLinearLayout extends LinearLayoutEx implements Checkable {
	public CheckBox	checkBox;

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox, null);
		// Because the box takes neither clicks nor focus, touches and focus go to the row, and the
		// checked state changes only through setChecked or toggle.
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		// The box keeps its natural width and fills the row's height.
		LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		addView(checkBox, lp);
		this.checkBox = checkBox;
	}

	@Override
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void setChecked(boolean b) {
		checkBox.setChecked(b);
	}

	@Override
	public void toggle() {
		checkBox.toggle();
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkBox.setOnCheckedChangeListener(listener);
	}
}
