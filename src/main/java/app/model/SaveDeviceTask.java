/*
 * Runnable that saves one DeviceDTO through the shared DeviceRepository instance. It creates that
 * repository from the app database the first time none exists yet.
 */
package app.model;

import app.bridge.dto.DeviceDTO;
import app.bridge.manager.DeviceRepository;

import com.zenlabex.setlight.data.SetLightDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class SaveDeviceTask implements Runnable {
    public final DeviceDTO device;

    public SaveDeviceTask(DeviceDTO device) {
        this.device = device;
    }


    @Override
    public final void run() {
        DeviceRepository repo = DeviceRepository.instance;
        if (repo == null) {
            SetLightDatabase database = SetLightDatabase.getDatabase();
            // If no database is available, the task ends with a NullPointerException and nothing
            // is saved.
            if (database == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            repo = new DeviceRepository(database, null);
            DeviceRepository.instance = repo;
        }
        repo.saveDevice(device);
    }
}
