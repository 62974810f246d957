package app.ui.handlers;

import android.view.View;

import app.base.NavUtils;
import app.base.ViewExtensions;
import app.model.Fixture;
import app.model.Manufacturer;
import app.viewmodel.DeviceWizardViewModel;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.FixturesFragment;

/**
 * Called when a fixture is picked: fills the wizard with it and opens the device wizard.
 */
public final class FixtureSelectedLambda extends j.z.d.j_2 implements j.z.c.l<Fixture, j.t_2> {
    public final FixturesFragment fragment;
    public final Manufacturer fixtureData;


    /**
     * The third argument is not stored.
     */
    public FixtureSelectedLambda(FixturesFragment fragment, Manufacturer fixtureData, String fixtures) {
        super(1);
        this.fragment = fragment;
        this.fixtureData = fixtureData;
    }

    public Object c(Object v){
        Fixture fixture = (Fixture)v;
        // A null fixture fails the non-null check and throws.
        if (fixture == null) {
            j.z.d.i.h("fixture");
            throw null;
        } else {
            o.k.a.e activity = this.fragment.p();
            // A detached fragment has no activity, so nothing happens and null is returned.
            if (activity != null) {
                View rootView = this.fragment.M;
                if (rootView != null) {
                    ViewExtensions.hideKeyboard(rootView);
                }

                j.z.d.i.b(activity, "activity");
                ViewExtensions.performStandardHaptic(activity);
                o.n.u_2 viewModel = NavUtils.viewModelProvider(activity).a((Class) DeviceWizardViewModel.class);
                j.z.d.i.b(viewModel, "ViewModelProviders.of(ac\u2026ardViewModel::class.java)");
                DeviceWizardViewModel wizardViewModel = (DeviceWizardViewModel)viewModel;
                // False marks this as a new device, not an edit of one.
                Boolean editing = Boolean.FALSE;
                Manufacturer fixtureData = this.fixtureData;
                String name = fixtureData.name;
                Short fixtureId = fixtureData.id;
                // The manufacturer must carry an id; a null id throws before the wizard is
                // changed.
                if (fixtureId == null) {
                    j.z.d.i.g();
                    throw null;
                }

                wizardViewModel.setFixture(editing, fixture, name, fixtureId);
                NavUtils.findNavController(this.fragment).d(R.id.action_fixtures_to_deviceWizardFragment, null);
                return j.t_2.a;
            } else {
                return null;
            }
        }
    }
}
