package com.dw.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.widget.NumberClickListener;
import app.ui.widget.TwoLinePreference;

/**
 * A two-line preference whose summary shows its number. A tap lists the numbers from minNumber
 * to maxNumber (android:min and android:max in layouts), and a pick sets the number.
 */
public class NumberPreferenceView extends TwoLinePreference implements View.OnClickListener {
    // android.R.attr.max comes before android.R.attr.min in id order.
    public static final int[] ATTRS = {android.R.attr.max, android.R.attr.min};

    public int number;
    public int minNumber;
    public int maxNumber = 100;

    public NumberPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        maxNumber = a.getInt(0, maxNumber);
        minNumber = a.getInt(1, minNumber);
        a.recycle();
        setNumber(number);
        setOnClickListener(this);
    }

    public void setNumber(int number) {
        this.number = number;
        setSummary(String.valueOf(number));
    }

    @Override
    public void onClick(View v) {
        String[] items = new String[maxNumber - minNumber + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(minNumber + i);
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setItems(items, new NumberClickListener(this))
                .show();
    }
}
