package com.zenlabex.setlight.stubs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stands for the radio link of a GATT connection: a Robolectric shadow of BluetoothGatt that hands
 * each characteristic read and write to the stand-in peripheral at the other end (StandIns registry),
 * then answers the app as Robolectric's ShadowBluetoothGatt does (writes at once, reads and
 * notifications later on the main looper).
 * Without a stand-in peripheral it behaves exactly like ShadowBluetoothGatt.
 */
@Implements(BluetoothGatt.class)
public class ShadowStandInGatt extends ShadowBluetoothGatt {

    @RealObject
    private BluetoothGatt gatt;

    private GattPeripheral peripheral() {
        return gatt.getDevice() == null ? null : StandIns.peripheral(gatt.getDevice().getAddress());
    }

    /** A stand-in answers a read later, on the main looper, as a device answers over the air. */
    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        GattPeripheral peripheral = peripheral();
        if (peripheral == null) {
            return super.readCharacteristic(characteristic);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isClosed()) return;
            peripheral.onRead(characteristic);
            ShadowStandInGatt.super.readCharacteristic(characteristic);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        GattPeripheral peripheral = peripheral();
        if (peripheral != null) {
            peripheral.onWrite(characteristic, characteristic.getValue());
        }
        boolean written = super.writeCharacteristic(characteristic);
        if (peripheral != null) {
            peripheral.deliverNotifications(gatt, getGattCallback());
        }
        return written;
    }

    @Implementation
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        GattPeripheral peripheral = peripheral();
        if (peripheral != null) {
            peripheral.onWrite(characteristic, value);
        }
        int status = super.writeCharacteristic(characteristic, value, writeType);
        if (peripheral != null) {
            peripheral.deliverNotifications(gatt, getGattCallback());
        }
        return status;
    }
}
