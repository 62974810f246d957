package com.zenlabex.setlight.stubs;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rdm.protocol.MultiverseBridgeController;

/**
 * Stands for a Multiverse Bluetooth bridge with RDM fixtures on its DMX line. It advertises
 * manufacturer data (company 0x4354; payload = model code as a little-endian int, then a 4-byte
 * serial: the app's identifier for the bridge) and serves the frame transport of
 * rdm.protocol.MultiverseBridgeController: requests arrive as frames written to FRAME_OUT (marker,
 * target UID, command code, sub-device, command class, parameter id, data length, data; at most 20
 * bytes a frame), answers leave as frames notified on FRAME_IN, one answer per request. A request
 * nobody answers gets a frame with the timeout bit (0x04). DISCOVER is answered with the UIDs of all
 * fixtures; every other request goes to the fixture with the target UID. The bridge only passes RDM
 * while its DMX mode is rdm (3) or combo (4).
 */
public class MultiverseBridgeStandIn extends GattPeripheral {

    public static final int COMPANY_ID = 0x4354;
    public static final int DISCOVER = 0x10;
    public static final int FRAME_LIMIT = 20;
    public static final int HEADER_LENGTH = 13;
    public static final byte[] BROADCAST = {-1, -1, -1, -1, -1, -1};

    public final int modelCode;
    public final int serial;
    public final List<RdmFixtureStandIn> fixtures = new ArrayList<>();
    /** The DmxMode byte last written; 0 until the app sets it. */
    public int dmxMode;
    /** Requests received, each as {command class, parameter id} for tests to look at. */
    public final List<int[]> requests = new ArrayList<>();

    private ByteArrayOutputStream request;
    private BluetoothGattCharacteristic frameIn;

    public MultiverseBridgeStandIn(String address, String name, int modelCode, int serial) {
        super(address, name);
        this.modelCode = modelCode;
        this.serial = serial;
    }

    /** The manufacturer payload, which the app keeps as the bridge's identifier. */
    public byte[] identifier() {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(modelCode).putInt(serial).array();
    }

    @Override
    public List<byte[]> advertisingPackets() {
        byte[] company = {(byte) COMPANY_ID, (byte) (COMPANY_ID >> 8)};
        List<byte[]> packets = new ArrayList<>();
        packets.add(concat(ad(0x01, new byte[]{0x06}), ad(0xFF, concat(company, identifier()))));
        return packets;
    }

    @Override
    public List<BluetoothGattService> buildServices() {
        BluetoothGattService service = new BluetoothGattService(MultiverseBridgeController.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(MultiverseBridgeController.FRAME_OUT_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, false));
        frameIn = characteristic(MultiverseBridgeController.FRAME_IN_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, true);
        service.addCharacteristic(frameIn);
        service.addCharacteristic(characteristic(MultiverseBridgeController.DMX_MODE_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, false));
        request = null;
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(service);
        return services;
    }

    @Override
    public void onRead(BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(MultiverseBridgeController.DMX_MODE_UUID)) {
            characteristic.setValue(new byte[]{(byte) dmxMode});
        }
    }

    @Override
    public void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (value == null || value.length == 0) return;
        if (characteristic.getUuid().equals(MultiverseBridgeController.DMX_MODE_UUID)) {
            dmxMode = value[0];
        } else if (characteristic.getUuid().equals(MultiverseBridgeController.FRAME_OUT_UUID)) {
            onFrame(value);
        }
    }

    private void onFrame(byte[] frame) {
        boolean first = (frame[0] & 0x01) != 0;
        boolean last = (frame[0] & 0x02) != 0;
        if (first) {
            if (frame.length < 1 + HEADER_LENGTH) return;
            request = new ByteArrayOutputStream();
        } else if (request == null) {
            return;
        }
        request.write(frame, 1, frame.length - 1);
        if (last) {
            byte[] message = request.toByteArray();
            request = null;
            process(message);
        }
    }

    /** message: 13 header bytes (UID, command code, sub-device, command class, parameter id, length), then data. */
    private void process(byte[] message) {
        byte[] target = Arrays.copyOfRange(message, 0, 6);
        int commandClass = message[9] & 0xFF;
        int parameter = ((message[10] & 0xFF) << 8) | (message[11] & 0xFF);
        byte[] data = Arrays.copyOfRange(message, HEADER_LENGTH, message.length);
        requests.add(new int[]{commandClass, parameter});
        if (dmxMode != 3 && dmxMode != 4) {
            respond(0x04, target, commandClass + 1, parameter, new byte[0]);
            return;
        }
        if (commandClass == DISCOVER) {
            ByteArrayOutputStream uids = new ByteArrayOutputStream();
            for (RdmFixtureStandIn fixture : fixtures) {
                uids.write(fixture.uid(), 0, 6);
            }
            respond(0, BROADCAST, DISCOVER + 1, parameter, uids.toByteArray());
            return;
        }
        Object[] answer = null;
        for (RdmFixtureStandIn fixture : fixtures) {
            if (Arrays.equals(fixture.uid(), target)) {
                answer = fixture.handle(commandClass, parameter, data);
            } else if (Arrays.equals(BROADCAST, target)) {
                fixture.handle(commandClass, parameter, data);
            }
        }
        if (answer == null) {
            respond(0x04, target, commandClass + 1, parameter, new byte[0]);
        } else {
            respond(0, target, (Integer) answer[0], parameter, (byte[]) answer[1]);
        }
    }

    /** Sends one answer as frames: head (or complete) with the header, then middle and tail frames. */
    private void respond(int flags, byte[] source, int commandClass, int parameter, byte[] data) {
        ByteBuffer header = ByteBuffer.allocate(HEADER_LENGTH)
                .put(source).put((byte) 0).putShort((short) 0).put((byte) commandClass)
                .putShort((short) parameter).put((byte) data.length);
        int firstLength = Math.min(data.length, FRAME_LIMIT - 1 - HEADER_LENGTH);
        boolean single = firstLength == data.length;
        notifyApp(frameIn, concat(new byte[]{(byte) ((single ? 0x03 : 0x01) | flags)}, header.array(),
                Arrays.copyOfRange(data, 0, firstLength)));
        for (int start = firstLength; start < data.length; start += FRAME_LIMIT - 1) {
            int end = Math.min(data.length, start + FRAME_LIMIT - 1);
            notifyApp(frameIn, concat(new byte[]{(byte) ((end == data.length ? 0x02 : 0x00) | flags)},
                    Arrays.copyOfRange(data, start, end)));
        }
    }
}
