/*
 * Runs off the main thread, started by OnlineStatusReceiver once for each reported UID. UIDs are
 * compared as hex strings, so a device with a null UID never matches. A first pass collects the
 * bridges holding the UID. A second pass finds the device within the single holder and saves it
 * through the device repository.
 */
package app.bridge.manager;

import android.util.Log;

import app.base.ViewExtensions;
import app.bridge.dto.DeviceDTO;
import app.model.Bridge;
import app.rdm.RdmUid;
import app.text.MessageBuilder;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

// Moves a device with this RDM UID to the bridge that reported it, if exactly one other bridge holds it
public final class BridgeUidUpdater implements Runnable {
  public final BridgeManager manager;
  public final RdmUid rdmUid;
  public final Bridge bridge;

  @Override
  public final void run() {
    BridgeManager manager = this.manager;
    RdmUid rdmUid = this.rdmUid;
    List updateCandidates = manager.bridgeRepository.bridges.getValue();
    if (updateCandidates == null) {
      updateCandidates = EmptyList.INSTANCE;
    }
    ArrayList filteredCandidates =
        MessageBuilder.newCheckedList(updateCandidates, "bridgeRepository.allBridges.value ?: emptyList()");
    for (Object candidate : updateCandidates) {
      // A bridge counts as a holder as soon as any one of its devices has the same UID hex string.
      ArrayList<DeviceDTO> devices = (ArrayList) ((Bridge) candidate).getDeviceEntities();
      boolean containsUid = false;
      if (!devices.isEmpty()) {
        for (DeviceDTO device : devices) {
          byte[] deviceUid = device.rdmUid;
          if (Intrinsics.areEqual(deviceUid != null ? ViewExtensions.toHexString(deviceUid) : null,
              ViewExtensions.toHexString(rdmUid.data))) {
            containsUid = true;
            break;
          }
        }
      }
      if (containsUid) {
        filteredCandidates.add(candidate);
      }
    }
    Bridge actualBridge;
    // Ambiguity is not resolved: with two or more holders no device is moved, and the case is only
    // logged.
    if (!filteredCandidates.isEmpty()) {
      if (filteredCandidates.size() == 1) {
        actualBridge = (Bridge) CollectionsKt.first(filteredCandidates);
      } else {
        Log.i("BridgeManager",
            MessageBuilder.start("Found multiple bridges containing RDM UID:: ").append(rdmUid.format()).toString());
        actualBridge = null;
      }
    } else {
      actualBridge = null;
    }
    // If the single holder already equals the reporting bridge, nothing is written.
    if (actualBridge != null && !Intrinsics.areEqual(actualBridge, bridge)) {
      Object found = null;
      for (Object device : (ArrayList) actualBridge.getDeviceEntities()) {
        byte[] deviceUid = ((DeviceDTO) device).rdmUid;
        if (Intrinsics.areEqual(deviceUid != null ? ViewExtensions.toHexString(deviceUid) : null,
            ViewExtensions.toHexString(this.rdmUid.data))) {
          found = device;
          break;
        }
      }
      DeviceDTO matchingDevice = (DeviceDTO) found;
      if (matchingDevice != null) {
        // The device object is changed in place to point at the reporting bridge's key and then
        // saved.
        matchingDevice.bridgeKey = bridge.key;
        manager.deviceRepository.saveDevice(matchingDevice);
      }
    }
  }

  public BridgeUidUpdater(BridgeManager manager, RdmUid rdmUid, Bridge bridge) {
    this.manager = manager;
    this.rdmUid = rdmUid;
    this.bridge = bridge;
  }
}
