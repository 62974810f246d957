/*
 * Lists devices that have issues, one row each, showing the label, model, address or address
 * range, and mode. Tapping a row hands its Device to onItemClick through an IssueActionHandler
 * created on each bind. The issues list is replaced by assigning the public field, and the adapter
 * sends no change notifications itself, so whoever assigns the field has to notify the
 * RecyclerView.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.ViewExtensions;
import app.model.Device;

import com.zenlabex.setlight.R;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

public final class IssueSummaryAdapter extends RecyclerView.Adapter<IssueSummaryAdapter.IssueSummaryViewHolder> {
    public final Context context;
    public final LayoutInflater inflater;
    public final Function1<Device, Unit> onItemClick;

    /**
     * Starts as Kotlin's shared empty list, so getItemCount returns zero until a list is assigned.
     */
    public List<IssueSummaryItem> issues = EmptyList.INSTANCE;

    public IssueSummaryAdapter(Context context, Function1<? super Device, Unit> onItemClick) {
        this.context = context;
        // The cast only narrows the wildcard type, and this adapter passes the callback nothing
        // but Device values.
        this.onItemClick = (Function1<Device, Unit>) onItemClick;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IssueSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.issues_summary_list, parent, false);

        IssueSummaryViewHolder viewHolder = new IssueSummaryViewHolder(itemView);
        LinearLayout rootLayout = viewHolder.rootLayout;
        if (rootLayout != null) {
            // Touch highlighting does not depend on the row's data, so it is attached once per
            // created holder and not on every bind.
            ViewExtensions.setRowHighlightOnTouch(rootLayout);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IssueSummaryViewHolder holder, int position) {
        Device device = issues.get(position).device;

        TextView labelView = holder.labelView;
        if (labelView != null) {
            labelView.setText(device.label);
        }

        TextView modelView = holder.modelView;
        if (modelView != null) {
            modelView.setText(device.model.label);
        }

        int footprint = device.personality.footprint;
        // A footprint above one selects the plural address label, and the range text below is used
        // with it.
        CharSequence addressPrefix = context.getText(footprint > 1 ? R.string.ADDRESS_PLURAL : R.string.ADDRESS);

        // Multi-slot devices show the full address range.
        String addressText;
        if (footprint > 1) {
            // The range ends at start + footprint − 1. For example, start 10 with footprint 4
            // renders the prefix, a colon, and "10–13".
            addressText = addressPrefix + ": " +
                    device.startAddress + '–' + (device.startAddress + device.personality.footprint - 1);
        }
        else {
            // A footprint of 1 or less, including 0, shows only the start address.
            addressText = addressPrefix + ": " + device.startAddress;
        }

        TextView addressView = holder.addressView;
        if (addressView != null) {
            addressView.setText(addressText);
        }

        CharSequence modePrefix = context.getText(R.string.MODE);
        String modeText = modePrefix + ": " + device.personality.label;

        TextView modeView = holder.modeView;
        if (modeView != null) {
            modeView.setText(modeText);
        }

        // A new handler is created on each bind, so a recycled row's click is tied to the device
        // bound at this position.
        holder.itemView.setOnClickListener(new IssueActionHandler(this, device));
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    /**
     * Any id that is missing from the issues_summary_list layout leaves its field null, and
     * binding checks each field before it uses it.
     */
    public static final class IssueSummaryViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public TextView modelView;
        public TextView addressView;
        public TextView modeView;
        public LinearLayout rootLayout;

        public IssueSummaryViewHolder(View v) {
            super(v);
            this.labelView = v.findViewById(R.id.issuesSummaryList_label_textView);
            this.modelView = v.findViewById(R.id.issuesSummaryList_model_textView);
            this.addressView = v.findViewById(R.id.issuesSummaryList_address_textView);
            this.modeView = v.findViewById(R.id.issuesSummaryList_mode_textView);
            this.rootLayout = v.findViewById(R.id.issuesSummaryList_root_linearLayout);
        }
    }
}
