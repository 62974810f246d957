/*
 * Kind of operation, passed by each subclass to the NfcOperation constructor.
 */
package app.nfc.session.operation;

public enum NfcOperationType {
  GET_SYSTEM_INFO,
  GET_METADATA,
  READ,
  READ_ALL,
  WRITE;

  private NfcOperationType() {}
}
