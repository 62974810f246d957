/*
 * Handles the popup menu of a bridge that is available but not connected. Its only known item,
 * connect, replays a click on the list row, so connecting goes through whatever click listener the
 * row already carries. Any other id is logged as an error, and every click is reported as
 * consumed.
 */
package app.ui.handlers;

import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.adapter.ConnectionAdapter.ConnectionViewHolder;
import app.base.ViewExtensions;
import app.text.MessageBuilder;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.ConnectionsFragment;
import androidx.fragment.app.FragmentActivity;

public final class ConnectionsAvailableMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final ConnectionViewHolder connectionItem;

    public final ConnectionsFragment fragment;

    public ConnectionsAvailableMenuListener(ConnectionsFragment fragment, ConnectionViewHolder connectionItem) {
        this.fragment = fragment;
        this.connectionItem = connectionItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Integer itemId;
        Integer invalidItemId;
        // The haptic plays only while the fragment is still attached to an activity.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            ViewExtensions.performStandardHaptic(activity);
        }
        if (item != null) {
            itemId = Integer.valueOf(item.getItemId());
        } else {
            itemId = null;
        }
        if (itemId != null && itemId.intValue() == R.id.availableConnectionContextMenu_connect_item) {
            // performClick runs the row's OnClickListener synchronously if one is set, and does
            // nothing otherwise.
            this.connectionItem.itemView.performClick();
        } else {
            String tag = "ConnectionsFragment";
            // A null item reaches this branch too; appending the null id then writes "null" into
            // the log message.
            StringBuilder message = MessageBuilder.start("Error, available connection context menu triggered with invalid menu item id: ");
            if (item != null) {
                invalidItemId = Integer.valueOf(item.getItemId());
            } else {
                invalidItemId = null;
            }
            message.append(invalidItemId);
            Log.e(tag, message.toString());
        }
        return true;
    }
}
