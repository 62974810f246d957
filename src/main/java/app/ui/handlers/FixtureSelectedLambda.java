/*
 * Runs with a fixture picked from one manufacturer's list. It hides the keyboard, gives haptic
 * feedback, and records the fixture, the manufacturer's name and the manufacturer's id in the
 * device wizard view model obtained from the activity. It then navigates from the fixtures list to
 * the device wizard screen. The fragment and manufacturer are captured when the callback is built.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import android.view.View;

import app.base.NavUtils;
import app.base.ViewExtensions;
import app.model.Fixture;
import app.model.Manufacturer;
import app.viewmodel.DeviceWizardViewModel;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.FixturesFragment;

public final class FixtureSelectedLambda extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Fixture, kotlin.Unit> {
    public final FixturesFragment fragment;
    public final Manufacturer manufacturer;


    public FixtureSelectedLambda(FixturesFragment fragment, Manufacturer manufacturer, String fixtures) {
        super(1);
        this.fragment = fragment;
        this.manufacturer = manufacturer;
    }

    /**
     * Returns Unit after navigating, or null without doing anything when the fragment has no
     * activity. A null fixture throws NullPointerException.
     */
    public kotlin.Unit invoke(Fixture fixture){
        if (fixture == null) {
            throw null;
        } else {
            FragmentActivity activity = this.fragment.getActivity();
            if (activity != null) {
                View rootView = this.fragment.getView();
                if (rootView != null) {
                    ViewExtensions.hideKeyboard(rootView);
                }

                ViewExtensions.performStandardHaptic(activity);
                DeviceWizardViewModel wizardViewModel = NavUtils.viewModelProvider(activity).get(DeviceWizardViewModel.class);
                // False: the fixture comes from a manufacturer's list, not from the featured ones.
                Boolean featured = Boolean.FALSE;
                String name = manufacturer.name;
                // The manufacturer id must be present, because setFixture receives it next to the
                // name; a null id throws before the view model is touched or any navigation
                // happens.
                Short manufacturerId = manufacturer.id;
                if (manufacturerId == null) {
                    throw null;
                }

                wizardViewModel.setFixture(featured, fixture, name, manufacturerId);
                NavUtils.findNavController(this.fragment).navigate(R.id.action_fixtures_to_deviceWizardFragment, null);
                return kotlin.Unit.INSTANCE;
            } else {
                return null;
            }
        }
    }
}
