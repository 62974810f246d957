/*
 * Checks the frame format by building frames with RdmEncoder and feeding them back through
 * RdmFrameAssembler, so the encoder's output is the assembler's input. One label is split into a
 * first, a middle and a last frame and joined back into the original packet. Headers cut short, an
 * over-long payload chunk and an altered parameter id are then checked against the assembler's
 * headerValid flag and its data. Finally a DeviceDTO and an RdmDeviceInfo are written one after
 * the other into one Parcel and read back in the same order.
 */
package com.zenlabex.setlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import app.bridge.dto.DeviceDTO;
import app.rdm.RdmConstants.RdmCommandClass;
import app.rdm.RdmConstants.RdmParameterId;
import app.rdm.RdmDeviceInfo;
import app.rdm.RdmPacket;
import app.rdm.RdmUid;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import rdm.protocol.RdmEncoder;
import rdm.protocol.RdmFrameAssembler;

/** The Multiverse frame rules: marker, 13 header bytes and payload, at most 20 bytes a frame; devices and their info in parcels. */
public class FrameTest extends AppTest {

    /**
     * Its six UID bytes come in each header right after the marker: 0x6574 as two bytes, then
     * 0x3001 as four, giving 0x65, 0x74, 0, 0, 0x30, 1.
     */
    static final RdmUid FIXTURE = new RdmUid((short) 0x6574, 0x3001);

    @Test
    public void aPayloadOverSeveralFramesIsMarkedAndJoinedAgain() {
        byte[] label = "Front of house left, second electric".getBytes();
        RdmEncoder encoder = new RdmEncoder(FIXTURE, (byte) 0, (short) 0, RdmCommandClass.SET, RdmParameterId.DEVICE_LABEL, label, null);
        // The first frame holds marker 1, the 13 header bytes and only 6 payload bytes, since 1 +
        // 13 + 6 reaches the 20-byte limit. The header's last byte is 36, the length of the whole
        // label, not of this frame's slice.
        byte[] head = encoder.encodeFrame(Arrays.copyOfRange(label, 0, 6), false);
        byte[] middle = encoder.encodeFrames(List.of(Arrays.copyOfRange(label, 6, 25)), false);
        byte[] tail = encoder.encodeFrames(List.of(Arrays.copyOfRange(label, 25, label.length)), true);
        assertArrayEquals(new byte[]{1, 0x65, 0x74, 0, 0, 0x30, 1, 0, 0, 0, 0x30, 0, (byte) 0x82, 36, 'F', 'r', 'o', 'n', 't', ' '}, head);
        // Continuation frames carry no header: 19 payload bytes plus marker 0 fill a 20-byte
        // frame, and the last 11 bytes with marker 2 make 12. The whole label sent as one frame
        // with last set gets marker 3, first and last at once.
        assertEquals(List.of(0, 20, 2, 12), List.of((int) middle[0], middle.length, (int) tail[0], tail.length));
        assertEquals(3, encoder.encodeFrame(label, true)[0]);

        // Frames are fed in order: parseHeader takes the first frame and the continuations are
        // appended after it, so 6 + 19 + 11 bytes rebuild the 36-byte label.
        RdmFrameAssembler assembler = new RdmFrameAssembler(null);
        assembler.parseHeader(head);
        assembler.appendPayload(middle);
        assembler.appendPayloadChunk(tail);
        RdmPacket message = assembler.toMessage();
        assertTrue(assembler.headerValid);
        assertEquals(FIXTURE, message.getSource());
        assertEquals(RdmCommandClass.SET, message.getCommandClass());
        assertEquals(RdmParameterId.DEVICE_LABEL, message.getParameterId());
        assertArrayEquals(label, message.getData());
    }

    @Test
    public void shortLongAndUnknownFramesAreIgnored() {
        byte[] complete = new RdmEncoder(FIXTURE, (byte) 0, (short) 0, RdmCommandClass.GETRESPONSE, RdmParameterId.IDENTIFY_DEVICE, new byte[]{1}, null)
                .encodeFrame(new byte[]{1}, true);
        RdmFrameAssembler assembler = new RdmFrameAssembler(null);
        // The marker plus 12 header bytes is one byte short of a full header, so the header is
        // rejected.
        assembler.parseHeader(Arrays.copyOf(complete, 13));
        assertFalse(assembler.headerValid);
        assembler.parseHeader(complete);
        // A 21-byte chunk is over the 20-byte frame limit and is dropped, leaving only the one
        // data byte of the valid frame.
        assembler.appendPayloadChunk(new byte[21]);
        assertArrayEquals(new byte[]{1}, assembler.toMessage().getData());
        // Byte 12 is the low byte of the parameter id (marker, 6 UID bytes, 1, 2, command class,
        // then the id), so changing it gives an id the assembler refuses. reset clears the earlier
        // valid header, so the flag reflects only this frame.
        complete[12] = 0x7F;
        assembler.reset();
        assembler.parseHeader(complete);
        assertFalse(assembler.headerValid);
    }

    @Test
    public void aDeviceAndItsInfoComeBackFromAParcelEqual() {
        DeviceDTO device = new DeviceDTO(1, 2, 3, 4L, "Spot", (short) 10, new byte[]{0x65, 0x74, 0, 0, 0x30, 1});
        Parcel parcel = Parcel.obtain();
        device.writeToParcel(parcel, 0);
        new RdmDeviceInfo(new byte[19], ByteOrder.LITTLE_ENDIAN).writeToParcel(parcel, 0);
        // Both objects share one parcel, so the read position is rewound and they are read back in
        // the order they were written; the device info's byte order has to survive the round trip.
        parcel.setDataPosition(0);
        assertEquals(device, DeviceDTO.CREATOR.createFromParcel(parcel));
        assertEquals(ByteOrder.LITTLE_ENDIAN, ((RdmDeviceInfo) RdmDeviceInfo.CREATOR.createFromParcel(parcel)).byteOrder);
    }
}
