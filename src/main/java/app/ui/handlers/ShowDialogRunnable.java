package app.ui.handlers;

/**
 * Shows the given dialog when run; intended for the UI thread.
 */
public final class ShowDialogRunnable implements java.lang.Runnable {

    public final o.b.k.d dialog;

    public ShowDialogRunnable(o.b.k.d dialog) {
        this.dialog = dialog;
    }


    public final void run() {
        this.dialog.show();
    }
}
