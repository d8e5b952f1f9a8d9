/*
 * Compound view that inflates a two-line layout, reads a title and a summary from XML attributes
 * and shows each in its own TextView. Both constructors call init, which inflates the layout first
 * so the view lookups succeed, then applies the styled attributes through setTitle and setSummary.
 * The setters store the text and hide a view whose text is null or empty, showing it again once
 * text is set.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.Styleables;

import com.dw.toolbox.R;

import androidx.appcompat.widget.LinearLayoutCompat;

public class TwoLinePreference extends LinearLayoutCompat {

    public TextView titleView;
    public TextView summaryView;

    public CharSequence title;
    public CharSequence summary;

    public TwoLinePreference(Context context, AttributeSet cs) {
        super(context,cs);
        // defStyle is always 0 from these constructors, so values come only from the attribute set
        // and the defAttrs theme attribute.
        init(context, cs, 0, 0);
    }

    public TwoLinePreference(Context context, AttributeSet cs, int defAttrs) {
        super(context,cs,defAttrs);
        init(context, cs, defAttrs, 0);
    }

    public CharSequence getSummary() {
        return summary;
    }

    public TextView getSummaryView() {
        return summaryView;
    }

    public CharSequence getTitle() {
        return title;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public final void init(Context context, AttributeSet cs, int defAttrs, int defStyle) {
        inflateLayout(context);

        titleView = findViewById(R.id.title);
        summaryView = findViewById(R.id.summary);

        TypedArray a = context.obtainStyledAttributes(cs, Styleables.TWO_LINE_TEXT_VIEW, defAttrs, defStyle);
        CharSequence v;

        // index 0 holds the summary, index 1 the title
        v = a.getString(0);
        setTitle(a.getString(1));
        setSummary(v);

        // The TypedArray is recycled only after both strings have been read.
        a.recycle();
    }

    public void inflateLayout(Context context) {
        inflate(context, R.layout.dw_tow_line_text_view, this);
        // Vertical orientation stacks the inflated children one above another.
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    public void setSummary(int resId) {
        setSummary(getContext().getText(resId));
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;

        // The text is stored even without a view, so getSummary still returns it. A null or empty
        // summary sets the view to GONE, so it takes no layout space.
        if (summaryView == null) {
            return;
        }

        if (TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
        }
        else {
            summaryView.setText(summary);
            summaryView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public void setTitle(CharSequence title) {
        this.title = title;

        // The same rule applies as for the summary: an empty title removes the view from layout,
        // and later text makes it visible again.
        if (titleView == null) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
