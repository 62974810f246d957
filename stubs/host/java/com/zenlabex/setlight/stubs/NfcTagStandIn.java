package com.zenlabex.setlight.stubs;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.os.Bundle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stands for a fixture's ISO 15693 (NfcV) tag: 128 blocks of 4 bytes (512 bytes) and an 8-byte
 * UID. transceive answers Get System Info (0x2B), Read Single Block (0x20), Write Single Block
 * (0x21) and Read Multiple Blocks (0x23) as ISO 15693 does: a response flags byte (0x00), then the
 * data; an error is 0x01 and an error code (0x10 block not available, 0x01 command not supported,
 * 0x0F unknown error). Addressed requests (flag 0x20) for another UID get no answer (an IOException
 * here). The memory is seeded with a fixture in app.nfc.NfcTagManager's layout (seedFixture).
 */
public class NfcTagStandIn {

    public static final int BLOCK_SIZE = 4;
    public static final int BLOCK_COUNT = 128;
    public static final int NFC_V = 5;

    public final byte[] uid;
    public final byte[] memory = new byte[BLOCK_COUNT * BLOCK_SIZE];
    /** While false the tag is out of the reader's field: every command fails with TagLostException. */
    public boolean present = true;
    /** Commands received, for tests to look at. */
    public int commandCount;

    /** uid: the 8 bytes as Tag.getId() gives them (least significant byte first). */
    public NfcTagStandIn(byte[] uid) {
        this.uid = uid.clone();
    }

    /** A Tag for this tag, as the reader hands it to NfcAdapter.ReaderCallback.onTagDiscovered. */
    public Tag tag() {
        Bundle extras = new Bundle();
        extras.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0);
        extras.putByte(NfcV.EXTRA_DSFID, (byte) 0);
        return Tag.createMockTag(uid, new int[]{NFC_V}, new Bundle[]{extras}, 0L);
    }

    public byte[] transceive(byte[] command) throws IOException {
        if (!present) throw new TagLostException("Tag was lost.");
        if (command == null || command.length < 2) throw new IOException("Transceive failed");
        commandCount++;
        int flags = command[0] & 0xFF;
        int offset = 2;
        if ((flags & 0x20) != 0) {
            if (command.length < 10 || !Arrays.equals(Arrays.copyOfRange(command, 2, 10), uid)) {
                throw new IOException("Transceive failed");
            }
            offset = 10;
        }
        switch (command[1] & 0xFF) {
            case 0x2B: // Get System Info: flags, info flags, UID, DSFID, AFI, blocks - 1, block size - 1, IC reference
                return ByteBuffer.allocate(15).put((byte) 0).put((byte) 0x0F).put(uid).put((byte) 0).put((byte) 0)
                        .put((byte) (BLOCK_COUNT - 1)).put((byte) (BLOCK_SIZE - 1)).put((byte) 0x01).array();
            case 0x20: { // Read Single Block
                if (command.length < offset + 1) return error(0x0F);
                int block = command[offset] & 0xFF;
                if (block >= BLOCK_COUNT) return error(0x10);
                return concat(new byte[]{0}, Arrays.copyOfRange(memory, block * BLOCK_SIZE, (block + 1) * BLOCK_SIZE));
            }
            case 0x23: { // Read Multiple Blocks: first block, number of blocks - 1
                if (command.length < offset + 2) return error(0x0F);
                int first = command[offset] & 0xFF;
                int count = (command[offset + 1] & 0xFF) + 1;
                if (first + count > BLOCK_COUNT) return error(0x10);
                return concat(new byte[]{0}, Arrays.copyOfRange(memory, first * BLOCK_SIZE, (first + count) * BLOCK_SIZE));
            }
            case 0x21: { // Write Single Block
                if (command.length < offset + 1 + BLOCK_SIZE) return error(0x0F);
                int block = command[offset] & 0xFF;
                if (block >= BLOCK_COUNT) return error(0x10);
                System.arraycopy(command, offset + 1, memory, block * BLOCK_SIZE, BLOCK_SIZE);
                return new byte[]{0};
            }
            default:
                return error(0x01);
        }
    }

    private static byte[] error(int code) {
        return new byte[]{0x01, (byte) code};
    }

    /**
     * Writes a fixture in NfcTagManager's layout: fields in bytes 0-87 (big-endian), the header in
     * blocks 109-110 (2 reserved bytes, field area length 128, tag firmware 1.0.0.0).
     */
    public NfcTagStandIn seedFixture(String label, int dmxAddress, int mode) {
        Arrays.fill(memory, (byte) 0);
        memory[0] = 0x54;                          // NfcKey ('T')
        memory[1] = 1;                             // NfcVersion
        put(2, 2, 0x6574);                         // ManufacturerID (ETC)
        put(4, 4, 0x00C0FFEE);                     // DeviceID
        put(10, 2, 1024);                          // ModelID: the library's sample colour panel
        put(12, 4, 0x02010003);                    // VersionNumber major, minor, patch, build
        memory[17] = 1;                            // ProductID
        setLabel(label);                           // RDMLabel, 32 bytes at 32
        put(64, 2, dmxAddress);                    // DMXBaseAddress
        memory[66] = (byte) mode;                  // ControlMode (personality id)
        memory[68] = 0;                            // DMXLossBehavior: hold last look
        memory[69] = 1;                            // UITimeout: 30 seconds
        memory[70] = 80;                           // UILevel
        memory[71] = 0;                            // MVPowerLevel (Multiverse off)
        memory[72] = 1;                            // MVShowID
        put(73, 2, 0);                             // MVShowKey
        memory[77] = 1;                            // Revision
        put(78, 4, 0x00C0FFEE);                    // RdmDeviceId
        put(82, 2, 1024);                          // RdmModelId
        put(84, 4, 0x02010003);                    // SoftwareVersion major, minor, patch, build
        put(109 * BLOCK_SIZE + 2, 2, 128);         // header: field area length
        put(109 * BLOCK_SIZE + 4, 4, 0x01000000);  // header: tag firmware 1.0.0.0
        return this;
    }

    public void setLabel(String label) {
        Arrays.fill(memory, 32, 64, (byte) 0);
        byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, memory, 32, Math.min(32, bytes.length));
    }

    public String label() {
        int end = 32;
        while (end < 64 && memory[end] != 0) end++;
        return new String(memory, 32, end - 32, StandardCharsets.UTF_8);
    }

    /** Unsigned big-endian value of size bytes at offset. */
    public int get(int offset, int size) {
        int value = 0;
        for (int i = 0; i < size; i++) value = (value << 8) | (memory[offset + i] & 0xFF);
        return value;
    }

    public void put(int offset, int size, int value) {
        for (int i = 0; i < size; i++) memory[offset + i] = (byte) (value >> (8 * (size - 1 - i)));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
