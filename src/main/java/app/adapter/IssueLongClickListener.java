package app.adapter;

import android.view.View;

import kotlin.jvm.functions.Function2;

/**
 * Forwards a long press to the adapter's onConnectionLongClick with the connection and its view
 * holder.
 */
public final class IssueLongClickListener implements View.OnLongClickListener {
    public final ConnectionAdapter adapter;
    public final ConnectionItem issue;
    public final ConnectionAdapter.ConnectionViewHolder viewHolder;

    public IssueLongClickListener(ConnectionAdapter adapter, ConnectionItem issue, ConnectionAdapter.ConnectionViewHolder viewHolder) {
        this.adapter = adapter;
        this.issue = issue;
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onLongClick(View v) {
        Function2 function = adapter.onConnectionLongClick;
        if (function != null) {
            function.invoke(issue.connection, viewHolder);
        }
        // Returns true even when no callback is set, so the long press is always consumed and no
        // click follows.
        return true;
    }
}
