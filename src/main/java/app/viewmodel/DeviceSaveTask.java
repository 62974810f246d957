/*
 * A Runnable that saves the given device list through the shared DeviceRepository and creates that
 * repository from the app database on first use. It is meant to run off the main thread, since it
 * writes to the database.
 */
package app.viewmodel;

import app.bridge.manager.DeviceRepository;
import com.zenlabex.setlight.data.SetLightDatabase;

import java.util.List;

public final class DeviceSaveTask implements Runnable {
    public final List devices;
    @Override
    public final void run() {
        DeviceRepository instance = DeviceRepository.instance;
        if (instance != null) {
            if (instance == null) {
                throw new NullPointerException();
            }
        } else {
            // On first use the singleton is built here. A null database throws
            // NullPointerException, and nothing is saved.
            SetLightDatabase database = SetLightDatabase.getDatabase();
            if (database == null) {
                throw new NullPointerException();
            }

            DeviceRepository.instance = new DeviceRepository(database, null);
            instance = DeviceRepository.instance;
        }

        // The list is handed over as given, so a caller that changes it before the task runs
        // changes what is saved.
        instance.saveDevices(this.devices);
    }

    public DeviceSaveTask(List devices) {
        this.devices = devices;
    }

}
