/*
 * Advertisement protocol versions, each with its leading byte value.
 */
package app.bluetooth.browser;

public enum ProtocolVersion {
    V1((byte) 1);

    public final byte code;

    ProtocolVersion(byte code) {
        this.code = code;
    }
}
