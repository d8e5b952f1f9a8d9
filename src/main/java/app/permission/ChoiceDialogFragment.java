package app.permission;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.dw.toolbox.R;

@SuppressWarnings("WeakerAccess")
public class ChoiceDialogFragment extends e.k.b.c_2 implements FragmentEventListener, DialogInterface.OnClickListener {
    public FragmentEventListener listener;

    public boolean canHandleBack() {
        return false;
    }

    /**
     * Forwards a dialog event to the attached listener. Returns false when none is attached, for
     * example before attach or after V() has cleared it.
     */
    public boolean dispatchEvent(int what, int arg1, int arg2, Object data) {
        FragmentEventListener listener = this.listener;
        if (listener == null) {
            return false;
        }
        return listener.onFragmentEvent(this, what, arg1, arg2, null);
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
     * implements FragmentEventListener; V() undoes both.
     */
    @Override
    public void onAttach(Activity activity) {
        this.G = true;
        if (activity instanceof ListenerHost) {
            ((ListenerHost) activity).registerListener(this);
        }
        if (activity instanceof FragmentEventListener) {
            this.listener = (FragmentEventListener) activity;
        }
    }

    @Override
    public void V() {
        this.G = true;
        if (!this.j0)
            this.j0 = true;

        e.k.b.e_2 activity = this.l();
        if (activity instanceof ListenerHost)
            ((ListenerHost) activity).unregisterListener(this);
        // Once cleared, later dialog callbacks return false instead of reaching the activity.
        this.listener = null;
    }
}
