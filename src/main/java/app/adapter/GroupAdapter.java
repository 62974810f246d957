/*
 * Backs a tile grid of device groups that sits behind two fixed header tiles, add-group and
 * select-all. getItemViewType maps each position to an enum ordinal. onCreateViewHolder styles the
 * header tiles once per holder, and onBindViewHolder attaches listeners that call the adapter's
 * callback fields. updateGroups diffs the group list with GroupDiffCallback, offset by
 * headerCount, and rebinds the select-all tile when allSelected flips.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ViewExtensions;
import app.model.DeviceGroup;

import com.zenlabex.setlight.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;

public final class GroupAdapter extends RecyclerView.Adapter {
   /**
    * Chooses the gold border on the select-all tile; only updateGroups changes it here.
    */
   public boolean allSelected;
   public final Context context;
   /**
    * Counts every enum value except GROUP, which is 2 for the three values shown; a new enum value
    * would shift every group's position.
    */
   public final int headerCount;
   public final LayoutInflater inflater;
   public Function0<Unit> onAddGroupClick;
   public Function1<? super GroupAdapter.GroupViewHolder, Unit> onSelectAllLongClick;
   public Function1<? super DeviceGroup, Unit> onGroupClick;
   public Function2<? super DeviceGroup, ? super GroupAdapter.GroupViewHolder, Unit> onGroupLongClick;
   public Function0<Unit> onSelectAllClick;
   /**
    * Holds group tiles only; a group's adapter position is its index plus headerCount.
    */
   public List<GroupItem> groups;

   /**
    * defaultsMask is never read; the callbacks may also be set directly by callers later.
    */
   public GroupAdapter(Context context, Function1 onGroupClick, Function2 onGroupLongClick, Function0 onAddGroupClick, Function0 onSelectAllClick, Function1 onSelectAllLongClick, int defaultsMask) {
      super();
      this.context = context;
      this.onGroupClick = onGroupClick;
      this.onGroupLongClick = onGroupLongClick;
      this.onAddGroupClick = onAddGroupClick;
      this.onSelectAllClick = onSelectAllClick;
      this.onSelectAllLongClick = onSelectAllLongClick;
      this.groups = new ArrayList<>();
      GroupAdapter.GroupViewType[] viewTypes = GroupAdapter.GroupViewType.values();
      List<GroupAdapter.GroupViewType> headerTypes = new ArrayList<>();
      int count = viewTypes.length;

      for(int index = 0; index < count; ++index) {
         GroupAdapter.GroupViewType viewType = viewTypes[index];
         if (viewType != GroupAdapter.GroupViewType.GROUP) {
            headerTypes.add(viewType);
         }
      }

      this.headerCount = headerTypes.size();
      this.inflater = LayoutInflater.from(this.context);
   }

   @Override
   public int getItemCount() {
      // Example: 3 groups give 5 tiles, 2 headers followed by the groups.
      return this.groups.size() + this.headerCount;
   }

   /**
    * Replaces the group tiles through DiffUtil, behind the header tiles; the select-all tile is
    * rebound only when allSelected changes.
    */
   public final void updateGroups(List<GroupItem> newGroups, boolean allSelected) {
      // The diff needs the old list, so it is computed before the field is swapped.
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new GroupDiffCallback(this.groups, newGroups, this.headerCount));
      // The new list is stored before dispatching, so the adapter already reports the new groups
      // when RecyclerView acts on the notifications.
      this.groups = newGroups;
      diffResult.dispatchUpdatesTo(this);
      if (this.allSelected != allSelected) {
         this.allSelected = allSelected;
         // Position 1 is the select-all tile; rebinding it redraws its border.
         notifyItemChanged(1);
      }
   }

   // Position 0 is the add-group tile, position 1 the select-all tile, the rest are groups.
   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      GroupAdapter.GroupViewHolder viewHolder = (GroupAdapter.GroupViewHolder)holder;
      LinearLayout border;
      if (position != 0) {
         if (position != 1) {
            // Example: position 2 maps to groups[0].
            GroupItem item = this.groups.get(position - this.headerCount);
            DeviceGroup group = item.group;
            TextView nameText = viewHolder.nameText;
            if (nameText != null) {
               nameText.setText(group.name);
            }

            // Listeners are reattached on each bind because recycled holders of the group type
            // serve different positions.
            viewHolder.itemView.setOnClickListener(new GroupClickListener(this, group));
            if (this.onGroupLongClick != null) {
               // The listener checks the callback again at press time, so one left on a recycled
               // holder after the callback is cleared does nothing.
               viewHolder.itemView.setOnLongClickListener(new GroupItemLongClickListener(this, viewHolder, group));
            }

            if (item.selected) {
               border = viewHolder.borderLayout;
               if (border != null) {
                  ViewExtensions.setBackgroundResourcePreservingPadding(border, R.drawable.border_selected_gold);
               }
            } else {
               border = viewHolder.borderLayout;
               if (border != null) {
                  // 0 is Android's "no resource" id, so this clears the gold border.
                  ViewExtensions.setBackgroundResourcePreservingPadding(border, 0);
               }
            }

            return;
         }

         if (this.allSelected) {
            border = viewHolder.borderLayout;
            if (border != null) {
               ViewExtensions.setBackgroundResourcePreservingPadding(border, R.drawable.border_selected_gold);
            }
         } else {
            border = viewHolder.borderLayout;
            if (border != null) {
               ViewExtensions.setBackgroundResourcePreservingPadding(border, 0);
            }
         }

         // The callback is read at tap time, so a callback set after binding still takes effect.
         viewHolder.itemView.setOnClickListener(view -> {
            Function0<Unit> onSelectAllClick = this.onSelectAllClick;
            if (onSelectAllClick != null) {
               onSelectAllClick.invoke();
            }
         });
         // Long-pressing the select-all tile fires the select-all long-click callback.
         viewHolder.itemView.setOnLongClickListener(new SelectAllLongClickListener(this, viewHolder));
         return;
      }

      // Each header uses its own view type, so its holder only ever binds to its own position, and
      // its listeners never end up on group tiles.
      viewHolder.itemView.setOnClickListener(view -> {
         Function0<Unit> onAddGroupClick = this.onAddGroupClick;
         if (onAddGroupClick != null) {
            onAddGroupClick.invoke();
         }
      });
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = this.inflater.inflate(R.layout.group_tile, parent, false);
      GroupAdapter.GroupViewHolder viewHolder = new GroupAdapter.GroupViewHolder(itemView);
      TextView nameText;
      Context textContext;
      int textRes;
      // 1 is the ADD_GROUP ordinal and 2 is ALL_GROUP; group tiles (0) are left unstyled because
      // their text is set at bind.
      if (viewType != 1) {
         if (viewType == 2) {
            nameText = viewHolder.nameText;
            if (nameText == null) {
               return viewHolder;
            }

            textContext = this.context;
            textRes = R.string.GROUP_SELECT_ALL;
         } else {
            return viewHolder;
         }
      } else {
         CardView tileCard = viewHolder.tileCard;
         if (tileCard != null) {
            // The secondary background and blue text set the add tile apart from the group tiles.
            tileCard.setCardBackgroundColor(this.context.getColor(R.color.ETCSecondaryBackgroundColor));
         }

         nameText = viewHolder.nameText;
         if (nameText != null) {
            nameText.setTextColor(this.context.getColor(R.color.ETCBlue));
         }

         nameText = viewHolder.nameText;
         if (nameText == null) {
            return viewHolder;
         }

         textContext = this.context;
         textRes = R.string.GROUP_ADD;
      }

      // The header branches meet here to set their fixed label.
      nameText.setText(textContext.getString(textRes));
      return viewHolder;
   }

   @Override
   public int getItemViewType(int position) {
      GroupAdapter.GroupViewType viewType;
      if (position != 0) {
         if (position != 1) {
            viewType = GroupAdapter.GroupViewType.GROUP;
         } else {
            viewType = GroupAdapter.GroupViewType.ALL_GROUP;
         }
      } else {
         viewType = GroupAdapter.GroupViewType.ADD_GROUP;
      }

      // onCreateViewHolder tests these ordinals as plain numbers, so reordering the enum changes
      // which tile gets which styling.
      return viewType.ordinal();
   }

   public static enum GroupViewType {
      GROUP,
      ADD_GROUP,
      ALL_GROUP;
   }

   /**
    * The tile views are looked up once; onBindViewHolder and onCreateViewHolder check the text and
    * border views for null before using them.
    */
   public static final class GroupViewHolder extends RecyclerView.ViewHolder {
      public final CardView tileCard;
      public final TextView nameText;
      public final LinearLayout borderLayout;

      public GroupViewHolder(View itemView) {
         super(itemView);
         this.tileCard = (CardView)itemView.findViewById(R.id.groupTile_tile_cardView);
         this.nameText = (TextView)itemView.findViewById(R.id.groupTile_name_textView);
         this.borderLayout = (LinearLayout)itemView.findViewById(R.id.groupTile_border_linearLayout);
      }
   }
}
