/*
 * Runnable that saves one bridge record and then opens a connection to it. A returned key of -1 or
 * lower counts as failure and is only logged. On success it builds a Bridge from the record and
 * picks a connection class by the service type's ordinal. It stores the connection in the manager
 * under the bridge identifier and then calls connect.
 */
package app.bridge.manager;

import android.util.Log;

import rdm.protocol.MultiverseBridgeController;
import app.bluetooth.talen.BluetoothTalenService;
import app.bridge.dto.BridgeDTO;
import app.model.Bridge;
import app.text.MessageBuilder;

public final class BridgeConnector implements Runnable {
  public final BridgeManager manager;
  public final BridgeDTO bridgeDto;
  public final Bridge.ServiceType serviceType;
  public final byte[] uidBytes;

  @Override
  public final void run() {
    String message;
    if (manager.bridgeRepository.saveBridge(this.bridgeDto) <= -1L) {
      message = MessageBuilder.start("Error connecting to bridge, could not save bridgeDTO: ").append(this.bridgeDto)
          .toString();
    } else {
      BridgeDTO bridgeDto = this.bridgeDto;
      Bridge bridge = new Bridge(bridgeDto.key, bridgeDto.identifier, bridgeDto.name, bridgeDto.type,
          bridgeDto.autoConnect);
      // Ordinals 1 to 5 get a MultiverseBridgeController and 6 a BluetoothTalenService. Ordinal 0
      // only logs, and any other ordinal returns without logging.
      switch (serviceType.ordinal()) {
        case 0:
          message = "Bridge has been made with an unknown service type...";
          break;
        case 1:
        case 2:
        case 3:
        case 4:
        case 5: {
          MultiverseBridgeController bridgeConnection = new MultiverseBridgeController(manager.context, uidBytes, bridge);
          // The connection is stored before connect is called, so the manager already holds it
          // when connect runs.
          manager.putConnection(bridge.identifier, bridgeConnection);
          bridgeConnection.connect();
          return;
        }
        case 6: {
          BluetoothTalenService bridgeConnection = new BluetoothTalenService(manager.context, uidBytes, bridge);
          manager.putConnection(bridge.identifier, bridgeConnection);
          bridgeConnection.connect();
          return;
        }
        default:
          return;
      }
    }
    Log.e("BridgeManager", message);
  }

  public BridgeConnector(BridgeManager manager, BridgeDTO bridgeDto, Bridge.ServiceType serviceType, byte[] uidBytes) {
    this.manager = manager;
    this.bridgeDto = bridgeDto;
    this.serviceType = serviceType;
    this.uidBytes = uidBytes;
  }
}
