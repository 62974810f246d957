/*
 * Forwards taps on a device row to callbacks held in a DeviceListAdapter. The debounced base class
 * decides whether a tap is single or double and calls the matching override. Each override reads
 * the adapter's callback at tap time, so a callback that is null when the tap lands does nothing.
 */
package app.adapter;

import app.base.DebouncedClickListener;
import app.model.Device;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class DeviceRowClickListener extends DebouncedClickListener {
   /**
    * Adapter whose callback fields are read on each tap.
    */
   public final DeviceListAdapter controller;
   /**
    * The device shown in this row; it is passed to both callbacks.
    */
   public final Device issue;
   public final DeviceListAdapter.DeviceViewHolder state;
   public final DeviceListAdapter owner;

   @Override
   public void onDoubleClick() {
      // A double tap passes only the device, without the holder or adapter.
      Function1 onDeviceDoubleTap = this.controller.onDeviceDoubleTap;
      if (onDeviceDoubleTap != null) {
         onDeviceDoubleTap.invoke(this.issue);
      }

   }

   @Override
   public void onSingleClick() {
      // A single tap goes to the tap callback with the row's holder and adapter.
      Function3 onDeviceTap = this.controller.onDeviceTap;
      if (onDeviceTap != null) {
         onDeviceTap.invoke(this.issue, this.state, this.owner);
      }

   }

   public DeviceRowClickListener(DeviceListAdapter controller, Device issue, DeviceListAdapter.DeviceViewHolder state, DeviceListAdapter owner) {
      super();
      this.controller = controller;
      this.issue = issue;
      this.state = state;
      this.owner = owner;
   }
}
