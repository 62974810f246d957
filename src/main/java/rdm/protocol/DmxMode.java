/*
 * Gives each DMX mode a one-byte code held in bytes, from 0x00 to 0x04 in declaration order.
 */
package rdm.protocol;

public enum DmxMode {
    dmxOutBatterySaveMode( new byte[] { (byte) 0x00 } ),
    dmxOutCustomTimingMode( new byte[] { (byte) 0x01 } ),
    dmxInMode( new byte[] { (byte) 0x02 } ),
    rdmMode( new byte[] { (byte) 0x03 } ),
    comboMode( new byte[] { (byte) 0x04 } );

    public final byte[] bytes;
    DmxMode(byte[] bytes) {
        this.bytes = bytes;
    }
}
