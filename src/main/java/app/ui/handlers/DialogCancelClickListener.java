/*
 * Click listener for an input dialog's cancel button. It plays a haptic on the given activity and
 * then cancels the dialog.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import android.view.View;

import app.base.ViewExtensions;
import app.ui.touch.InputDialog;

public final class DialogCancelClickListener implements View.OnClickListener {

    public final FragmentActivity activity;

    public final InputDialog dialog;

    @Override
    public final void onClick(View view) {
        ViewExtensions.performStandardHaptic(this.activity);
        // The haptic is triggered first, so the feedback starts before the dialog closes.
        this.dialog.cancel();
    }

    public DialogCancelClickListener(FragmentActivity activity, InputDialog inputDialog) {
        this.activity = activity;
        this.dialog = inputDialog;
    }
}
