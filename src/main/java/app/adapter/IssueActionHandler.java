/*
 * Routes both single and double clicks on an issue row, as told apart by DebouncedClickListener,
 * to the adapter's onItemClick with the row's device. The two kinds of click therefore act the
 * same.
 */
package app.adapter;

import app.base.DebouncedClickListener;
import app.model.Device;

public final class IssueActionHandler extends DebouncedClickListener {
    public final IssueSummaryAdapter adapter;
    public final Device issue;

    public IssueActionHandler(IssueSummaryAdapter adapter, Device issue) {
        this.adapter = adapter;
        this.issue = issue;
    }

    @Override
    public void onDoubleClick() {
        this.adapter.onItemClick.invoke(this.issue);
    }

    @Override
    public void onSingleClick() {
        this.adapter.onItemClick.invoke(this.issue);
    }
}
