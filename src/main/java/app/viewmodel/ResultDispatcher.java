package app.viewmodel;

import o.w.t_2;

import app.model.Device;

/**
 * Pushes two device snapshots into the repository when run, so it can be posted to another thread
 * or handler.
 */
public final class ResultDispatcher implements Runnable {
    public final RdmRepository sink;
    public final Device bytesSource;
    public final Device valueSource;

    @Override
    public final void run() {
        // The latest result is set before the device, so an observer of the device sees the
        // matching result already stored.
        sink.repository.setLatestResult(t_2.t0(bytesSource.toEntity()));
        sink.repository.setDevice(valueSource.toEntity());
    }

    public ResultDispatcher(RdmRepository sink, Device bytesSource, Device valueSource) {
        this.sink = sink;
        this.bytesSource = bytesSource;
        this.valueSource = valueSource;
    }
}
