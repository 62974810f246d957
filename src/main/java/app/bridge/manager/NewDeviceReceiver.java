/*
 * Handles a broadcast about a newly found device, carrying its bridge, UID and device info. The
 * work runs on a single-thread executor created per broadcast and shut down right after the task
 * is submitted. The task looks up or imports the model by manufacturer and model id. With a model,
 * it finds the personality matching the device's current one, saves a new device record and
 * requests its label. With no model, the UID goes into deviceIds, which OnlineStatusReceiver
 * checks before querying a device.
 */
package app.bridge.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.bridge.dto.DeviceDTO;
import app.bridge.dto.ModelDTO;
import app.bridge.dto.PersonalityDTO;
import app.model.Bridge;
import app.rdm.RdmDeviceInfo;
import app.rdm.RdmUid;
import app.text.MessageBuilder;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NewDeviceReceiver extends BroadcastReceiver {
  public final BridgeManager manager;

  @Override
  public void onReceive(Context context, Intent intent) {
    Bridge bridge = (Bridge) intent.getParcelableExtra(Bridge.IntentKey.bridge.keyName);
    RdmUid uid = (RdmUid) intent.getParcelableExtra(Bridge.IntentKey.rdmuid.keyName);
    RdmDeviceInfo deviceInfo = (RdmDeviceInfo) intent.getParcelableExtra(Bridge.IntentKey.info.keyName);
    Log.d("BridgeManager", "Device Info For New Device");
    // All four values are required; a broadcast missing any of them is only logged.
    if (context != null && uid != null && bridge != null && deviceInfo != null) {
      ExecutorService executor = Executors.newSingleThreadExecutor();
      executor.execute(new Runnable() {
        @Override
        public final void run() {
          ModelDTO model = manager.modelRepository.findOrImportModel(uid.manufacturerId, deviceInfo.model);
          if (model != null) {
            ModelRepository modelRepository = manager.modelRepository;
            // Only the low 8 bits are kept, so the id is 0 to 255; a value of -1 becomes 255.
            short personalityId = (short) (deviceInfo.currentPersonality & 0xFF);
            Object found = null;
            for (Object candidate : (ArrayList) modelRepository.personalityRepository.getPersonalities(model.key)) {
              if (((PersonalityDTO) candidate).id == personalityId) {
                found = candidate;
                break;
              }
            }
            PersonalityDTO personality = (PersonalityDTO) found;
            // If no personality of the model matches, nothing is saved, and unlike the no-model
            // case the UID is not added to deviceIds.
            if (personality != null) {
              // The label starts empty; a label request follows the save.
              DeviceDTO deviceDto = new DeviceDTO(0L, model.key, personality.key, bridge.key, "",
                  deviceInfo.startAddress, uid.data);
              manager.deviceRepository.saveDevice(deviceDto);
              manager.requestDeviceLabel(uid, bridge);
            }
            return;
          }
          Log.d("BridgeManager", MessageBuilder.start("Ignoring ").append(uid.format()).toString());
          manager.deviceIds.add(uid);
        }
      });
      executor.shutdown();
    }
  }

  public NewDeviceReceiver(BridgeManager manager) {
    this.manager = manager;
  }
}
