package app.widget.alphabet;

/**
 * Posted by AlphabetIndexPopup.show to refresh the grid later; run expects the owner's adapter to
 * exist already.
 */
public class NotifyDataRunnable implements Runnable {
    /*
     * The AlphabetIndexPopup to notify.
     */
    public final AlphabetIndexPopup owner;

    @Override
    public void run() {
        AlphabetIndexPopup owner = this.owner;
        owner.adapter.notifyDataSetChanged();
    }

    public NotifyDataRunnable(AlphabetIndexPopup owner) {
        this.owner = owner;
    }
}
