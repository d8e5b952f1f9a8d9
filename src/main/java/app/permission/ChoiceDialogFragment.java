package app.permission;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dw.toolbox.R;

@SuppressWarnings("WeakerAccess")
public class ChoiceDialogFragment extends DialogFragment implements FragmentEventListener, DialogInterface.OnClickListener {
    public FragmentEventListener listener;

    public boolean canHandleBack() {
        return false;
    }

    /**
     * Forwards a dialog event to the attached listener. Returns false when none is attached, for
     * example before attach or after onDetach() has cleared it.
     */
    public boolean dispatchEvent(int what, int arg1, int arg2, Object data) {
        FragmentEventListener listener = this.listener;
        if (listener == null) {
            return false;
        }
        return listener.onFragmentEvent(this, what, arg1, arg2, data);
    }

    @Override
    public boolean onFragmentEvent(Fragment fragment, int what, int arg1, int arg2, Object data) {
        return canHandleBack();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dispatchEvent(R.id.what_dialog_oncancel, 0, 0, null);
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // The clicked item index is passed as arg1.
        dispatchEvent(R.id.what_dialog_onclick, item, 0, null);
    }

    /**
     * Registers with a ListenerHost activity, and adopts the activity as listener when it
     * implements FragmentEventListener; onDetach() undoes both.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ListenerHost) {
            ((ListenerHost) activity).registerListener(this);
        }
        if (activity instanceof FragmentEventListener) {
            this.listener = (FragmentEventListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        FragmentActivity activity = this.getActivity();
        if (activity instanceof ListenerHost)
            ((ListenerHost) activity).unregisterListener(this);
        // Once cleared, later dialog callbacks return false instead of reaching the activity.
        this.listener = null;
    }
}
