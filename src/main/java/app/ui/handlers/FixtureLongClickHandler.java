/*
 * Runs as a Kotlin one-argument function on a long-pressed fixture. It builds a FavoriteFixture
 * key from the fixture's manufacturer id, its model, and the dcid of the first template of its
 * first mode. It saves the favorites minus that key and then tells the featured list's adapter
 * about the fixture. The fragment's fields are read at call time, not at construction.
 */
package app.ui.handlers;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FixtureAdapter;
import app.model.Fixture;
import app.model.Mode;
import app.model.Template;
import app.viewmodel.FavoriteFixturesViewModel;
import com.zenlabex.setlight.fragments.FeaturedFixtureLibraryFragment;
import com.zenlabex.setlight.fragments.viewmodel.FavoriteFixture;

import java.util.Set;

/**
 * Long-press handler that removes the pressed fixture from the saved favorites and refreshes the
 * featured list.
 */
public final class FixtureLongClickHandler extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Fixture, kotlin.Unit> {

    public final FeaturedFixtureLibraryFragment fragment;

    public FixtureLongClickHandler(FeaturedFixtureLibraryFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public kotlin.Unit invoke(Fixture longClickedFixture) {
        // The result stays null unless an adapter is found, so the function returns Unit only when
        // the list was updated.
        kotlin.Unit result = null;
        if (longClickedFixture == null) {
            throw null;
        }

        // Take the long-pressed fixture out of the favorites
        FavoriteFixturesViewModel viewModel = fragment.favoritesViewModel;
        LiveData favoritesLiveData;
        Set favorites;
        // A missing view model, LiveData or value counts as no favorites, and saving then writes
        // an empty set.
        if (viewModel == null || (favoritesLiveData = viewModel.favoriteFixtures) == null
                || (favorites = (Set) favoritesLiveData.getValue()) == null) {
            favorites = kotlin.collections.EmptySet.INSTANCE;
        }

        Short manufacturer = longClickedFixture.manufacturerId;
        // A missing manufacturer id or model falls back to -1. A key built from fallbacks only
        // removes a saved favorite that equals it.
        short manufacturerId = manufacturer != null ? manufacturer.shortValue() : (short) -1;
        short modelId = -1;
        Short model = longClickedFixture.model;
        if (model != null) {
            modelId = model;
        }
        // Only the first mode and that mode's first template are used. For modes [A, B], the key
        // comes from A's first template. If any step is missing, the empty string is used instead.
        Mode firstMode = kotlin.collections.ArraysKt.firstOrNull(longClickedFixture.modes);
        Template[] templates;
        Template firstTemplate;
        String templateId;
        if (firstMode == null || (templates = firstMode.templates) == null
                || (firstTemplate = kotlin.collections.ArraysKt.firstOrNull(templates)) == null || (templateId = firstTemplate.getDcid()) == null) {
            templateId = "";
        }

        var removedFavorite = new FavoriteFixture(manufacturerId, modelId, templateId);
        // A new set without this favorite is saved; the set read from the ViewModel is
        // left as it was.
        Set updatedFavorites = kotlin.collections.SetsKt.minus(favorites, removedFavorite);

        // The view model is read again here. If it is null, nothing is saved, but the adapter is
        // still updated.
        FavoriteFixturesViewModel currentViewModel = fragment.favoritesViewModel;
        if (currentViewModel != null) {
            currentViewModel.saveFavoriteFixtures(updatedFavorites);
        }

        RecyclerView recyclerView = fragment.featuredRecyclerView;
        FixtureAdapter adapter = (FixtureAdapter) (recyclerView != null ? recyclerView.getAdapter() : null);
        if (adapter != null) {
            // The adapter is cast to FixtureAdapter when present, so any other adapter type would
            // fail with a ClassCastException.
            adapter.updateFavorites(longClickedFixture);
            result = kotlin.Unit.INSTANCE;
        }
        return result;
    }
}
