/*
 * Runnable that builds a connection object for each stored bridge and then broadcasts
 * bridgeListDidChange locally. The bridge's type code selects the class: the five multiverse
 * Bluetooth codes map to MultiverseBridgeController and the talen code to BluetoothTalenService.
 * Connections are only registered with the manager here; connect is not called.
 */
package app.bridge.manager;

import android.content.Intent;

import app.base.BridgeServiceAction;
import rdm.protocol.MultiverseBridgeController;
import app.bluetooth.talen.BluetoothTalenService;
import app.model.Bridge;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.collections.EmptyList;

import java.util.List;

public final class BridgeListNotifier implements Runnable {
  public final BridgeManager manager;

  @Override
  public final void run() {
    // A missing list value is treated as empty, so only the broadcast is sent.
    List list = manager.bridgeRepository.bridges.getValue();
    if (list == null) {
      list = EmptyList.INSTANCE;
    }
    for (Bridge bridge : (List<Bridge>) list) {
      short type = bridge.type;
      if (type == Bridge.ServiceType.multiverseBluetooth.code
          || type == Bridge.ServiceType.multiverseBluetoothDMXcat.code
          || type == Bridge.ServiceType.multiverseBluetoothTransmitter5910.code
          || type == Bridge.ServiceType.multiverseBluetoothTransmitter5911.code
          || type == Bridge.ServiceType.multiverseBluetoothTransmitter5912.code) {
        MultiverseBridgeController bridgeConnection =
            new MultiverseBridgeController(manager.context, bridge.identifier, bridge);
        manager.putConnection(bridge.identifier, bridgeConnection);
        continue;
      }
      // Any other type code throws, which ends the loop and skips the broadcast. Bridges handled
      // earlier in the loop stay registered.
      if (type != Bridge.ServiceType.talenBluetooth.code) {
        throw new IllegalArgumentException("Bridge has been made with an unknown service type...");
      }
      BluetoothTalenService bridgeConnection = new BluetoothTalenService(manager.context, bridge.identifier, bridge);
      manager.putConnection(bridge.identifier, bridgeConnection);
    }
    Intent broadcastIntent = new Intent(BridgeServiceAction.bridgeListDidChange.action);
    LocalBroadcastManager.getInstance(manager.context).sendBroadcast(broadcastIntent);
  }

  public BridgeListNotifier(BridgeManager manager) {
    this.manager = manager;
  }
}
