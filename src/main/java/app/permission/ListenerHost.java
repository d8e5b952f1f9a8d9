package app.permission;

/**
 * Implemented by activities; fragments register on attach and unregister in onDetach().
 */
public interface ListenerHost {
    void registerListener(FragmentEventListener listener);

    void unregisterListener(FragmentEventListener listener);
}
