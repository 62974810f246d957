/*
 * Shows labelled navigation rows, each a pair of an arbitrary row value and its label. Tapping a
 * row passes that value to onRowClick through a NavRowClickListener created on each bind. The
 * adapter keeps the rows list it was given and reads it on every count and bind, so any change to
 * that list has to be followed by a notify call on the adapter.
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

import com.zenlabex.setlight.R;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NavRowAdapter extends RecyclerView.Adapter<NavRowAdapter.NavRowViewHolder> {
    public final Context context;
    public final List<Pair<Object, String>> rows;
    public Function1<Object, Unit> onRowClick;
    public final LayoutInflater inflater;

    /**
     * The listener may be null; taps then do nothing until onRowClick is assigned.
     */
    public NavRowAdapter(Context context, List<? extends Pair<? extends Object, String>> rows, Function1<Object, Unit> listener) {
        this.context = context;
        // The double cast only changes the generic type so the given list can be stored as it is.
        // Because of type erasure, the elements are not checked at runtime.
        this.rows = (List<Pair<Object, String>>) (List) rows;
        this.onRowClick = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public NavRowAdapter.NavRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.nav_row_list, parent, false);

        NavRowViewHolder viewHolder = new NavRowViewHolder(itemView);
        LinearLayout rootLayout = viewHolder.rootLayout;
        if (rootLayout != null) {
            // Highlighting is attached once per created holder, since it is the same for every
            // row.
            ViewExtensions.setRowHighlightOnTouch(rootLayout);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NavRowAdapter.NavRowViewHolder holder, int position) {
        Object row = rows.get(position).getFirst();
        String label = rows.get(position).getSecond();

        // labelView is used without a null check, so the nav_row_list layout has to contain the
        // label id.
        holder.labelView.setText(label);
        // A new listener is created on each bind, so a recycled holder reports the value of the
        // row it currently shows.
        holder.itemView.setOnClickListener(new NavRowClickListener(this, row));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    public final class NavRowViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout rootLayout;
        public final TextView labelView;

        public NavRowViewHolder(View v) {
            super(v);
            this.rootLayout = v.findViewById(R.id.navRowList_root_linearLayout);
            this.labelView = (TextView) v.findViewById(R.id.navRowList_label_textView);
        }
    }
}
