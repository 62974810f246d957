/*
 * A no-argument Kotlin callback that, when invoked, moves the user from the device wizard to the
 * labeling screen through the wrapped fragment's navigation controller and then returns Unit.
 */
package app.ui.handlers;

import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.DeviceWizardFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.base.NavUtils;

public final class DeviceWizardLabelingAction extends Lambda<Unit> implements Function0<Unit> {

    @Override
    public Unit invoke() {
        NavUtils.findNavController(this.fragment).navigate(R.id.action_deviceWizard_to_labeling, null);
        return Unit.INSTANCE;
    }

    public DeviceWizardLabelingAction(DeviceWizardFragment fragment) {
        // Arity 0 tells the Kotlin Lambda base that invoke takes no arguments.
        super(0);
        this.fragment = fragment;
    }

    public final DeviceWizardFragment fragment;
}
