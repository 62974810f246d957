/*
 * Lists issues in a RecyclerView, one row per entry of a map from label to device keys.
 * updateIssues turns the entries into IssueItem objects, diffs them against the current list with
 * IssueDiffCallback, dispatches the changes and stores the new list. Each row shows the label and
 * a device count, and tapping a row passes the label and its keys to the onItemClick function
 * given to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlabex.setlight.R;

import app.base.ViewExtensions;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IssuesAdapter extends RecyclerView.Adapter<IssuesAdapter.IssueViewHolder> {
    public final Context context;
    public final LayoutInflater inflater;
    public final Function1<Pair<String, ? extends Set<Long>>, Unit> onItemClick;
    public List<IssueItem> items;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Row order follows the map's entry iteration order, so a map with no fixed order can give a
     * different order, and extra move animations, on each call.
     */
    public final void updateIssues(Map<String, ? extends Set<Long>> newIssues) {
        ArrayList<IssueItem> newIssueItems = new ArrayList<>(newIssues.size());
        final Iterator<? extends Map.Entry<String, ? extends Set<Long>>> iterator = newIssues.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, ? extends Set<Long>> entry = iterator.next();
            newIssueItems.add(new IssueItem(entry.getKey(), entry.getValue()));
        }

        // The diff compares against the list held before this call; items is replaced only after
        // the updates are dispatched.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new IssueDiffCallback(this.items, newIssueItems));
        result.dispatchUpdatesTo(this);
        this.items = newIssueItems;
    }

    @Override
    public IssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = this.inflater.inflate(R.layout.issues_list, parent, false);
            IssueViewHolder holder = new IssueViewHolder(view);
            LinearLayout rootLayout = holder.rootLayout;
            if (rootLayout != null) {
                // Adds a touch highlight only when the layout has the root view; any other layout
                // gets no highlight.
                ViewExtensions.setRowHighlightOnTouch(rootLayout);
            }

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(final IssueViewHolder holder, int position) {
        if (holder == null) {
            throw new NullPointerException("holder");
        } else {
            final IssueItem item = this.items.get(position);
            TextView textView = holder.labelView;
            if (textView != null) {
                textView.setText(item.displayLabel);
            }

            StringBuilder builder = new StringBuilder();
            CharSequence devicesText = this.context.getText(R.string.DEVICE_PLURAL);
            // Builds the sub-label from the localized DEVICE_PLURAL text and the size of the key
            // set. For example, three keys give that text followed by ": 3".
            final String subLabelText = builder.append(devicesText).append(": ").append(item.deviceKeys.size()).toString();
            textView = holder.subLabelView;
            if (textView != null) {
                textView.setText(subLabelText);
            }

            View itemView = holder.itemView;
            // A new listener on each bind makes a recycled row report its current item instead of
            // an earlier one.
            itemView.setOnClickListener(new IssueClickListener(this, item));
        }
    }

    /**
     * Declared static, so it holds no reference to the adapter; each view field is null if the
     * inflated layout lacks that id.
     */
    public static final class IssueViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public TextView subLabelView;
        public LinearLayout rootLayout;

        public IssueViewHolder(View view) {
            super(view);
            this.rootLayout = (LinearLayout)view.findViewById(R.id.issuesList_root_linearLayout);
            this.labelView = (TextView)view.findViewById(R.id.issuesList_label_textView);
            this.subLabelView = (TextView)view.findViewById(R.id.issuesList_subLabel_textView);
        }
    }

    public IssuesAdapter(Context context, Function1<? super Pair<String, ? extends Set<Long>>, Unit> onItemClick) {
        this.context = context;
        // The cast narrows the wildcard type; the function is stored as given.
        this.onItemClick = (Function1<Pair<String, ? extends Set<Long>>, Unit>)onItemClick;
        // Starts empty, so the first updateIssues dispatches every row as an insert.
        this.items = (List) EmptyList.INSTANCE;
        this.inflater = LayoutInflater.from(context);
    }
}
