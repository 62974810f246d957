package app.ui.handlers;

import app.model.Device;
import app.viewmodel.DeviceLabelMode;
import com.zenlabex.setlight.fragments.DevicesViewFragment;
import com.zenlabex.setlight.fragments.DevicesViewFragment$DevicesObserver;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Device list callback that opens the relabel dialog for the tapped device.
 */
public final class DeviceDetailsHandler extends Lambda implements Function1<Device, Unit> {
    public final DevicesViewFragment$DevicesObserver this$0;

    /**
     * The label mode argument is accepted but not kept.
     */
    public DeviceDetailsHandler(DevicesViewFragment$DevicesObserver observer, DeviceLabelMode deviceLabelMode) {
        super(1);
        this.this$0 = observer;
    }

    @Override
    public Unit invoke(Device device) {
        // A null device throws instead of opening the dialog.
        if (device != null) {
            DevicesViewFragment.access$showRelabelDialog(this.this$0.this$0, device);
            return Unit.INSTANCE;
        } else {
            Intrinsics.throwParameterIsNullException("device");
            throw null;
        }
    }
}
