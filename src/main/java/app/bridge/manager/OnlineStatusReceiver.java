/*
 * Reacts to a broadcast listing RDM UIDs seen on a bridge. For each non-null UID it starts a
 * BridgeUidUpdater on its own single-thread executor, which moves the stored device to this bridge
 * when needed. Unless the UID is listed in deviceIds, it then sends the bridge a GET for device
 * information, requests the label and sends a GET for identify, in that order.
 */
package app.bridge.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.model.Bridge;
import app.model.BridgeService;
import app.rdm.ParcelableRdmMessage;
import app.rdm.RdmConstants;
import app.rdm.RdmUid;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OnlineStatusReceiver extends BroadcastReceiver {
  public final BridgeManager manager;

  @Override
  public void onReceive(Context context, Intent intent) {
    RdmUid[] uids = (RdmUid[]) intent.getParcelableArrayExtra(Bridge.IntentKey.multipleRDMuids.keyName);
    Bridge discoveredBridge = (Bridge) intent.getParcelableExtra(Bridge.IntentKey.bridge.keyName);
    if (uids != null) {
      for (RdmUid uid : uids) {
        BridgeManager manager = this.manager;
        // Both requests below use the same GET command class.
        RdmConstants.RdmCommandClass commandClass = RdmConstants.RdmCommandClass.GET;
        Log.d("BridgeManager", "Change in Online Status");
        if (uid != null) {
          ExecutorService executor = Executors.newSingleThreadExecutor();
          // The updater runs in the background, so it may still be running when the messages below
          // are sent.
          executor.execute(new BridgeUidUpdater(manager, uid, discoveredBridge));
          executor.shutdown();
        }
        BridgeService bridgeService = manager.getConnection(discoveredBridge.identifier);
        // Unknown devices are queried for their info and asked to identify themselves
        if (!manager.deviceIds.contains(uid) && bridgeService != null) {
          // Each request is addressed from the broadcast UID to the device's UID, with no
          // parameter data.
          bridgeService.sendMessage(new ParcelableRdmMessage(RdmConstants.BROADCAST_UID, uid, commandClass,
              RdmConstants.RdmParameterId.DEVICE_INFORMATION, null));
          manager.requestDeviceLabel(uid, discoveredBridge);
          bridgeService.sendMessage(new ParcelableRdmMessage(RdmConstants.BROADCAST_UID, uid, commandClass,
              RdmConstants.RdmParameterId.IDENTIFY_DEVICE, null));
        }
      }
    }
  }

  public OnlineStatusReceiver(BridgeManager manager) {
    this.manager = manager;
  }
}
