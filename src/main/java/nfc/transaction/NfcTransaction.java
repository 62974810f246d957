/*
 * Base for NFC transactions: a fixed type, an attempts counter that starts at 0, and a state that
 * starts as READY.
 */
package nfc.transaction;

public abstract class NfcTransaction {
   public final TransactionType type;
   public int attempts;
   public TransactionState state;

    public NfcTransaction(TransactionType type) {
        this.type = type;
        this.state = TransactionState.READY;
    }
}
