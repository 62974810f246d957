package app.rdm;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends packets through sendListener, repeating the queue head on a timer; the universe argument
 * is not stored.
 */
public final class RdmPort {

	public RdmPort(byte universe) {

	}

	public RdmMessageListener messageListener;
	public RdmSendListener sendListener;

	public final Queue<RdmPacket> queue = new LinkedList();
	public Timer timer;
	public long timeout = 2L;
	public int retryCount;
	public int maxRetries = 1;

	/**
	 * Queues the packet; the head of the queue is sent at once and that counts as the first try;
	 * with maxRetries of 1 no timer is started and nothing is resent.
	 */
	public final void enqueue(RdmPacket message) {
		// dequeue passes the new head, which is already queued; any other packet waits its turn.
		if (queue.peek() != message) queue.add(message);
		if (queue.peek() != message) return;
		dispatch(message);
		retryCount = 1;
		if (maxRetries > 1) {
			timer = new Timer("RDMPort", true);
			// Resends the head of the queue until the retry limit is reached, then moves on.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// After maxRetries sends the timer stops and the next queued packet starts.
					if (retryCount == maxRetries) {
						Timer runningTimer = timer;
						if (runningTimer != null) {
							runningTimer.cancel();
						}
						timer = null;
						dequeue();
						return;
					}
					RdmPacket msg = queue.peek();
					if (msg != null) {
						dispatch(msg);
						retryCount++;
					}
				}
			}, 0, timeout);

		}
	}


	/**
	 * Throws NoSuchElementException if the queue is empty.
	 */
	public final void dequeue() {
		retryCount = 0;
		queue.remove();
		RdmPacket next = queue.peek();
		if (next != null) enqueue(next);
	}

	/**
	 * With no sendListener set, the packet is silently dropped.
	 */
	public final void dispatch(RdmPacket msg) {
		RdmSendListener rdmSendListener = sendListener;
		if (rdmSendListener != null) {
			Log.i("RDM Port", "Sending: "+msg.getCommandClass()+", "+msg.getParameterId());
			rdmSendListener.onPortSend(this, msg);
		}
	}
}
