package app.adapter;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Long-press handler used on the select-all tile, forwarding only the holder.
 */
public final class GroupAddLongClickListener implements View.OnLongClickListener {
   public final GroupAdapter adapter;
   public final GroupAdapter.GroupViewHolder holder;

   @Override
   public final boolean onLongClick(View view) {
      Function1 onAddGroupLongClick = this.adapter.onAddGroupLongClick;
      if (onAddGroupLongClick == null) {
         // With no callback set, the press is not consumed.
         return false;
      }

      onAddGroupLongClick.invoke(this.holder);
      return true;
   }

   public GroupAddLongClickListener(GroupAdapter adapter, GroupAdapter.GroupViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
