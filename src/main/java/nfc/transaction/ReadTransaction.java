/*
 * A single-block NFC read that starts at startBlock. data starts null; the field is public and not
 * final, so it can be set later.
 */
package nfc.transaction;

public final class ReadTransaction extends NfcTransaction {
   public final int startBlock;
   public byte[] data;

    // The data argument is not stored.
    public ReadTransaction(int startBlock, byte[] data) {
       super(TransactionType.READ);
       this.startBlock = startBlock;
       this.data = null;
   }
}
