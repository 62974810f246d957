/*
 * Delivers a tap on a navigation row to the adapter's onRowClick with that row's value. It reads
 * the callback at tap time, so a callback assigned later is used, and while the callback is null
 * the tap is ignored.
 */
package app.adapter;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NavRowClickListener implements View.OnClickListener {
    public final NavRowAdapter adapter;
    public final Object row;

    public NavRowClickListener(NavRowAdapter adapter, Object row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onClick(View v) {
        Function1<Object, Unit> lambda = this.adapter.onRowClick;
        if (lambda != null) {
            lambda.invoke(row);
        }
    }
}
