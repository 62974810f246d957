/*
 * A one-argument callback that handles a tap on a fixture in the featured fixture library. It
 * plays a haptic and looks up the manufacturer of the tapped fixture in the list it was built
 * with. It passes the fixture and that manufacturer's name and code to the activity-scoped
 * DeviceWizardViewModel, then navigates to the device wizard. The view model is shared at activity
 * scope, so the wizard screen reads the same instance that was filled here.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;

import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.FeaturedFixtureLibraryFragment;

import java.util.ArrayList;
import java.util.Iterator;

import app.base.ViewExtensions;
import app.garlaren.model.Manufacturer;
import app.model.Fixture;
import app.viewmodel.DeviceWizardViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.base.NavUtils;

public final class FeaturedFixtureSelectedAction extends Lambda<Unit> implements Function1<Fixture, Unit> {

    @Override
    public Unit invoke(Fixture fixture) {
        Unit result = null;
        FragmentActivity activity = this.fragment.getActivity();
        // With no attached activity the callback does nothing and returns null instead of
        // Unit.INSTANCE.
        if (activity != null) {
            ViewExtensions.performStandardHaptic(activity);
            DeviceWizardViewModel wizardViewModel = NavUtils.viewModelProvider(activity).get(DeviceWizardViewModel.class);
            // Find the manufacturer whose ESTA id matches the fixture's manufacturer
            Iterator iterator = this.manufacturers.iterator();
            Object candidate;
            Short estaId;
            // This is a linear search that stops at the first manufacturer whose estaId equals the
            // fixture's manufacturerId. Intrinsics.areEqual compares the boxed Shorts by value. If
            // no entry matches, candidate is left null.
            do {
                if (!iterator.hasNext()) {
                    candidate = null;
                    break;
                }
                candidate = iterator.next();
                estaId = ((Manufacturer)candidate).estaId;
            } while (!Intrinsics.areEqual(estaId, fixture.manufacturerId));
            Manufacturer manufacturer = (Manufacturer)candidate;
            Boolean featured = Boolean.TRUE;
            String name;
            // An unmatched manufacturer, or one with a null name, falls back to an empty name.
            if (manufacturer == null || (name = manufacturer.name) == null) {
                name = "";
            }
            Short manufacturerEstaId;
            short manufacturerCode;
            // Without a matching manufacturer or estaId, the code passed on is -1. For example, a
            // manufacturerId that is absent from the list yields an empty name and -1.
            if (manufacturer != null && (manufacturerEstaId = manufacturer.estaId) != null) {
                manufacturerCode = manufacturerEstaId;
            } else {
                manufacturerCode = -1;
            }
            // The first argument is always TRUE, marking the fixture as chosen from the featured
            // library.
            wizardViewModel.setFixture(featured, fixture, name, manufacturerCode);
            NavUtils.findNavController(this.fragment).navigate(R.id.action_featuredFixtureLibrary_to_deviceWizard, null);
            return Unit.INSTANCE;
        }

        return result;
    }

    public FeaturedFixtureSelectedAction(ArrayList manufacturers, FeaturedFixtureLibraryFragment fragment) {
        super(1);
        this.manufacturers = manufacturers;
        this.fragment = fragment;
    }


    public final ArrayList manufacturers;
    public final FeaturedFixtureLibraryFragment fragment;
}
