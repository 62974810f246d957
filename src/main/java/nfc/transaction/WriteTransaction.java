/*
 * An NFC write of payload to blockNumber. Both values are kept exactly as passed and may be null.
 */
package nfc.transaction;

public final class WriteTransaction extends NfcTransaction {
   public final byte[] payload;
   public final Integer blockNumber;
    public WriteTransaction(byte[] payload, Integer blockNumber) {
       super(TransactionType.WRITE);
       this.payload = payload;
       this.blockNumber = blockNumber;
   }
}
