/*
 * Hosts a paged editor for a set of grouped devices, driven by a DeviceConfigurationViewModel
 * taken from the activity so that it shares state with the screen that opened it. onViewCreated
 * pops back at once when no device groups are present. Otherwise it binds a ViewPager2 to the
 * pager adapter and shows a dot indicator only for more than one group. The toolbar button's
 * CloseClickListener checks every page view model for changes and either leaves directly or asks
 * for confirmation through a dialog whose buttons share ConfirmDialogListener. Every exit goes
 * through navigateToDevices, which reads the viewModel field that onViewCreated assigns.
 */
package com.zenlabex.setlight.fragments

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.DeviceConfigurationPagerAdapter
import app.base.NavigableFragment
import app.base.ViewModelStateFragment
import app.base.hideKeyboard
import app.base.performStandardHaptic
import app.viewmodel.DeviceConfigurationViewModel
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import androidx.core.view.children
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.fragment.app.FragmentActivity
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import ru.tinkoff.scrollingpagerindicator.RecyclerViewAttacher

class DeviceConfigurationFragment : ViewModelStateFragment(), NavigableFragment {
    /**
     * Handles the toolbar close button and keeps the view model, activity, fragment and root view
     * so that the nested dialog listener can reach them through this instance.
     */
    class CloseClickListener(
        private val viewModel: DeviceConfigurationViewModel,
        private val activity: FragmentActivity,
        private val fragment: DeviceConfigurationFragment,
        private val view: View,
        savedInstanceState: Bundle?
    ) : View.OnClickListener {
        /**
         * One class serves both dialog buttons: kind 0 is wired to the positive (discard) button,
         * and kind 1 to the negative button.
         */
        class ConfirmDialogListener(
            private val kind: Int,
            private val listener: CloseClickListener
        ) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                when (kind) {
                    0 -> {
                        // Alert dialog accepted
                        listener.activity.performStandardHaptic()
                        // Leaves the screen even though at least one page reported changes.
                        listener.fragment.navigateToDevices()
                    }
                    1 -> {
                        // Alert dialog dismissed
                        listener.activity.performStandardHaptic()
                        // Closes only the dialog, so the user stays on the configuration pages.
                        dialog!!.cancel()
                    }
                    else -> throw NullPointerException()
                }
            }
        }

        override fun onClick(view: View?) {
            // Hides the soft keyboard before either leaving or opening the dialog.
            this.view.hideKeyboard()
            // True if any page view model reports changes; a null or empty page map gives false,
            // so the screen closes without asking. Example: pages {A: unchanged, B: changed} gives
            // true and shows the dialog.
            val hasPendingPageChanges: Boolean =
                viewModel.pagesByModelLiveData.value?.values?.any { pageViewModel ->
                    pageViewModel.hasChanges()
                } ?: false
            if (!hasPendingPageChanges) {
                fragment.navigateToDevices()
            } else {
                val builder = MaterialAlertDialogBuilder(activity, R.style.MaterialAlertDialog)
                // The title is the localized DISCARD text with a question mark appended.
                val title: CharSequence = "${fragment.requireContext().getText(R.string.DISCARD)}?"
                val confirmAction: CharSequence = fragment.requireContext().getText(R.string.OK)
                val dismissAction: CharSequence = fragment.requireContext().getText(R.string.CANCEL)
                with(builder) {
                    setTitle(title)
                    // An empty message, so the dialog shows only the title and the two buttons.
                    setMessage("")
                    setPositiveButton(confirmAction,
                    ConfirmDialogListener(0, this@CloseClickListener))
                    setNegativeButton(dismissAction,
                    ConfirmDialogListener(1, this@CloseClickListener))
                }
                builder.create().show()
            }
        }
    }

    override fun getStateKey(): String = "DeviceConfigurationFragmentViewModelStateHash"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_device_configuration, container, false)

    override fun onViewModelReady() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an attached activity, nothing is set up and no listeners are attached.
        val activity = activity ?: return
        val viewModel: DeviceConfigurationViewModel =
            ViewModelProviders.of(activity).get(DeviceConfigurationViewModel::class.java)
        this.viewModel = viewModel
        val devices = viewModel.groupedDevicesLiveData.value ?: emptyMap()
        // A map that is empty or has not been set yet sends the user back, and no pager or close
        // listener is created.
        if (devices.isEmpty()) {
            Log.d(
                "DeviceConfigurationFragment",
                "Reached DeviceConfigurationFragment but did not have a device to configure. Returning"
            )
            findNavController().popBackStack()
            return
        }
        val adapter = DeviceConfigurationPagerAdapter(activity, viewModel)
        val pages: ViewPager2 =
            view.findViewById<ViewPager2>(R.id.deviceConfigurationFragment_pages_viewPager2)!!
        pages.adapter = adapter
        val circleIndicator: ScrollingPagerIndicator =
            view.findViewById<ScrollingPagerIndicator>(R.id.deviceConfigurationFragment_indicator_scrollingPagerIndicator)!!
        // The pager's first child is its internal RecyclerView
        val recyclerView: RecyclerView? =
            pages.children.firstOrNull() as RecyclerView?
        if (devices.keys.size > 1 && recyclerView != null) {
            circleIndicator.attachToPager(recyclerView, RecyclerViewAttacher())
            circleIndicator.setVisibility(View.VISIBLE)
        } else {
            circleIndicator.setVisibility(View.GONE)
        }
        val toolbar: ETCOneButtonToolbar? =
            view.findViewById(R.id.deviceConfigurationFragment_toolbar_etcOneButtonToolbar)
        // The toolbar is looked up as nullable, so without it the close button gets no handler.
        toolbar?.button?.setOnClickListener(CloseClickListener(viewModel, activity, this, view, savedInstanceState))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun navigateToDevices() {
        // When a return action was given with the devices, it is used directly as the navigation
        // destination; otherwise the screen returns to the device list.
        val returnActionId = (viewModel as DeviceConfigurationViewModel?)?.returnActionLiveData?.value
        if (returnActionId != null) {
            findNavController().navigate(returnActionId, null)
        } else {
            findNavController().navigate(R.id.action_deviceConfiguration_to_devicesView, null)
        }
    }
}
