/*
 * DiffUtil callback for two ConnectionItem lists. Two rows count as the same item when their
 * bridge identifiers hold equal bytes (Arrays.equals). They count as having the same contents when
 * Intrinsics.areEqual, a null-safe equals, finds the items equal, so a change to the selected flag
 * redraws the row only if ConnectionItem equality takes that flag into account. The constructor
 * rejects a null old list but not a null new list.
 */
package app.adapter;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class ConnectionDiffCallback extends DiffUtil.Callback {
    public final List<ConnectionItem> oldItems;
    public final List<ConnectionItem> newItems;

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return Intrinsics.areEqual(this.oldItems.get(oldItemPosition), this.newItems.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Arrays.equals(this.oldItems.get(oldItemPosition).connection.identifier,
                this.newItems.get(newItemPosition).connection.identifier);
    }

    public ConnectionDiffCallback(List<ConnectionItem> oldConnectionItems,
                                  List<ConnectionItem> newConnectionItems) {
        if (oldConnectionItems == null) {
            throw new NullPointerException("oldConnectionItems");
        } else {
            this.oldItems = oldConnectionItems;
            this.newItems = newConnectionItems;
        }
    }
}
