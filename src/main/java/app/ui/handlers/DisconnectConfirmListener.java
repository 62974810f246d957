/*
 * Carries out a confirmed bridge disconnect. It gives haptic feedback, disconnects through the
 * shared BridgeManager, dismisses the dialog and sends the owner's connection fragment back to its
 * connections list.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import app.base.ViewExtensions;
import app.bridge.manager.BridgeManager;
import app.model.Bridge;
import com.zenlabex.setlight.SetLightApplication;

public final class DisconnectConfirmListener implements DialogInterface.OnClickListener {
    public final Bridge connection;
    public final DisconnectClickListener owner;

    public DisconnectConfirmListener(Bridge connection, DisconnectClickListener owner) {
        super();
        this.connection = connection;
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {

        ViewExtensions.performStandardHaptic(this.owner.activity);
        BridgeManager manager = BridgeManager.instance;
        if (manager != null) {
            if (manager == null) {
                throw null;
            }
        } else {
            // create the shared manager on first use
            manager = new BridgeManager(SetLightApplication.getContext(), null);
            BridgeManager.instance = manager;
        }

        // By this point the manager is either the existing static instance or a newly built one,
        // so disconnectBridge always has a receiver; dismissing and navigating happen only after
        // it returns.
        manager.disconnectBridge(this.connection);
        dialogInterface.dismiss();
        this.owner.fragment.navigateToConnections();
    }
}
