/*
 * Lifecycle of an operation; the builders move it from PENDING to READY once transactions exist.
 */
package app.nfc.session.operation;

public enum NfcOperationState {
  PENDING,
  READY,
  IN_PROGRESS,
  COMPLETE;

  private NfcOperationState() {}
}
