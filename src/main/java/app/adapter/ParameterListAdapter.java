/*
 * Lists the parameters of the first template of a fixture mode, one row per parameter, with its
 * name, its absolute addresses and its slot numbers within the fixture. The count and each bind
 * look up the first template and its parameter list again every time, so a mode with no templates
 * or with a null parameter list shows no rows. formatRange produces the address text by shifting a
 * parameter's range by startAddress, and the slot text by shifting it by 1. For example, range
 * (0,0) with start address 101 shows address "101" and slot "1".
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Mode;
import app.model.Parameter;
import app.model.Template;

import com.zenlabex.setlight.R;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class ParameterListAdapter extends RecyclerView.Adapter<ParameterListAdapter.ParameterViewHolder> {
    public final Context context;
    public final Mode fixture;
    /**
     * Added to each parameter's range to turn slot offsets into the addresses shown.
     */
    public final int startAddress;
    public final LayoutInflater inflater;

    public ParameterListAdapter(final Context context, final Mode fixture, final int startAddress) {
        this.context = context;
        this.fixture = fixture;
        this.startAddress = startAddress;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        // firstOrNull returns null for an empty templates array, and the method then falls through
        // to a count of zero.
        final Template template = ArraysKt.firstOrNull(this.fixture.templates);
        int size;
        if (template != null) {
            final List<Parameter> parameters = template.parameters;
            if (parameters != null) {
                size = parameters.size();
                return size;
            }
        }
        size = 0;
        return size;
    }

    @Override
    public void onBindViewHolder(final ParameterViewHolder parameterViewHolder, final int position) {
        final Template template = ArraysKt.firstOrNull(this.fixture.templates);
        Parameter parameter;
        List<Parameter> parameters;
        if (template != null && (parameters = template.parameters) != null) {
            // getOrNull returns null for a position past the end of the list, so such a row
            // renders blank instead of throwing.
            parameter = CollectionsKt.getOrNull(parameters, position);
        }
        else {
            parameter = null;
        }
        final TextView labelView = parameterViewHolder.labelView;
        if (labelView != null) {
            String name;
            if (parameter != null) {
                name = parameter.name;
            }
            else {
                name = null;
            }
            String text = name;
            // A missing parameter, or a parameter without a name, renders as empty text.
            if (name == null) {
                text = "";
            }
            labelView.setText(text);
        }
        // Address and slot views are cleared first, so a recycled row bound to a parameter without
        // a range shows none of the previous values.
        if (parameterViewHolder.addressView != null) {
            parameterViewHolder.addressView.setText("");
        }
        if (parameterViewHolder.slotsView != null) {
            parameterViewHolder.slotsView.setText("");
        }
        // Only a parameter with a non-null range fills in the address and slot columns. Every
        // other row keeps the empty text set just above.
        if ((parameter != null ? parameter.range : null) != null) {
            final TextView addressView = parameterViewHolder.addressView;
            if (addressView != null) {
                addressView.setText(this.formatRange(parameter.range, this.startAddress));
            }
            final TextView slotsView = parameterViewHolder.slotsView;
            if (slotsView != null) {
                slotsView.setText(this.formatRange(parameter.range, 1));
            }
        }
    }

    @Override
    public ParameterViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View inflate = this.inflater.inflate(R.layout.parameters_list, viewGroup, false);
        return new ParameterViewHolder(inflate);
    }

    // Formats a slot range shifted by offset: a single slot, or start and end joined by a dash when one apart, otherwise by " + ".
    public final String formatRange(final Pair<Integer, Integer> range, final int offset) {
        String format;
        // Equal ends show a single value. For example, (3,3) with offset 1 gives "4".
        if (range.getFirst().intValue() == range.getSecond().intValue()) {
            format = String.valueOf(range.getFirst() + offset);
        }
        else if (range.getSecond() == 0) {
            format = String.valueOf(range.getFirst() + offset);
        }
        else {
            // Ends that are one apart are joined with a dash, for example (0,1) with offset 1
            // gives "1–2". Ends farther apart are joined with " + ", for example (0,5) with offset
            // 1 gives "1 + 6".
            if (Math.abs(range.getFirst() - range.getSecond()) == 1) {
                final StringBuilder sb = new StringBuilder();
                sb.append(String.valueOf(range.getFirst() + offset));
                sb.append("–");
                format = sb.toString();
            }
            else {
                final StringBuilder sb = new StringBuilder();
                sb.append(String.valueOf(range.getFirst() + offset));
                sb.append(" + ");
                format = sb.toString();
            }
            format = format + String.valueOf(range.getSecond() + offset);
        }
        return format;
    }

    /**
     * Holds the row's three text views. Any id missing from parameters_list leaves its field null,
     * and binding checks each field before it uses it.
     */
    public final class ParameterViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView slotsView;
        public final TextView labelView;
        public final TextView addressView;

        public ParameterViewHolder(final View view) {
            super(view);
            this.slotsView = view.findViewById(R.id.parametersList_dmxSlots_textView);
            this.labelView = view.findViewById(R.id.parametersList_label_textView);
            this.addressView = view.findViewById(R.id.parametersList_address_textView);
        }
    }
}
