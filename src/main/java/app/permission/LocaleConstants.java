/*
 * Holds a NONE constant of zero; loading the class reads the default Locale and LocaleList.
 */
package app.permission;

import android.os.LocaleList;

import java.util.Locale;

public class LocaleConstants {
    public static final int NONE = 0;

    static {
        Locale.getDefault();
        LocaleList.getDefault();
    }
}
