/*
 * Coordinates bridge connections and device selection for the app. getInstance lazily builds and
 * keeps one manager, which reuses or creates the shared bridge, device and model repositories,
 * starts a BridgeListNotifier on its own executor thread and registers four broadcast receivers
 * with LocalBroadcastManager. Open connections sit in an insertion-ordered map keyed by bridge
 * identifier bytes, and getConnection, putConnection and getConnectedBridges synchronize on the
 * manager while using it. Connected bridges are found by matching those keys against the
 * repository's cached bridge list. The category, label request, disconnect and device-on-bridge
 * helpers all build on that lookup.
 */
package app.bridge.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.BridgeServiceAction;
import app.base.ViewExtensions;
import app.bridge.dto.DeviceDTO;
import app.model.Bridge;
import app.model.BridgeService;
import app.model.Device;
import app.rdm.RdmConstants;
import app.rdm.ParcelableRdmMessage;
import app.rdm.RdmUid;
import app.ui.handlers.ConnectionType;

import com.zenlabex.setlight.SetLightApplication;
import com.zenlabex.setlight.data.SetLightDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BridgeManager {
    /**
     * Set by the synchronized getInstance on its first call and null until then.
     */
    public static BridgeManager instance;
    public final Context context;
    public final BridgeRepository bridgeRepository;
    public final DeviceRepository deviceRepository;
    public final ModelRepository modelRepository;
    public final BroadcastReceiver onlineStatusReceiver;
    public final BroadcastReceiver deviceInfoReceiver;
    public final BroadcastReceiver sendCommandReceiver;
    public final BroadcastReceiver identifyReceiver;
    /**
     * Keys are identifier arrays, and arrays hash and compare by identity, so every lookup scans
     * the keys with Arrays.equals instead of calling get with a fresh array.
     */
    public final Map<byte[], BridgeService> bridgeConnections;
    public Set<RdmUid> deviceIds;
    /**
     * Starts empty and insertion-ordered; selectDevice and deselectDevice walk this set, and
     * isDeviceSelected matches against it by hex UID.
     */
    public Set<Device> devices;

    public BridgeManager(Context context) {
        this.context = context;
        // Reuse the shared repositories, creating them on first use
        BridgeRepository sharedBridgeRepository = BridgeRepository.instance;
        if (sharedBridgeRepository == null) {
            SetLightDatabase database = SetLightDatabase.getDatabase();
            // A null database aborts construction with NullPointerException, before any receiver
            // is registered or task started.
            if (database == null) {
                throw new NullPointerException();
            }
            // Stored in the static instance so later managers and callers get this same
            // repository.
            sharedBridgeRepository = BridgeRepository.instance = new BridgeRepository(database);
        }
        this.bridgeRepository = sharedBridgeRepository;
        DeviceRepository sharedDeviceRepository = DeviceRepository.instance;
        if (sharedDeviceRepository == null) {
            SetLightDatabase database = SetLightDatabase.getDatabase();
            if (database == null) {
                throw new NullPointerException();
            }
            sharedDeviceRepository = DeviceRepository.instance = new DeviceRepository(database);
        }
        this.deviceRepository = sharedDeviceRepository;
        ModelRepository sharedModelRepository = ModelRepository.instance;
        if (sharedModelRepository == null) {
            SetLightDatabase database = SetLightDatabase.getDatabase();
            if (database == null) {
                throw new NullPointerException();
            }
            sharedModelRepository = ModelRepository.instance = new ModelRepository(database);
        }
        this.modelRepository = sharedModelRepository;
        // All state fields are assigned before this manager is handed to the receivers and to the
        // notifier task.
        this.bridgeConnections = new LinkedHashMap<>();
        this.deviceIds = new LinkedHashSet<>();
        this.devices = new LinkedHashSet<>();
        this.onlineStatusReceiver = new OnlineStatusReceiver(this);
        this.deviceInfoReceiver = new NewDeviceReceiver(this);
        this.sendCommandReceiver = new CommandReceiver(this);
        this.identifyReceiver = new IdentifyReceiver(this);
        // BridgeListNotifier runs on its own single-thread executor, so the constructor returns
        // without waiting for it.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new BridgeListNotifier(this));
        // Each receiver listens only for its matching BridgeServiceAction intent, delivered
        // through the app-local broadcast manager of this context.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.onlineStatusReceiver, new IntentFilter(BridgeServiceAction.bridgeServiceDidNoticeOnlineStatusForRDMUIDs.action));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.deviceInfoReceiver, new IntentFilter(BridgeServiceAction.bridgeServiceDidReceiveDeviceInfoForNewDevice.action));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.sendCommandReceiver, new IntentFilter(BridgeServiceAction.bridgeServiceSendCommand.action));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.identifyReceiver, new IntentFilter(BridgeServiceAction.bridgeServiceDidReceiveIdentify.action));
    }

    /**
     * The marker argument is ignored and construction is the same as in the one-argument form.
     */
    public BridgeManager(Context context, Object marker) {
        this(context);
    }

    /**
     * Synchronized so concurrent first calls build only one manager; the context of the first call
     * is kept and later contexts are ignored.
     */
    public static synchronized BridgeManager getInstance(Context context) {
        if (instance == null) {
            instance = new BridgeManager(context);
        }
        return instance;
    }

    /**
     * Uses the application-level context returned by getContext of the application class.
     */
    public static BridgeManager getInstance() {
        return getInstance(SetLightApplication.getContext());
    }

    /**
     * Sends an RDM GET for DEVICE_LABEL, built from the broadcast UID and the given device uid,
     * through the bridge's open connection; if the bridge has no stored connection, nothing is
     * sent.
     */
    public final void requestDeviceLabel(RdmUid uid, Bridge bridge) {
        BridgeService service = getConnection(bridge.identifier);
        if (service != null) {
            RdmUid broadcastUid = RdmConstants.BROADCAST_UID;
            RdmConstants.RdmCommandClass commandClass = RdmConstants.RdmCommandClass.GET;
            RdmConstants.RdmParameterId parameterId = RdmConstants.RdmParameterId.DEVICE_LABEL;
            service.sendMessage(new ParcelableRdmMessage(broadcastUid, uid, commandClass, parameterId, null));
        }
    }

    /**
     * Returns the service whose key holds the same bytes as identifier, or null when no key
     * matches.
     */
    public final synchronized BridgeService getConnection(byte[] identifier) {
        byte[] key = null;
        for (byte[] next : this.bridgeConnections.keySet()) {
            if (Arrays.equals(next, identifier)) {
                key = next;
                break;
            }
        }
        if (key != null) {
            return this.bridgeConnections.get(key);
        }
        return null;
    }

    /**
     * Does nothing when the bridge has no stored connection.
     */
    public final void disconnectBridge(Bridge bridge) {
        BridgeService service = getConnection(bridge.identifier);
        if (service != null) {
            service.disconnect();
        }
    }

    /**
     * The result keeps the order of the repository list, not the order in which connections were
     * added.
     */
    public final synchronized List<Bridge> getConnectedBridges() {
        // The loop runs over a copy of the map, and the manager lock is held for the whole method.
        Map<byte[], BridgeService> services = new LinkedHashMap<>(this.bridgeConnections);
        Map<byte[], BridgeService> connected = new LinkedHashMap<>();
        for (Map.Entry<byte[], BridgeService> next : services.entrySet()) {
            if (next.getValue().isConnected()) {
                connected.put(next.getKey(), next.getValue());
            }
        }
        // Null before the first load has been delivered, in which case the result is empty.
        List<Bridge> result = this.bridgeRepository.bridges.getValue();
        if (result == null) {
            result = Collections.emptyList();
        }
        List<Bridge> bridges = new ArrayList<>();
        // Example: repository bridges A, B and C with only B and C connected yield [B, C]; a
        // connected service whose identifier is not in the repository list is left out.
        for (Bridge item : result) {
            Bridge obj = null;
            boolean empty = connected.isEmpty();
            if (!empty) {
                Iterator<Map.Entry<byte[], BridgeService>> it = connected.entrySet().iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (Arrays.equals(it.next().getKey(), item.identifier)) {
                            obj = item;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            if (obj != null) {
                bridges.add(item);
            }
        }
        return bridges;
    }

    /**
     * Filters the connected bridges by the ordinal of each bridge's service type, so only bridges
     * with an open, connected service can appear.
     */
    public final List<Bridge> getBridgesByCategory(ConnectionType connectionType) {
        List<Bridge> bridges = getConnectedBridges();
        int ordinal = connectionType.ordinal();
        // Keep only bridges whose type ordinal belongs to the requested connection type
        if (ordinal == 0) {
            List<Bridge> destination = new ArrayList<>();
            for (Bridge element : bridges) {
                int typeOrdinal = element.getServiceType().ordinal();
                if ((typeOrdinal == 1 || typeOrdinal == 2 || typeOrdinal == 3 || typeOrdinal == 4) || typeOrdinal == 5) {
                    destination.add(element);
                }
            }
            bridges = destination;
        } else if (ordinal == 1) {
            List<Bridge> talenBridges = new ArrayList<>();
            for (Bridge connectedBridge : bridges) {
                if (connectedBridge.getServiceType().ordinal() == 6) {
                    talenBridges.add(connectedBridge);
                }
            }
            bridges = talenBridges;
        }
        return bridges;
    }

    /**
     * An existing key with the same bytes is reused, so an equal array replaces that entry instead
     * of adding a second one. Example: put of [1,2] with s1 and then of a new [1,2] with s2 leaves
     * one entry, mapped to s2.
     */
    public final synchronized void putConnection(byte[] identifier, BridgeService service) {
        byte[] key = null;
        for (byte[] next : this.bridgeConnections.keySet()) {
            if (Arrays.equals(next, identifier)) {
                key = next;
                break;
            }
        }
        if (key != null) {
            this.bridgeConnections.put(key, service);
        } else {
            this.bridgeConnections.put(identifier, service);
        }
    }

    /**
     * With exclusive true, identify(false) goes to every device in devices before identify(true)
     * goes to the given one; with false, the other devices keep their state.
     */
    public final void selectDevice(Device device, boolean exclusive) {
        if (exclusive) {
            for (Device d : this.devices) {
                d.identify(false);
            }
        }
        device.identify(true);
    }

    /**
     * A null device means clear all, so identify(false) is sent to every device in devices.
     */
    public final void deselectDevice(Device device) {
        if (device != null) {
            device.identify(false);
            return;
        }
        for (Device d : this.devices) {
            d.identify(false);
        }
    }

    /**
     * Matches by the hex string of rdmUid rather than by array identity; a device without an
     * rdmUid is never reported as selected.
     */
    public final boolean isDeviceSelected(Device device) {
        boolean result = false;
        byte[] rdmUid = device.rdmUid;
        if (rdmUid != null) {
            Set<Device> set = this.devices;
            if (!set.isEmpty()) {
                Iterator<Device> it = set.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    byte[] selectedUid = it.next().rdmUid;
                    String selectedHex = selectedUid != null ? ViewExtensions.toHexString(selectedUid) : null;
                    if (Objects.equals(selectedHex, ViewExtensions.toHexString(rdmUid))) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * True only when the DTO has both a bridge key and an rdmUid, a cached bridge has that key,
     * that bridge has a stored connection, and the connection's uids contain the device's UID;
     * every other path returns false.
     */
    public final boolean isDeviceOnBridge(DeviceDTO deviceDTO) {
        Long bridgeKey = deviceDTO.bridgeKey;
        if (bridgeKey != null && deviceDTO.rdmUid != null) {
            long longValue = bridgeKey;
            List<Bridge> allBridges = this.bridgeRepository.bridges.getValue();
            Bridge bridge = null;
            if (allBridges != null) {
                // The first bridge with a matching key is used.
                for (Bridge candidate : allBridges) {
                    if (candidate.key == longValue) {
                        bridge = candidate;
                        break;
                    }
                }
            }
            if (bridge != null) {
                BridgeService connection = getConnection(bridge.identifier);
                if (connection != null) {
                    byte[] it = deviceDTO.rdmUid;
                    if (it == null) {
                        throw new NullPointerException();
                    }
                    // A new RdmUid is built from the bytes, so the lookup relies on RdmUid's own
                    // equality rather than array identity.
                    return connection.uids.contains(new RdmUid(it));
                }
                return false;
            }
            return false;
        }
        return false;
    }
}
