package app.ui.handlers;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.app.AlertController;

import app.model.Bridge;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.ConnectionFragment;

/**
 * Asks for confirmation before disconnecting the bridge, with the confirm button tinted red.
 */
public final class DisconnectClickListener implements View.OnClickListener {

    public final Bridge connection;
    public final ConnectionFragment fragment;
    public final o.k.a.e activity;

    public DisconnectClickListener(Bridge connection, ConnectionFragment fragment, o.k.a.e activity) {
        super();
        this.connection = connection;
        this.fragment = fragment;
        this.activity = activity;
    }

    public final void onClick(View view) {
        Bridge connection = this.connection;
        a.d.a.c.x.b dialogBuilder = new a.d.a.c.x.b(this.activity, R.style.MaterialAlertDialog);
        CharSequence title = this.activity.getText(R.string.CONNECTION_DISCONNECT_WARNING_TITLE);
        j.z.d.i.b(title, "activity.getText(R.strin\u2026DISCONNECT_WARNING_TITLE)");
        CharSequence message = this.activity.getText(R.string.CONNECTION_DISCONNECT_WARNING);
        j.z.d.i.b(message, "activity.getText(R.strin\u2026CTION_DISCONNECT_WARNING)");
        CharSequence cancelText = this.activity.getText(R.string.CANCEL);
        j.z.d.i.b(cancelText, "activity.getText(R.string.CANCEL)");
        SpannableString colored = new SpannableString(this.activity.getText(R.string.DISCONNECT));
        ForegroundColorSpan color = new ForegroundColorSpan(this.fragment.C().getColor(R.color.ETCRed));
        // The span covers the whole label, so all of its text is red.
        colored.setSpan(color, 0, colored.length(), 0);
        AlertController.b params = dialogBuilder.a_6;
        params.f = title;
        params.h = message;
        // Cancel shares one listener instance; the confirm listener is built per click because it
        // holds this bridge.
        CancelDialogListener cancelListener = CancelDialogListener.INSTANCE;
        params.i = cancelText;
        params.j = cancelListener;
        DisconnectConfirmListener positiveClickHandler = new DisconnectConfirmListener(connection,this);
        AlertController.b positiveParams = dialogBuilder.a_6;
        positiveParams.k = colored;
        positiveParams.l = positiveClickHandler;
        o.b.k.d dialog = dialogBuilder.a();
        j.z.d.i.b(dialog, "dialogBuilder.create()");
        // The dialog is shown through runOnUiThread, so it is always displayed on the UI thread.
        this.activity.runOnUiThread(new ShowDialogRunnable(dialog));
    }
}
