/*
 * Reads a tag's whole memory with multi-block reads and merges their results into one map keyed by
 * block. The constructor leaves tagSize and readData null, so setTagSize must come before
 * buildTransactions. readBlocksToBytes returns an empty map while readData is null.
 */
package app.nfc.session.operation;

import android.util.Log;

import androidx.annotation.Nullable;

import nfc.transaction.NfcTransaction;
import nfc.transaction.ReadMultipleTransaction;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an operation responsible for retrieving the entire contents of an NFC tag. Builds its
 * own transactions during {@link #buildTransactions()}
 * */
public final class NfcReadAllOperation extends NfcOperation {
  public Integer tagSize;
  public byte[] readData;

  public NfcReadAllOperation(@Nullable Integer tagSize, @Nullable byte[] readData) {
    super(NfcOperationType.READ_ALL);
    this.tagSize = null;
    this.readData = null;
  }

  public final void setTagSize(@Nullable Integer tagSize) {
    this.tagSize = tagSize;
  }

  /**
   * Merges the block maps of every ReadMultipleTransaction. If two reads report the same block,
   * the later one in the list wins, because plus replaces existing keys. Any other transaction
   * type is logged and skipped.
   */
  public final Map<Integer, byte[]> readBlocksToBytes() {
    if (this.readData == null) {
      return MapsKt.emptyMap();
    } else {
      Map readBlocksToBytes = new HashMap<>();
      for (NfcTransaction transaction : this.transactions) {
        if (transaction instanceof ReadMultipleTransaction) {
          for (Map.Entry entry
              : ((ReadMultipleTransaction) transaction).buildBlocksToBytes().entrySet()) {
            readBlocksToBytes =
                MapsKt.plus(readBlocksToBytes, new Pair<>(entry.getKey(), entry.getValue()));
          }
          continue;
        }
        Log.w(
            "NfcReadAllOperation",
            new StringBuilder("Found invalid ")
                .append(transaction.type)
                .append(" NfcTransaction while computing readBlocksToBytes.")
                .toString());
      }

      return readBlocksToBytes;
    }
  }

  public void buildTransactions() {
    if (this.tagSize != null && this.tagSize != 0) {
      if (this.tagSize == null) {
        throw null;
      }

      // Sizes not divisible by 128, such as 200, build nothing and keep the current state. A size
      // of 512 gives four reads, starting at blocks 0, 32, 64 and 96.
      if (this.tagSize % 128 == 0) {
        if (this.tagSize == null) {
          throw null;
        }

        // One multi-block read per 128 bytes of tag memory, starting every 32 blocks.
        int readCount = this.tagSize / 128;
        List<NfcTransaction> transactions = new ArrayList<>(readCount);
        for (int index = 0; index < readCount; index++) {
          transactions.add(new ReadMultipleTransaction(index * 32, null));
        }

        this.transactions = transactions;
        this.state = NfcOperationState.READY;
      }
    }
  }
}
