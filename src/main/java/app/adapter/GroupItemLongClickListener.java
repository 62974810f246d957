/*
 * Sends a long press on a group tile to the adapter's group long-press callback, passing the group
 * and its holder.
 */
package app.adapter;

import android.view.View;

import app.model.DeviceGroup;

import kotlin.jvm.functions.Function2;

public final class GroupItemLongClickListener implements View.OnLongClickListener {
   public final GroupAdapter adapter;
   public final GroupAdapter.GroupViewHolder holder;
   public final DeviceGroup group;

   @Override
   public final boolean onLongClick(View view) {
      Function2 onGroupLongClick = this.adapter.onGroupLongClick;
      if (onGroupLongClick == null) {
         // Returning false when no callback is set leaves the press unconsumed; the adapter
         // installs this listener only when a callback exists at bind time.
         return false;
      }

      onGroupLongClick.invoke(this.group, this.holder);
      // The press is consumed only after the callback has run.
      return true;
   }

   public GroupItemLongClickListener(GroupAdapter adapter, GroupAdapter.GroupViewHolder holder, DeviceGroup group) {
      this.adapter = adapter;
      this.holder = holder;
      this.group = group;
   }
}
