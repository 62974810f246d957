/*
 * Tells DiffUtil how to match group tiles when fixed header tiles come first. Both list sizes
 * include the headers, and a position at or past the offset maps to a group index by subtracting
 * the offset.
 */
package app.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GroupDiffCallback extends DiffUtil.Callback {
   public final List<GroupItem> oldItems;
   public final List<GroupItem> newItems;
   public final int offset;

   public GroupDiffCallback(List<GroupItem> oldItems, List<GroupItem> newItems, int offset) {
      super();
      this.oldItems = oldItems;
      this.newItems = newItems;
      this.offset = offset;
   }

   // Positions below the offset are the fixed header tiles and only match themselves.
   @Override
   public boolean areContentsTheSame(int oldPosition, int newPosition) {
      int offset = this.offset;
      boolean same = true;
      if (oldPosition >= offset && newPosition >= offset) {
         // Group entries are compared as whole items once the header offset is removed; example:
         // with offset 2, old position 4 reads oldItems[2].
         if (!Intrinsics.areEqual(this.oldItems.get(oldPosition - offset), this.newItems.get(newPosition - this.offset))) {
            same = false;
         }

         return same;
      } else {
         if (oldPosition != newPosition) {
            same = false;
         }

         return same;
      }
   }

   @Override
   public boolean areItemsTheSame(int oldPosition, int newPosition) {
      int offset = this.offset;
      // Header and group positions never match each other; for example, position 1 against
      // position 3 gives false.
      if (oldPosition >= offset && newPosition >= offset) {
         // Groups are the same tile when their keys match under ==.
         return this.oldItems.get(oldPosition - offset).group.key == this.newItems.get(newPosition - this.offset).group.key;
      } else {
         return oldPosition == newPosition;
      }
   }

   @Override
   public int getNewListSize() {
      // Example: 3 groups with offset 2 give a size of 5.
      return this.newItems.size() + this.offset;
   }

   @Override
   public int getOldListSize() {
      return this.oldItems.size() + this.offset;
   }
}
