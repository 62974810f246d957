package app.ui.handlers

import app.adapter.DeviceListAdapter
import app.base.postValueIfNotEqual
import app.viewmodel.DevicesViewModel
import com.zenlabex.setlight.fragments.DevicesViewFragment

/**
 * Remove the checkmark from all items in the list and set the selected
 * LiveData back to its "empty" value.
 */
class ClearSelectionAction(
    private val parent: DevicesViewFragment,
    viewModel: DevicesViewModel,
) : () -> Unit{
    /**
     * The constructor's viewModel argument is not used; the selection is cleared through
     * parent.viewModel instead.
     */
    override fun invoke() {
        // Reset the check marks
        val adapter: DeviceListAdapter = parent.recyclerView?.adapter as DeviceListAdapter
        // The as-cast throws if the recycler view or its adapter is missing, before the view model
        // is touched.
        adapter.setCheckedIds(emptySet())
        // Update the view model
        parent.viewModel?.selectedDeviceKeys?.postValueIfNotEqual(emptySet())
    }
}
