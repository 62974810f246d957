package app.bluetooth.talen;

import java.util.Queue;

/**
 * Runs queued GATT operations one at a time: the head runs, and the callback of its operation
 * advances the queue. Both calls may be re-entered from a callback that arrives synchronously.
 */
public final class GattQueue {

    private GattQueue() {
    }

    /**
     * Starts the head task unless one is already running.
     */
    public static void start(Queue<CallbackTask> queue) {
        CallbackTask head = queue.peek();
        if (head != null && head.state == CallbackTask.TaskState.PENDING) {
            // Marked IN_PROGRESS before invoke, so a start re-entered from the callback does
            // nothing.
            head.state = CallbackTask.TaskState.IN_PROGRESS;
            head.callback.invoke();
        }
    }

    /**
     * Completes the running head task, then starts the next one.
     */
    public static void advance(Queue<CallbackTask> queue) {
        CallbackTask head = queue.peek();
        // The head is removed only while it is running; an advance with a PENDING head just starts
        // it.
        if (head != null && head.state == CallbackTask.TaskState.IN_PROGRESS) {
            head.state = CallbackTask.TaskState.COMPLETE;
            queue.poll();
        }
        start(queue);
    }
}
