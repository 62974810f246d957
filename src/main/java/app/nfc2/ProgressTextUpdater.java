/*
 * Sets the manager's progress dialog message to the in-progress string. It reads the dialog and
 * the session from the manager each time it runs, not when it is constructed.
 */
package app.nfc2;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.zenlabex.setlight.R;

/**
 * A Runnable responsible for updating an {@link NfcSessionManager} instance's dialog's text.
 * */
public final class ProgressTextUpdater implements Runnable {
  public final NfcSessionManager controller;

  public ProgressTextUpdater(NfcSessionManager controller) {
    this.controller = controller;
  }

  @Override
  public final void run() {
    NfcSessionManager controller = this.controller;
    AlertDialog dialog = controller.dialog;
    if (dialog != null) {
      NfcSession session = controller.session;
      Activity activity;
      String message;
      // Without a session or activity, the message is set to null instead of the update being
      // skipped; a null dialog skips everything.
      if (session != null && (activity = session.activity) != null) {
        message = activity.getString(R.string.NFC_IN_PROGRESS);
      } else {
        message = null;
      }
      dialog.setMessage(message);
    }
  }
}
