package app.nfc.session.operation;

import androidx.annotation.NonNull;

import nfc.transaction.NfcTransaction;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Represents a single NFC operation that may be performed during an {@link
 * app.nfc2.NfcSession}.
 * */
public abstract class NfcOperation {
  // The type of this NfcOperation.
  public final NfcOperationType type;

  // The current NfcOperationState of this NfcOperation.
  public NfcOperationState state;

  // The number of times that the NfcOperation has attempted to send its NfcTransaction instances.
  public int retryCount;

  // The list of NfcTransaction instances to define this NfcOperationType.
  public List<? extends NfcTransaction> transactions;

  public final NfcOperationState getState() {
    return this.state;
  }

  public NfcOperation(@NonNull NfcOperationType type) {
    this.type = type;
    // Every operation starts PENDING with no transactions until buildTransactions fills them in.
    this.state = NfcOperationState.PENDING;
    this.transactions = CollectionsKt.emptyList();
  }
}
