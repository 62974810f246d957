package app.ui.handlers;

import androidx.lifecycle.ViewModel;

import app.base.ViewExtensions;
import app.model.Device;
import app.viewmodel.DeviceConfigurationViewModel;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.IssuesSummaryFragment$DevicesObserver;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Issue summary row callback: groups the tapped device into configuration, then navigates there.
 */
public final class IssuesSummaryNavigationHandler extends Lambda implements Function1<Device, Unit> {
    public final IssuesSummaryFragment$DevicesObserver this$0;

    public IssuesSummaryNavigationHandler(IssuesSummaryFragment$DevicesObserver observer) {
        super(1);
        this.this$0 = observer;
    }

    @Override
    public Unit invoke(Device device) {
        // A null device throws before any grouping or navigation.
        if (device != null) {
            o.k.a.e activity = this.this$0.val$activity;
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
            ViewExtensions.performStandardHaptic(activity);
            ViewModel viewModel = n.a.a.a.a_2.H(this.this$0.val$activity).a(DeviceConfigurationViewModel.class);
            Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…ionViewModel::class.java)");
            ((DeviceConfigurationViewModel) viewModel).groupDevices(o.w.t_2.t0(device), R.id.action_deviceConfiguration_to_issuesSummary);
            // Navigation comes after grouping so the configuration screen opens with the group
            // already set.
            n.a.a.a.a_2.r(this.this$0.val$view).d(R.id.action_issuesSummary_to_configurationView, null);
            return Unit.INSTANCE;
        }
        Intrinsics.throwParameterIsNullException("device");
        throw null;
    }
}
