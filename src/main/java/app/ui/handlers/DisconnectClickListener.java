/*
 * Handles a bridge's disconnect button by building a confirmation dialog and showing it through
 * runOnUiThread. Cancel is the positive button, through the shared CancelDialogListener instance.
 * The red Disconnect label is the negative button, through a DisconnectConfirmListener that
 * receives this listener so it can reach the activity and fragment. Nothing is disconnected here;
 * that happens only when the user picks the red button.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.model.Bridge;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.ConnectionFragment;

public final class DisconnectClickListener implements View.OnClickListener {

    public final Bridge connection;
    public final ConnectionFragment fragment;
    public final FragmentActivity activity;

    public DisconnectClickListener(Bridge connection, ConnectionFragment fragment, FragmentActivity activity) {
        super();
        this.connection = connection;
        this.fragment = fragment;
        this.activity = activity;
    }

    public final void onClick(View view) {
        Bridge connection = this.connection;
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this.activity, R.style.MaterialAlertDialog);
        CharSequence title = this.activity.getText(R.string.CONNECTION_DISCONNECT_WARNING_TITLE);
        CharSequence message = this.activity.getText(R.string.CONNECTION_DISCONNECT_WARNING);
        CharSequence cancelText = this.activity.getText(R.string.CANCEL);
        // The Disconnect label is wrapped in a SpannableString so that a ForegroundColorSpan from
        // 0 to length() colours the whole label with the ETCRed resource, read through the
        // fragment's resources.
        SpannableString colored = new SpannableString(this.activity.getText(R.string.DISCONNECT));
        ForegroundColorSpan color = new ForegroundColorSpan(this.fragment.getResources().getColor(R.color.ETCRed));
        colored.setSpan(color, 0, colored.length(), 0);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        CancelDialogListener cancelListener = CancelDialogListener.instance;
        dialogBuilder.setPositiveButton(cancelText, cancelListener);
        DisconnectConfirmListener confirmListener = new DisconnectConfirmListener(connection,this);
        dialogBuilder.setNegativeButton(colored, confirmListener);
        AlertDialog dialog = dialogBuilder.create();
        // The dialog is fully built and created before showing is handed to the UI thread;
        // ShowDialogRunnable only calls show on it.
        this.activity.runOnUiThread(new ShowDialogRunnable(dialog));
    }
}
