/*
 * Bridges RDM requests to one Bluetooth LE device and turns its GATT characteristic reads back
 * into RDM GET responses for a BridgeCallback listener. connect scans for an advertisement whose
 * manufacturer data carries the configured identifier and opens a GATT link. Service discovery
 * then caches five characteristics and queues descriptor writes that enable notifications.
 * sendMessage maps a handful of GET and SET command/parameter pairs onto queued read and write
 * tasks, and shares that queue with GattCallbackHandler, which queues read-backs after writes and
 * advances the queue from GATT callbacks. The connectionSequenceRunning flag, watched by
 * ConnectionSequenceProperty, drives onConnecting and onConnected, while closeGatt drives
 * onDisconnected and onUidsOffline.
 */
package app.bluetooth.talen;

import app.bluetooth.browser.Advertisement;
import app.bluetooth.browser.EtcAdvertisement;
import app.bluetooth.browser.ProtocolVersion;
import app.bluetooth.browser.ServiceType;
import app.base.ViewExtensions;
import app.model.BridgeCallback;
import app.model.BridgeService;
import app.rdm.RdmConstants;
import app.rdm.RdmConstants.RdmCommandClass;
import app.rdm.RdmConstants.RdmParameterId;
import app.rdm.RdmDeviceInfo;
import app.rdm.RdmPacket;
import app.rdm.RdmResponse;
import app.rdm.RdmUid;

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

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.Unit;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.reflect.KProperty;
import kotlin.text.Charsets;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

/**
 * Implements BridgeCallback as a pass-through: each callback method null-checks some arguments and
 * forwards to the callbacks given at construction. uids is inherited from BridgeService and holds
 * the UIDs reported online.
 */
public final class BluetoothTalenService extends BridgeService implements BridgeCallback {

    // Property reference handed to the delegate backing the connectionSequenceRunning flag
    public static final KProperty[] connectionSequenceProperties = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(BluetoothTalenService.class), "connectionSequenceRunning",
                    "getConnectionSequenceRunning()Z"))
    };

    /**
     * Raw identifier bytes: matched against the 12 bytes after the version byte in an
     * advertisement, passed to every connection callback, and the source of ownUid.
     */
    public final byte[] deviceIdentifier;
    /**
     * UID built from the identifier; the source UID of every response this class builds, and added
     * to uids once the connection sequence finishes.
     */
    public final RdmUid ownUid;
    /**
     * Passed to connectGatt when the scan finds the matching device.
     */
    public Context context;
    /**
     * Listener that all bridge events end up at, whether routed through this class's own
     * BridgeCallback methods or called directly by GattCallbackHandler and
     * ConnectionSequenceProperty. The constructor does not null-check it.
     */
    public final BridgeCallback callbacks;

    /**
     * Descriptor written to enable notifications on the DMX address and device label
     * characteristics.
     */
    public final UUID clientConfigUuid;
    public final String logTag;

    /**
     * Pending GATT operations wrapped in CallbackTask. sendMessage, onServicesDiscovered,
     * onCharacteristicWrite and the extended-label read fill it. sendMessage and
     * onServicesDiscovered start it, GATT callbacks advance it, and disconnect clears it.
     */
    public final Queue<CallbackTask> taskQueue;

    /**
     * Default adapter, captured once at construction; its scanner is fetched afresh on each
     * connect.
     */
    public final BluetoothAdapter bluetoothAdapter;
    /**
     * Scanner from the latest connect; when the adapter returned none, no scan is started.
     */
    public BluetoothLeScanner leScanner;
    public final ScanCallback scanCallback;
    /**
     * GATT client returned by connectGatt; set when the scan matches and reset to null by
     * closeGatt. Most tasks read it when they run, so a task that runs after close finds null and
     * issues nothing.
     */
    public BluetoothGatt gatt;

    /**
     * True from a successful startScan until stopScan or a scan failure. connect starts nothing
     * new while it is set, so a second connect during a scan does not restart the scan.
     */
    public boolean scanning;
    /**
     * Set when the link reports STATE_CONNECTED and cleared first thing in closeGatt. A link can
     * be connected before discovery finishes; isConnected also requires the connection sequence to
     * have ended.
     */
    public boolean connected;

    /**
     * Characteristics cached by onServicesDiscovered. All five must be non-null for the connection
     * sequence to end; closeGatt disables notifications on whichever are set.
     */
    public BluetoothGattCharacteristic deviceInfoCharacteristic;
    public BluetoothGattCharacteristic dmxAddressCharacteristic;
    public BluetoothGattCharacteristic deviceLabelCharacteristic;
    public BluetoothGattCharacteristic deviceLabelExtendedCharacteristic;
    public BluetoothGattCharacteristic identifyCharacteristic;

    /**
     * Set by the GET DEVICE_LABEL read task. It makes the extended-label read queue a device label
     * read, and it lets that label read join the cached tail. Cleared after the label read is
     * reported.
     */
    public boolean awaitingExtendedLabel;
    /**
     * Set by SET DEVICE_LABEL so the read-back of the written label is joined with the cached
     * extended part; cleared together with awaitingExtendedLabel.
     */
    public boolean labelPending;
    /**
     * Tail of a label longer than 16 bytes, as last read from the extended label characteristic.
     * It is null when unset or when that read returned a single zero byte, and it is cleared
     * before each label get or set.
     */
    public byte[] extendedLabel;

    /**
     * Callback passed to connectGatt; it reads and writes this instance's fields and queue
     * directly.
     */
    public final GattCallbackHandler gattCallback;
    /**
     * Delegated boolean, starting false: true from connect until discovery has found all five
     * characteristics. Its transitions fire onConnecting and onConnected through
     * ConnectionSequenceProperty.
     */
    public final ReadWriteProperty connectionSequenceRunning;

    /**
     * Rejects a null context or identifier with IllegalArgumentException; callbacks is stored as
     * given. gattCallback is created after scanCallback, which reads it through the outer instance
     * only when a scan result arrives, so it is set by then.
     */
    public BluetoothTalenService(Context context, byte[] identifier, BridgeCallback callbacks) {
        super();

        if(context == null)
            throw new IllegalArgumentException("context");

        if(identifier == null)
            throw new IllegalArgumentException("identifier");

        this.callbacks = callbacks;

        this.context = context;
        this.deviceIdentifier = identifier;
        this.ownUid = new RdmUid(identifier);

        // Client Characteristic Configuration descriptor
        final String UUIDstring = "00002902-0000-1000-8000-00805f9b34fb";
        this.clientConfigUuid = UUID.fromString(UUIDstring);

        this.taskQueue = new LinkedList<>();
        logTag = BluetoothTalenService.class.getSimpleName();

        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Both the initial and the stored value are false, so the first connect is a false-to-true
        // transition and fires onConnecting.
        connectionSequenceRunning = new ConnectionSequenceProperty(false, false, this, callbacks);

        scanCallback = new ScanCallback() {
            @Override
            public void onScanFailed(int errorCode) {
                Log.i(logTag, "BLE Scan Failed with Error Code: " + errorCode);
                // A failed scan clears the flag so a later connect can start a new scan.
                scanning = false;
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Only advertisements whose first manufacturer-data byte equals this version code
                // are accepted.
                ProtocolVersion version = ProtocolVersion.V1;

                if (result != null && result.getDevice() != null) {
                    ScanRecord scanRecord = result.getScanRecord();

                    if (scanRecord != null) {
                        SparseArray<byte[]> manufacturerSpecificData = scanRecord.getManufacturerSpecificData();

                        if (manufacturerSpecificData.size() > 0) {

                            // Only the first manufacturer-specific entry is examined; its key is
                            // converted to bytes and compared against the ETC manufacturer id.
                            byte[] manufacturerIdBytes = ViewExtensions.intToBytes(manufacturerSpecificData.keyAt(0));

                            if (Arrays.equals(manufacturerIdBytes, ServiceType.ETC.manufacturerIdBytes)) {
                                byte[] manufacturerData = manufacturerSpecificData.valueAt(0);

                                // An empty payload is skipped before first is called, which would
                                // throw on an empty array.
                                if (manufacturerData.length != 0) {
                                    // Exactly 13 bytes, one version byte plus a 12-byte UID, are
                                    // required; any other length is ignored.
                                    if (ArraysKt.first(manufacturerData) == version.code && manufacturerData.length == 13) {
                                        // Drops the version byte, leaving the 12 UID bytes.
                                        byte[] uidBytes = CollectionsKt.toByteArray(ArraysKt.drop(manufacturerData, 1));
                                        Advertisement advertisement = new EtcAdvertisement(uidBytes);

                                        // The scan keeps running until an advertisement with these
                                        // exact identifier bytes appears; other bridges are
                                        // ignored.
                                        if (advertisement != null && Arrays.equals(deviceIdentifier, advertisement.getUidBytes())) {
                                            // Scanning stops before the GATT connect, so the
                                            // scanning flag is false while the link is set up.
                                            stopScan();

                                            Log.i(logTag, "Found " + result.getDevice().getName());


                                            Log.i(logTag, "Connecting to " + result.getDevice().getName() + "...");

                                            // autoConnect is false, so this is a direct connection
                                            // attempt over the LE transport; the outcome arrives
                                            // in GattCallbackHandler.onConnectionStateChange.
                                            gatt = result.getDevice().connectGatt(BluetoothTalenService.this.context, false, BluetoothTalenService.this.gattCallback, BluetoothDevice.TRANSPORT_LE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };

        gattCallback = new GattCallbackHandler(this, callbacks);
    }

    @Override
    public void onNameChanged(BridgeService service, String name) {
        // A null service raises NullPointerException before forwarding; GattCallbackHandler calls
        // the listener's onNameChanged directly rather than through here.
        Objects.requireNonNull(service, "service == null");

        this.callbacks.onNameChanged(service, name);
    }

    @Override
    public void onUidsOffline(BridgeService service, Set<RdmUid> rdmuids) {
        // Only the set is null-checked; closeGatt passes the UIDs collected before they are reset.
        Objects.requireNonNull(rdmuids, "rdmuids == null");

        callbacks.onUidsOffline(service, rdmuids);
    }

    @Override
    public void onResponse(BridgeService service, RdmResponse response) {
        // The handler uses this path for device information and DMX address responses, while label
        // and identify responses go straight to the listener.
        Objects.requireNonNull(service, "service == null");
        callbacks.onResponse(service, response);
    }

    @Override
    public void onConnected(BridgeService service, byte[] identifier) {
        Objects.requireNonNull(service, "service == null");
        Objects.requireNonNull(identifier, "identifier == null");

        callbacks.onConnected(service, identifier);
    }

    @Override
    public void onConnecting(BridgeService service, byte[] identifier) {
        Objects.requireNonNull(service, "service == null");
        Objects.requireNonNull(identifier, "identifier == null");

        callbacks.onConnecting(service, identifier);
    }

    @Override
    public void onUidsOnline(BridgeService service, Set<RdmUid> rdmuids) {
        Objects.requireNonNull(service, "service == null");
        Objects.requireNonNull(rdmuids, "rdmuids == null");

        callbacks.onUidsOnline(service, rdmuids);
    }

    @Override
    public void onDisconnected(BridgeService service, byte[] identifier) {
        // closeGatt reaches the listener through this method, so a null identifier fails here
        // before onUidsOffline runs.
        Objects.requireNonNull(identifier, "identifier == null");

        callbacks.onDisconnected(service, identifier);
    }

    @Override
    public void connect() {
        Log.i(logTag, deviceIdentifier + " - Connecting...");
        // The sequence is marked as started first, so listeners get onConnecting even when a scan
        // is already running or no scanner is available; in those cases nothing else happens.
        connectionSequenceRunning.setValue(this, connectionSequenceProperties[0], true);

        if (!scanning) {
            if (connected || gatt != null) {
                // An existing link is closed without notifying listeners, so a reconnect does not
                // report the bridge's UIDs as going offline.
                // A link still coming up is closed as well, so it cannot come up beside the new one.
                closeGatt(false);
            }

            // Null when Bluetooth is off; then no scan starts and scanning stays false.
            leScanner = this.bluetoothAdapter.getBluetoothLeScanner();

            if (leScanner != null) {
                leScanner.startScan(scanCallback);
                scanning = true;
                Log.i(logTag, "Started scanning for Bridge: " + deviceIdentifier);
            }
        }
    }

    @Override
    public boolean isConnected() {
        // True only between the end of the connection sequence and closeGatt. connected alone
        // turns true at STATE_CONNECTED, but discovery must still find all five characteristics;
        // ConnectionSequenceProperty relies on this when the flag turns false.
        return (this.connected && !((Boolean) connectionSequenceRunning.getValue(this, connectionSequenceProperties[0])));
    }

    @Override
    public void sendMessage(RdmPacket packet) {

        // Requests are dropped while there is no GATT client or no link: nothing is queued and the
        // listener gets no response.
        if (this.gatt != null && this.connected) {

            // Command class and parameter id are paired so each case is one equality check against
            // a Pair. Pairs with no matching case queue nothing, though the queue is still started
            // below.
            Pair pair = new Pair(packet.getCommandClass(), packet.getParameterId());

            if (Intrinsics.areEqual(pair, new Pair(RdmCommandClass.GET, RdmParameterId.DEVICE_INFORMATION))) {
                // The answer comes back as a DEVICE_INFORMATION GETRESPONSE from
                // onCharacteristicRead.
                this.taskQueue.add(new CallbackTask(new ReadCharacteristicTask(0, this)));
            } else if (Intrinsics.areEqual(pair, new Pair(RdmCommandClass.GET, RdmParameterId.IDENTIFY_DEVICE))) {
                this.taskQueue.add(new CallbackTask(new ReadCharacteristicTask(1, this)));
            } else if (Intrinsics.areEqual(pair, new Pair(RdmCommandClass.GET, RdmParameterId.DEVICE_LABEL))) {
                // GET DEVICE_LABEL starts with the extended label read; that read then queues the
                // device label read, and the two parts are joined there.
                this.taskQueue.add(new CallbackTask(new ReadCharacteristicTask(2, this)));
            } else if (Intrinsics.areEqual(pair, new Pair(RdmCommandClass.SET, RdmParameterId.DMX_START_ADDRESS))) {

                byte[] data = packet.getData();

                // A SET with no data queues nothing.
                if (data != null) {
                    this.taskQueue.add(
                            new CallbackTask(
                                    new WriteDmxAddressTask(data, this, packet)
                            )
                    );
                }

            } else if (Intrinsics.areEqual(pair, new Pair(RdmCommandClass.SET, RdmParameterId.DEVICE_LABEL))) {

                byte[] data = packet.getData();

                if (data != null) {
                    // Any tail cached by an earlier read is dropped, so the read-back of a short
                    // label is not joined with stale text.
                    this.extendedLabel = null;
                    this.labelPending = true;

                    // Labels of up to 16 bytes fit in the device label characteristic alone.
                    // Longer ones are split: a 20-byte label gives bytes 0 to 15 for the device
                    // label and bytes 16 to 19 for the extended one.
                    if (data.length > 16) {
                        byte[] shortLabel = ArraysKt.sliceArray(data, RangesKt.until(0, 16));
                        byte[] longLabel = ArraysKt.sliceArray(data, new IntRange(16, data.length - 1));
                        // The tail is queued ahead of the first 16 bytes. The extended read-back
                        // that caches extendedLabel is therefore queued before the label read-back
                        // that joins it, because onCharacteristicWrite appends each read-back
                        // after its write completes.
                        this.taskQueue.add(
                                new CallbackTask(
                                        new WriteDeviceLabelExtendedTask(longLabel, this, packet)
                                )
                        );
                        this.taskQueue.add(
                                new CallbackTask(
                                        new WriteDeviceLabelTask(shortLabel, this, packet)
                                )
                        );
                    } else {
                        // Short labels are written whole through WriteCharacteristicTask case 0.
                        this.taskQueue.add(
                                new CallbackTask(
                                        new WriteCharacteristicTask(0, this, packet)
                                )
                        );
                    }
                }
            } else if (Intrinsics.areEqual(pair, new Pair(RdmCommandClass.SET, RdmParameterId.IDENTIFY_DEVICE))) {
                // Identify data is written unchanged to the identify characteristic.
                this.taskQueue.add(new CallbackTask(new WriteCharacteristicTask(1, this, packet)));
            }

            // Started after every accepted request, even when nothing was added.
            GattQueue.start(this.taskQueue);
        }
    }

    @Override
    public void disconnect() {
        Log.i(logTag, deviceIdentifier + " - Disconnecting...");

        // When connected, listeners are notified of the disconnect; when only scanning, the scan
        // is stopped instead.
        // A link still coming up is closed and notified like a connected one.
        if (this.connected || this.gatt != null) {
            closeGatt(true);
        } else if (this.scanning) {
            stopScan();
        }

        // Clearing the queue last drops pending requests, so none of them runs against the closed
        // link.
        this.taskQueue.clear();
    }

    /**
     * Tears down the link, and notify chooses whether listeners hear about it. connect passes
     * false, while disconnect and every failure or disconnect state reported by the GATT callback
     * pass true. uids is reset in both cases.
     */
    public final void closeGatt(boolean notify) {
        Log.i(logTag, "Closing Gatt connection");

        // Cleared first so isConnected and sendMessage treat the link as gone while teardown runs.
        this.connected = false;

        BluetoothGatt gatt = this.gatt;

        if (gatt != null) {
            // Notifications are switched off locally for each characteristic cached so far; fields
            // still null after an incomplete discovery are skipped.
            if (this.deviceInfoCharacteristic != null) {
                gatt.setCharacteristicNotification(this.deviceInfoCharacteristic, false);
            }

            if (this.dmxAddressCharacteristic != null) {
                gatt.setCharacteristicNotification(this.dmxAddressCharacteristic, false);
            }

            if (this.deviceLabelCharacteristic != null) {
                gatt.setCharacteristicNotification(this.deviceLabelCharacteristic, false);
            }

            if (this.deviceLabelExtendedCharacteristic != null) {
                gatt.setCharacteristicNotification(this.deviceLabelExtendedCharacteristic, false);
            }

            if (this.identifyCharacteristic != null) {
                gatt.setCharacteristicNotification(this.identifyCharacteristic, false);
            }

            // The client is disconnected before close releases it.
            gatt.disconnect();
            gatt.close();
            // Dropped, so a later connect or disconnect does not take the closed client for a link.
            this.gatt = null;
        }

        // With notify, onDisconnected signals the loss of the bridge, and all UIDs it reported are
        // passed to onUidsOffline so listeners can drop them.
        if (notify) {
            // Routed through this class's own onDisconnected, which null-checks the identifier
            // before forwarding.
            onDisconnected(this, this.deviceIdentifier);

            // An empty set means nothing was reported online, so onUidsOffline is not called.
            if (!this.uids.isEmpty()) {
                Log.i(logTag, "Devices went Offline:");
                for (RdmUid uid : this.uids) {
                    Log.i(logTag, uid.format());
                }

                onUidsOffline(this, this.uids);
            }
        }

        // Reset even without notify; the set handed to onUidsOffline above is the former object
        // and this assignment does not alter it.
        this.uids = (Set) EmptySet.INSTANCE;
    }

    /**
     * Calls stopScan on the scanner only when a scan is running, the adapter is enabled and a
     * scanner exists. The flag is cleared and the stop is logged in every case.
     */
    public final void stopScan() {
        if (this.scanning) {
            if (this.bluetoothAdapter.isEnabled()) {
                if (this.leScanner != null) {
                    this.leScanner.stopScan(scanCallback);
                }
            }
        }

        this.scanning = false;
        Log.i(logTag, "Stopped scanning for Bridge: " + deviceIdentifier);
    }

    /**
     * Receives GATT events for the link opened by the scan callback. It writes the service's
     * fields directly, turns reads into RDM responses, and advances service.taskQueue after reads,
     * writes and descriptor operations.
     */
    public static final class GattCallbackHandler extends BluetoothGattCallback {

        public final BluetoothTalenService service;
        public final BridgeCallback callbacks;

        public GattCallbackHandler(BluetoothTalenService service, BridgeCallback callbacks) {
            this.service = service;
            this.callbacks = callbacks;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            Log.i(service.logTag, "Connection State Changed: " + newState);

            // Any status other than GATT_SUCCESS closes the link and notifies listeners;
            // GATT_FAILURE differs only in its log line.
            if (status == BluetoothGatt.GATT_FAILURE) {
                Log.i(service.logTag, "Connection Gatt failure status " + status);
                service.closeGatt(true);
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.i(service.logTag, "Connection not GATT success status " + status);
                service.closeGatt(true);
            } else {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.i(service.logTag, "Connected to " + gatt.getDevice().getName());
                    // connected becomes true here, but isConnected stays false until discovery
                    // ends the connection sequence.
                    service.connected = true;
                    // Results arrive in onServicesDiscovered, which finishes setup.
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.i(service.logTag, "Disconnected from Bridge");
                    // A disconnect reported with success status also notifies listeners.
                    service.closeGatt(true);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            if (characteristic != null) {
                GattCharacteristic gattCharacteristic = null;

                // Reverse lookup over the enum by UUID; when nothing matches the result stays null
                // and is logged as unknown.
                for (GattCharacteristic candidate : GattCharacteristic.values()) {
                    if (Intrinsics.areEqual(candidate.uuid, characteristic.getUuid())) {
                        gattCharacteristic = candidate;
                        break;
                    }
                }

                Log.i(service.logTag, "Characteristic Changed: " + (gattCharacteristic != null ? gattCharacteristic : "unknown"));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            if (characteristic != null) {
                GattCharacteristic gattCharacteristic = null;

                for (GattCharacteristic candidate : GattCharacteristic.values()) {
                    if (Intrinsics.areEqual(candidate.uuid, characteristic.getUuid())) {
                        gattCharacteristic = candidate;
                        break;
                    }
                }

                Log.i(service.logTag, "Characteristic Read: " + (gattCharacteristic != null ? gattCharacteristic : "unknown"));

                UUID uuid = characteristic.getUuid();

                if (Intrinsics.areEqual(uuid, GattCharacteristic.deviceInfo.uuid)) {
                    ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
                    ByteOrder bigEndian = ByteOrder.BIG_ENDIAN;

                    // The characteristic is parsed as little-endian. Each multi-byte field is then
                    // passed through a big-endian ByteBuffer read before it is appended to the
                    // response data.
                    RdmDeviceInfo info = new RdmDeviceInfo(characteristic.getValue(), byteOrder);

                    byte[] packetData = new byte[0];

                    // Fields are appended in this order: versionMajor, versionMinor, model,
                    // category, subCategory, softwareVersion, footprint, currentPersonality,
                    // totalPersonalities, startAddress, subDeviceCount, sensorCount.
                    packetData = ArraysKt.plus(packetData, info.versionMajor);
                    packetData = ArraysKt.plus(packetData, info.versionMinor);

                    ByteBuffer modelBuffer = ByteBuffer.wrap(ViewExtensions.shortToBytes(info.model)).order(bigEndian);
                    packetData = ArraysKt.plus(packetData, ViewExtensions.shortToBytes(modelBuffer.getShort()));

                    packetData = ArraysKt.plus(packetData, info.category);
                    packetData = ArraysKt.plus(packetData, info.subCategory);

                    ByteBuffer softwareVersionBuffer = ByteBuffer.wrap(ViewExtensions.intToBytes(info.softwareVersion)).order(bigEndian);
                    packetData = ArraysKt.plus(packetData, ViewExtensions.intToBytes(softwareVersionBuffer.getInt()));

                    ByteBuffer footprintBuffer = ByteBuffer.wrap(ViewExtensions.shortToBytes(info.footprint)).order(bigEndian);
                    packetData = ArraysKt.plus(packetData, ViewExtensions.shortToBytes(footprintBuffer.getShort()));

                    packetData = ArraysKt.plus(packetData, info.currentPersonality);
                    packetData = ArraysKt.plus(packetData, info.totalPersonalities);

                    ByteBuffer startAddressBuffer = ByteBuffer.wrap(ViewExtensions.shortToBytes(info.startAddress)).order(bigEndian);
                    packetData = ArraysKt.plus(packetData, ViewExtensions.shortToBytes(startAddressBuffer.getShort()));

                    ByteBuffer subDeviceCountBuffer = ByteBuffer.wrap(ViewExtensions.shortToBytes(info.subDeviceCount)).order(bigEndian);
                    packetData = ArraysKt.plus(ArraysKt.plus(packetData, ViewExtensions.shortToBytes(subDeviceCountBuffer.getShort())), info.sensorCount);

                    // Source is ownUid and destination the broadcast UID; the remaining numeric
                    // header arguments are all zero, as in every response built here.
                    RdmResponse response = new RdmResponse(
                            service.ownUid,
                            RdmConstants.BROADCAST_UID,
                            (byte) 0,
                            (byte) 0,
                            (byte) 0,
                            (short) 0,
                            RdmCommandClass.GETRESPONSE,
                            RdmParameterId.DEVICE_INFORMATION,
                            packetData);

                    // Goes through the service's onResponse, which null-checks the service before
                    // forwarding.
                    service.onResponse(service, response);
                } else if (Intrinsics.areEqual(uuid, GattCharacteristic.dmxAddress.uuid)) {
                    // The characteristic's bytes are reversed before reporting, mirroring
                    // WriteDmxAddressTask: a read of {0x01, 0x00} is reported as {0x00, 0x01}.
                    RdmResponse response = new RdmResponse(
                            service.ownUid,
                            RdmConstants.BROADCAST_UID,
                            (byte) 0,
                            (byte) 0,
                            (byte) 0,
                            (short) 0,
                            RdmCommandClass.GETRESPONSE,
                            RdmParameterId.DMX_START_ADDRESS,
                            ArraysKt.reversedArray(characteristic.getValue()));

                    service.onResponse(service, response);
                } else if (Intrinsics.areEqual(uuid, GattCharacteristic.deviceLabel.uuid)) {
                    byte[] data = characteristic.getValue();

                    if (data != null) {
                        // The cached tail is joined only while a label get or set is in progress;
                        // at other times, or with no tail cached, the label is reported as read.
                        // Example: 16 bytes read plus a cached 4-byte tail give a 20-byte label.
                        if (service.extendedLabel != null && (service.awaitingExtendedLabel || service.labelPending)) {
                            Log.i(service.logTag, "Joining Device Label: " + new String(data, Charsets.UTF_8) + " + " + new String(service.extendedLabel, Charsets.UTF_8));

                            byte[] extendedLabel = service.extendedLabel;
                            data = ArraysKt.plus(data, extendedLabel);
                            Log.i(service.logTag, "Device Label did update with extended value: " + ViewExtensions.toHexString(data));
                        } else {
                            Log.i(service.logTag, "Device Label did update value: " + ViewExtensions.toHexString(data));
                        }

                        RdmResponse response = new RdmResponse(
                                service.ownUid,
                                RdmConstants.BROADCAST_UID,
                                (byte) 0, (byte) 0, (byte) 0, (short) 0,
                                RdmCommandClass.GETRESPONSE,
                                RdmParameterId.DEVICE_LABEL,
                                data);

                        callbacks.onResponse(service, response);
                        // The joined label text is also passed to onNameChanged; the flags are cleared
                        // afterwards so the cached tail is not joined again.
                        callbacks.onNameChanged(service, new String(data, Charsets.UTF_8));

                        service.awaitingExtendedLabel = false;
                        service.labelPending = false;
                    }
                } else if (Intrinsics.areEqual(uuid, GattCharacteristic.deviceLabelExtended.uuid)) {
                    byte[] data = characteristic.getValue();

                    if (data != null) {
                        Log.i(service.logTag, "Device Label Extended did update value: " + ViewExtensions.toHexString(data));

                        // A value of one zero byte means there is no tail, so the cache is
                        // cleared; any other value, including an empty array, is cached.
                        if (!Arrays.equals(data, new byte[1])) {
                            Log.i(service.logTag, "Caching extended device label: " + new String(data, Charsets.UTF_8));
                            service.extendedLabel = data;
                        } else {
                            service.extendedLabel = null;
                        }

                        // Only a label get chains the device label read; during a label set,
                        // onCharacteristicWrite queues the label read-back instead.
                        if (service.awaitingExtendedLabel) {
                            // The task reads service.deviceLabelCharacteristic; the characteristic
                            // passed here is not stored.
                            service.taskQueue.add(
                                    new CallbackTask(
                                            new ReadDeviceLabelTask(this, characteristic)
                                    )
                            );
                        }
                    }
                } else if (Intrinsics.areEqual(uuid, GattCharacteristic.identify.uuid)) {
                    // Identify state is reported as read, without reordering.
                    RdmResponse response = new RdmResponse(
                            service.ownUid,
                            RdmConstants.BROADCAST_UID,
                            (byte) 0,
                            (byte) 0,
                            (byte) 0,
                            (short) 0,
                            RdmCommandClass.GETRESPONSE,
                            RdmParameterId.IDENTIFY_DEVICE,
                            characteristic.getValue());

                    // Sent straight to the listener, bypassing the service's null-checking
                    // onResponse.
                    callbacks.onResponse(service, response);
                } else {
                    return;
                }
            }

            // Reached for every recognised characteristic and for a null one; after the
            // extended-label case, the device label read just added is already in the queue.
            GattQueue.advance(service.taskQueue);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            if (characteristic != null) {
                GattCharacteristic gattCharacteristic = null;

                for (GattCharacteristic candidate : GattCharacteristic.values()) {
                    if (Intrinsics.areEqual(candidate.uuid, characteristic.getUuid())) {
                        gattCharacteristic = candidate;
                        break;
                    }
                }

                Log.i(service.logTag, "Characteristic Write: " + (gattCharacteristic != null ? gattCharacteristic : "unknown"));

                // The read-back is queued before advancing, so it is in the queue when the next
                // task is taken.
                service.taskQueue.add(
                        new CallbackTask(
                                new ReadCharacteristicLogTask(gattCharacteristic, characteristic, this)
                        )
                );

                GattQueue.advance(service.taskQueue);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);

            GattCharacteristic gattCharacteristic = null;

            for (GattCharacteristic candidate : GattCharacteristic.values()) {
                // Looks up the UUID of the descriptor's owning characteristic, tolerating null at
                // each step; a null descriptor matches no entry.
                if (Intrinsics.areEqual(candidate.uuid, (descriptor == null ? null : descriptor.getCharacteristic()) == null ? null : (descriptor == null ? null : descriptor.getCharacteristic()).getUuid())) {
                    gattCharacteristic = candidate;
                    break;
                }
            }

            Log.i(service.logTag, "Descriptor Write: " + (gattCharacteristic != null ? gattCharacteristic : "unknown"));

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (gattCharacteristic != null) {
                    Log.i(service.logTag, "Descriptor Write Success for " + gattCharacteristic);
                }
            } else {
                Log.e(service.logTag, "Callback: Error writing GATT Descriptor: " + status);
            }

            GattQueue.advance(service.taskQueue);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);

            GattCharacteristic foundCharacteristic = null;

            for (GattCharacteristic candidate : GattCharacteristic.values()) {
                if (Intrinsics.areEqual(candidate.uuid, (descriptor == null ? null : descriptor.getCharacteristic()) == null ? null : (descriptor == null ? null : descriptor.getCharacteristic()).getUuid())) {
                    foundCharacteristic = candidate;
                    break;
                }
            }

            Log.i(service.logTag, "Descriptor Read: " + (foundCharacteristic != null ? foundCharacteristic : "unknown"));
            GattQueue.advance(service.taskQueue);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (gatt != null) {
                Iterable<BluetoothGattService> services = gatt.getServices();

                if (services != null) {
                    Iterator iterator = services.iterator();

                    while (iterator.hasNext()) {
                        BluetoothGattService gattService = (BluetoothGattService) iterator.next();

                        // Only characteristics inside the two RDM services are considered;
                        // characteristics of other services are skipped.
                        if (Intrinsics.areEqual(gattService.getUuid(), GattService.rdmRequired.uuid) || Intrinsics.areEqual(gattService.getUuid(), GattService.rdmSettable.uuid)) {
                            Iterable chars = gattService.getCharacteristics();

                            Iterator characteristicIterator = chars.iterator();

                            while (characteristicIterator.hasNext()) {
                                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) characteristicIterator.next();
                                GattCharacteristic foundCharacteristic = null;

                                for (GattCharacteristic candidate : GattCharacteristic.values()) {
                                    if (Intrinsics.areEqual(candidate.uuid, characteristic.getUuid())) {
                                        foundCharacteristic = candidate;
                                        break;
                                    }
                                }

                                Log.i(service.logTag, "Discovered Characteristic: " + (foundCharacteristic != null ? foundCharacteristic : "unknown"));

                                UUID uuid = characteristic.getUuid();

                                if (Intrinsics.areEqual(uuid, GattCharacteristic.dmxAddress.uuid)) {
                                    service.dmxAddressCharacteristic = characteristic;
                                    // Default write type means writes with response, each answered
                                    // through onCharacteristicWrite.
                                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                                    // Turns on local delivery of notifications; the device side is
                                    // enabled by the descriptor write queued below.
                                    gatt.setCharacteristicNotification(characteristic, true);

                                    // The descriptor is fetched through the rdmRequired service,
                                    // so this lookup expects the DMX address characteristic to sit
                                    // in that service.
                                    BluetoothGattDescriptor descriptor = gatt.getService(GattService.rdmRequired.uuid)
                                            .getCharacteristic(GattCharacteristic.dmxAddress.uuid)
                                            .getDescriptor(service.clientConfigUuid);

                                    // The value is set now and written when the queued task runs.
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    service.taskQueue.add(
                                            new CallbackTask(
                                                    new WriteDescriptorTask(descriptor, this, gatt)
                                            )
                                    );
                                } else if (Intrinsics.areEqual(uuid, GattCharacteristic.deviceInfo.uuid)) {
                                    // Device info, extended label and identify are only cached; no
                                    // notifications are enabled for them.
                                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                                    service.deviceInfoCharacteristic = characteristic;
                                } else if (Intrinsics.areEqual(uuid, GattCharacteristic.deviceLabel.uuid)) {
                                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                                    gatt.setCharacteristicNotification(characteristic, true);

                                    service.deviceLabelCharacteristic = characteristic;

                                    // The device label descriptor is fetched through the
                                    // rdmSettable service instead.
                                    BluetoothGattDescriptor descriptor = gatt.getService(GattService.rdmSettable.uuid)
                                            .getCharacteristic(GattCharacteristic.deviceLabel.uuid)
                                            .getDescriptor(service.clientConfigUuid);

                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    service.taskQueue.add(
                                            new CallbackTask(
                                                    new WriteLabelDescriptorTask(descriptor, this, gatt)
                                            )
                                    );
                                } else if (Intrinsics.areEqual(uuid, GattCharacteristic.deviceLabelExtended.uuid)) {
                                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                                    service.deviceLabelExtendedCharacteristic = characteristic;
                                } else if (Intrinsics.areEqual(uuid, GattCharacteristic.identify.uuid)) {
                                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                                    service.identifyCharacteristic = characteristic;
                                }
                            }
                        }
                    }

                    // The queue starts after the loop, so both descriptor writes found above are
                    // queued before the first one runs.
                    GattQueue.start(service.taskQueue);

                    // The sequence keeps running while any required characteristic is missing
                    service.connectionSequenceRunning.setValue(service, connectionSequenceProperties[0], ((service.deviceInfoCharacteristic == null) || (service.dmxAddressCharacteristic == null) || (service.deviceLabelCharacteristic == null) || (service.deviceLabelExtendedCharacteristic == null) || (service.identifyCharacteristic == null)));
                    // When all five were found, the flag set above moved from true to false, so
                    // ConnectionSequenceProperty has already reported onConnected and onUidsOnline
                    // by the time this logs false.
                    Log.i(service.logTag, "Connection Sequence Running: " + service.connectionSequenceRunning.getValue(service, connectionSequenceProperties[0]));
                }
            }
        }

        /**
         * Queued after the extended label read during a label get. It reads
         * service.deviceLabelCharacteristic through the current gatt and is skipped when the link
         * has been closed.
         */
        public static final class ReadDeviceLabelTask extends Lambda<Unit> implements Function0<Unit> {

            public final GattCallbackHandler handler;

            public ReadDeviceLabelTask(GattCallbackHandler handler, BluetoothGattCharacteristic characteristic) {
                super(0);
                this.handler = handler;
            }

            @Override
            public Unit invoke() {
                Log.i(handler.service.logTag, "Read Characteristic: Device Label");

                BluetoothTalenService service = handler.service;
                BluetoothGatt gatt = service.gatt;
                if (gatt != null) {
                    gatt.readCharacteristic(service.deviceLabelCharacteristic);
                }

                return Unit.INSTANCE;
            }
        }

        /**
         * Read-back queued after every characteristic write. The enum entry serves only as the log
         * name, and the read targets the exact characteristic that was written, so the result
         * lands in onCharacteristicRead like any other read.
         */
        public static final class ReadCharacteristicLogTask extends Lambda<Unit> implements Function0<Unit> {

            public final GattCharacteristic characteristic;
            public final BluetoothGattCharacteristic bluetoothCharacteristic;
            public final GattCallbackHandler handler;

            public ReadCharacteristicLogTask(GattCharacteristic characteristic, BluetoothGattCharacteristic bluetoothCharacteristic, GattCallbackHandler handler) {
                super(0);
                this.characteristic = characteristic;
                this.bluetoothCharacteristic = bluetoothCharacteristic;
                this.handler = handler;
            }

            @Override
            public Unit invoke() {
                Object name = this.characteristic;
                if (this.characteristic == null) {
                    name = "unknown";
                }

                Log.i(handler.service.logTag, "Read Characteristic: " + name);
                BluetoothGatt gatt = handler.service.gatt;
                if (gatt != null) {
                    gatt.readCharacteristic(this.bluetoothCharacteristic);
                }

                return Unit.INSTANCE;
            }
        }

        /**
         * Writes the DMX address notification descriptor through the gatt captured when the task
         * was queued, not through service.gatt; the handler argument is not kept.
         */
        public static final class WriteDescriptorTask extends Lambda<Unit> implements Function0<Unit> {

            public final BluetoothGattDescriptor descriptor;
            public final BluetoothGatt gatt;

            public WriteDescriptorTask(BluetoothGattDescriptor descriptor, GattCallbackHandler handler, BluetoothGatt gatt) {
                super(0);
                this.descriptor = descriptor;
                this.gatt = gatt;
            }

            @Override
            public Unit invoke() {
                gatt.writeDescriptor(descriptor);
                return Unit.INSTANCE;
            }
        }

        /**
         * Behaves like WriteDescriptorTask but is queued for the device label descriptor, also
         * with the gatt captured at discovery.
         */
        public static final class WriteLabelDescriptorTask extends Lambda<Unit> implements Function0<Unit> {

            public final BluetoothGattDescriptor descriptor;
            public final BluetoothGatt gatt;

            public WriteLabelDescriptorTask(BluetoothGattDescriptor descriptor, GattCallbackHandler handler, BluetoothGatt gatt) {
                super(0);
                this.descriptor = descriptor;
                this.gatt = gatt;
            }

            @Override
            public Unit invoke() {
                gatt.writeDescriptor(descriptor);
                return Unit.INSTANCE;
            }
        }
    }


    /**
     * Read for a GET, chosen by id: 0 device info, 1 identify, 2 device label by way of the
     * extended label. service is held as Object and cast on use; an id outside 0 to 2 throws
     * NullPointerException.
     */
    public static final class ReadCharacteristicTask extends Lambda<Unit> implements Function0<Unit> {

        public final int id;
        public final Object service;

        public ReadCharacteristicTask(int id, Object service) {
            super(0);
            this.id = id;
            this.service = service;
        }

        @Override
        public final Unit invoke() {
            BluetoothGatt gatt;

            switch (id) {
                case 0:
                    Log.i(((BluetoothTalenService) service).logTag, "Read Characteristic: Device Info");
                    gatt = ((BluetoothTalenService) service).gatt;
                    if (gatt != null) {
                        BluetoothGattCharacteristic characteristic = ((BluetoothTalenService) service).deviceInfoCharacteristic;
                        gatt.readCharacteristic(characteristic);
                    }
                    return Unit.INSTANCE;
                case 1:
                    Log.i(((BluetoothTalenService) service).logTag, "Read Characteristic: Identify");
                    gatt = ((BluetoothTalenService) service).gatt;
                    if (gatt != null) {
                        BluetoothGattCharacteristic characteristic = ((BluetoothTalenService) service).identifyCharacteristic;
                        gatt.readCharacteristic(characteristic);
                    }
                    return Unit.INSTANCE;
                case 2:
                    // Before the extended read, any cached tail is dropped and
                    // awaitingExtendedLabel is set, so onCharacteristicRead caches the fresh tail
                    // and queues the device label read.
                    Log.i(((BluetoothTalenService) service).logTag, "Read Characteristic: Device Label Extended");
                    ((BluetoothTalenService) service).extendedLabel = null;
                    ((BluetoothTalenService) service).awaitingExtendedLabel = true;
                    gatt = ((BluetoothTalenService) service).gatt;
                    if (gatt != null) {
                        BluetoothGattCharacteristic characteristic = ((BluetoothTalenService) service).deviceLabelExtendedCharacteristic;
                        gatt.readCharacteristic(characteristic);
                    }
                    return Unit.INSTANCE;
                default:
                    throw null;
            }
        }
    }

    /**
     * Write for a SET, chosen by id: 0 writes a label of at most 16 bytes whole to the device
     * label characteristic, 1 writes identify data. The value is stored on the cached
     * characteristic before the gatt check, and the write goes through the current gatt.
     */
    public static final class WriteCharacteristicTask extends Lambda<Unit> implements Function0<Unit> {

        public final int id;
        public final Object service;
        public final Object packet;

        public WriteCharacteristicTask(int id, Object service, Object packet) {
            super(0);
            this.id = id;
            this.service = service;
            this.packet = packet;
        }

        @Override
        public final Unit invoke() {
            switch (id) {
                case 0:

                    Log.i(((BluetoothTalenService) service).logTag, "Writing Characteristic: Device Label: " + (((RdmPacket) packet).getData() == null ? null : ViewExtensions.toHexString(((RdmPacket) packet).getData())));

                    BluetoothTalenService it = (BluetoothTalenService) service;
                    BluetoothGattCharacteristic deviceLabelCharacteristic = it.deviceLabelCharacteristic;
                    deviceLabelCharacteristic.setValue(((RdmPacket) packet).getData());

                    BluetoothGatt gatt = it.gatt;

                    if (gatt != null) {
                        BluetoothGattCharacteristic characteristic = it.deviceLabelCharacteristic;

                        gatt.writeCharacteristic(characteristic);
                    }
                    return Unit.INSTANCE;

                case 1:
                    Log.i(((BluetoothTalenService) service).logTag, "Writing Characteristic: Identify: " + (((RdmPacket) packet).getData() == null ? null : ViewExtensions.toHexString(((RdmPacket) packet).getData())));

                    it = (BluetoothTalenService) service;

                    BluetoothGattCharacteristic identifyCharacteristic = it.identifyCharacteristic;
                    identifyCharacteristic.setValue(((RdmPacket) packet).getData());

                    gatt = it.gatt;
                    if (gatt != null) {
                        BluetoothGattCharacteristic characteristic = it.identifyCharacteristic;
                        gatt.writeCharacteristic(characteristic);
                    }
                    return Unit.INSTANCE;
                default:
                    throw null;
            }
        }
    }

    /**
     * Writes the start address with its bytes reversed, so {0x00, 0x01} is stored as {0x01, 0x00}.
     * onCharacteristicRead reverses again, so the read-back reports the order that was sent. The
     * log shows the packet data before reversal.
     */
    public static final class WriteDmxAddressTask extends Lambda<Unit> implements Function0<Unit> {

        public final byte[] data;
        public final BluetoothTalenService service;
        public final RdmPacket packet;


        public WriteDmxAddressTask(byte[] data, BluetoothTalenService service, RdmPacket packet) {
            super(0);
            this.data = data;
            this.service = service;
            this.packet = packet;
        }

        @Override
        public Unit invoke() {
            Log.i(service.logTag, "Writing Characteristic: DMX Address: " + (packet.getData() == null ? null : ViewExtensions.toHexString(packet.getData())));

            service.dmxAddressCharacteristic.setValue(ArraysKt.reversedArray(data));
            BluetoothGatt gatt = service.gatt;

            if (gatt != null) {
                gatt.writeCharacteristic(service.dmxAddressCharacteristic);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Writes the bytes from index 16 onward of a long label to the extended label characteristic;
     * the packet argument is not kept.
     */
    public static final class WriteDeviceLabelExtendedTask extends Lambda<Unit> implements Function0<Unit> {

        public final byte[] data;
        public final BluetoothTalenService service;


        public WriteDeviceLabelExtendedTask(byte[] data, BluetoothTalenService service, RdmPacket packet) {
            super(0);
            this.data = data;
            this.service = service;
        }

        @Override
        public Unit invoke() {
            Log.i(service.logTag, "Writing Characteristic: Device Label Extended: " + ViewExtensions.toHexString(this.data));

            service.deviceLabelExtendedCharacteristic.setValue(this.data);

            BluetoothGatt gatt = service.gatt;

            if (gatt != null)
                gatt.writeCharacteristic(service.deviceLabelExtendedCharacteristic);

            return Unit.INSTANCE;
        }
    }

    /**
     * Writes the first 16 bytes of a long label, as split by sendMessage, to the device label
     * characteristic.
     */
    public static final class WriteDeviceLabelTask extends Lambda<Unit> implements Function0<Unit> {

        public final byte[] data;
        public final BluetoothTalenService service;

        public WriteDeviceLabelTask(byte[] data, BluetoothTalenService service, RdmPacket packet) {
            super(0);
            this.data = data;
            this.service = service;
        }

        @Override
        public Unit invoke() {
            Log.i(service.logTag, "Writing Characteristic: Device Label: " + ViewExtensions.toHexString(this.data));

            service.deviceLabelCharacteristic.setValue(this.data);

            BluetoothGatt gatt = service.gatt;

            if (gatt != null)
                gatt.writeCharacteristic(service.deviceLabelCharacteristic);

            return Unit.INSTANCE;
        }
    }

    /**
     * Observable boolean behind connectionSequenceRunning. ObservableProperty stores the new value
     * before afterChange runs, so isConnected already sees the new value there.
     */
    public static final class ConnectionSequenceProperty extends ObservableProperty {

        public final Object initialValue;
        public final BluetoothTalenService service;
        public final BridgeCallback callbacks;

        public ConnectionSequenceProperty(Object initialValue, Object value, BluetoothTalenService service, BridgeCallback callbacks) {
            super(value);
            this.initialValue = initialValue;
            this.service = service;
            this.callbacks = callbacks;
        }

        @Override
        public void afterChange(KProperty property, Object oldValue, Object newValue) {
            boolean running = (Boolean) newValue;

            // Only real transitions are reported; setting the same value again does nothing.
            if (((Boolean) oldValue).booleanValue() != running) {
                if (running) {
                    Log.i(service.logTag, service.deviceIdentifier + " - Started connection sequence");
                    // A false-to-true change comes from connect starting the sequence.
                    callbacks.onConnecting(service, service.deviceIdentifier);
                } else if (service.isConnected()) {
                    Log.i(service.logTag, service.deviceIdentifier + " - Finished connection sequence");
                    callbacks.onConnected(service, service.deviceIdentifier);
                    // The bridge's own UID is added to the set before onUidsOnline is called.
                    service.uids = SetsKt.plus(service.uids, service.ownUid);
                    // When closeGatt has emptied the set beforehand, the listener receives a set
                    // holding just ownUid.
                    callbacks.onUidsOnline(service, service.uids);
                }
            }
        }
    }
}
