/*
 * Pairs a property description with its raw bytes; value stays reassignable while property is
 * fixed.
 */
package app.nfc.model;

public final class NfcPayload {

    public final NfcProperty property;

    public byte[] value;

    public NfcPayload(final NfcProperty aProperty, final byte[] aValue) {
        super();
        property = aProperty;
        value = aValue;
    }

}
