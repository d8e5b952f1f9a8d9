/*
 * Builds the bar in code instead of inflating a layout. The constructor adds the back button at
 * its natural size, then the single-line text field. setBackOnClickListener routes back taps to
 * the caller. OnSearchListener declares callbacks for text changes and for closing the bar.
 */
package com.dw.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dw.toolbox.R;

/**
 * Search bar: a back button and a text field in a row.
 */
public class SearchBar extends LinearLayout {
    public final ImageButton backButton;
    public final EditText editText;

    public interface OnSearchListener {
        void onTextChanged(SearchBar searchBar, String text);

        boolean onClose(SearchBar searchBar);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        backButton = new ImageButton(context);
        backButton.setImageResource(R.drawable.abc_ic_ab_back_material);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setHint(android.R.string.search_go);
        // Width 0 with weight 1 gives the field all the width the button leaves over.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
