package nfc.transaction;

/**
 * The tagSize field stays null here because the constructor argument is never assigned.
 */
public final class GetSystemInfoTransaction extends NfcTransaction {
    public Integer tagSize = null;

    // The argument is not stored.
    public GetSystemInfoTransaction(Integer tagSize) {
       super(TransactionType.GET_SYSTEM_INFO);
    }
}
