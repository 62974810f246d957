/*
 * Keeps the manager's devices collection in step with identify broadcasts. A true identify flag
 * adds the device, while false or an absent flag removes it. A broadcast without a device changes
 * nothing but still logs the current collection.
 */
package app.bridge.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.model.Bridge;
import app.model.Device;
import app.text.MessageBuilder;

public final class IdentifyReceiver extends BroadcastReceiver {
  public final BridgeManager manager;

  @Override
  public void onReceive(Context context, Intent intent) {
    Device device = (Device) intent.getParcelableExtra(Bridge.IntentKey.device.keyName);
    boolean identify = intent.getBooleanExtra(Bridge.IntentKey.identify.keyName, false);
    if (device != null) {
      if (identify) {
        manager.devices.add(device);
      } else {
        manager.devices.remove(device);
      }
    }
    Log.d("BridgeManager", MessageBuilder.start("Identifying Devices: ").append(manager.devices).toString());
  }

  public IdentifyReceiver(BridgeManager manager) {
    this.manager = manager;
  }
}
