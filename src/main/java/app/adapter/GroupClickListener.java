/*
 * Sends a tap on a group tile to the adapter's group-click callback, passing the group captured at
 * bind time; if the callback is null the tap does nothing.
 */
package app.adapter;

import android.view.View;

import app.model.DeviceGroup;

import kotlin.jvm.functions.Function1;

public final class GroupClickListener implements View.OnClickListener {
   public final GroupAdapter adapter;
   public final DeviceGroup group;

   @Override
   public final void onClick(View view) {
      Function1 onGroupClick = this.adapter.onGroupClick;
      if (onGroupClick != null) {
         onGroupClick.invoke(this.group);
      }

   }

   public GroupClickListener(GroupAdapter adapter, DeviceGroup group) {
      this.adapter = adapter;
      this.group = group;
   }
}
