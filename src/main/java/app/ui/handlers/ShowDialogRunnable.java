/*
 * Wraps a prepared AlertDialog in a Runnable that shows it, so callers can hand the showing to
 * runOnUiThread.
 */
package app.ui.handlers;

public final class ShowDialogRunnable implements java.lang.Runnable {

    public final androidx.appcompat.app.AlertDialog dialog;

    public ShowDialogRunnable(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }


    public final void run() {
        this.dialog.show();
    }
}
