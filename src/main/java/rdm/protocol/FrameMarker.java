package rdm.protocol;

/**
 * 0x00 = Middle = 00000000
 * 0x01 = Head   = 00000001
 * 0x02 = Tail   = 00000010
 * 0x03 = Full   = 00000011
 */
public enum FrameMarker {
    /**
     * Bit 0 marks the first frame and bit 1 the last, so complete sets both bits.
     */
    complete( (byte) 0x3 ),
    head(   (byte) 0x1 ),
    middle( (byte) 0x0 ),
    tail(   (byte) 0x2 );

    public final byte code;
    FrameMarker(byte code) {
        this.code = code;
    }
}
