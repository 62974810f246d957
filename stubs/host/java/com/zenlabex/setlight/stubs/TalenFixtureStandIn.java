package com.zenlabex.setlight.stubs;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import app.bluetooth.talen.GattCharacteristic;
import app.bluetooth.talen.GattService;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands for an ETC fixture reached directly over Bluetooth ("Talen"): it advertises its
 * manufacturer data (company 0x095D, version 1, its UID, model 1292, software version) and, in a
 * separate packet, its name; it serves the five characteristics of app.bluetooth.talen's
 * GattCharacteristic, answers reads from its state and applies writes (address, label with its
 * extended part, identify).
 */
public class TalenFixtureStandIn extends GattPeripheral {

    public static final int COMPANY_ID = 0x095D;
    public static final int ADVERTISED_MODEL = 1292;

    public final short uidManufacturer;
    public final int uidDevice;
    public int softwareVersion = 0x01020304;

    // RDM state, DEVICE_INFO fields included.
    public String label;
    public int startAddress = 1;
    public boolean identify;
    /** RDM model id in DEVICE_INFO; 1024 is the library's sample colour panel (RDMMODELS.def). */
    public int model = 1024;
    public int category = 0x0509;
    public int[] footprints = {5, 3, 6};
    public int personality = 1;

    /** Tail of the label written to deviceLabelExtended and not yet joined by a deviceLabel write. */
    private byte[] extendedWritten;

    public TalenFixtureStandIn(String address, String name, short uidManufacturer, int uidDevice, String label) {
        super(address, name);
        this.uidManufacturer = uidManufacturer;
        this.uidDevice = uidDevice;
        this.label = label;
    }

    /** The 6-byte UID the app uses as this fixture's identifier (manufacturer, device; big-endian). */
    public byte[] uid() {
        return ByteBuffer.allocate(6).putShort(uidManufacturer).putInt(uidDevice).array();
    }

    @Override
    public List<byte[]> advertisingPackets() {
        byte[] payload = ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) COMPANY_ID).put((byte) 1)
                .putShort(uidManufacturer).putInt(uidDevice)
                .putShort((short) ADVERTISED_MODEL).putInt(softwareVersion).array();
        byte[] flags = ad(0x01, new byte[]{0x06});
        List<byte[]> packets = new ArrayList<>();
        packets.add(concat(flags, ad(0xFF, payload)));
        packets.add(concat(flags, ad(0x09, name.getBytes(StandardCharsets.UTF_8))));
        return packets;
    }

    @Override
    public List<BluetoothGattService> buildServices() {
        int readWrite = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        BluetoothGattService required = new BluetoothGattService(GattService.rdmRequired.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattService settable = new BluetoothGattService(GattService.rdmSettable.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (GattCharacteristic c : GattCharacteristic.values()) {
            boolean withConfig = c == GattCharacteristic.dmxAddress || c == GattCharacteristic.deviceLabel;
            int properties = c == GattCharacteristic.deviceInfo ? BluetoothGattCharacteristic.PROPERTY_READ : readWrite;
            BluetoothGattCharacteristic characteristic = characteristic(c.uuid, withConfig ? properties | notify : properties, withConfig);
            (c.service == GattService.rdmRequired ? required : settable).addCharacteristic(characteristic);
        }
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(required);
        services.add(settable);
        return services;
    }

    /** DEVICE_INFO as the deviceInfo characteristic holds it: 19 bytes, little-endian fields. */
    public byte[] deviceInfo() {
        return ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 1).put((byte) 0).putShort((short) model)
                .put((byte) (category >> 8)).put((byte) category).putInt(softwareVersion)
                .putShort((short) footprints[personality - 1]).put((byte) personality).put((byte) footprints.length)
                .putShort((short) startAddress).putShort((short) 0).put((byte) 0).array();
    }

    @Override
    public void onRead(BluetoothGattCharacteristic characteristic) {
        GattCharacteristic c = find(characteristic);
        if (c == null) return;
        byte[] labelBytes = label.getBytes(StandardCharsets.UTF_8);
        switch (c) {
            case deviceInfo:
                characteristic.setValue(deviceInfo());
                break;
            case dmxAddress:
                characteristic.setValue(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) startAddress).array());
                break;
            case identify:
                characteristic.setValue(new byte[]{(byte) (identify ? 1 : 0)});
                break;
            case deviceLabel:
                characteristic.setValue(Arrays.copyOf(labelBytes, Math.min(16, labelBytes.length)));
                break;
            case deviceLabelExtended:
                characteristic.setValue(labelBytes.length > 16 ? Arrays.copyOfRange(labelBytes, 16, labelBytes.length) : new byte[]{0});
                break;
        }
    }

    @Override
    public void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        GattCharacteristic c = find(characteristic);
        if (c == null || value == null) return;
        switch (c) {
            case dmxAddress:
                if (value.length == 2) {
                    int address = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
                    if (address >= 1 && address <= 512) startAddress = address;
                }
                break;
            case identify:
                if (value.length == 1) identify = value[0] == 1;
                break;
            case deviceLabelExtended:
                extendedWritten = value;
                break;
            case deviceLabel:
                // A label write takes the extended part written just before it; without one the
                // label is short and the extended part is cleared.
                byte[] full = extendedWritten == null ? value : concat(value, extendedWritten);
                extendedWritten = null;
                label = new String(full, StandardCharsets.UTF_8);
                break;
            default:
                break;
        }
    }

    private static GattCharacteristic find(BluetoothGattCharacteristic characteristic) {
        for (GattCharacteristic c : GattCharacteristic.values()) {
            if (c.uuid.equals(characteristic.getUuid())) return c;
        }
        return null;
    }
}
