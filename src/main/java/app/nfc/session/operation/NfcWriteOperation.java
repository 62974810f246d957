/*
 * Turns a map of byte offsets to new values into whole-block writes, patching each changed byte
 * into the 4-byte block previously read from the tag. Callers supply tagSize through the
 * constructor or the setter. They must also set dataToWrite and readBlocks, since the constructor
 * leaves both null. buildTransactions then emits one WriteTransaction per touched block.
 */
package app.nfc.session.operation;

import android.util.Log;

import androidx.annotation.Nullable;

import nfc.transaction.NfcTransaction;
import nfc.transaction.WriteTransaction;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents an operation responsible for writing data to an NFC tag. Builds its own transactions
 * when {@link #buildTransactions()} is called.
 * */
public final class NfcWriteOperation extends NfcOperation {
  public Integer tagSize;
  public Map<Integer, Byte> dataToWrite;
  public Map<Integer, byte[]> readBlocks;

  public final Map<Integer, Byte> getDataToWrite() {
    return this.dataToWrite;
  }

  public final void setReadBlocks(@Nullable Map<Integer, byte[]> readBlocks) {
    this.readBlocks = readBlocks;
  }

  public final void setTagSize(@Nullable Integer tagSize) {
    this.tagSize = tagSize;
  }

  public NfcWriteOperation(
      @Nullable Integer tagSize,
      @Nullable Map<Integer, Byte> dataToWrite,
      @Nullable Map<Integer, byte[]> diffedData) {
    super(NfcOperationType.WRITE);
    this.tagSize = tagSize;
    this.dataToWrite = null;
    this.readBlocks = null;
  }

  public final void setDataToWrite(@Nullable Map<Integer, Byte> dataToWrite) {
    this.dataToWrite = dataToWrite;
  }

  public void buildTransactions() {
    // A null or zero tagSize skips everything and only logs an error; otherwise the size is not
    // compared against the block indices.
    if (this.tagSize != null && this.tagSize != 0) {
      Map<Integer, byte[]> readBlocksToBytes = this.readBlocks;
      Map<Integer, Byte> changedBytes = this.dataToWrite;
      Map diffedDataIntegerToByte;
      // Builds the map of block index to the 4-byte block contents to write.
      buildDiff:
      {
        invalidData:
        {
          // Both maps must be non-null and non-empty; otherwise the warning below runs and the
          // diff is empty. Any break out of invalidData also lands on the empty-map fallback,
          // while break buildDiff skips that fallback.
          if (readBlocksToBytes != null && !readBlocksToBytes.isEmpty()
              && changedBytes != null && !changedBytes.isEmpty()) {
            diffedDataIntegerToByte = MapsKt.emptyMap();
            for (Number index : changedBytes.keySet()) {
              int byteIndex = index.intValue();
              // Byte offset to block: offset 13 gives floor(13 / 4) = 3, and the byte goes to
              // position 13 % 4 = 1 of block 3.
              int blockIndex = (int) (float) Math.floor((float) byteIndex / 4);
              byte[] block;
              // The first byte of a block starts from the read copy, which must exist and be 4
              // bytes long. Later bytes of the same block reuse the array already in the diff.
              // That array is the one stored in readBlocks, so patching it also changes
              // readBlocks.
              if (diffedDataIntegerToByte.get(blockIndex) == null) {
                if (!readBlocksToBytes.containsKey(blockIndex)) {
                  Log.e("NfcUtil",
                      "Error, found missing or invalid data while building NFC tag data diff.");
                  break invalidData;
                }
                byte[] readBlock = readBlocksToBytes.get(blockIndex);
                if (readBlock == null) {
                  throw null;
                }
                if (readBlock.length != 4) {
                  Log.e("NfcUtil",
                      "Error, found missing or invalid data while building NFC tag data diff.");
                  break invalidData;
                }
                block = readBlocksToBytes.get(blockIndex);
                if (block == null) {
                  throw null;
                }
              } else {
                block = (byte[]) diffedDataIntegerToByte.get(blockIndex);
                if (block == null) {
                  throw null;
                }
              }

              Byte value = changedBytes.get(byteIndex);
              // A null new value discards the whole diff rather than skipping just that byte.
              if (value == null) {
                break invalidData;
              }
              block[byteIndex % 4] = value;
              diffedDataIntegerToByte =
                  MapsKt.plus(diffedDataIntegerToByte, new Pair<>(blockIndex, block));
            }
            break buildDiff;
          }
          Log.w("NfcUtil",
              "Warning, attempted to build NFC tag data diff with missing information: readBlocksToBytes: "
                  + readBlocksToBytes + ", dataToWrite: " + changedBytes
                  + ". Empty dataToWrite is only typical if the user attempts to write identical data to the tag for a given NfcOperation.");
        }
        diffedDataIntegerToByte = MapsKt.emptyMap();
      }

      // An empty diff skips this check and still reaches READY with no transactions.
      if (!diffedDataIntegerToByte.isEmpty()) {
        Comparable maxBlockIndex = CollectionsKt.maxOrNull((Set<Integer>) diffedDataIntegerToByte.keySet());
        if (maxBlockIndex == null) {
          throw null;
        }

        // Block 256 and above abort the build, leaving the state PENDING.
        if (((Number) maxBlockIndex).intValue() >= 256) {
          Log.e("NfcWriteOperation",
              new StringBuilder("Error, tried to build write NfcTransactions for block index greater than max supported size. maxBlockIndex: ")
                  .append(CollectionsKt.maxOrNull((Set<Integer>) diffedDataIntegerToByte.keySet()))
                  .append(", MAX_SUPPORTED_NFC_TAG_SIZE_IN_BLOCKS: 256")
                  .toString());
          return;
        }
      }

      List<NfcTransaction> transactions =
          new ArrayList<>(diffedDataIntegerToByte.keySet().size());
      // Each key becomes one WriteTransaction carrying that block's patched 4 bytes and its index,
      // in the key set's iteration order.
      for (Number item : (Set<Number>) diffedDataIntegerToByte.keySet()) {
        int blockIndex = item.intValue();
        transactions.add(new WriteTransaction(
            (byte[]) diffedDataIntegerToByte.get(Integer.valueOf(blockIndex)),
            Integer.valueOf(blockIndex)));
      }

      this.state = NfcOperationState.READY;
      this.transactions = transactions;
      return;
    }

    Log.e("NfcWriteOperation", "Error, tried to build NfcTransaction without tagSize.");
  }
}
