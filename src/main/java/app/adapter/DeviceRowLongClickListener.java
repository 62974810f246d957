/*
 * Sends a long press on a device row to the adapter's long-press callback, passing the device and
 * the holder's view.
 */
package app.adapter;

import android.view.View;

import app.model.Device;

import kotlin.jvm.functions.Function2;

public final class DeviceRowLongClickListener implements View.OnLongClickListener {
   public final DeviceListAdapter controller;
   public final Device issue;
   public final DeviceListAdapter.DeviceViewHolder state;

   @Override
   public final boolean onLongClick(View view) {
      Function2 onDeviceLongPress = this.controller.onDeviceLongPress;
      if (onDeviceLongPress != null) {
         // The view comes from the holder, not from the view argument Android passes in.
         onDeviceLongPress.invoke(this.issue, this.state.view);
      }

      // The press is consumed even when no callback is set, so a long press never also counts as a
      // click.
      return true;
   }

   public DeviceRowLongClickListener(DeviceListAdapter controller, Device issue, DeviceListAdapter.DeviceViewHolder state) {
      this.controller = controller;
      this.issue = issue;
      this.state = state;
   }
}
