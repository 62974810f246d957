/*
 * Reads a chosen set of pages one at a time and collects the completed 4-byte results by block.
 * tagSize and pageIndices start null regardless of the constructor arguments, so both setters must
 * be called before buildTransactions. readBlocksToBytes only yields entries for transactions that
 * have reached COMPLETE.
 */
package app.nfc.session.operation;

import android.util.Log;

import androidx.annotation.Nullable;

import nfc.transaction.NfcTransaction;
import nfc.transaction.ReadTransaction;
import nfc.transaction.TransactionState;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents an operation responsible for retrieving data from an NFC tag. Builds its own
 * transactions when {@link #buildTransactions()} is called.
 * */
public final class NfcReadOperation extends NfcOperation {
  public Integer tagSize;
  public Set<Integer> pageIndices;

  public NfcReadOperation(@Nullable Integer tagSize, @Nullable Set<Integer> pageIndices) {
    super(NfcOperationType.READ);
    this.tagSize = null;
    this.pageIndices = null;
  }

  public final void setTagSize(@Nullable Integer tagSize) {
    this.tagSize = tagSize;
  }

  public final void setPageIndices(@Nullable Set<Integer> pageIndices) {
    this.pageIndices = pageIndices;
  }

  /**
   * Keeps a transaction only when it is a ReadTransaction in state COMPLETE whose data is exactly
   * 4 bytes, keyed by its startBlock. Anything else, such as a read still in progress or one
   * returning 8 bytes, is logged as invalid. A repeated startBlock keeps the later entry.
   */
  public final Map<Integer, byte[]> readBlocksToBytes() {
    Map readBlocksToBytes = new HashMap<>();
    for (NfcTransaction transaction : this.transactions) {
      if (transaction instanceof ReadTransaction
          && transaction.state == TransactionState.COMPLETE) {
        ReadTransaction readTransaction = (ReadTransaction) transaction;
        byte[] data = readTransaction.data;
        if (data != null && data.length == 4) {
          Integer startBlock = readTransaction.startBlock;
          byte[] blockData = readTransaction.data;
          if (blockData == null) {
            throw null;
          }

          readBlocksToBytes = MapsKt.plus(readBlocksToBytes, new Pair<>(startBlock, blockData));
          continue;
        }
      }

      Log.w(
          "NfcReadOperation",
          new StringBuilder("Found invalid ")
              .append(transaction.type)
              .append(" NfcTransaction while computing readBlocksToBytes.")
              .toString());
    }

    return readBlocksToBytes;
  }

  public void buildTransactions() {
    // tagSize only gates the build: it must be non-zero and a multiple of 4, and it is not used to
    // bound the page indices. For tagSize 64 and pages {3, 7}, two ReadTransactions are built. A
    // null or empty set builds none and leaves the state unchanged.
    if (this.tagSize != null && this.tagSize != 0) {
      if (this.tagSize == null) {
        throw null;
      }

      if (this.tagSize % 4 == 0) {
        if (this.pageIndices != null && !this.pageIndices.isEmpty()) {
          List<NfcTransaction> transactions = new ArrayList<>();
          if (this.pageIndices == null) {
            throw null;
          }

          for (Number pageIndex : this.pageIndices) {
            transactions.add(new ReadTransaction(pageIndex.intValue(), null));
          }

          this.transactions = transactions;
          this.state = NfcOperationState.READY;
        }
      }
    }
  }
}
