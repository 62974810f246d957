/*
 * Handles the popup menu of a connected bridge. Two items set that bridge's auto-connect flag on
 * or off through the fragment's view model, and a third disconnects it through the shared
 * BridgeManager. A haptic plays on each click if the fragment is attached. Every path returns
 * true, so the click always counts as handled, even for unknown ids, which are logged as errors.
 */
package app.ui.handlers;

import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.base.ViewExtensions;
import app.bridge.manager.BridgeManager;
import app.model.Bridge;
import app.text.MessageBuilder;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.SetLightApplication;
import com.zenlabex.setlight.fragments.ConnectionsFragment;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.FragmentActivity;

public final class ConnectedConnectionMenuListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * The bridge the menu was opened for. Its identifier keys the auto-connect change, and the
     * whole object is passed to disconnectBridge.
     */
    public final Bridge connection;

    public final ConnectionsFragment fragment;

    public ConnectedConnectionMenuListener(ConnectionsFragment fragment, Bridge connection) {
        this.fragment = fragment;
        this.connection = connection;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Integer itemId;
        Integer invalidItemId;
        // getActivity returns null once the fragment is detached, so the haptic is skipped instead
        // of failing.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            ViewExtensions.performStandardHaptic(activity);
        }
        ConnectionsViewModel viewModel = (ConnectionsViewModel) fragment.viewModel;
        // With no view model no item is acted on, but the click is still consumed.
        if (viewModel != null) {
            if (item != null) {
                // Boxing the id lets a null item fall past every branch to the log branch. That
                // branch then appends "null" to the message.
                itemId = Integer.valueOf(item.getItemId());
            } else {
                itemId = null;
            }
            if (itemId != null && itemId.intValue() == R.id.connectedConnectionContextMenu_autoConnectEnable_item) {
                viewModel.setAutoConnect(connection.identifier, true);
                return true;
            } else if (itemId != null && itemId.intValue() == R.id.connectedConnectionContextMenu_autoConnectDisable_item) {
                viewModel.setAutoConnect(connection.identifier, false);
                return true;
            } else if (itemId != null && itemId.intValue() == R.id.connectedConnectionContextMenu_disconnect_item) {
                // If no BridgeManager instance exists yet, one is built from the application
                // context and stored in BridgeManager.instance so later callers share it.
                BridgeManager manager = BridgeManager.instance;
                if (manager != null) {
                    if (manager == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    manager = new BridgeManager(SetLightApplication.getContext());
                    BridgeManager.instance = manager;
                }
                manager.disconnectBridge(this.connection);
                return true;
            } else {
                String tag = "ConnectionsFragment";
                StringBuilder message = MessageBuilder.start("Error, available connection context menu triggered with invalid menu item id: ");
                if (item != null) {
                    invalidItemId = Integer.valueOf(item.getItemId());
                } else {
                    invalidItemId = null;
                }
                message.append(invalidItemId);
                Log.e(tag, message.toString());
                return true;
            }
        } else {
            return true;
        }
    }
}
