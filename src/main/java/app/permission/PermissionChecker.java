package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Hashtable;

/**
 * 权限检查
 */
public class PermissionChecker {
    /**
     * Keyed by permission name and shared by all callers; holds the last result from
     * checkSelfPermission.
     */
    public static final Hashtable<String, Integer> cache = new Hashtable<>();

    /**
     * Checks whether all given permissions are granted in the specified context.
     * <p>
     * Results are cached; a denied result is checked again on the next call.
     *
     * @param context    The context.
     * @param permission The permissions to check.
     * @return {@code true} if every permission is granted, otherwise {@code false}.
     */
    public static boolean hasPermissions(Context context, String... permission) {
        for (String s : permission) {
            Integer granted = cache.get(s);
            // Only a granted result is reused. A missing or denied entry is queried again, so a
            // permission granted later is picked up.
            if (granted == null || granted == PackageManager.PERMISSION_DENIED) {
                granted = context.checkSelfPermission(s);
                cache.put(s, granted);
            }
            // Stops at the first permission not granted; an empty argument list returns true.
            if (granted != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
