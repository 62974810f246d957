/*
 * Tells DiffUtil how to match IssueItem rows, using the display label as identity and whole-item
 * equality as content.
 */
package app.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class IssueDiffCallback extends DiffUtil.Callback {
   public final List<IssueItem> oldItems;
   public final List<IssueItem> newItems;

   public IssueDiffCallback(List<IssueItem> oldItems, List<IssueItem> newItems) {
      super();
      this.oldItems = oldItems;
      this.newItems = newItems;
   }

   @Override
   public boolean areContentsTheSame(int oldPosition, int newPosition) {
      boolean same;
      // Items that share a label but are not equal are reported as changed and rebound in place.
      if (!Intrinsics.areEqual(this.oldItems.get(oldPosition), this.newItems.get(newPosition))) {
         same = false;
      } else {
         same = true;
      }

      return same;
   }

   @Override
   public boolean areItemsTheSame(int oldPosition, int newPosition) {
      // Two different issues with the same display label are treated as the same row.
      return Intrinsics.areEqual(this.oldItems.get(oldPosition).displayLabel, this.newItems.get(newPosition).displayLabel);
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
