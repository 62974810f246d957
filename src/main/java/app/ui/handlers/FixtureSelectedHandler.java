package app.ui.handlers;

import app.base.ViewExtensions;
import app.cfl.CflFixture;
import app.cfl.CflManufacturer;
import app.model.Fixture;
import app.model.Manufacturer;
import app.viewmodel.FixturesViewModel;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.FeaturedFixtureLibraryFragment;

import java.util.ArrayList;

/**
 * On manufacturer selection, converts the library entry into a Manufacturer, stores it on the
 * shared fixtures ViewModel and opens the fixture list.
 */
public final class FixtureSelectedHandler extends j.z.d.j_2 implements j.z.c.l<Object, j.t_2> {

    public final FeaturedFixtureLibraryFragment fragment;

    public FixtureSelectedHandler(FeaturedFixtureLibraryFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public j.t_2 c(Object cflManufacturer) {
        if (cflManufacturer == null) {
            j.z.d.i.h("cflManufacturer");
            throw null;
        }

        o.k.a.e activity = fragment.p();
        // Set the manufacturer on the FixturesViewModel and navigate to
        // the fixture selection screen.
        if (activity != null && cflManufacturer instanceof CflManufacturer) {
            j.z.d.i.b(activity, "activity");
            ViewExtensions.performStandardHaptic(activity);

            // Scoped to the activity so the next screen reads the same ViewModel instance.
            o.n.u_2 provided = n.a.a.a.a_2.H(activity).a(FixturesViewModel.class);
            j.z.d.i.b(provided, "ViewModelProviders.of(ac\u2026entViewModel::class.java)");
            FixturesViewModel fixturesViewModel = (FixturesViewModel) provided;

            // Need to manually convert CFL-specific types into the fixture library type.
            CflManufacturer cfl = (CflManufacturer) cflManufacturer;
            String name = cfl.name;
            j.r_2 rawEstaId = cfl.estaId;
            // The unsigned ESTA id is kept as its raw 16-bit value; ids above 32767 become
            // negative shorts.
            Short estaId = rawEstaId != null ? Short.valueOf(rawEstaId.h) : null;
            Iterable cflFixtures = cfl.fixtures;
            ArrayList<Fixture> fixtures = new ArrayList<>(j.w.k.E(cflFixtures, 10));
            for (CflFixture cflFixture : (Iterable<CflFixture>) cflFixtures) {
                fixtures.add(cflFixture.toModel());
            }
            Iterable cflModes = cfl.modes;
            ArrayList<Fixture> modes = new ArrayList<>(j.w.k.E(cflModes, 10));
            for (CflFixture cflFixture : (Iterable<CflFixture>) cflModes) {
                modes.add(cflFixture.toModel());
            }
            Manufacturer manufacturer = new Manufacturer(name, estaId, fixtures, modes);
            // Stored before navigating so the fixture screen finds the manufacturer on arrival.
            fixturesViewModel.fixtures.i(manufacturer);
            n.a.a.a.a_2.r(fragment).d(R.id.action_featuredFixtureLibrary_to_fixtures, null);
        }
        return j.t_2.a;
    }
}
