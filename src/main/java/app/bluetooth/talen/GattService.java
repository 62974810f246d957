package app.bluetooth.talen;

import java.util.UUID;

/**
 * The two GATT services of a fixture reached directly over Bluetooth.
 */
public enum GattService {
    /**
     * The UUIDs are parsed once, when the enum class initialises.
     */
    rdmRequired(UUID.fromString("33384dfe-ca4a-4da8-99b4-b912e43cd8b1")),
    rdmSettable(UUID.fromString("8ef13ccb-7adb-4f8e-8891-1e7db62a9ac2"));

    public final UUID uuid;

    GattService(UUID uuid) {
        this.uuid = uuid;
    }
}
