package nfc.transaction;

import android.util.Log;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

import java.util.HashMap;
import java.util.Map;

public final class ReadMultipleTransaction extends NfcTransaction {
   public final int startBlock;
   public byte[] data;

   /**
    * Splits data into 32 blocks of 4 bytes each, keyed by consecutive block numbers starting at
    * startBlock. The data must be exactly 128 bytes, which already makes the length divisible by
    * 4. Otherwise, or when data is null, the size is logged and an empty map is returned. Example:
    * with startBlock 10, key 10 maps to bytes 0 to 3 and key 41 maps to bytes 124 to 127.
    */
   public final Map<Integer, byte[]> buildBlocksToBytes() {
     if (this.data != null && (this.data).length % 4 == 0 && (this.data).length == 128) {
         Map blocksToBytes = new HashMap();
         int blockNum = this.startBlock;
         int i = 0;

         for(int bytesUsed = 0; i < 32; ++i) {
            Integer blockKey = blockNum;
            byte[] flatData = this.data;
            if (flatData == null) {
               throw null;
            }
            int blockEnd = bytesUsed + 4;
            byte[] blockBytes = CollectionsKt.toByteArray(ArraysKt.slice(flatData, RangesKt.until(bytesUsed, blockEnd)));
            // MapsKt.plus returns a new map each time, so after the loop blocksToBytes holds all
            // 32 entries.
            blocksToBytes = MapsKt.plus(blocksToBytes, new Pair<>(blockKey, blockBytes));
            ++blockNum;
            bytesUsed = blockEnd;
         }

         return blocksToBytes;
      } else {
         Map emptyMap = MapsKt.emptyMap();
         String tag = "NfcReadMultipleTransaction";
         StringBuilder message = (new StringBuilder()).append("Error, tried to build blocksToBytes map for NfcReadMultipleTransaction but data had wrong dimensions. readFlatData.size: ");
         byte[] flatData = this.data;
         // Logs "null" as the size when there is no data.
         String text = message.append(flatData != null ? Integer.valueOf(flatData.length) : null).toString();
         Log.e(tag, text);
         return emptyMap;
      }
   }

    // The data argument is not stored.
    public ReadMultipleTransaction(int startBlock, byte[] data) {
       super(TransactionType.READ_MULTIPLE);
       this.startBlock = startBlock;
       this.data = null;
   }
}
