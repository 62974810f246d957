/*
 * Builds the reads for tag metadata: one multi-block read from block 0, plus a single read of each
 * of pages 109 and 110. The page count starts null whatever the constructor receives, so
 * setPageCount must be called before buildTransactions. buildTransactions is the only place here
 * where the transaction list and state change.
 */
package app.nfc.session.operation;

import androidx.annotation.Nullable;

import app.nfc.model.NfcFirmwareVersion;
import app.nfc.model.NfcHeader;
import nfc.transaction.NfcTransaction;
import nfc.transaction.ReadMultipleTransaction;
import nfc.transaction.ReadTransaction;

import kotlin.collections.SetsKt;
import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Represents an operation responsible for retrieving NFC Metadata from the tag. Builds its own
 * transactions during {@link #buildTransactions()}
 * */
public final class NfcGetMetadataOperation extends NfcOperation {
  /**
   * Fixed pages read one at a time after the block-0 read; each one becomes its own
   * ReadTransaction.
   */
  public static final Set<Integer> metadataPageIds = SetsKt.setOf(new Integer[] {109, 110});
  public NfcHeader header;
  public NfcFirmwareVersion firmwareVersion;
  public Integer startPage;
  public Integer endPage;
  public IntRange range;
  public Integer pageCount;

  public final void setPageCount(@Nullable Integer pageCount) {
    this.pageCount = pageCount;
  }

  public void buildTransactions() {
    // Only a non-zero page count that is a multiple of 4 and at least 28 builds anything. For
    // example, 32 gives three transactions, while 30 or 24 leaves the transaction list and the
    // state untouched.
    if (this.pageCount != null && this.pageCount != 0) {
      if (this.pageCount == null) {
        throw null;
      }

      if (this.pageCount % 4 == 0) {
        if (this.pageCount == null) {
          throw null;
        }

        if (this.pageCount >= 28) {
          List<NfcTransaction> transactions = new ArrayList<>();
          transactions.add(new ReadMultipleTransaction(0, null));
          for (Number pageId : metadataPageIds) {
            transactions.add(new ReadTransaction(pageId.intValue(), null));
          }

          this.transactions = transactions;
          this.state = NfcOperationState.READY;
        }
      }
    }
  }

  public NfcGetMetadataOperation(@Nullable Integer pageCount) {
    super(NfcOperationType.GET_METADATA);
    this.pageCount = null;
  }
}
