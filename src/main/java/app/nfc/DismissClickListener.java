/*
 * Dialog button handler that gives haptic feedback on the activity, then dismisses the dialog that
 * was clicked.
 */
package app.nfc;

import android.app.Activity;
import android.content.DialogInterface;

import app.base.ViewExtensions;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public DismissClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewExtensions.performStandardHaptic(activity);
        // Unlike cancel(), dismiss() closes the dialog without running its cancel listener;
        // NfcGuard uses it for the OK button.
        dialog.dismiss();
    }
}
