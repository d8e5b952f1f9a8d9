package app.dial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;

import java.lang.reflect.Field;

public final class ThemeUtils {

    /**
     * The drawable at index, or null when the attribute is not set.
     */
    public static Drawable getDrawable(TypedArray a, int index, Context context) {
        int resId = a.getResourceId(index, 0);
        return resId != 0 ? AppCompatResources.getDrawable(context, resId) : null;
    }

    /**
     * The resource id the theme gives the attribute, or defValue when the theme lacks it.
     */
    public static int getResourceId(Context context, int attr, int defValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return defValue;
    }

    /**
     * Reads a field declared by clazz, private ones included; null when it can't be read.
     */
    public static Object getField(Class<?> clazz, Object object, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
