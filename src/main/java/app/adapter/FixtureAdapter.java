/*
 * Backs a RecyclerView list of fixtures, each shown with its name and a favorite icon. Input pairs
 * of fixture and flag become FixtureItem rows. setFixtures replaces the rows, and updateFavorites
 * drops the rows that match one fixture. Both paths diff the old row list against the new one with
 * FixtureDiffCallback and dispatch the changes. Row taps and long presses go to the two Function1
 * callbacks through small listener classes that are rebuilt on every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ViewExtensions;
import app.model.Fixture;
import app.model.Mode;
import app.model.Template;

import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.viewmodel.FavoriteFixture;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FixtureAdapter extends RecyclerView.Adapter {
   public final Context context;
   /**
    * Replaced as a whole by each update, never changed in place, so the lists handed to DiffUtil
    * stay stable.
    */
   public List<FixtureItem> items;
   public final LayoutInflater inflater;
   /**
    * Listeners call these without a null check, so they must be set whenever rows can be tapped.
    */
   public Function1<? super Fixture, Unit> onItemClick;
   public Function1<? super Fixture, Unit> onItemLongClick;

   public FixtureAdapter(Context context, List<Pair<Fixture, Boolean>> fixturesWithFavoriteStatus, Function1<? super Fixture, Unit> onItemClick, Function1<? super Fixture, Unit> onItemLongClick) {
      super();
      this.context = context;
      this.onItemClick = onItemClick;
      this.onItemLongClick = onItemLongClick;
      // Gives the field a value until the built list below replaces it.
      this.items = (List) EmptyList.INSTANCE;
      // collectionSizeOrDefault gives the input's size as the initial capacity, or 10 if the input
      // is not a Collection.
      List<FixtureItem> fixtureItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fixturesWithFavoriteStatus, 10));
      Iterator<Pair<Fixture, Boolean>> iterator = fixturesWithFavoriteStatus.iterator();

      while(iterator.hasNext()) {
         Pair<Fixture, Boolean> pair = iterator.next();
         // Unboxing the Boolean throws NullPointerException if a pair holds null as its second
         // value.
         fixtureItems.add(new FixtureItem(pair.getFirst(), pair.getSecond().booleanValue()));
      }

      this.items = fixtureItems;
      this.inflater = LayoutInflater.from(this.context);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      FixtureAdapter.FixtureViewHolder viewHolder = (FixtureAdapter.FixtureViewHolder)holder;
      // The row's flag controls the favorite icon.
      FixtureItem item = this.items.get(position);
      Fixture fixture = item.fixture;
      String name = fixture.name;
      boolean selected = item.selected;
      viewHolder.labelView.setText(name);
      int visibility;
      // GONE also frees the icon's layout space.
      if (selected) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      viewHolder.favoriteIcon.setVisibility(visibility);
      // Listeners are set again on each bind because recycled holders move between positions; each
      // new listener holds the fixture for this position.
      viewHolder.itemView.setOnClickListener(new FixtureClickListener(this, fixture));
      viewHolder.itemView.setOnLongClickListener(new FixtureLongClickListener(this, fixture));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Passing false lets the row use the parent's layout params while RecyclerView does the
      // attaching itself.
      View itemView = this.inflater.inflate(R.layout.nav_row_list, parent, false);
      FixtureAdapter.FixtureViewHolder viewHolder = new FixtureAdapter.FixtureViewHolder(itemView);
      LinearLayout rootLayout = viewHolder.rootLayout;
      // The highlight is added only if the layout has the root view; the other holder views are
      // used without this check.
      if (rootLayout != null) {
         ViewExtensions.setRowHighlightOnTouch(rootLayout);
      }

      return viewHolder;
   }

   // Keeps every item whose favorite key (manufacturer, model, first DCID) differs from the given fixture.
   public final void updateFavorites(Fixture fixture) {
      List<FixtureItem> currentItems = this.items;
      ArrayList<FixtureItem> remainingItems = new ArrayList<>();
      Iterator<FixtureItem> iterator = currentItems.iterator();

      while(iterator.hasNext()) {
         FixtureItem item = iterator.next();
         Fixture itemFixture = item.fixture;
         Short itemManufacturerId = itemFixture.manufacturerId;
         // -1 stands in for a missing model on the given fixture; the fallback for the item is set
         // separately below.
         short model = -1;
         // A missing manufacturer or model becomes -1, so two fixtures that both lack one still
         // match on that part.
         short itemManufacturer = itemManufacturerId != null ? itemManufacturerId.shortValue() : (short) -1;
         Short itemModelId = itemFixture.model;
         short itemModel = itemModelId != null ? itemModelId.shortValue() : (short) -1;
         Mode itemMode = ArraysKt.firstOrNull(itemFixture.modes);
         String dcid = "";
         Template[] itemTemplates;
         Template itemTemplate;
         String itemDcid;
         // Takes the first mode, its templates, the first template, then its DCID; if any step is
         // null or an array is empty, the DCID is "".
         if (itemMode == null || (itemTemplates = itemMode.templates) == null || (itemTemplate = ArraysKt.firstOrNull(itemTemplates)) == null || (itemDcid = itemTemplate.getDcid()) == null) {
            itemDcid = "";
         }

         FavoriteFixture itemFavorite = new FavoriteFixture(itemManufacturer, itemModel, itemDcid);
         Short manufacturerId = fixture.manufacturerId;
         short manufacturer = manufacturerId != null ? manufacturerId.shortValue() : (short) -1;
         Short modelId = fixture.model;
         if (modelId != null) {
            model = modelId;
         }

         Mode mode = ArraysKt.firstOrNull(fixture.modes);
         if (mode != null) {
            Template[] templates = mode.templates;
            if (templates != null) {
               Template template = ArraysKt.firstOrNull(templates);
               if (template != null) {
                  String templateDcid = template.getDcid();
                  if (templateDcid != null) {
                     dcid = templateDcid;
                  }
               }
            }
         }

         // Example: given a fixture with no manufacturer, model 5 and no modes, the key is (-1, 5,
         // ""); an item with the same values is left out of remainingItems, and the rest stay in
         // order.
         if (!Intrinsics.areEqual(itemFavorite, new FavoriteFixture(manufacturer, model, dcid))) {
            remainingItems.add(item);
         }
      }

      // The diff is computed against the current list before the field is replaced by the filtered
      // one.
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FixtureDiffCallback(this.items, remainingItems));
      diffResult.dispatchUpdatesTo(this);
      this.items = remainingItems;
   }

   public final void setFixtures(List<Pair<Fixture, Boolean>> fixturesWithFavoriteStatus) {
      // Builds the new rows the same way as the constructor.
      List<FixtureItem> fixtureItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fixturesWithFavoriteStatus, 10));
      Iterator<Pair<Fixture, Boolean>> iterator = fixturesWithFavoriteStatus.iterator();

      while(iterator.hasNext()) {
         Pair<Fixture, Boolean> pair = iterator.next();
         fixtureItems.add(new FixtureItem(pair.getFirst(), pair.getSecond().booleanValue()));
      }

      List<FixtureItem> oldItems = this.items;
      // Rows with an equal fixture are kept or moved, and rows whose item changed are rebound
      // rather than removed and inserted.
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FixtureDiffCallback(oldItems, fixtureItems));
      diffResult.dispatchUpdatesTo(this);
      this.items = fixtureItems;
   }

   /**
    * An inner class, so each holder keeps a reference to its adapter; its views are looked up once
    * when the holder is created.
    */
   public final class FixtureViewHolder extends RecyclerView.ViewHolder {
      public final LinearLayout rootLayout;
      public final TextView labelView;
      public final AppCompatImageView favoriteIcon;

      public FixtureViewHolder(View itemView) {
         super(itemView);
         this.rootLayout = (LinearLayout)itemView.findViewById(R.id.navRowList_root_linearLayout);
         View labelView = itemView.findViewById(R.id.navRowList_label_textView);
         this.labelView = (TextView)labelView;
         View favoriteIcon = itemView.findViewById(R.id.navRowList_favoriteIndicator_appCompatImageView);
         this.favoriteIcon = (AppCompatImageView)favoriteIcon;
      }
   }
}
