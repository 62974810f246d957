package app.nfc2;

import app.nfc.model.NfcDevice;

/**
 * Describes callback methods between {@link NfcSession} and {@link android.app.Activity}
 * instances.
 * */
public interface NfcSessionDelegate {
  // Called when a single NfcSessionStep has completed for a given NfcSession. Receives the NfcDevice
  // that the NfcSessionStep was performed on.
  void onStepComplete(NfcDevice nfcDevice, NfcSessionStep step);

  /**
   * Receives a message describing the failure.
   */
  void onError(String message);
}
