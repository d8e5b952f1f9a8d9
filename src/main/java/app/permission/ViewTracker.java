package app.permission;

/**
 * Follows the state of a sheet fragment's view: resumed while its list scrolls or the fragment is
 * paused, stopped when the list settles or the fragment resumes, paused for good once the
 * fragment is destroyed.
 */
public class ViewTracker {
    public static final int STOPPED = 0;
    public static final int RESUMED = 1;
    public static final int PAUSED = 2;

    public int state;

    public void pause() {
        state = PAUSED;
    }

    public void resume() {
        state = RESUMED;
    }

    public void stop() {
        state = STOPPED;
    }
}
