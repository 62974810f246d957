/*
 * Sends an issue row's label and device keys to the adapter's onItemClick callback as a Pair. The
 * single-click and double-click hooks of DebouncedClickListener do the same thing.
 */
package app.adapter;

import app.base.DebouncedClickListener;
import kotlin.Pair;

public final class IssueClickListener extends DebouncedClickListener {
    public final IssuesAdapter adapter;
    public final IssueItem item;

    @Override
    public void onDoubleClick() {
        this.adapter.onItemClick.invoke(new Pair<>(this.item.displayLabel, this.item.deviceKeys));
    }

    @Override
    public void onSingleClick() {
        this.adapter.onItemClick.invoke(new Pair<>(this.item.displayLabel, this.item.deviceKeys));
    }

    public IssueClickListener(IssuesAdapter adapter, IssueItem item) {
        this.adapter = adapter;
        this.item = item;
    }
}
