package com.zenlabex.setlight.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.UUID;

/**
 * Stands for a Bluetooth LE peripheral in the air: it advertises (scan records), serves GATT
 * services when the app connects, and answers the reads and writes that ShadowStandInGatt hands it.
 * Subclasses are the actual devices (TalenFixtureStandIn, MultiverseBridgeStandIn).
 */
public abstract class GattPeripheral {

    /** Client characteristic configuration descriptor. */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public String name;
    /** While false the peripheral neither advertises nor accepts connections. */
    public boolean inRange = true;
    /** The app's open link; while it is open the peripheral does not advertise. */
    private BluetoothGatt link;
    /** Notifications waiting to go to the app, in order. */
    private final Queue<Object[]> notifications = new ConcurrentLinkedQueue<>();

    protected GattPeripheral(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** The raw advertising packets (AD structures), each sent as one scan result. */
    public abstract List<byte[]> advertisingPackets();

    /** Fresh GATT services for a new connection. */
    public abstract List<BluetoothGattService> buildServices();

    /** Puts the current value into the characteristic before the app gets it. */
    public void onRead(BluetoothGattCharacteristic characteristic) {
    }

    /** Applies a value the app writes. */
    public void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
    }

    /** Queues a notification; it reaches the app after the GATT operation that caused it. */
    protected final void notifyApp(BluetoothGattCharacteristic characteristic, byte[] value) {
        notifications.add(new Object[]{characteristic, value});
    }

    /** The queued notifications go out later on the main looper, each on its own, as a device's answers arrive after the write. */
    final void deliverNotifications(BluetoothGatt gatt, BluetoothGattCallback callback) {
        if (callback == null) return;
        Object[] next;
        while ((next = notifications.poll()) != null) {
            BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) next[0];
            byte[] value = (byte[]) next[1];
            new Handler(Looper.getMainLooper()).post(() -> {
                if (((ShadowBluetoothGatt) Shadow.extract(gatt)).isClosed()) return;
                characteristic.setValue(value);
                callback.onCharacteristicChanged(gatt, characteristic, value);
            });
        }
    }

    /** The device object the app sees, named like the peripheral. */
    public BluetoothDevice device() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        return device;
    }

    /** Makes the device answer connectGatt: services are offered and the link comes up. */
    void attach() {
        ShadowBluetoothDevice shadow = Shadow.extract(device());
        shadow.setGattConnectionInterceptor(this::onNewGattConnection);
    }

    private void onNewGattConnection(BluetoothGatt gatt) {
        if (!inRange) return;
        link = gatt;
        notifications.clear();
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        for (BluetoothGattService service : buildServices()) {
            shadowGatt.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadowGatt.allowCharacteristicNotification(characteristic);
            }
        }
        // The link comes up after connectGatt has returned, as on a device.
        new Handler(Looper.getMainLooper()).post(() -> {
            BluetoothGattCallback callback = shadowGatt.getGattCallback();
            if (callback != null && !shadowGatt.isClosed()) {
                // Always reports GATT_SUCCESS, unlike Android, where a connection can come up with
                // a failure status.
                callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            }
        });
    }

    /** One scan result per advertising packet, connectable; none while the app holds a link. */
    public List<ScanResult> scanResults() {
        List<ScanResult> results = new ArrayList<>();
        if (link != null && !((ShadowBluetoothGatt) Shadow.extract(link)).isClosed()) return results;
        BluetoothDevice device = device();
        for (byte[] packet : advertisingPackets()) {
            ScanRecord record = ScanRecord.parseFromBytes(packet);
            // Every result carries the same fixed signal strength (-50) and no transmit power
            // (127), unlike Android, where each result carries the strength measured for that
            // packet.
            results.add(new ScanResult(device, 0x11, 1, 0, 0xFF, 127, -50, 0, record, SystemClock.elapsedRealtimeNanos()));
        }
        return results;
    }

    /** A characteristic that can be read and written, with a notification descriptor if asked. */
    protected static BluetoothGattCharacteristic characteristic(UUID uuid, int properties, boolean withConfig) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.setValue(new byte[]{0});
        if (withConfig) {
            BluetoothGattDescriptor config = new BluetoothGattDescriptor(CLIENT_CONFIG_UUID,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
            characteristic.addDescriptor(config);
        }
        return characteristic;
    }

    /** An AD structure: length, type, data. */
    protected static byte[] ad(int type, byte[] data) {
        byte[] structure = new byte[data.length + 2];
        structure[0] = (byte) (data.length + 1);
        structure[1] = (byte) type;
        System.arraycopy(data, 0, structure, 2, data.length);
        return structure;
    }

    protected static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) length += part.length;
        byte[] all = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, offset, part.length);
            offset += part.length;
        }
        return all;
    }
}
