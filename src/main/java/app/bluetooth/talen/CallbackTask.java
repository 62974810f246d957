/*
 * Pairs a no-argument callback with a TaskState. The state starts as PENDING; IN_PROGRESS and
 * COMPLETE are the other states.
 */
package app.bluetooth.talen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class CallbackTask {
    public final Function0<Unit> callback;
    public TaskState state;

    public CallbackTask(Function0<Unit> callback) {
        this.callback = callback;
        this.state = TaskState.PENDING;
    }

    public enum TaskState {
        PENDING,
        IN_PROGRESS,
        COMPLETE
    }
}
