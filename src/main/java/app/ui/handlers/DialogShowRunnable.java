package app.ui.handlers;

/**
 * Shows the given dialog when run, so the show can be posted to a later point.
 */
public final class DialogShowRunnable implements Runnable {

    public final o.b.k.d dialog;

    public DialogShowRunnable(o.b.k.d dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.show();
    }
}
