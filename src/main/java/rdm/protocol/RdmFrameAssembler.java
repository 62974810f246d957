/*
 * Builds one RDM response from a run of frames. parseHeader reads the source, command class and
 * parameter id from the header frame and adds any bytes after the header to payload. appendPayload
 * and appendPayloadChunk each add the data bytes of a later frame. toMessage packs the collected
 * fields into an RdmResponse. All of these share the mutable fields, and payload only grows, so
 * reset must run before the next response starts. The class also acts as a FrameListener by
 * passing both callbacks to the wrapped listener.
 */
package rdm.protocol;

import app.base.ViewExtensions;
import app.rdm.RdmConstants;
import app.rdm.RdmPacket;
import app.rdm.RdmResponse;
import app.rdm.RdmUid;
import kotlin.collections.ArraysKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class RdmFrameAssembler implements FrameListener {
    public final int startOffset;
    public final int headerLength;
    public final int maxFrameLength;

    public final RdmUid destination;
    /** Device that sent us this response */
    public RdmUid source;
    public RdmConstants.RdmCommandClass commandClass;
    public RdmConstants.RdmParameterId parameterId;
    public byte sequence;
    public byte port;
    public byte flags;
    public byte[] payload;

    /**
     * Whether the last parsed header had a known command class and parameter id.
     */
    public boolean headerValid;

    public final FrameListener listener;

    public RdmFrameAssembler(FrameListener listener) {
        this.listener = listener;

        // Byte 0 of every frame is skipped and data starts at index 1; the header then takes
        // indexes 1 to 13 of the first frame.
        this.startOffset = 1;
        this.headerLength = 13;
        // Frames longer than this limit are ignored by both append methods.
        this.maxFrameLength = MultiverseBridgeController.MAX_FRAME_LENGTH;

        // The destination is never changed, so every message built here carries the broadcast UID
        // as its destination.
        this.destination = RdmConstants.BROADCAST_UID;
        this.source = RdmConstants.BROADCAST_UID;
        this.commandClass = RdmConstants.RdmCommandClass.SET;
        this.parameterId = RdmConstants.RdmParameterId.DEVICE_INFORMATION;
        this.payload = new byte[0];
    }

    /**
     * A response shorter than 14 bytes is ignored entirely: no field changes, and headerValid
     * keeps its previous value. Inside the header, bytes 0 to 5 are the source UID, byte 9 is the
     * command class and bytes 10 and 11 are the parameter id.
     */
    public final void parseHeader(final byte[] response) {
        // Sanity checks
        if (response.length >= startOffset + headerLength) {
            byte[] headerFrame = ArraysKt.sliceArray(response, RangesKt.until(startOffset, headerLength + startOffset));
            source = new RdmUid(ArraysKt.sliceArray(headerFrame, RangesKt.until(0, 6)));
            RdmConstants.RdmCommandClass matchedClass;

            // Labeled block: leaving the loop without a break sets matchedClass to null. If
            // several values share a code, the first in declaration order wins.
            search: {
                for (RdmConstants.RdmCommandClass candidate : RdmConstants.RdmCommandClass.values()) {
                    matchedClass = candidate;
                    if (matchedClass.code == headerFrame[9]) {
                        break search;
                    }
                }

                matchedClass = null;
            }

            // When the class is unknown, commandClass and parameterId keep their earlier values.
            // When only the parameter id is unknown, commandClass is updated but parameterId is
            // not.
            if (matchedClass != null) {
                commandClass = matchedClass;
                RdmConstants.RdmParameterId rdmParameterId = null;

                for (RdmConstants.RdmParameterId candidateId : RdmConstants.RdmParameterId.values()) {
                    // The two parameter-id bytes are turned into a short by
                    // ViewExtensions.bytesToShort and compared with each enum code.
                    if (candidateId.code == ViewExtensions.bytesToShort(ArraysKt.sliceArray(headerFrame, RangesKt.until(10, 12)))) {
                        rdmParameterId = candidateId;
                        break;
                    }
                }

                if (rdmParameterId != null) {
                    parameterId = rdmParameterId;
                    headerValid = true;
                } else {
                    headerValid = false;
                }
            } else {
                headerValid = false;
            }

            // Parse out the rest of the bytes as payload assuming there was infact more than the header.
            payload = ArraysKt.plus(
                    payload,
                    ArraysKt.sliceArray(
                        response,
                        new IntRange(startOffset + headerLength, ArraysKt.getLastIndex(response))
                    )
            );
        }
    }

    /**
     * Accepts frames of 2 to maxFrameLength bytes and adds everything after byte 0 to the payload.
     * For example, a 5-byte frame adds bytes 1 to 4, and a 1-byte frame is skipped.
     */
    public final void appendPayload(byte[] frame) {
        // Ignore frames that are too short or too long
        if (frame.length > startOffset && frame.length <= maxFrameLength) {
                payload = ArraysKt.plus(
                        payload,
                        ArraysKt.sliceArray(
                                frame,
                                new IntRange(startOffset, ArraysKt.getLastIndex(frame))
                        )
                );
        }
    }

    /**
     * Uses the same length check and slicing as appendPayload.
     */
    public final void appendPayloadChunk(byte[] frame) {
        if (frame.length > startOffset && frame.length <= maxFrameLength) {
            payload = ArraysKt.plus(
                    payload,
                    ArraysKt.sliceArray(
                            frame,
                            new IntRange(startOffset, ArraysKt.getLastIndex(frame))
                    )
            );
        }
    }

    public final RdmPacket toMessage() {
        // The sub-device is always 0, and the current payload array is handed over as it is.
        RdmPacket message = new RdmResponse(this.source, this.destination, this.sequence, this.port, this.flags, (short)0, this.commandClass, this.parameterId, this.payload);
        return message;
    }

    /**
     * Restores the constructor's defaults so the next response starts from an empty payload and a
     * broadcast source.
     */
    public final void reset() {
        this.headerValid = false;
        this.source = RdmConstants.BROADCAST_UID;
        this.sequence = 0;
        this.port = 0;
        this.flags = 0;
        this.commandClass = RdmConstants.RdmCommandClass.SET;
        this.parameterId = RdmConstants.RdmParameterId.DEVICE_INFORMATION;
        this.payload = new byte[0];
    }

    /**
     * Passes the packet and header flag on to the wrapped listener without changing them.
     */
    @Override
    public void onFrame(RdmFrameAssembler rdmFrameAssembler, RdmPacket packet, boolean isHeader){
        // Passes the frame on to the listener.
        listener.onFrame(rdmFrameAssembler,packet,isHeader);
    }

    @Override
    public void onError(RdmFrameAssembler rdmFrameAssembler){
        // Passes the error on to the wrapped listener with the same assembler argument.
        listener.onError(rdmFrameAssembler);
    }
}
