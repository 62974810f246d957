/*
 * Function run with a fixture to toggle whether it is a favourite. A fixture is keyed by a
 * FavoriteFixture of manufacturer id, model id and the DCID of its first mode's first template.
 * Null ids become -1, and a missing DCID becomes an empty string. The code looks that key up in
 * the view model's favourites, removes or adds it, and flips the Boolean of every matching entry
 * in the fragment's fixtureFavourites list. It saves the new set through the view model and hands
 * the updated list to the fixtures RecyclerView's adapter.
 */
package app.ui.handlers;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.view.ids.ViewIds;
import app.adapter.FixtureAdapter;
import app.model.Fixture;
import app.model.Manufacturer;
import app.model.Mode;
import app.model.Template;
import app.viewmodel.FavoriteFixturesViewModel;
import com.zenlabex.setlight.fragments.FixturesFragment;
import com.zenlabex.setlight.fragments.viewmodel.FavoriteFixture;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class FixtureLongClickAction extends Lambda<Unit> implements Function1<Fixture, Unit> {
    public final FixturesFragment fragment;

    public FixtureLongClickAction(FixturesFragment fixturesFragment, Manufacturer manufacturer, String str) {
        super(1);
        this.fragment = fixturesFragment;
    }

    @Override
    public Unit invoke(Fixture arg) {
        Set set;
        LiveData favoritesLiveData;
        short manufacturerId;
        short modelId;
        String dcid;
        Template[] templates;
        Template template;
        Fixture fixture = (Fixture) arg;
        if (fixture != null) {
            FavoriteFixturesViewModel favoriteFixturesViewModel = this.fragment.favoritesViewModel;
            // A missing view model or live value is treated as no favourites, so the click adds
            // the fixture.
            if (favoriteFixturesViewModel == null || (favoritesLiveData = favoriteFixturesViewModel.favoriteFixtures) == null || (set = (Set) favoritesLiveData.getValue()) == null) {
                set = EmptySet.INSTANCE;
            }
            boolean isFavorite = false;
            // The scan stops at the first entry equal to the fixture's key; FavoriteFixture
            // equality decides the match.
            if (!set.isEmpty()) {
                Iterator it = set.iterator();
                while (true) {
                    if (it.hasNext()) {
                        FavoriteFixture favoriteFixture = (FavoriteFixture) it.next();
                        // Null ids fall back to -1; for example, a fixture with no manufacturer id
                        // and model 12 gives the key (-1, 12, dcid).
                        Short boxedManufacturerId = fixture.manufacturerId;
                        if (boxedManufacturerId == null) {
                            manufacturerId = -1;
                        } else {
                            manufacturerId = boxedManufacturerId.shortValue();
                        }
                        Short boxedModelId = fixture.model;
                        if (boxedModelId == null) {
                            modelId = -1;
                        } else {
                            modelId = boxedModelId.shortValue();
                        }
                        // Only the first mode's first template contributes the DCID; a fixture
                        // with no modes, no templates or no DCID gets an empty string instead.
                        Mode mode = (Mode) kotlin.collections.ArraysKt.firstOrNull(fixture.modes);
                        if (mode == null || (templates = mode.templates) == null || (template = (Template) kotlin.collections.ArraysKt.firstOrNull(templates)) == null || (dcid = template.getDcid()) == null) {
                            dcid = "";
                        }
                        if (Intrinsics.areEqual(favoriteFixture, new FavoriteFixture(manufacturerId, modelId, dcid))) {
                            isFavorite = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            // The key is rebuilt exactly as in the scan; any difference would make minus leave the
            // set unchanged or make plus add a second entry.
            if (isFavorite) {
                Short boxedManufacturerId = fixture.manufacturerId;
                if (boxedManufacturerId == null) {
                    manufacturerId = -1;
                } else {
                    manufacturerId = boxedManufacturerId.shortValue();
                }
                Short boxedModelId = fixture.model;
                if (boxedModelId == null) {
                    modelId = -1;
                } else {
                    modelId = boxedModelId.shortValue();
                }
                Mode mode = (Mode) kotlin.collections.ArraysKt.firstOrNull(fixture.modes);
                if (mode == null || (templates = mode.templates) == null || (template = (Template) kotlin.collections.ArraysKt.firstOrNull(templates)) == null || (dcid = template.getDcid()) == null) {
                    dcid = "";
                }
                // Kotlin's minus and plus return new sets and leave the original untouched; the
                // result is only saved further down.
                set = kotlin.collections.SetsKt.minus(set, new FavoriteFixture(manufacturerId, modelId, dcid));
            } else {
                Short boxedManufacturerId = fixture.manufacturerId;
                if (boxedManufacturerId == null) {
                    manufacturerId = -1;
                } else {
                    manufacturerId = boxedManufacturerId.shortValue();
                }
                Short boxedModelId = fixture.model;
                if (boxedModelId == null) {
                    modelId = -1;
                } else {
                    modelId = boxedModelId.shortValue();
                }
                Mode mode = (Mode) kotlin.collections.ArraysKt.firstOrNull(fixture.modes);
                if (mode == null || (templates = mode.templates) == null || (template = (Template) kotlin.collections.ArraysKt.firstOrNull(templates)) == null || (dcid = template.getDcid()) == null) {
                    dcid = "";
                }
                set = kotlin.collections.SetsKt.plus(set, new FavoriteFixture(manufacturerId, modelId, dcid));
            }
            // Collects every listed entry whose fixture has the clicked fixture's key, so each
            // such entry is flipped, not just the clicked one.
            Iterable iterable = this.fragment.fixtureFavourites;
            ArrayList arrayList = new ArrayList();
            for (Object item : iterable) {
                Fixture listedFixture = (Fixture) ((Pair) item).getFirst();
                // A null fixture in the list throws NullPointerException.
                if (listedFixture == null) {
                    throw null;
                }
                Short boxedListedManufacturerId = listedFixture.manufacturerId;
                if (boxedListedManufacturerId == null) {
                    manufacturerId = -1;
                } else {
                    manufacturerId = boxedListedManufacturerId.shortValue();
                }
                Short boxedListedModelId = listedFixture.model;
                if (boxedListedModelId == null) {
                    modelId = -1;
                } else {
                    modelId = boxedListedModelId.shortValue();
                }
                Mode listedMode = (Mode) kotlin.collections.ArraysKt.firstOrNull(listedFixture.modes);
                if (listedMode == null || (templates = listedMode.templates) == null || (template = (Template) kotlin.collections.ArraysKt.firstOrNull(templates)) == null || (dcid = template.getDcid()) == null) {
                    dcid = "";
                }
                FavoriteFixture listedFavorite = new FavoriteFixture(manufacturerId, modelId, dcid);
                short clickedManufacturerId;
                short clickedModelId;
                String clickedDcid;
                Template[] clickedTemplates;
                Template clickedTemplate;
                // The clicked fixture's key is recomputed on each iteration and gives the same
                // value every time.
                Short boxedClickedManufacturerId = fixture.manufacturerId;
                if (boxedClickedManufacturerId == null) {
                    clickedManufacturerId = -1;
                } else {
                    clickedManufacturerId = boxedClickedManufacturerId.shortValue();
                }
                Short boxedClickedModelId = fixture.model;
                if (boxedClickedModelId == null) {
                    clickedModelId = -1;
                } else {
                    clickedModelId = boxedClickedModelId.shortValue();
                }
                Mode clickedMode = (Mode) kotlin.collections.ArraysKt.firstOrNull(fixture.modes);
                if (clickedMode == null || (clickedTemplates = clickedMode.templates) == null || (clickedTemplate = (Template) kotlin.collections.ArraysKt.firstOrNull(clickedTemplates)) == null || (clickedDcid = clickedTemplate.getDcid()) == null) {
                    clickedDcid = "";
                }
                if (Intrinsics.areEqual(listedFavorite, new FavoriteFixture(clickedManufacturerId, clickedModelId, clickedDcid))) {
                    arrayList.add(item);
                }
            }
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                Pair pair = (Pair) it2.next();
                // indexOf finds the first entry equal to the collected pair; that entry's flag is
                // set to !isFavorite, for example true right after adding.
                int indexOf = this.fragment.fixtureFavourites.indexOf(pair);
                FixturesFragment fixturesFragment = this.fragment;
                fixturesFragment.fixtureFavourites.set(indexOf, new Pair(pair.getFirst(), Boolean.valueOf(!isFavorite)));
            }
            // Saving is skipped when the view model is absent, but the list still shows the
            // flipped state.
            FavoriteFixturesViewModel currentViewModel = this.fragment.favoritesViewModel;
            if (currentViewModel != null) {
                currentViewModel.saveFavoriteFixtures(set);
            }
            // requireView throws if the fragment has no view; the adapter receives the whole
            // updated list.
            RecyclerView recyclerView = (RecyclerView) this.fragment.requireView().findViewById(ViewIds.fixturesFragment_fixtures_recyclerView);
            FixtureAdapter fixtureAdapter = (FixtureAdapter) recyclerView.getAdapter();
            if (fixtureAdapter != null) {
                fixtureAdapter.setFixtures(this.fragment.fixtureFavourites);
                return Unit.INSTANCE;
            }
            // Returns null rather than Unit when the RecyclerView has no adapter, after the set
            // has already been saved.
            return null;
        }
        // A null fixture throws NullPointerException.
        throw null;
    }
}
