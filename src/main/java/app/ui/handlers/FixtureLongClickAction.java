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
import j.Pair;
import j.Unit;
import j.w.EmptySet;
import j.z.c.Function1;
import j.z.d.Intrinsics;
import j.z.d.Lambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Toggles the long-pressed fixture in the saved favourites set and refreshes the list's favourite
 * flags to match.
 */
public final class FixtureLongClickAction extends Lambda implements Function1<Fixture, Unit> {
    public final FixturesFragment fragment;

    public FixtureLongClickAction(FixturesFragment fixturesFragment, Manufacturer manufacturer, String str) {
        super(1);
        this.fragment = fixturesFragment;
    }

    @Override
    public Object invoke(Object arg) {
        Set set;
        LiveData favoritesLiveData;
        short manufacturerId;
        short modelId;
        String dcid;
        Template[] templates;
        Template template;
        Fixture fixture = (Fixture) arg;
        if (fixture != null) {
            FavoriteFixturesViewModel favoriteFixturesViewModel = this.fragment.fixturesListViewModel;
            // Without a view model or loaded value, the toggle starts from an empty set, so the
            // fixture is always added.
            if (favoriteFixturesViewModel == null || (favoritesLiveData = favoriteFixturesViewModel.favoriteFixtures) == null || (set = (Set) favoritesLiveData.d()) == null) {
                set = EmptySet.INSTANCE;
            }
            Intrinsics.b(set, "fixturesListViewModel?.f\u2026ures?.value ?: emptySet()");
            boolean isFavorite = false;
            if (!set.isEmpty()) {
                Iterator it = set.iterator();
                while (true) {
                    if (it.hasNext()) {
                        FavoriteFixture favoriteFixture = (FavoriteFixture) it.next();
                        Short boxedManufacturerId = fixture.manufacturerId;
                        if (boxedManufacturerId == null) {
                            // A missing manufacturer or model id becomes -1 and a missing mode,
                            // template or dcid becomes "", so fixtures missing the same fields
                            // share one favourite key.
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
                        Mode mode = (Mode) o.w.t_2.N(fixture.modes);
                        if (mode == null || (templates = mode.templates) == null || (template = (Template) o.w.t_2.N(templates)) == null || (dcid = template.dcid) == null) {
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
            // When the fixture is already a favourite it is taken out of the set, otherwise it is
            // added.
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
                Mode mode = (Mode) o.w.t_2.N(fixture.modes);
                if (mode == null || (templates = mode.templates) == null || (template = (Template) o.w.t_2.N(templates)) == null || (dcid = template.dcid) == null) {
                    dcid = "";
                }
                set = j.w.k.H2(set, new FavoriteFixture(manufacturerId, modelId, dcid));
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
                Mode mode = (Mode) o.w.t_2.N(fixture.modes);
                if (mode == null || (templates = mode.templates) == null || (template = (Template) o.w.t_2.N(templates)) == null || (dcid = template.dcid) == null) {
                    dcid = "";
                }
                set = j.w.k.Q2(set, new FavoriteFixture(manufacturerId, modelId, dcid));
            }
            Iterable iterable = this.fragment.fixtureFavourites;
            ArrayList arrayList = new ArrayList();
            for (Object item : iterable) {
                Fixture listedFixture = (Fixture) ((Pair) item).first;
                if (listedFixture == null) {
                    Intrinsics.h("fixture");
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
                Mode listedMode = (Mode) o.w.t_2.N(listedFixture.modes);
                if (listedMode == null || (templates = listedMode.templates) == null || (template = (Template) o.w.t_2.N(templates)) == null || (dcid = template.dcid) == null) {
                    dcid = "";
                }
                FavoriteFixture listedFavorite = new FavoriteFixture(manufacturerId, modelId, dcid);
                short clickedManufacturerId;
                short clickedModelId;
                String clickedDcid;
                Template[] clickedTemplates;
                Template clickedTemplate;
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
                Mode clickedMode = (Mode) o.w.t_2.N(fixture.modes);
                if (clickedMode == null || (clickedTemplates = clickedMode.templates) == null || (clickedTemplate = (Template) o.w.t_2.N(clickedTemplates)) == null || (clickedDcid = clickedTemplate.dcid) == null) {
                    clickedDcid = "";
                }
                // Every listed row with the same key is flipped, not just the clicked one, so
                // duplicates stay in step.
                if (Intrinsics.areEqual(listedFavorite, new FavoriteFixture(clickedManufacturerId, clickedModelId, clickedDcid))) {
                    arrayList.add(item);
                }
            }
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                Pair pair = (Pair) it2.next();
                int indexOf = this.fragment.fixtureFavourites.indexOf(pair);
                FixturesFragment fixturesFragment = this.fragment;
                // Each row is located again by indexOf, which finds the first equal pair; equal
                // duplicate pairs all resolve to that first index.
                fixturesFragment.fixtureFavourites.set(indexOf, new Pair(pair.first, Boolean.valueOf(!isFavorite)));
            }
            FavoriteFixturesViewModel favoriteFixturesViewModel2 = this.fragment.fixturesListViewModel;
            if (favoriteFixturesViewModel2 != null) {
                // The new set is saved only when a view model exists, though the row flags were
                // already changed.
                favoriteFixturesViewModel2.saveFavoriteFixtures(set);
            }
            RecyclerView recyclerView = (RecyclerView) this.fragment._$_findCachedViewById(ViewIds.fixturesFragment_fixtures_recyclerView);
            Intrinsics.b(recyclerView, "fixturesFragment_fixtures_recyclerView");
            FixtureAdapter fixtureAdapter = (FixtureAdapter) recyclerView.getAdapter();
            if (fixtureAdapter != null) {
                fixtureAdapter.setFixtures(this.fragment.fixtureFavourites);
                return Unit.INSTANCE;
            }
            // Returns null rather than Unit when the list has no adapter yet.
            return null;
        }
        Intrinsics.h("longClickedFixture");
        throw null;
    }
}
