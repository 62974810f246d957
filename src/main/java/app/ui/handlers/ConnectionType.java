/*
 * Maps each connection category to the Bridge service types that identify it over Bluetooth.
 */
package app.ui.handlers;

import app.model.Bridge;

import kotlin.NoWhenBranchMatchedException;

import java.util.Set;

public enum ConnectionType {
    BRIDGE,
    DEVICE;

    /**
     * Branches on ordinal, so reordering the constants changes which set each returns; BRIDGE gets
     * five multiverse types, DEVICE only talenBluetooth.
     */
    public final Set<Bridge.ServiceType> getBluetoothTypes() {
        int ordinal = ordinal();
        if (ordinal == 0) {
            return kotlin.collections.SetsKt.setOf(new Bridge.ServiceType[]{Bridge.ServiceType.multiverseBluetooth, Bridge.ServiceType.multiverseBluetoothDMXcat, Bridge.ServiceType.multiverseBluetoothTransmitter5910, Bridge.ServiceType.multiverseBluetoothTransmitter5911, Bridge.ServiceType.multiverseBluetoothTransmitter5912});
        } else if (ordinal == 1) {
            return kotlin.collections.SetsKt.setOf(Bridge.ServiceType.talenBluetooth);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
}
