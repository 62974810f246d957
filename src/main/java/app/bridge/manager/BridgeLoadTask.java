/*
 * Runnable that calls loadBridges on the given repository, so the bridge query runs on an executor
 * thread.
 */
package app.bridge.manager;

final public class BridgeLoadTask implements Runnable {
    @Override
    public final void run() {
        repository.loadBridges();
    }

    public BridgeLoadTask(BridgeRepository bridgeRepository) {
        super();
        repository = bridgeRepository;
    }

    public final BridgeRepository repository;
}
