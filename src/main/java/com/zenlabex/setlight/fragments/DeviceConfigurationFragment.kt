package com.zenlabex.setlight.fragments

import a.d.a.c.x.b
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.ItemPagerAdapter
import app.base.NavigableFragment
import app.base.ViewModelStateFragment
import app.main.core.base.hideKeyboard
import app.main.core.base.performStandardHaptic
import app.viewmodel.DeviceConfigurationViewModel
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import j.a.a.a.v0.m.l1.a_2.s
import n.a.a.a.a_2
import o.k.a.e
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import u.a.a.f

class DeviceConfigurationFragment : ViewModelStateFragment(), NavigableFragment {
    class SaveClickListener(
        private val viewModel: DeviceConfigurationViewModel,
        private val activity: e,
        private val fragment: DeviceConfigurationFragment,
        private val view: View,
        savedInstanceState: Bundle?
    ) : View.OnClickListener {
        class ConfirmDialogListener(
            private val kind: Int,
            private val listener: SaveClickListener
        ) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Only kinds 0 and 1 are ever constructed here; any other value throws.
                when (kind) {
                    0 -> {
                        // Alert dialog accepted
                        performStandardHaptic(listener.activity)
                        listener.fragment.navigateBack()
                    }
                    1 -> {
                        // Alert dialog dismissed
                        performStandardHaptic(listener.activity)
                        dialog!!.cancel()
                    }
                    else -> throw NullPointerException()
                }
            }
        }

        override fun onClick(view: View?) {
            hideKeyboard(view = this.view)
            // The dialog only appears when some device page reports unsaved changes; a missing map
            // counts as no changes, so the screen closes directly.
            val hasPendingPageChanges: Boolean =
                viewModel.devicesByModelLiveData.d()?.values?.any { pageViewModel ->
                    pageViewModel.hasChanges()
                } ?: false
            if (!hasPendingPageChanges) {
                fragment.navigateBack()
            } else {
                val builder: b = b(activity, R.style.MaterialAlertDialog)
                val title: CharSequence = "${fragment.t()!!.getText(R.string.DISCARD)}?"
                val confirmAction: CharSequence = fragment.t()!!.getText(R.string.OK)
                val dismissAction: CharSequence = fragment.t()!!.getText(R.string.CANCEL)
                with(builder.a_6) {
                    f = title
                    // The message is left blank so the dialog shows only the question in the title
                    // and its two buttons.
                    h = ""
                    i = confirmAction
                    // Kind 0 leaves the screen and drops the pending changes; kind 1 only closes
                    // the dialog and keeps the user on the page.
                    j = ConfirmDialogListener(0, this@SaveClickListener)
                    k = dismissAction
                    l = ConfirmDialogListener(1, this@SaveClickListener)
                }
                builder.a().show()
            }
        }
    }

    override val viewModelStateKey: String = "DeviceConfigurationFragmentViewModelStateHash"

    override fun V(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_device_configuration, container, false)

    override fun onViewModelReady() {}

    override fun h0(view: View, savedInstanceState: Bundle?) {
        val activity = p() ?: return
        val viewModel: DeviceConfigurationViewModel =
            a_2.H(activity).a(DeviceConfigurationViewModel::class.java)
        this.viewModel = viewModel
        val devices = viewModel.modelsToDevices.d() ?: emptyMap()
        // With no device to configure the pager would be empty, so the fragment pops itself
        // straight away instead of building the pages.
        if (devices.isEmpty()) {
            Log.d(
                "DeviceConfigurationFragment",
                "Reached DeviceConfigurationFragment but did not have a device to configure. Returning"
            )
            a_2.r(this).f()
            return
        }
        val adapter = ItemPagerAdapter(activity, viewModel)
        val pages: ViewPager2 =
            view.findViewById(R.id.deviceConfigurationFragment_pages_viewPager2)
        pages.adapter = adapter
        val circleIndicator: ScrollingPagerIndicator =
            view.findViewById(R.id.deviceConfigurationFragment_indicator_scrollingPagerIndicator)
        // The pager's first child is its internal RecyclerView
        val recyclerView: RecyclerView? =
            s(a_2.t(pages)) as RecyclerView?
        if (devices.keys.size > 1 && recyclerView != null) {
            circleIndicator.b(recyclerView, f())
            circleIndicator.setVisibility(View.VISIBLE)
        } else {
            circleIndicator.setVisibility(View.GONE)
        }
        val toolbar: ETCOneButtonToolbar? =
            view.findViewById(R.id.deviceConfigurationFragment_toolbar_etcOneButtonToolbar)
        // The toolbar button does not save anything itself; it either leaves or asks before
        // discarding changes.
        toolbar?.button?.setOnClickListener(SaveClickListener(viewModel, activity, this, view, savedInstanceState))
    }

    override fun X() {
        super.X()
    }

    override fun navigateBack() {
        // When a featured device value is present it is used directly as the navigation
        // destination; otherwise the screen returns to the device list.
        val featuredDevice = (viewModel as DeviceConfigurationViewModel?)?.countLiveData?.d()
        if (featuredDevice != null) {
            a_2.r(this).d(featuredDevice, null)
        } else {
            a_2.r(this).d(R.id.action_deviceConfiguration_to_devicesView, null)
        }
    }
}
