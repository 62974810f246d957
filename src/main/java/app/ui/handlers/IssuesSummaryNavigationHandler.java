/*
 * Runs when a device on the issues summary screen is tapped. After a haptic, it groups that single
 * device in the activity-scoped DeviceConfigurationViewModel and then navigates to the
 * configuration view.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import app.base.ViewExtensions;
import app.model.Device;
import app.viewmodel.DeviceConfigurationViewModel;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.IssuesSummaryFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IssuesSummaryNavigationHandler extends Lambda<Unit> implements Function1<Device, Unit> {
    public final IssuesSummaryFragment fragment;

    public IssuesSummaryNavigationHandler(IssuesSummaryFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Device device) {
        // A null device throws NullPointerException before any haptic, view model call or
        // navigation.
        if (device != null) {
            // requireActivity throws if the fragment is detached; the activity both receives the
            // haptic and scopes the view model.
            FragmentActivity activity = this.fragment.requireActivity();
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
            ViewExtensions.performStandardHaptic(activity);
            ViewModel viewModel = ViewModelProviders.of(activity).get(DeviceConfigurationViewModel.class);
            Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…ionViewModel::class.java)");
            ((DeviceConfigurationViewModel) viewModel).groupDevices(kotlin.collections.CollectionsKt.listOf(device), R.id.action_deviceConfiguration_to_issuesSummary);
            // Grouping runs first, on a one-element list together with the id of the action
            // linking configuration to the issues summary. Navigation happens only after the view
            // model holds that group.
            Navigation.findNavController(this.fragment.requireView()).navigate(R.id.action_issuesSummary_to_configurationView, null);
            return Unit.INSTANCE;
        }
        throw null;
    }
}
