package app.nfc.model;

public final class NfcHeader {

    public static final byte[] DEFAULT_DATA = new byte[]{(byte) 0x54}; // 0x54 = ASCII letter T

    public final int version;

    public final int length;

    public final NfcFirmwareVersion firmwareVersion;

    // Only some of the constructor arguments are kept.
    public NfcHeader(
            final byte[] anRfuAndPadding0,
            final short anLength,
            final int aFirmwareVersionMajor,
            final long aFirmwareVersionMinor,
            final int aFirmwareVersionPatch,
            final int aFirmwareVersionBuild,
            final NfcFirmwareVersion aDisplayVersionInApp) {
        // Only the major part, the length and the display version are stored; the RFU bytes,
        // minor, patch and build values are dropped.
        version = aFirmwareVersionMajor;
        length = anLength;
        firmwareVersion = aDisplayVersionInApp;
    }

}
