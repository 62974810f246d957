/*
 * Forwards a tap on a connection row to the adapter's onConnectionClick callback with the row's
 * connection and view holder. The callback is read at tap time, so assigning it after binding
 * still applies, and a null callback makes the tap do nothing.
 */
package app.adapter;

import android.view.View;

import kotlin.jvm.functions.Function2;

public final class ConnectionClickListener implements View.OnClickListener {
    public final ConnectionAdapter adapter;
    public final ConnectionItem item;
    public final ConnectionAdapter.ConnectionViewHolder viewHolder;

    public ConnectionClickListener(ConnectionAdapter adapter, ConnectionItem item, ConnectionAdapter.ConnectionViewHolder viewHolder) {
        this.adapter = adapter;
        this.item = item;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        Function2 function = adapter.onConnectionClick;
        if (function != null) {
            function.invoke(item.connection, viewHolder);
        }
    }
}
