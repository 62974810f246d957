package app.nfc.session.operation;

import androidx.annotation.Nullable;

import nfc.transaction.GetSystemInfoTransaction;

import kotlin.collections.CollectionsKt;

/**
 * Represents an operation responsible for retrieving system info for an NFC tag. Builds its own
 * transactions during {@link #buildTransactions()}.
 * */
public final class NfcGetSystemInfoOperation extends NfcOperation {
  public Integer tagSize;

  public final Integer getTagSize() {
    return this.tagSize;
  }

  /**
   * Needs no input, so it always becomes READY with one system-info transaction.
   */
  public void buildTransactions() {
    this.state = NfcOperationState.READY;
    this.transactions = CollectionsKt.listOf(new GetSystemInfoTransaction(null));
  }

  public NfcGetSystemInfoOperation(@Nullable Integer tagSize) {
    super(NfcOperationType.GET_SYSTEM_INFO);
    // The argument is ignored; tagSize starts null.
    this.tagSize = null;
  }
}
