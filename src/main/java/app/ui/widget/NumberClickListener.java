/*
 * Sets the view's number to the clicked position plus minNumber, then dismisses the dialog. For
 * example, position 3 with minimum 5 gives 8.
 */
package app.ui.widget;

import android.content.DialogInterface;

import com.dw.android.widget.NumberPreferenceView;

/**
 * 数字选择对话框的点击事件
 */
public final class NumberClickListener implements DialogInterface.OnClickListener {
    public final NumberPreferenceView view;

    public NumberClickListener(NumberPreferenceView view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        view.setNumber(which + view.minNumber);
        dialog.dismiss();
    }
}
