/*
 * Sends raw ISO 15693 (NFC-V) commands to a tag and decodes the reply: an estimated memory size
 * from Get System Information, 128 bytes from a 32-block read, 4 bytes from a single-block read,
 * or nothing after a single-block write. Each method connects the tag only if it is not yet
 * connected, builds an addressed frame of flags, command code, the 8-byte tag ID and parameters,
 * and exchanges it with transceive. Failures are logged under the NfcIO tag and rethrown through
 * sneakyThrow, so checked exceptions such as IOException reach callers unchanged although no
 * method declares them.
 */
package app.nfc;

import android.nfc.tech.NfcV;
import android.util.Log;

import app.base.ViewExtensions;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.io.IOException;

public final class NfcCommands {
    /**
     * Rounds the used-block count from the system information reply up to a multiple of 32 blocks
     * and converts it to bytes; a reply of 12 bytes or fewer yields 0.
     */
    public static final int getEstimatedTagSize(NfcV tag) {
        try {
            // Connect to tag if needed
            if (!tag.isConnected()) {
                tag.connect();
            }

            byte[] tagId = tag.getTag().getId();
            int commandIndex = 43; // Get system information
            // 0x20 selects addressed mode, so only the tag whose ID fills bytes 2-9 answers; 0x02
            // asks for the high data rate.
            byte reqFlags = (byte) (0x02 | 0x20); // request flags
            byte[] command = new byte[10];

            command[0] = reqFlags;
            command[1] = (byte) commandIndex;
            command[2] = 0;
            command[3] = 0;
            command[4] = 0;
            command[5] = 0;
            command[6] = 0;
            command[7] = 0;
            command[8] = 0;
            command[9] = 0;
            // Fills bytes 2-9 with the tag ID; an ID shorter than 8 bytes makes arraycopy throw
            // before the inner try, so it is rethrown without being logged.
            System.arraycopy(tagId, 0, command, 2, 8);

            try {
                Log.v(
                    "NfcIO",
                    "Attempting to perform get system info command (" + ViewExtensions.byteToHexString((byte) commandIndex) + " with flags: " + ViewExtensions.byteToHexString(reqFlags) + ") from NFC tag..."
                );
                byte[] result = tag.transceive(command);
                Log.v(
                    "NfcIO",
                    "Received result from tag: " + ViewExtensions.toHexString(result)
                );

                // Byte 12 of the response holds the number of used blocks
                int numberOfUsedBlocks = result.length > 12 ? result[12] & 0xFF : 0;
                int systemInfoBlocksLengthForNTag = 32;
                // Example: 40 used blocks gives ceil(40 / 32) = 2, so 64 blocks; 32 stays 32 and 0
                // stays 0.
                int roundedUpBlockCount = (int) (float) Math.ceil((float) numberOfUsedBlocks / systemInfoBlocksLengthForNTag) * systemInfoBlocksLengthForNTag;
                // 64 blocks give 256 bytes.
                int estimatedTagSizeInBytes = roundedUpBlockCount * 4; // Each block is 4 bytes
                Log.d("NfcIO",
                    "Extracted numberOfUsedBlocks: " + numberOfUsedBlocks + ", estimatedTagSizeInBytes: " + estimatedTagSizeInBytes
                );
                return estimatedTagSizeInBytes;
            } catch (Exception e) {
                Log.e(
                    "NfcIO",
                    "Error, could not get system info from tag: " + e
                );
                throw e;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads 32 consecutive 4-byte blocks from startBlock and returns their data without the
     * leading flags byte of the reply.
     */
    public static final byte[] readMultipleBlocks(NfcV tag, int startBlock) {
        try {
            // Connect to tag if needed
            if (!tag.isConnected()) {
                tag.connect();
            }

            byte[] tagId = tag.getTag().getId();
            int commandIndex = 35; // Read multiple blocks
            byte reqFlags = (byte) (0x02 | 0x20); // request flags
            byte[] command = new byte[12];
            command[0] = reqFlags;
            command[1] = (byte) commandIndex;
            command[2] = 0;
            command[3] = 0;
            command[4] = 0;
            command[5] = 0;
            command[6] = 0;
            command[7] = 0;
            command[8] = 0;
            command[9] = 0;
            // Only the low 8 bits are sent, so block 256 addresses block 0.
            command[10] = (byte) (startBlock & 0xFF); // first block number
            // The protocol counts blocks minus one, so 31 asks for 32 blocks, which matches the
            // 129-byte reply checked below.
            command[11] = (byte) (32 - 1); // number of blocks, offset by one
            System.arraycopy(tagId, 0, command, 2, 8);

            try {
                Log.v(
                    "NfcIO",
                    "Attempting to perform read multiple blocks command (" + ViewExtensions.byteToHexString((byte) commandIndex) + ") with flags: " + ViewExtensions.byteToHexString(reqFlags) + " over number of blocks: " + (command[11] + 1) + ", for blocks: " + startBlock + "-" + (command[11] + startBlock) + " on NFC tag..."
                );
                byte[] response = tag.transceive(command);

                // This is 32 blocks of 4 bytes. Any other size, such as a short error reply, is
                // thrown here and then logged by the catch below.
                if (response.length != 129) { // 1 leading byte + 128 data bytes
                    throw new RuntimeException("Error, received response from read multiple blocks NFC command with unexpected dimensions. response size: " + Integer.valueOf(response.length) + ", expected: 129");
                }

                // until(1, length) leaves out the end, so this takes indices 1 to 128.
                byte[] slicedResponse = CollectionsKt.toByteArray(ArraysKt.slice(response, RangesKt.until(1, response.length)));
                Log.v(
                    "NfcIO",
                    "Received response from tag: " + ViewExtensions.toHexString(response)
                );

                return slicedResponse;
            } catch (Exception e) {
                Log.e(
                    "NfcIO",
                    "Error, could not perform read multiple blocks NfcOperation on tag, error: " + e
                );
                throw e;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads one block and returns its 4 data bytes.
     */
    public static final byte[] readSingleBlock(NfcV tag, int block) {
        try {
            // Connect to tag if needed
            if (!tag.isConnected()) {
                tag.connect();
            }

            byte[] tagId = tag.getTag().getId();
            int commandIndex = 32; // Read Single Block
            // Only the addressed flag is set here, without the high data rate bit that the other
            // commands use.
            byte reqFlags = (byte) 0x20;
            byte[] command = new byte[11];

            command[0] = reqFlags; // request flags
            command[1] = (byte) commandIndex; // nfcv command
            command[2] = 0;
            command[3] = 0;
            command[4] = 0;
            command[5] = 0;
            command[6] = 0;
            command[7] = 0;
            command[8] = 0;
            command[9] = 0;
            command[10] = (byte) (block & 0xFF); // block number
            System.arraycopy(tagId, 0, command, 2, 8);

            try {
                Log.v(
                    "NfcIO",
                    "Attempting to perform read single block command (" + ViewExtensions.byteToHexString((byte) commandIndex) + ") with flags: " + ViewExtensions.byteToHexString(reqFlags) + ", at block: " + block + " on NFC tag..."
                );
                byte[] response = tag.transceive(command);
                // IntRange(1, 4) is inclusive, so this gives 4 bytes after the flags byte; a reply
                // shorter than 5 bytes makes slice throw, which is logged and rethrown.
                byte[] slicedResponse = CollectionsKt.toByteArray(ArraysKt.slice(response, new IntRange(1, 4)));
                Log.v(
                    "NfcIO",
                    "Received response from tag: " + ViewExtensions.toHexString(response) + ", extracted block data: " + ViewExtensions.toHexString(slicedResponse)
                );

                return slicedResponse;
            } catch (Exception e) {
                Log.e(
                    "NfcIO",
                    "Error, could not perform read single block NfcOperation on tag, error: " + e
                );
                throw e;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes the first four bytes of dataToWrite into one block; bytes past index 3 are ignored,
     * and fewer than 4 make the copy throw before anything is sent.
     */
    public static final void writeSingleBlock(NfcV tag, int block, byte[] dataToWrite) {
        try {
            // Connect to tag if needed
            if (!tag.isConnected()) {
                tag.connect();
            }

            byte[] tagId = tag.getTag().getId();
            int commandIndex = 33; // Write Single Block
            byte reqFlags = (byte) (0x02 | 0x20); // request flags
            byte[] command = new byte[15];

            command[0] = reqFlags; // request flags
            command[1] = (byte) commandIndex; // nfcv command
            command[2] = 0;
            command[3] = 0;
            command[4] = 0;
            command[5] = 0;
            command[6] = 0;
            command[7] = 0;
            command[8] = 0;
            command[9] = 0;
            command[10] = (byte) (block & 0xFF); // block number
            // Bytes 11-14 carry the block payload after the block number.
            command[11] = dataToWrite[0];
            command[12] = dataToWrite[1];
            command[13] = dataToWrite[2];
            command[14] = dataToWrite[3];
            System.arraycopy(tagId, 0, command, 2, 8);

            try {
                Log.v(
                    "NfcIO",
                    "Attempting to perform write single block command (" + ViewExtensions.byteToHexString((byte) commandIndex) + ") with flags: " + ViewExtensions.byteToHexString(reqFlags) + ", at block: " + block + " with value: " + ViewExtensions.toHexString(dataToWrite) + " on NFC tag..."
                );
                // An error status from the tag is raised as an IOException, so the write is retried.
                byte[] response = tag.transceive(command);
                Log.v(
                    "NfcIO",
                    "Received result from tag: " + ViewExtensions.toHexString(response)
                );
                // Bit 0 of the reply flags byte is the error flag: 0x00 passes and 0x01 throws. An
                // empty reply also counts as a failure.
                if (response.length == 0 || (response[0] & 0x01) != 0) {
                    throw new IOException("Tag reported a write error: " + ViewExtensions.toHexString(response));
                }
                return;
            } catch (Exception e) {
                Log.e(
                    "NfcIO",
                    "Error, could not perform write single block NfcOperation on tag, error: " + e
                );
                throw e;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T, which the caller infers as RuntimeException, is erased at run time, so
        // the original Throwable is thrown as is; the return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
