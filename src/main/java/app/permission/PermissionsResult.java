/*
 * An immutable holder for one permission request result: the request code, the permission names
 * and their grant codes. The constructor rejects null arrays through Intrinsics checks. Equality
 * compares the code and both array fields with Intrinsics.areEqual.
 */
package app.permission;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionsResult {
    public final int requestCode;

    public final String[] permissions;

    public final int[] grantResults;

    public PermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof PermissionsResult) {
            PermissionsResult equivalent = (PermissionsResult) other;
            return requestCode == equivalent.requestCode && Intrinsics.areEqual(permissions, equivalent.permissions) && Intrinsics.areEqual(grantResults, equivalent.grantResults);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the array contents with the usual 31 multiplier. For example, code 1 with two
        // empty arrays gives 31*1+1=32, then 31*32+1=993, because Arrays.hashCode of an empty
        // array is 1.
        int result = requestCode;
        result = 31 * result + (permissions != null ? Arrays.hashCode(permissions) : 0);
        result = 31 * result + (grantResults != null ? Arrays.hashCode(grantResults) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PermissionsResult(requestCode=" + requestCode + ", permissions=" + Arrays.toString(permissions) + ", grantResults=" + Arrays.toString(grantResults) + ")";
    }
}
