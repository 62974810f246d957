/*
 * Cancels the input dialog on click, calling cancel rather than the dismiss used by the confirm
 * listeners.
 */
package app.ui.handlers;

import android.view.View;

import app.ui.touch.InputDialog;

public final class CancelClickListener implements View.OnClickListener {
    public final InputDialog dialog;

    public CancelClickListener(InputDialog inputDialog) {
        this.dialog = inputDialog;
    }

    @Override
    public final void onClick(View it) {
        this.dialog.cancel();
    }
}
