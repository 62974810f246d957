package app.adapter;

import android.view.View;

import kotlin.jvm.functions.Function2;

/**
 * Forwards a row tap to the adapter's onConnectionClick, passing the connection and its view
 * holder.
 */
public final class IssueClickListener2 implements View.OnClickListener {
    public final ConnectionAdapter adapter;
    public final ConnectionItem issue;
    public final ConnectionAdapter.ConnectionViewHolder viewHolder;

    public IssueClickListener2(ConnectionAdapter adapter, ConnectionItem issue, ConnectionAdapter.ConnectionViewHolder viewHolder) {
        this.adapter = adapter;
        this.issue = issue;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        // The callback is read at click time, so it may be set or replaced after binding; a null
        // callback ignores the tap.
        Function2 function = adapter.onConnectionClick;
        if (function != null) {
            function.invoke(issue.connection, viewHolder);
        }
    }
}
