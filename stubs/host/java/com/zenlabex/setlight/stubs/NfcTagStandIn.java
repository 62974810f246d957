package com.zenlabex.setlight.stubs;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import app.nfc.NfcTagManager;
import app.nfc.model.NfcProperty;
import app.nfc.model.PropertyId;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.robolectric.RuntimeEnvironment;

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
        // The select flag (0x10) is not checked, so a request in select mode gets an answer here,
        // while a real ISO 15693 tag in the ready state stays silent.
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
            // The option flag (0x40) is ignored by both reads here, while a real tag then puts a
            // block security status byte before each block.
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
     * Writes a fixture in NfcTagManager's layout: its fields (big-endian), and the header (2 reserved
     * bytes, field area length 128, tag firmware 1.0.0.0).
     */
    public NfcTagStandIn seedFixture(String label, int dmxAddress, int mode) {
        Arrays.fill(memory, (byte) 0);
        put(PropertyId.ETCNfcAdvertisement_NfcKey, 0x54);            // 'T'
        put(PropertyId.ETCNfcAdvertisement_NfcVersion, 1);
        put(PropertyId.ETCNfcAdvertisement_ManufacturerID, NfcTagManager.ETC_MANUFACTURER_ID);
        put(PropertyId.ETCNfcAdvertisement_DeviceID, 0x00C0FFEE);
        put(PropertyId.ETCNfcAdvertisement_ModelID, NfcTagManager.PANEL_MODEL_ID);
        put(PropertyId.ETCNfcAdvertisement_VersionNumberMajor, 2);
        put(PropertyId.ETCNfcAdvertisement_VersionNumberMinor, 1);
        put(PropertyId.ETCNfcAdvertisement_VersionNumberBuild, 3);
        put(PropertyId.ProductID, 1);
        setLabel(label);
        put(PropertyId.DMXBaseAddress, dmxAddress);
        put(PropertyId.ControlMode, mode);                            // personality id
        put(PropertyId.DMXLossBehavior, 0);                           // hold last look
        put(PropertyId.UITimeout, 1);                                 // 30 seconds
        put(PropertyId.UILevel, 80);
        put(PropertyId.MVShowID, 1);
        put(PropertyId.Revision, 1);
        put(PropertyId.RdmDeviceId, 0x00C0FFEE);
        put(PropertyId.RdmModelId, NfcTagManager.PANEL_MODEL_ID);
        put(PropertyId.SoftwareVersionMajor, 2);
        put(PropertyId.SoftwareVersionMinor, 1);
        put(PropertyId.SoftwareVersionBuild, 3);
        put(NfcTagManager.HEADER_OFFSET + 2, 2, 128);
        put(NfcTagManager.HEADER_OFFSET + 4, 4, 0x01000000);
        return this;
    }

    /** Where the field lies in NfcTagManager's layout. */
    public static NfcProperty field(PropertyId id) {
        return NfcTagManager.companion.get(RuntimeEnvironment.getApplication()).property(id);
    }

    public void setLabel(String label) {
        NfcProperty field = field(PropertyId.RDMLabel);
        Arrays.fill(memory, field.offset, field.offset + field.size, (byte) 0);
        byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, memory, field.offset, Math.min(field.size, bytes.length));
    }

    public String label() {
        NfcProperty field = field(PropertyId.RDMLabel);
        int end = field.offset;
        while (end < field.offset + field.size && memory[end] != 0) end++;
        return new String(memory, field.offset, end - field.offset, StandardCharsets.UTF_8);
    }

    /** Unsigned big-endian value of the field. */
    public int get(PropertyId id) {
        NfcProperty field = field(id);
        int value = 0;
        for (int i = 0; i < field.size; i++) value = (value << 8) | (memory[field.offset + i] & 0xFF);
        return value;
    }

    public void put(PropertyId id, int value) {
        put(field(id).offset, field(id).size, value);
    }

    private void put(int offset, int size, int value) {
        for (int i = 0; i < size; i++) memory[offset + i] = (byte) (value >> (8 * (size - 1 - i)));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
