/*
 * Shared, stateless dialog button listener that does nothing, so a button closes the dialog with
 * no extra action.
 */
package app.ui.handlers;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
