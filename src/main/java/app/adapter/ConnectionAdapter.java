/*
 * Shows a list of bridge connections in a RecyclerView and keeps each row's selected flag in sync
 * with incoming data. updateConnections replaces the list and carries each item's selected flag
 * over by identifier. updateConnectedStates recomputes every selected flag from a set of connected
 * identifiers. Both build a new list of copied ConnectionItem objects, diff it against the current
 * items through ConnectionDiffCallback, dispatch the changes and then swap the list in.
 * onBindViewHolder reads items by position, and new click listeners built on each bind capture the
 * current item and holder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlabex.setlight.R;

import app.base.ViewExtensions;
import app.model.Bridge;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class ConnectionAdapter extends RecyclerView.Adapter<ConnectionAdapter.ConnectionViewHolder> {
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Replaced as a whole by both update methods rather than changed in place, so
     * ConnectionDiffCallback always compares two separate lists.
     */
    public List<ConnectionItem> items;
    /**
     * Callbacks that take the bridge and its view holder; they stay null until assigned from
     * outside.
     */
    public Function2<? super Bridge, ? super ConnectionViewHolder, Unit> onConnectionClick;
    public Function2<? super Bridge, ? super ConnectionViewHolder, Unit> onConnectionLongClick;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Builds one ConnectionItem per incoming bridge, in input order. A bridge whose identifier
     * matches no current item starts unselected.
     */
    public final void updateConnections(List<Bridge> newConnections) {
        ArrayList<ConnectionItem> newConnectionItems = new ArrayList<>(newConnections.size());

        for (Bridge bridge : newConnections) {
            // Keep the selection of an existing item with the same identifier
            ConnectionItem existing = null;
            // Linear search that compares identifier bytes by content, so a new array with the
            // same bytes still matches. Example: if the current items hold identifiers A
            // (selected) and B, then an input of [B, C, A] gives flags false, false, true.
            for (ConnectionItem candidate : this.items) {
                if (Arrays.equals(candidate.connection.identifier, bridge.identifier)) {
                    existing = candidate;
                    break;
                }
            }

            boolean selected = existing != null ? existing.selected : false;

            // The Bridge is copied field by field, so the stored item does not share that Bridge
            // instance with the caller's list.
            ConnectionItem newItem = new ConnectionItem(new Bridge(bridge.key, bridge.identifier, bridge.name, bridge.type, bridge.autoConnect), selected);
            newConnectionItems.add(newItem);
        }

        // Rows are matched by identifier and redrawn only where ConnectionItem equality reports a
        // change.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ConnectionDiffCallback(this.items, newConnectionItems));
        diffResult.dispatchUpdatesTo(this);
        this.items = newConnectionItems;
    }

    @Override
    public ConnectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is still
            // passed so the row's layout params can be resolved.
            View view = this.inflater.inflate(R.layout.connection_list, parent, false);
            ConnectionViewHolder holder = new ConnectionViewHolder(view);
            LinearLayout rootLayout = holder.rootLayout;
            if (rootLayout != null) {
                ViewExtensions.setRowHighlightOnTouch(rootLayout);
            }

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(final ConnectionViewHolder holder, int position) {
        if (holder == null) {
            throw new NullPointerException("holder");
        } else {
            final ConnectionItem item = this.items.get(position);
            final Bridge connection = item.connection;
            View view = holder.view;
            // Tags the row with the identifier as hex text, so the view can be looked up by
            // identifier.
            view.setTag(ViewExtensions.toHexString(connection.identifier));
            TextView textView = holder.labelView;
            if (textView != null) {
                textView.setText(connection.name);
            }

            textView = holder.subLabelView;
            if (textView != null) {
                textView.setText(connection.getServiceType().getDisplayName());
            }

            ProgressBar loadingIndicator = holder.loadingIndicator;
            int visibility = View.VISIBLE;
            if (loadingIndicator != null) {
                // INVISIBLE rather than GONE, so the hidden indicator still keeps its space
                // in the row.
                loadingIndicator.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
            }

            // Shown only for bridges whose autoConnect is set, hidden with INVISIBLE in the same
            // way as the loading indicator.
            ImageView autoConnectIcon = holder.autoConnectIcon;
            if (autoConnectIcon != null) {
                if (connection.autoConnect) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.INVISIBLE;
                }

                autoConnectIcon.setVisibility(visibility);
            }

            View itemView = holder.itemView;
            // New listeners are made on every bind so that a recycled row never refers to the item
            // it showed before.
            itemView.setOnClickListener(new ConnectionClickListener(this, item, holder));
            itemView.setOnLongClickListener(new ConnectionLongClickListener(this, item, holder));
        }
    }

    /**
     * Sets each item's selected flag from whether ViewExtensions.containsBytes finds its
     * identifier in the given set. The list order and the bridges stay the same.
     */
    public final void updateConnectedStates(Set<byte[]> connectedIdentifiers) {
        Set<byte[]> selectedIdentifiers = connectedIdentifiers;
        if (connectedIdentifiers == null) {
            // A null set is treated as empty, so every item becomes unselected.
            selectedIdentifiers = (Set) EmptySet.INSTANCE;
        }

        ArrayList<ConnectionItem> updatedItems = new ArrayList<>(this.items.size());

        for (ConnectionItem existing : this.items) {
            Bridge connection = existing.connection;
            ConnectionItem itemCopy = new ConnectionItem(new Bridge(connection.key, connection.identifier, connection.name, connection.type, connection.autoConnect), existing.selected);
            // The flag copied from the old item on the line above is overwritten here; only the
            // connected set decides the result.
            itemCopy.selected = ViewExtensions.containsBytes(selectedIdentifiers, itemCopy.connection.identifier);
            updatedItems.add(itemCopy);
        }

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ConnectionDiffCallback(this.items, updatedItems));
        diffResult.dispatchUpdatesTo(this);
        this.items = updatedItems;
    }

    public ConnectionAdapter(Context context) {
        this.context = context;
        // Starts with Kotlin's empty list, so the first update diffs against nothing and every row
        // is dispatched as an insert.
        this.items = (List) EmptyList.INSTANCE;
        this.inflater = LayoutInflater.from(context);
    }

    public final class ConnectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView labelView;
        public final TextView subLabelView;
        public final LinearLayout rootLayout;
        public final View view;
        public final ProgressBar loadingIndicator;
        public final AppCompatImageView autoConnectIcon;

        /**
         * findViewById returns null for any id missing from the layout, which is why
         * onBindViewHolder null-checks each view.
         */
        public ConnectionViewHolder(View view) {
            super(view);
            this.rootLayout = (LinearLayout)view.findViewById(R.id.connectionList_root_linearLayout);
            this.labelView = (TextView)view.findViewById(R.id.connectionList_label_textView);
            this.subLabelView = (TextView)view.findViewById(R.id.connectionList_subLabel_textView);
            this.loadingIndicator = (ProgressBar)view.findViewById(R.id.connectionList_loadingIndicator_progressBar);
            this.autoConnectIcon = (AppCompatImageView)view.findViewById(R.id.connectionList_autoConnectIcon_appCompatImageView);
            this.view = view;
        }
    }
}
