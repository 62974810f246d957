/*
 * The operation each NfcTransaction subclass sets through the base constructor.
 */
package nfc.transaction;

  public enum TransactionType {
   GET_SYSTEM_INFO,
   READ,
   READ_MULTIPLE,
   WRITE;
}
