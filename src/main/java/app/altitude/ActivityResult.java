/*
 * Immutable value holding the request code, result code and returned Intent of one activity
 * result, with equality, hashing and a string form built from all three fields.
 */
package app.altitude;

import android.content.Intent;

import java.util.Objects;

/**
 * The data returned from a launched activity, posted as an event so that
 * activities and fragments can share it.
 */
public final class ActivityResult {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ActivityResult) {
                ActivityResult that = (ActivityResult) other;
                // Both codes must match, and Objects.equals treats two null Intents as equal and a
                // null on only one side as unequal.
                if (requestCode == that.requestCode && resultCode == that.resultCode && Objects.equals(data, that.data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31 multiplier so equal objects hash alike: codes 1 and 2 with a null
        // Intent give (1*31+2)*31 = 1023.
        int result = (requestCode * 31 + resultCode) * 31;
        Intent data = this.data;
        return result + (data != null ? data.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")";
    }
}
