/*
 * Receives a broadcast carrying a bridge and an RDM command and forwards the command to that
 * bridge's registered connection. Nothing is sent when the bridge, the command or the connection
 * is missing. Nothing is sent either when the connection reports that it is not connected, and
 * such commands are dropped silently.
 */
package app.bridge.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.Bridge;
import app.model.BridgeService;
import app.rdm.ParcelableRdmMessage;

public final class CommandReceiver extends BroadcastReceiver {
  public final BridgeManager manager;

  @Override
  public void onReceive(Context context, Intent intent) {
    Bridge bridge = (Bridge) intent.getParcelableExtra(Bridge.IntentKey.bridge.keyName);
    if (bridge != null) {
      ParcelableRdmMessage command = (ParcelableRdmMessage) intent.getParcelableExtra(Bridge.IntentKey.command.keyName);
      BridgeService bridgeService = manager.getConnection(bridge.identifier);
      if (bridgeService != null && command != null && bridgeService.isConnected()) {
        bridgeService.sendMessage(command);
      }
    }
  }

  public CommandReceiver(BridgeManager manager) {
    this.manager = manager;
  }
}
