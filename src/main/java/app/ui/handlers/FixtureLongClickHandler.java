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
 * Long-press handler that adds the pressed fixture to the saved favorites and refreshes the
 * featured list.
 */
public final class FixtureLongClickHandler extends j.z.d.j_2 implements j.z.c.l<Fixture, j.t_2> {

    public final FeaturedFixtureLibraryFragment fragment;

    public FixtureLongClickHandler(FeaturedFixtureLibraryFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public j.t_2 c(Fixture longClickedFixture) {
        j.t_2 result = null;
        if (longClickedFixture == null) {
            j.z.d.i.h("longClickedFixture");
            throw null;
        }

        // Apply the clicked fixture as a new favorite
        FavoriteFixturesViewModel viewModel = fragment.fixturesListViewModel;
        LiveData favoritesLiveData;
        Set favorites;
        // Missing ViewModel, live data or value all fall back to an empty favorites set.
        if (viewModel == null || (favoritesLiveData = viewModel.favoriteFixtures) == null
                || (favorites = (Set) favoritesLiveData.d()) == null) {
            favorites = j.w.q_2.h;
        }
        j.z.d.i.b(favorites, "fixturesListViewModel?.f\u2026ures?.value ?: emptySet()");

        Short manufacturer = longClickedFixture.manufacturerId;
        // A missing manufacturer or model is stored as -1.
        short manufacturerId = manufacturer != null ? manufacturer.shortValue() : (short) -1;
        short fixtureId = -1;
        Short model = longClickedFixture.model;
        if (model != null) {
            fixtureId = model;
        }
        Mode firstMode = o.w.t_2.N(longClickedFixture.modes);
        Template[] templates;
        Template firstTemplate;
        String templateId;
        // Uses the first template of the first mode; if any link is missing the template id
        // becomes an empty string.
        if (firstMode == null || (templates = firstMode.templates) == null
                || (firstTemplate = o.w.t_2.N(templates)) == null || (templateId = firstTemplate.dcid) == null) {
            templateId = "";
        }

        var newFavorite = new FavoriteFixture(manufacturerId, fixtureId, templateId);
        // A new set that includes the new favorite is saved; the set read from the ViewModel is
        // left as it was.
        Set updatedFavorites = j.w.k.H2(favorites, newFavorite);

        FavoriteFixturesViewModel currentViewModel = fragment.fixturesListViewModel;
        if (currentViewModel != null) {
            currentViewModel.saveFavoriteFixtures(updatedFavorites);
        }

        RecyclerView recyclerView = fragment.featuredRecyclerView;
        FixtureAdapter adapter = (FixtureAdapter) (recyclerView != null ? recyclerView.getAdapter() : null);
        if (adapter != null) {
            adapter.updateFavorites(longClickedFixture);
            // Returns null when there is no adapter to refresh, even though the favorite was
            // already saved.
            result = j.t_2.a;
        }
        return result;
    }
}
