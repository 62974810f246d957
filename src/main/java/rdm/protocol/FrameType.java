/*
 * Codes for each frame's position and kind. The low two bits give the position in the same way as
 * FrameMarker (0 middle, 1 header, 2 tail, 3 complete), and the next two bits give the kind: 0
 * full command, 0x04 timeout, 0x08 unsolicited. For example, headerTimeout is 0x04 | 0x01 = 0x05.
 */
package rdm.protocol;

public enum FrameType {
    completeFullCommand( (byte) 0x03 ),
    headerFullCommand(   (byte) 0x01 ),
    middleFullCommand(   (byte) 0x00 ),
    tailFullCommand(     (byte) 0x02 ),

    completeTimeout(     (byte) 0x07 ),
    headerTimeout(       (byte) 0x05 ),
    middleTimeout(       (byte) 0x04 ),
    tailTimeout(         (byte) 0x06 ),

    completeUnsolicited( (byte) 0x0B ),
    headerUnsolicited(   (byte) 0x09 ),
    middleUnsolicited(   (byte) 0x08 ),
    tailUnsolicited(     (byte) 0x0A );

    public final byte code;
    FrameType(byte code) {
        this.code = code;
    }
}
