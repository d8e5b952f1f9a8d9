/*
 * When run, passes the host's pending value to the host's updater, reading both at run time.
 */
package app.widget.alphabet;

public class PendingUpdateRunnable implements Runnable {
    public final PendingHost host;

    @Override
    public void run() {
        PendingHost host = this.host;
        host.updater.update(host.pending);
    }

    public PendingUpdateRunnable(PendingHost host) {
        this.host = host;
    }
}
