/*
 * Receives an event from a fragment; true means it was handled.
 */
package app.permission;

import androidx.fragment.app.Fragment;

public interface FragmentEventListener {
    boolean onFragmentEvent(Fragment fragment, int what, int arg1, int arg2, Object data);
}
