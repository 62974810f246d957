/*
 * Tells DiffUtil how to match FixtureItem rows. Identity is whole-fixture equality, and content is
 * whole-item equality.
 */
package app.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FixtureDiffCallback extends DiffUtil.Callback {
   public final List<FixtureItem> oldItems;
   public final List<FixtureItem> newItems;

   public FixtureDiffCallback(List<FixtureItem> oldItems, List<FixtureItem> newItems) {
      super();
      this.oldItems = oldItems;
      this.newItems = newItems;
   }

   @Override
   public boolean areContentsTheSame(int oldPosition, int newPosition) {
      boolean same;
      // If the fixtures match but the items are not equal, DiffUtil reports a change, and the row
      // is rebound in place.
      if (!Intrinsics.areEqual(this.oldItems.get(oldPosition), this.newItems.get(newPosition))) {
         same = false;
      } else {
         same = true;
      }

      return same;
   }

   @Override
   public boolean areItemsTheSame(int oldPosition, int newPosition) {
      // Rows with an equal Fixture are treated as the same row, even if other item fields differ.
      return Intrinsics.areEqual(this.oldItems.get(oldPosition).fixture, this.newItems.get(newPosition).fixture);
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
