/*
 * Dialog cancel handler: gives haptic feedback, stops the manager's session, cancels the dialog
 * and unlocks screen orientation, in that order.
 */
package app.nfc2;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import app.base.ViewExtensions;

/**
 * A basic cancel {@link android.content.DialogInterface.OnClickListener} that stops the {@link
 * NfcSessionManager}'s session and cancels the dialog.
 * */
public final class CancelClickListener implements DialogInterface.OnClickListener {
  public final NfcSessionManager controller;
  public final Activity activity;

  public CancelClickListener(
      NfcSessionManager controller, Activity activity) {
    this.controller = controller;
    this.activity = activity;
  }

  @Override
  public final void onClick(@NonNull DialogInterface dialog, int which) {
    // Haptics are skipped without an activity; stopping the session and cancelling the dialog
    // happen regardless.
    if (activity != null) {
      ViewExtensions.performStandardHaptic(this.activity);
    }
    this.controller.stopSession();
    dialog.cancel();
    ViewExtensions.unlockOrientation(this.activity);
  }
}
