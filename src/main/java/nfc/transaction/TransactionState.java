/*
 * The two states an NfcTransaction moves between, starting at READY.
 */
package nfc.transaction;

  public enum TransactionState {
   READY,
   COMPLETE
}
