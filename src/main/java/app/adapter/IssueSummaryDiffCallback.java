/*
 * Tells DiffUtil how to match IssueSummaryItem rows, using the device key as identity and
 * whole-item equality as content.
 */
package app.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class IssueSummaryDiffCallback extends DiffUtil.Callback {
   public final List<IssueSummaryItem> oldItems;
   public final List<IssueSummaryItem> newItems;

   public IssueSummaryDiffCallback(List<IssueSummaryItem> oldItems, List<IssueSummaryItem> newItems) {
      super();
      this.oldItems = oldItems;
      this.newItems = newItems;
   }

   @Override
   public boolean areContentsTheSame(int oldPosition, int newPosition) {
      boolean same;
      // Any inequality between the two items marks the row as changed, so it is rebound rather
      // than moved.
      if (!Intrinsics.areEqual(this.oldItems.get(oldPosition), this.newItems.get(newPosition))) {
         same = false;
      } else {
         same = true;
      }

      return same;
   }

   @Override
   public boolean areItemsTheSame(int oldPosition, int newPosition) {
      // The device keys are compared with ==, so rows for the same device match even when other
      // fields differ.
      return this.oldItems.get(oldPosition).device.key == this.newItems.get(newPosition).device.key;
   }

   @Override
   public int getNewListSize() {
      return this.newItems.size();
   }

   @Override
   public int getOldListSize() {
      return this.oldItems.size();
   }
}
