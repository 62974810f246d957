package app.ui.handlers

import android.os.Bundle
import com.zenlabex.setlight.R
import com.zenlabex.setlight.fragments.DeviceWizardFragment
import app.base.NavUtils
import app.viewmodel.DeviceWizardViewModel
import kotlin.concurrent.thread

class NavigateToParametersAction(
    private val fragment: DeviceWizardFragment,
    private val viewModel: DeviceWizardViewModel?
) : () -> Unit{
    override fun invoke() {
        // Without a selected mode there is nothing to configure, so a null view model or an empty
        // selection makes this a no-op.
        val mode = viewModel?.selectedMode?.value ?: return
        // get() waits on a worker thread for the device list future, so the screen keeps running;
        // the navigation is posted back to the fragment's view.
        thread {
            val devices = DeviceWizardFragment.getDeviceListFuture(fragment).get()

            fragment.view?.post {
                val args = Bundle().apply {
                    putParcelableArray("Devices", devices.toTypedArray())
                    putParcelable("Mode", mode)
                }

                NavUtils.findNavController(fragment).navigate(R.id.action_deviceWizard_to_parameters, args)
            }
        }
    }
}
