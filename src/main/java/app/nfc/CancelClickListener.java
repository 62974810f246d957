/*
 * Dialog button handler that gives haptic feedback on the activity, then cancels the dialog that
 * was clicked.
 */
package app.nfc;

import android.app.Activity;
import android.content.DialogInterface;

import app.base.ViewExtensions;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewExtensions.performStandardHaptic(activity);
        // cancel() also runs any cancel listener set on the dialog before it dismisses it.
        dialog.cancel();
    }
}
