/*
 * Runnable that calls reloadDevices on the given device repository, so the reload runs on an
 * executor thread.
 */
package app.bridge.manager;

final public class DeviceLoadTask implements Runnable {
    @Override
    public final void run() {
        repository.reloadDevices();
    }

    public DeviceLoadTask(DeviceRepository deviceRepository) {
        super();
        repository = deviceRepository;
    }

    public final DeviceRepository repository;
}
