/*
 * Sends a long press on the select-all tile to the adapter's select-all long-press callback,
 * passing the tile's holder.
 */
package app.adapter;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class SelectAllLongClickListener implements View.OnLongClickListener {
   public final GroupAdapter adapter;
   public final GroupAdapter.GroupViewHolder holder;

   @Override
   public final boolean onLongClick(View view) {
      Function1 onSelectAllLongClick = this.adapter.onSelectAllLongClick;
      if (onSelectAllLongClick == null) {
         // Returning false leaves the press unconsumed when no callback is set at press time.
         return false;
      }

      onSelectAllLongClick.invoke(this.holder);
      // The press is consumed only after the callback has received the holder.
      return true;
   }

   public SelectAllLongClickListener(GroupAdapter adapter, GroupAdapter.GroupViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
