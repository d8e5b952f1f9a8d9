package app.widget.alphabet;

/**
 * Holds the latest value for a PendingUpdateRunnable and what applies it.
 */
public class PendingHost {
    public Updater updater;
    public Object pending;

    public interface Updater {
        void update(Object value);
    }
}
