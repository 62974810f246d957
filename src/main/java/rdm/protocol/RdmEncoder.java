package rdm.protocol;

import app.base.ViewExtensions;
import app.rdm.RdmConstants;
import app.rdm.RdmUid;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

/**
 * Encodes an outgoing RDM request into frames.
 */
public final class RdmEncoder {
    public final RdmUid source;
    public final byte commandCode;
    public final short subDevice;
    public final RdmConstants.RdmCommandClass commandClass;
    public final RdmConstants.RdmParameterId parameterId;
    public final byte[] payload;

    // The marker parameter is unused.
    public RdmEncoder(RdmUid source, byte commandCode, short subDevice, RdmConstants.RdmCommandClass commandClass, RdmConstants.RdmParameterId parameterId, byte[] payload, DefaultConstructorMarker marker) {
        this.source = source;
        this.commandCode = commandCode;
        this.subDevice = subDevice;
        this.commandClass = commandClass;
        this.parameterId = parameterId;
        this.payload = payload;
    }

    /**
     * Encodes a header or a complete frame (header + payload).
     *
     * @param isLastFrame true if no following frames.
     * @return the encoded frame.
     */
    public final byte[] encodeFrame(byte[] payload, boolean isLastFrame) {
        // Header layout: marker, source UID bytes, command code, two-byte sub-device, command
        // class, two-byte parameter id, length byte, then the payload bytes.
        byte[] frame = new byte[0];
        byte[] sourceBytes = source.data;

        // A single-frame message uses the complete marker; a message that continues in later
        // frames starts with head.
        byte frameCode = (isLastFrame ? FrameMarker.complete : FrameMarker.head).code;
        frame = ArraysKt.plus(frame, frameCode);
        frame = ArraysKt.plus(frame, sourceBytes);
        frame = ArraysKt.plus(frame, commandCode);
        frame = ArraysKt.plus(frame, ViewExtensions.toByteArray(subDevice));
        frame = ArraysKt.plus(frame, commandClass.code);
        frame = ArraysKt.plus(frame, ViewExtensions.toByteArray(parameterId.code));

        // The length byte counts the whole stored payload, not the payload argument, so a head
        // frame states the full length even if it carries only part of it. A cast to byte wraps
        // lengths above 255.
        frame = ArraysKt.plus(frame, (this.payload != null) ? (byte) this.payload.length : (byte) 0);
        if (payload != null) {
            frame = ArraysKt.plus(frame, payload);
        }

        return frame;
    }

    /**
     * Encodes a middle or tail frame from the given chunks.
     *
     * @param frames    array of bytes to be concatenated into a frame
     * @param isLastFrame true if no following frames.
     * @return the encoded frame.
     */
    public final byte[] encodeFrames(List<byte[]> frames, boolean isLastFrame) {
        // Continuation frames carry only a marker byte followed by the concatenated chunks, with
        // no header.
        byte[] result = new byte[0];
        byte frameCode = (isLastFrame ? FrameMarker.tail : FrameMarker.middle).code;

        result = ArraysKt.plus(result, frameCode);
        for (byte[] frame : frames) {
            result = ArraysKt.plus(result, frame);
        }
        return result;
    }
}
