package app.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Base text view of the app's widgets.
 */
public class BaseTextView extends AppCompatTextView {
    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
