/*
 * Runnable that shows the given AlertDialog when run, so showing can be posted to a handler or
 * view for later.
 */
package app.ui.handlers;

public final class DialogShowRunnable implements Runnable {

    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogShowRunnable(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.show();
    }
}
