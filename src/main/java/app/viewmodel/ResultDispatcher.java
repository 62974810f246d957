package app.viewmodel;

import java.util.Collections;

import app.model.Device;

/**
 * Replaces the unpaired device by the paired target in the repository when run, so it can be posted to another thread
 * or handler.
 */
public final class ResultDispatcher implements Runnable {
    public final PairViewModel sink;
    public final Device bytesSource;
    public final Device valueSource;

    @Override
    public final void run() {
        // The unpaired device's row is dropped before the target is saved with the copied values.
        sink.getRepository().deleteDevices(Collections.singletonList(bytesSource.toEntity()));
        sink.getRepository().saveDevice(valueSource.toEntity());
    }

    public ResultDispatcher(PairViewModel sink, Device bytesSource, Device valueSource) {
        this.sink = sink;
        this.bytesSource = bytesSource;
        this.valueSource = valueSource;
    }
}
