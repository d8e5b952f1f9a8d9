/*
 * Immutable value carrying a permission request code with the requested permissions and their
 * grant results, plus equality, hashing and a string form over all three.
 */
package app.altitude;

import java.util.Arrays;
import java.util.Objects;

/**
 * The data returned from the Android system when permissions were requested,
 * posted as an event so that activities and fragments can share it.
 *
 * @see android.app.Activity#onRequestPermissionsResult
 */
public final class PermissionsResult {
    public final int requestCode;
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PermissionsResult) {
                PermissionsResult that = (PermissionsResult)other;
                // Objects.equals compares the arrays by reference, so two results are equal only
                // when they share the same array instances or both hold null.
                if (this.requestCode == that.requestCode && Objects.equals(this.permissions, that.permissions) && Objects.equals(this.grantResults, that.grantResults)) {
                    return true;
                }

                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.requestCode * 31;
        String[] permissions = this.permissions;
        // Arrays.hashCode hashes the element contents, and a null array adds 0 before the multiply
        // by 31.
        result = (result + (permissions != null ? Arrays.hashCode(permissions) : 0)) * 31;
        int[] grantResults = this.grantResults;
        result += grantResults != null ? Arrays.hashCode(grantResults) : 0;
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements, or "null" for a null array.
        return "PermissionsResult(requestCode=" + this.requestCode + ", permissions=" + Arrays.toString(this.permissions) + ", grantResults=" + Arrays.toString(this.grantResults) + ")";
    }
}
