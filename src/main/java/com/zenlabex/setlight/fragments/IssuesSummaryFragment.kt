/*
 * Summarizes issues for a group of selected devices, whose keys are read from
 * IssuesSummaryViewModel.selectedIds when the view is created. The tooltip shows how many keys are
 * selected. Each DeviceRepository update is filtered to those keys, sorted with DeviceIdComparator
 * and turned into one IssueSummaryItem per device. Changes reach the IssueSummaryAdapter through a
 * DiffUtil pass against the adapter's current items. Both the toolbar button and the guard for
 * fewer than two selected devices leave through navigateToDevices.
 */
package com.zenlabex.setlight.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.IssueSummaryAdapter
import app.adapter.IssueSummaryDiffCallback
import app.adapter.IssueSummaryItem
import app.base.NavigableFragment
import app.base.ViewModelStateFragment
import app.bridge.manager.DeviceRepository
import app.model.Device
import app.ui.handlers.DeviceIdComparator
import app.ui.handlers.IssuesSummaryNavigationHandler
import app.viewmodel.IssuesSummaryViewModel
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import app.base.NavUtils

/**
 * Fragment summarizing the issues of the selected devices.
 */
class IssuesSummaryFragment : ViewModelStateFragment(), NavigableFragment {

    private var tooltipTextView: TextView? = null

    /**
     * Holds the issues for all currently viewed devices.
     */
    private var issuesRecyclerView: RecyclerView? = null

    override fun getStateKey() = "IssuesSummaryFragmentStateHash"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_issues_summary, container, false)

    /**
     * Despite its name, this follows the issuesSummary-to-issues navigation action, so both the
     * back button and the selection guard lead to the issues screen.
     */
    override fun navigateToDevices() {
            NavUtils.findNavController(this).navigate(
                R.id.action_issuesSummary_to_issues,
                null
            )


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        val activity = activity
        if(activity != null) {

            tooltipTextView = view.findViewById(R.id.issuesSummaryFragment_tooltip_textView)
            issuesRecyclerView = view.findViewById(R.id.issuesSummaryFragment_issues_recyclerView)

            // Retrieve the ViewModel
            val summaryViewModel = NavUtils.viewModelProvider(activity).get(IssuesSummaryViewModel::class.java)
            viewModel = summaryViewModel

            /**
             * Keys of the selected devices.
             */
            val selectedDeviceKeys = summaryViewModel.selectedIds.value ?: setOf()

            // The selection is read once here, and the repository observer keeps filtering with
            // this set, so later changes to selectedIds are not picked up while the view lives. A
            // null value counts as empty and fails this check.
            if (selectedDeviceKeys.size <= 1) {
                // If we have fewer than two device keys, leave the Fragment.
                Log.e("IssuesSummaryFragment", "Error, reached IssuesSummaryFragment without having at least two device keys, exiting")
                navigateToDevices()
            }

            /**
             * Toolbar with a back button.
             */
            val issuesSummaryToolbar =
                view.findViewById<ETCOneButtonToolbar>(R.id.issuesSummaryFragment_toolbar_etcOneButtonToolbar)


            // Initialize left-menu arrow button
            val button = issuesSummaryToolbar?.button
            if(button != null) {
                button.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        navigateToDevices()
                    }
                })
            }

            // Example: three selected keys give "3 " followed by the DEVICE_PLURAL string. The
            // count is of selected keys, not of devices actually found in the repository.
            val tooltipMessage = StringBuilder()
            tooltipMessage.append(selectedDeviceKeys.size)
            tooltipMessage.append(" ")
            tooltipMessage.append(activity.getString(R.string.DEVICE_PLURAL))
            tooltipTextView?.text = tooltipMessage.toString()

            // Initialize list of issues
            issuesRecyclerView?.layoutManager = LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
            )
            DeviceRepository.getInstance().devicesLiveData.observe(viewLifecycleOwner, androidx.lifecycle.Observer
                { devicesList ->
                    val devicesSelected = ArrayList<Device>()
                    // Devices whose key is not in the selection are dropped, and selected keys
                    // with no matching device add nothing to the list.
                    devicesList.forEach { device ->
                        if (device.key in selectedDeviceKeys) {
                            devicesSelected.add(device)
                        }
                    }
                    // Sort list
                    val sortedDevices = devicesSelected.sortedWith(DeviceIdComparator())

                    // Initialize adapter with the list of issues
                    if (issuesRecyclerView?.adapter == null) {
                        // The adapter is created on the first repository emission and reused for
                        // every later one.
                        val handler = IssuesSummaryNavigationHandler(this)
                        issuesRecyclerView?.adapter = IssueSummaryAdapter(activity, handler)
                    }

                    val adapter = issuesRecyclerView?.adapter as IssueSummaryAdapter?
                    if (adapter != null) {
                        // Add issues for all devices selected
                        val summaryItemList = sortedDevices.map {
                            IssueSummaryItem(it)
                        }
                        // The diff compares adapter.issues before it is replaced with the new
                        // list. Assigning issues first would compare the new list with itself and
                        // dispatch no changes.
                        val diffCallback =
                            IssueSummaryDiffCallback(
                                adapter.issues,
                                summaryItemList
                            )
                        val diffResult = DiffUtil.calculateDiff(diffCallback)
                        diffResult.dispatchUpdatesTo(adapter)

                        adapter.issues = summaryItemList
                    }

                }
            )

        }

    }

    override fun onViewModelReady() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
