/*
 * Runs as a Kotlin one-argument function when a manufacturer entry is picked in the featured
 * fixture library. It only acts while the fragment has an activity and the picked item is a CFL
 * Manufacturer. In that case it gives haptic feedback, converts the item into the app's
 * Manufacturer, and sets it on the activity-scoped FixturesFragmentViewModel before navigating to
 * the fixtures screen. Any other item is ignored, and Unit is always returned.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import app.base.ViewExtensions;
import app.garlaren.model.CflFixture;
import app.model.Fixture;
import app.model.Manufacturer;
import app.viewmodel.FixturesFragmentViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.FeaturedFixtureLibraryFragment;

import java.util.ArrayList;

public final class ManufacturerSelectedHandler extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Object, kotlin.Unit> {

    public final FeaturedFixtureLibraryFragment fragment;

    public ManufacturerSelectedHandler(FeaturedFixtureLibraryFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public kotlin.Unit invoke(Object cflManufacturer) {
        if (cflManufacturer == null) {
            throw null;
        }

        FragmentActivity activity = fragment.getActivity();
        // Set the manufacturer on the FixturesFragmentViewModel and navigate to
        // the fixture selection screen.
        if (activity != null && cflManufacturer instanceof app.garlaren.model.Manufacturer) {
            ViewExtensions.performStandardHaptic(activity);

            // Scoping the view model to the activity makes it the same instance for every fragment
            // of that activity that asks the same provider.
            FixturesFragmentViewModel fixturesViewModel = ViewModelProviders.of(activity).get(FixturesFragmentViewModel.class);

            // Need to manually convert CFL-specific types into the fixture library type.
            app.garlaren.model.Manufacturer cfl = (app.garlaren.model.Manufacturer) cflManufacturer;
            String name = cfl.name;
            Short estaId = cfl.estaId;
            Iterable cflFixtures = cfl.fixtures;
            // collectionSizeOrDefault uses the source size when it is a Collection and 10
            // otherwise, purely as the list's starting capacity.
            ArrayList<Fixture> fixtures = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(cflFixtures, 10));
            for (CflFixture cflFixture : (Iterable<CflFixture>) cflFixtures) {
                fixtures.add(cflFixture.toModel());
            }
            Iterable cflModes = cfl.modes;
            ArrayList<Fixture> modes = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(cflModes, 10));
            // The modes are also iterated as CflFixture items and converted with toModel, so both
            // lists passed to Manufacturer hold Fixture values.
            for (CflFixture cflFixture : (Iterable<CflFixture>) cflModes) {
                modes.add(cflFixture.toModel());
            }
            Manufacturer manufacturer = new Manufacturer(name, estaId, fixtures, modes);
            // setValue runs synchronously before navigate, so the manufacturer is already set when
            // the next screen starts.
            fixturesViewModel.manufacturer.setValue(manufacturer);
            NavHostFragment.findNavController(fragment).navigate(R.id.action_featuredFixtureLibrary_to_fixtures, null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
