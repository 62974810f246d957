package app.nfc2;

import android.app.Dialog;

/**
 * A Runnable responsible for showing an {@link NfcSessionManager} instance's progress dialog.
 * */
public final class DialogShower implements Runnable {
  public final NfcSessionManager controller;

  public DialogShower(NfcSessionManager controller) {
    this.controller = controller;
  }

  @Override
  public final void run() {
    Dialog dialog = this.controller.dialog;
    // Does nothing while the manager has no dialog.
    if (dialog != null) {
      dialog.show();
    }
  }
}
