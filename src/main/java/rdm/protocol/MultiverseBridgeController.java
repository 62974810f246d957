/*
 * connect() scans for an advertisement whose manufacturer data matches identifier, opens GATT,
 * finds the three characteristics, then queues the notification enable and the DMX mode write on
 * taskQueue; the first successful mode write marks the bridge connected and starts discovery.
 * Outgoing packets pass through port to onPortSend, which queues frame writes; incoming
 * notifications go to onFrameBytes, which assembles frames into messages that onFrame sorts by
 * command class. Discovery results update uids through onUniqueIds, which reports the differences,
 * and close() empties the queues and reports the loss. Most GATT callbacks and connect, disconnect
 * and sendMessage lock the controller, which guards gatt, scanning, marker and the queues.
 */
package rdm.protocol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import app.bluetooth.talen.CallbackTask;
import app.bluetooth.talen.GattQueue;
import app.model.BridgeCallback;
import app.model.BridgeService;
import app.rdm.ParcelableRdmMessage;
import app.rdm.RdmConstants;
import app.rdm.RdmConstants.RdmCommandClass;
import app.rdm.RdmPacket;
import app.rdm.RdmPort;
import app.rdm.RdmResponse;
import app.rdm.RdmSendListener;
import app.rdm.RdmUid;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

/**
 * A Multiverse bridge reached over Bluetooth. RDM requests go out as frames (RdmEncoder) written to
 * the bridge's frame characteristic, one request at a time (RdmPort); responses come back as
 * notifications and are joined by an RdmFrameAssembler. On connect the bridge is put into RDM mode
 * and asked for the UIDs on its line (a DISCOVER request, answered with the UIDs as payload).
 * A SET is answered by a GET of the same parameter, so listeners always get a GETRESPONSE.
 */
public final class MultiverseBridgeController extends BridgeService implements FrameListener, UniqueIdListener, RdmSendListener {

    /** Manufacturer id of the bridge's advertisement; its payload is the bridge's identifier. */
    public static final int COMPANY_ID = 0x4354;
    public static final UUID SERVICE_UUID = UUID.fromString("9249138d-f6dc-4b47-99e7-0479db7a1393");
    /** Frames from the app to the bridge (write). */
    public static final UUID FRAME_OUT_UUID = UUID.fromString("d22c963f-80cc-4039-a3c1-4e05d3266ed6");
    /** Frames from the bridge to the app (notify). */
    public static final UUID FRAME_IN_UUID = UUID.fromString("15579a5c-3ff7-4413-b2c1-f7718f5c97cf");
    /** The bridge's DmxMode, one byte (write). */
    public static final UUID DMX_MODE_UUID = UUID.fromString("44414928-f14b-4b30-8f2e-e1b78bbf0f3d");
    /**
     * The descriptor on the incoming-frame characteristic that onServicesDiscovered writes to turn
     * on notifications.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Bytes per frame: marker, 13 header bytes and the payload must fit one GATT write. */
    public static final int MAX_FRAME_LENGTH = 20;
    /**
     * Fixed bytes before the payload in a head frame, so a head frame carries at most 20 - 14 = 6
     * payload bytes.
     */
    public static final int HEADER_FRAME_LENGTH = 14;
    /** Marker bits besides the frame position (FrameType). */
    public static final int TIMEOUT_BIT = 0x04;
    public static final int UNSOLICITED_BIT = 0x08;

    public final String logTag = "MultiverseBridge";
    public final Context context;
    public final byte[] identifier;
    public final BridgeCallback callbacks;

    public final RdmPort port = new RdmPort((byte) 0);
    /**
     * The assembler and collector each get this controller, which implements their listener
     * interfaces.
     */
    public final RdmFrameAssembler assembler = new RdmFrameAssembler(this);
    public final UniqueIdCollector collector = new UniqueIdCollector(this);
    /**
     * GATT operations wait here and run one at a time through GattQueue; the write callbacks
     * advance it and close() empties it.
     */
    public final Queue<CallbackTask> taskQueue = new LinkedList<>();

    public BluetoothLeScanner scanner;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic frameOut;
    public BluetoothGattCharacteristic frameIn;
    public BluetoothGattCharacteristic dmxMode;
    public boolean scanning;
    /**
     * Marker byte of the latest incoming frame; onFrame reads its timeout bit after onFrameBytes
     * has set it.
     */
    public int marker;

    public MultiverseBridgeController(Context context, byte[] identifier, BridgeCallback callbacks) {
        this.context = context;
        this.identifier = identifier;
        this.callbacks = callbacks;
        // Registers this controller as the port's RdmSendListener, whose onPortSend writes the
        // frames.
        port.sendListener = this;
    }

    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result == null ? null : result.getScanRecord();
            if (record == null || result.getDevice() == null) return;
            SparseArray<byte[]> data = record.getManufacturerSpecificData();
            // Only the first manufacturer data entry is checked: its id must be COMPANY_ID and its
            // bytes must equal identifier exactly.
            if (data.size() > 0 && data.keyAt(0) == COMPANY_ID && Arrays.equals(data.valueAt(0), identifier)) {
                synchronized (MultiverseBridgeController.this) {
                    // Checked under the lock so that results arriving after the first match, or
                    // after the scan was stopped, do not open a second connection.
                    if (!scanning) return;
                    stopScan();
                    Log.i(logTag, "Connecting to " + result.getDevice().getName());
                    // autoConnect false asks for a direct connection; TRANSPORT_LE selects
                    // Bluetooth LE.
                    gatt = result.getDevice().connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.i(logTag, "BLE Scan Failed with Error Code: " + errorCode);
            // Clearing the flag lets a later connect() start a new scan, since connect returns
            // early while scanning is set.
            scanning = false;
        }
    };

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            synchronized (MultiverseBridgeController.this) {
                // Any failing status or a disconnect closes and notifies; reaching the connected
                // state only starts service discovery, since connected is set later, after the DMX
                // mode write succeeds.
                if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                    close(true);
                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            synchronized (MultiverseBridgeController.this) {
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                frameOut = service == null ? null : service.getCharacteristic(FRAME_OUT_UUID);
                frameIn = service == null ? null : service.getCharacteristic(FRAME_IN_UUID);
                dmxMode = service == null ? null : service.getCharacteristic(DMX_MODE_UUID);
                BluetoothGattDescriptor config = frameIn == null ? null : frameIn.getDescriptor(CLIENT_CONFIG_UUID);
                // All three characteristics and the notification descriptor must exist; otherwise
                // the link is closed and onDisconnected reported.
                if (frameOut == null || dmxMode == null || config == null) {
                    Log.e(logTag, "Bridge lacks the frame service");
                    close(true);
                    return;
                }
                gatt.setCharacteristicNotification(frameIn, true);
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // The notification enable is queued before the mode write, so incoming frames are
                // already delivered by the time discovery is requested.
                taskQueue.add(new CallbackTask(() -> {
                    gatt.writeDescriptor(config);
                    return Unit.INSTANCE;
                }));
                // Once the bridge is in RDM mode (onCharacteristicWrite) it is connected.
                taskQueue.add(new CallbackTask(() -> {
                    dmxMode.setValue(DmxMode.rdmMode.bytes);
                    gatt.writeCharacteristic(dmxMode);
                    return Unit.INSTANCE;
                }));
                GattQueue.start(taskQueue);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            synchronized (MultiverseBridgeController.this) {
                // The descriptor write has finished, so the next queued task may run.
                GattQueue.advance(taskQueue);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (MultiverseBridgeController.this) {
                // Only the first successful DMX mode write counts; a failing one leaves the bridge
                // unconnected, though the queue still moves on.
                if (characteristic.getUuid().equals(DMX_MODE_UUID) && status == BluetoothGatt.GATT_SUCCESS && !connected) {
                    connected = true;
                    Log.i(logTag, "Bridge is in RDM mode, discovering devices");
                    callbacks.onConnected(MultiverseBridgeController.this, identifier);
                    // Discovery goes to the broadcast UID; its answer comes back through
                    // onFrameBytes and onFrame to the collector.
                    port.enqueue(new ParcelableRdmMessage(RdmConstants.BROADCAST_UID, RdmConstants.BROADCAST_UID,
                            RdmCommandClass.DISCOVER, RdmConstants.RdmParameterId.DEVICE_INFORMATION, null));
                }
                GattQueue.advance(taskQueue);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(FRAME_IN_UUID)) {
                // Not synchronized itself; onFrameBytes takes the lock.
                onFrameBytes(characteristic.getValue());
            }
        }
    };

    @Override
    public synchronized void connect() {
        // onConnecting is reported even when a scan is already running and the call then returns.
        callbacks.onConnecting(this, identifier);
        if (scanning) return;
        // An existing link or GATT object is closed without notifying before the new scan starts.
        if (connected || gatt != null) close(false);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) {
            // Set first: a scanner may report a stored result from inside startScan.
            scanning = true;
            scanner.startScan(scanCallback);
            Log.i(logTag, "Started scanning for bridge");
        }
    }

    @Override
    public synchronized void disconnect() {
        // A link is closed and reported; a scan that has not connected yet is only stopped.
        if (connected || gatt != null) {
            close(true);
        } else if (scanning) {
            stopScan();
        }
    }

    @Override
    public synchronized void sendMessage(RdmPacket packet) {
        // Packets sent while not connected are dropped, not kept for later.
        if (connected && gatt != null) {
            port.enqueue(packet);
        }
    }

    public final void stopScan() {
        if (scanning && scanner != null) {
            scanner.stopScan(scanCallback);
        }
        // scanning ends false even when no scanner was set.
        scanning = false;
    }

    /**
     * Drops the link; a second call (for example from the disconnect callback) does nothing.
     */
    public final void close(boolean notify) {
        BluetoothGatt link = gatt;
        if (!connected && link == null) return;
        connected = false;
        gatt = null;
        // Both queues are emptied before the link closes, so no pending write or request is
        // carried into the next connection.
        taskQueue.clear();
        port.queue.clear();
        if (link != null) {
            link.disconnect();
            link.close();
        }
        if (notify) {
            callbacks.onDisconnected(this, identifier);
            if (!uids.isEmpty()) {
                callbacks.onUidsOffline(this, uids);
            }
        }
        // Resetting uids after notifying means the first discovery of the next connection reports
        // every UID it finds as online.
        uids = Collections.emptySet();
    }

    /**
     * Splits a request into frames of at most MAX_FRAME_LENGTH bytes and queues their writes.
     */
    @Override
    public void onPortSend(RdmPort port, RdmPacket msg) {
        byte[] payload = msg.getData() == null ? new byte[0] : msg.getData();
        RdmEncoder encoder = new RdmEncoder(msg.getDestination(), (byte) 0, (short) 0, msg.getCommandClass(), msg.getParameterId(), payload, null);
        // Worked example, 30 payload bytes: the head frame carries bytes 0 to 6, a 19-byte frame
        // covers 6 to 25 and the last one 25 to 30, three frames in all. An empty payload gives a
        // single head frame marked last.
        int headLength = Math.min(payload.length, MAX_FRAME_LENGTH - HEADER_FRAME_LENGTH);
        List<byte[]> frames = new ArrayList<>();
        frames.add(encoder.encodeFrame(Arrays.copyOfRange(payload, 0, headLength), headLength == payload.length));
        for (int start = headLength; start < payload.length; start += MAX_FRAME_LENGTH - 1) {
            int end = Math.min(payload.length, start + MAX_FRAME_LENGTH - 1);
            frames.add(encoder.encodeFrames(Collections.singletonList(Arrays.copyOfRange(payload, start, end)), end == payload.length));
        }
        for (byte[] frame : frames) {
            taskQueue.add(new CallbackTask(() -> {
                BluetoothGatt link = gatt;
                // Each write reads gatt when it runs, so a frame whose link has closed is skipped.
                if (link != null) {
                    frameOut.setValue(frame);
                    link.writeCharacteristic(frameOut);
                }
                return Unit.INSTANCE;
            }));
        }
        GattQueue.start(taskQueue);
    }

    /**
     * Takes one incoming frame; the last frame of a message (tail or complete) hands it on.
     */
    public synchronized void onFrameBytes(byte[] frame) {
        if (frame == null || frame.length == 0) return;
        marker = frame[0];
        // A frame marked both head and tail is a whole message: only its header is parsed and it
        // is handed on at once with first set.
        boolean first = (marker & FrameMarker.head.code) != 0;
        boolean last = (marker & FrameMarker.tail.code) != 0;
        if (first) {
            assembler.reset();
            assembler.parseHeader(frame);
        } else if (last) {
            assembler.appendPayloadChunk(frame);
        } else {
            assembler.appendPayload(frame);
        }
        // Frames that are not the last only add to the assembler.
        if (!last) return;
        // A solicited message ends the running request, so the port sends the next one.
        if ((marker & UNSOLICITED_BIT) == 0 && !port.queue.isEmpty()) {
            port.dequeue();
        }
        if (assembler.headerValid) {
            // first is passed as isHeader, so it is true only for a message that fit in one frame.
            assembler.onFrame(assembler, assembler.toMessage(), first);
        } else {
            assembler.onError(assembler);
        }
    }

    @Override
    public void onFrame(RdmFrameAssembler rdmFrameAssembler, RdmPacket msg, boolean isHeader) {
        boolean timeout = (marker & TIMEOUT_BIT) != 0;
        // Discovery requests and responses both go to the collector; with the timeout bit an empty
        // UID set is passed instead of the parsed payload.
        if (msg.getCommandClass() == RdmCommandClass.DISCOVERRESPONSE || msg.getCommandClass() == RdmCommandClass.DISCOVER) {
            collector.onUniqueIds(collector, timeout ? Collections.emptySet() : collector.parseUniqueIds(msg.getData()), timeout);
        } else if (timeout) {
            // Timed-out messages of other command classes are only logged; no callback reaches the
            // listeners.
            Log.i(logTag, "No response from " + msg.getSource().format() + " for " + msg.getParameterId());
        } else if (msg.getCommandClass() == RdmCommandClass.SETRESPONSE) {
            port.enqueue(new ParcelableRdmMessage(RdmConstants.BROADCAST_UID, msg.getSource(), RdmCommandClass.GET, msg.getParameterId(), null));
        } else if (msg.getCommandClass() == RdmCommandClass.GETRESPONSE) {
            // Only a GETRESPONSE reaches onResponse; any other command class is dropped here.
            callbacks.onResponse(this, (RdmResponse) msg);
        }
    }

    @Override
    public void onError(RdmFrameAssembler rdmFrameAssembler) {
        // The message is dropped and nothing is reported to callbacks.
        Log.e(logTag, "Dropped a message with an unknown command class or parameter");
    }

    /**
     * Reports the UIDs that came online and those that went offline since the last discovery.
     */
    @Override
    public void onUniqueIds(UniqueIdCollector collector, Set<RdmUid> uniqueIds, boolean timeout) {
        // Worked example: known uids {A, B} and reported {B, C} give online {C} and offline {A},
        // and uids becomes {B, C}; an empty report sends every known UID offline. Offline is
        // reported before online.
        Set<RdmUid> online = new LinkedHashSet<>(uniqueIds);
        online.removeAll(uids);
        Set<RdmUid> offline = new LinkedHashSet<>(uids);
        offline.removeAll(uniqueIds);
        uids = new LinkedHashSet<>(uniqueIds);
        if (!offline.isEmpty()) callbacks.onUidsOffline(this, offline);
        if (!online.isEmpty()) callbacks.onUidsOnline(this, online);
    }
}
