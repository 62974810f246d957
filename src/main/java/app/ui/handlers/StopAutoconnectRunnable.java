/*
 * A Runnable that calls the devices fragment's static stopAutoconnectOf for the captured fragment,
 * so the stop can be handed to anything that accepts a Runnable.
 */
package app.ui.handlers;

import com.zenlabex.setlight.fragments.DevicesViewFragment;

public final class StopAutoconnectRunnable implements Runnable {
    public final DevicesViewFragment fragment;

    public StopAutoconnectRunnable(DevicesViewFragment devicesViewFragment) {
        this.fragment = devicesViewFragment;
    }

    @Override
    public final void run() {
        DevicesViewFragment.stopAutoconnectOf(this.fragment);
    }
}
