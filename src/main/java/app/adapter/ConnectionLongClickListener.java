/*
 * Forwards a long press on a connection row to the adapter's onConnectionLongClick callback with
 * the row's connection and view holder. The callback is read at press time, so a callback assigned
 * after binding is still used.
 */
package app.adapter;

import android.view.View;

import kotlin.jvm.functions.Function2;

public final class ConnectionLongClickListener implements View.OnLongClickListener {
    public final ConnectionAdapter adapter;
    public final ConnectionItem item;
    public final ConnectionAdapter.ConnectionViewHolder viewHolder;

    public ConnectionLongClickListener(ConnectionAdapter adapter, ConnectionItem item, ConnectionAdapter.ConnectionViewHolder viewHolder) {
        this.adapter = adapter;
        this.item = item;
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onLongClick(View v) {
        Function2 function = adapter.onConnectionLongClick;
        if (function != null) {
            function.invoke(item.connection, viewHolder);
        }
        // Returning true marks the long press as consumed even when no callback is set, so Android
        // does not also deliver a regular click for the same gesture.
        return true;
    }
}
