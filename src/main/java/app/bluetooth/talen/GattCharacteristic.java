/*
 * Declares the five GATT characteristics a fixture serves; each pairs the GattService whose UUID
 * holds it with its own characteristic UUID. The first three sit in rdmRequired, and the two label
 * characteristics sit in rdmSettable.
 */
package app.bluetooth.talen;

import java.util.UUID;

/**
 * The five characteristics a fixture serves, each in the service that holds it.
 */
public enum GattCharacteristic {
    deviceInfo(GattService.rdmRequired, UUID.fromString("6f588023-8e81-4329-bec0-a83345300a39")),
    dmxAddress(GattService.rdmRequired, UUID.fromString("d07e9640-98b0-421d-9c34-41bc1e2c1684")),
    identify(GattService.rdmRequired, UUID.fromString("55237392-3821-4d4e-b899-1218bd348598")),
    deviceLabel(GattService.rdmSettable, UUID.fromString("1f7cb7ae-a4a4-439c-85d7-9e4b963f5bea")),
    deviceLabelExtended(GattService.rdmSettable, UUID.fromString("2495754e-7d19-4f6b-a7e6-321b0f523e12"));

    public final GattService service;
    public final UUID uuid;

    GattCharacteristic(GattService service, UUID uuid) {
        this.service = service;
        this.uuid = uuid;
    }
}
