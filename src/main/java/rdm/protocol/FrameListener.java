/*
 * Callbacks from an RdmFrameAssembler: a finished packet together with a header flag, or an error.
 */
package rdm.protocol;

import app.rdm.RdmPacket;

public interface FrameListener {
    void onFrame(RdmFrameAssembler rdmFrameAssembler, RdmPacket msg, boolean isHeader);
    void onError(RdmFrameAssembler rdmFrameAssembler);
}
