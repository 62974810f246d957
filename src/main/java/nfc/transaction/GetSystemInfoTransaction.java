package nfc.transaction;

/**
 * The tag field stays null here because the constructor argument is never assigned.
 */
public final class GetSystemInfoTransaction extends NfcTransaction {
    public Integer tag = null;

    // The argument is not stored.
    public GetSystemInfoTransaction(Integer tag) {
       super(TransactionType.GET_SYSTEM_INFO);
    }
}
