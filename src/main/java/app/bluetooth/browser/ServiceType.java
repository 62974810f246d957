/*
 * Bluetooth manufacturer ids, stored as bytes so scan results can be matched by byte comparison.
 */
package app.bluetooth.browser;

import app.base.ViewExtensions;

public enum ServiceType {
    CityTheatrical(ViewExtensions.intToBytes(17236)),
    ETC(ViewExtensions.intToBytes(2397));

    ServiceType(byte[] manufacturerIdBytes) {
        this.manufacturerIdBytes = manufacturerIdBytes;
    }

    public final byte[] manufacturerIdBytes;
}
