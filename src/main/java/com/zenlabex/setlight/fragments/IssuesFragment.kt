/*
 * Shows the set's label and DMX address issues in two tabbed lists, each fed by LiveData from
 * IssuesManager. Each tab is bound to a DeviceIssuesHolder that pairs a ConflictType with its
 * title, "none" and body strings. Selecting a tab finds the holder whose title matches the tab
 * text, shows that type's list, and sets the tooltip to the body text when
 * IssuesManager.issueTypes contains the type, or to the none text otherwise. When the view opens,
 * it preselects the first tab whose type already has issues. Label issue maps go straight to their
 * adapter, while DMX maps first have their address keys turned into display strings.
 */
package com.zenlabex.setlight.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.IssuesAdapter
import app.base.ConflictType
import app.base.IssuesManager
import app.base.NavigableFragment
import app.ui.handlers.DeviceIssuesHolder
import app.ui.handlers.AddressIssueClickHandler
import app.ui.handlers.LabelIssueClickHandler
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import com.google.android.material.tabs.TabLayout
import app.base.NavUtils

/**
Displays all issues across the set.
 */
class IssuesFragment : Fragment(), NavigableFragment {

    /**
    Displays the text for the selected tooltip
     */
    private var tooltipTextView: TextView? = null

    /**
    List of devices with label issues
     */
    private var labelIssuesRecyclerView: RecyclerView? = null

    /**
    List of devices with DMX address issues
     */
    private var dmxIssuesRecyclerView: RecyclerView? = null

    /**
     * Changes visibility of list for labeling/addresses based on which tab item is selected.
     */
    private fun updateListVisibility(conflictType: ConflictType) {
        // The LABEL branch collapses the DMX list with GONE, while the DMX branch hides the label
        // list with INVISIBLE, which keeps its layout space; any other ConflictType hides both
        // lists.
        when(conflictType) {
            ConflictType.LABEL -> {
                labelIssuesRecyclerView?.visibility = View.VISIBLE
                dmxIssuesRecyclerView?.visibility = View.GONE
            }
            ConflictType.DMX -> {
                labelIssuesRecyclerView?.visibility = View.INVISIBLE
                dmxIssuesRecyclerView?.visibility = View.VISIBLE
            }
            else -> {
                labelIssuesRecyclerView?.visibility = View.INVISIBLE
                dmxIssuesRecyclerView?.visibility = View.INVISIBLE
            }
        }

        // A null value from issueTypes counts as an empty set, so the tooltip shows the "none"
        // text rather than the body text.
        val messages = IssuesManager.getInstance().issueTypes.value ?: setOf()
        updateTooltip(messages, conflictType)
    }

    /**
     * Rebuilds the same two holders as the tab setup and picks the one for conflictType; a type
     * with no holder leaves the tooltip text unchanged. Example: conflictType DMX with
     * conflictTypes {LABEL} shows ISSUES_ADDRESS_NONE, and with {DMX} it shows
     * ISSUES_ADDRESS_BODY.
     */
    private fun updateTooltip(conflictTypes: Set<ConflictType>, conflictType: ConflictType) {

        val devicesIssuesHolders = listOf(
            DeviceIssuesHolder(
                ConflictType.LABEL,
                R.string.ISSUES_LABEL_TITLE,
                R.string.ISSUES_LABEL_NONE,
                R.string.ISSUES_LABEL_BODY
            ),
            DeviceIssuesHolder(
                ConflictType.DMX,
                R.string.ISSUES_ADDRESS_TITLE,
                R.string.ISSUES_ADDRESS_NONE,
                R.string.ISSUES_ADDRESS_BODY
            ))

        val holder = devicesIssuesHolders.firstOrNull{it.conflictType == conflictType}
        if (holder != null) {
            if (conflictTypes.contains(conflictType)) {
                tooltipTextView?.setText(holder.bodyRes)
            } else {
                tooltipTextView?.setText(holder.noneRes)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View = inflater.inflate(R.layout.fragment_issues, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Goes to the devices view through the same navigation action as the toolbar button set up in
     * onViewCreated.
     */
    override fun navigateToDevices() {
        NavUtils.findNavController(this).navigate(
            R.id.action_issues_to_devicesView,
            null
        )
    }

    override fun onViewCreated(view: View, savedInstanceState:Bundle?) {

        // All view wiring, including the observers, is skipped when the fragment has no activity,
        // so the fields then stay null.
        val activity = activity
        if(activity != null) {

            tooltipTextView = view.findViewById(R.id.issuesFragment_tooltip_textView)

            labelIssuesRecyclerView = view.findViewById(R.id.issuesFragment_labelIssues_recyclerView)
            dmxIssuesRecyclerView = view.findViewById(R.id.issuesFragment_dmxIssues_recyclerView)

            val devicesToolbar = view.findViewById<ETCOneButtonToolbar>(R.id.issuesFragment_toolbar_etcOneButtonToolbar)

            val button = devicesToolbar?.button
            if(button != null) {
                button.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        NavUtils.findNavController(this@IssuesFragment).navigate(
                            R.id.action_issues_to_devicesView,
                            null
                        )
                    }
                })
            }

            // Titles for navigation tabs
            val devicesIssuesHolder = listOf(
                DeviceIssuesHolder(
                    ConflictType.LABEL,
                    R.string.ISSUES_LABEL_TITLE,
                    R.string.ISSUES_LABEL_NONE,
                    R.string.ISSUES_LABEL_BODY
                ),
                DeviceIssuesHolder(
                    ConflictType.DMX,
                    R.string.ISSUES_ADDRESS_TITLE,
                    R.string.ISSUES_ADDRESS_NONE,
                    R.string.ISSUES_ADDRESS_BODY
                ))

            // Function to display list based on which tab is selected
            val tabLayout = view.findViewById<TabLayout>(R.id.issuesFragment_pageTab_tabLayout)!!
            // The order here fixes tab positions: LABEL is tab 0 and DMX is tab 1, so positions
            // index devicesIssuesHolder directly in the preselection loop and the issueTypes
            // observer.
            devicesIssuesHolder.forEach {
                val tab = tabLayout.newTab()
                tab.setText(it.titleRes)
                // if it's the first tab/label, then select it first
                tabLayout.addTab(tab, tabLayout.tabCount == 0)
            }
            // The listener is registered after the tabs are added, so the first tab being selected
            // by addTab never reaches onTabSelected. The initial list visibility comes from the
            // preselection loop below, or from the layout when no issues exist.
            tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}
                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if(tab != null) {
                        NavUtils.performStandardHaptic(activity)
                        // Switch visibly to correct lower recyclerView based on tab selected
                        val tabString = tab.text.toString()
                        // The holder is matched by comparing the tab text with each resolved title
                        // string; if two titles resolved to the same text, the first holder would
                        // always win.
                        val relevantDevicesIssuesHolder = devicesIssuesHolder.firstOrNull {
                            tabString == activity.getString(it.titleRes)
                        }
                        if(relevantDevicesIssuesHolder != null) {
                            updateListVisibility(relevantDevicesIssuesHolder.conflictType)
                        }
                    }
                }
            })

            // If there are existing issues at the start of this view (only if they're devices relevant to this fragment) then scroll it to the first tab that contains issues
            val messages = IssuesManager.getInstance().issueTypes.value ?: setOf()
            // With no tabs, tabCount-1 is -1 and the range is empty; the indices check keeps i
            // inside the holder list. Example: issueTypes {DMX} skips i=0, then at i=1 selects the
            // address tab and stops.
            for (i in 0..tabLayout.tabCount-1) {
                if (i in devicesIssuesHolder.indices) {
                    val conflictType = devicesIssuesHolder[i].conflictType
                    when (conflictType) {
                        ConflictType.LABEL -> {
                            if (messages.contains(ConflictType.LABEL)) {
                                // Tab 0 is already selected by addTab, so select() here does not
                                // fire onTabSelected, which is why updateListVisibility is called
                                // directly.
                                tabLayout.getTabAt(i)?.select()
                                updateListVisibility(conflictType)
                                Log.d("IssuesFragment", "Detected label issues, selected label issues tab.")
                                break
                            }
                        }
                        ConflictType.DMX -> {
                            if (messages.contains(ConflictType.DMX)) {
                                // Selecting tab 1 also fires onTabSelected, so the lists and
                                // tooltip are set twice with the same result.
                                tabLayout.getTabAt(i)?.select()
                                updateListVisibility(conflictType)
                                Log.d("IssuesFragment", "Detected DMX address issues, selected address issues tab.")
                                break
                            }
                        }
                        else -> {}
                    }
                }
            }

            // If tooltip messages change, change the text displayed
            IssuesManager.getInstance().issueTypes.observe(viewLifecycleOwner, Observer { issueTypes ->
                if (issueTypes != null) {
                    // selectedTabPosition is -1 when no tab is selected, which the indices check
                    // rejects, and the tooltip then keeps its current text.
                    if (tabLayout.selectedTabPosition in devicesIssuesHolder.indices) {
                        updateTooltip(
                            issueTypes,
                            devicesIssuesHolder[tabLayout.selectedTabPosition].conflictType
                        )
                    }
                }
            })

            // Observe for changes to the list of label issues

            IssuesManager.getInstance().labelIssues.observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer
                { keyMap ->

                    val keyMapNonNull = keyMap ?: mapOf()

                    // Initialize recyclerview with adapter if it doesn't exist
                    val labelRecyclerView = labelIssuesRecyclerView
                    if(labelRecyclerView != null) {
                        // The adapter and its LabelIssueClickHandler are created on the first
                        // emission only, so the handler is constructed with that first map; later
                        // maps reach the list only through updateIssues.
                        if (labelRecyclerView.adapter == null) {
                            labelRecyclerView.layoutManager = LinearLayoutManager(activity)
                            labelRecyclerView.adapter =
                                IssuesAdapter(activity, LabelIssueClickHandler(this, keyMapNonNull))
                        }
                        val adapter = labelRecyclerView.adapter as IssuesAdapter?
                        if (adapter != null) {
                            adapter.updateIssues(keyMapNonNull)
                        }
                    }
                }
            )

            // Observe for changes to the list of DMX address issues
            IssuesManager.getInstance().dmxIssues.observe(
                viewLifecycleOwner,
                Observer { keyMap ->
                    val keyMapNonNull = keyMap ?: mapOf()

                    // Initialize recyclerview with adapter if it doesn't exist
                    val dmxRecyclerView = dmxIssuesRecyclerView
                    if(dmxRecyclerView != null) {
                        if (dmxRecyclerView.adapter == null) {
                            dmxRecyclerView.layoutManager = LinearLayoutManager(activity)
                            // As with labels, AddressIssueClickHandler is built with the raw map
                            // of the emission that creates the adapter, while the list itself
                            // receives the converted string keys.
                            val handler = AddressIssueClickHandler(this, keyMapNonNull)
                            dmxRecyclerView.adapter = IssuesAdapter(activity, handler)
                        }

                        // Transform the keys to be displayed in list
                        val mapKeytoString = keyMapNonNull.entries.associateTo(HashMap()) {
                            val nums = it.key
                            val userString = StringBuilder()

                            // Example: a key with first 5 and last 12 becomes the ADDRESS_PLURAL
                            // text followed by ": 5–12" with an en dash, while first and last both
                            // 7 give the ADDRESS text followed by ": 7".
                            if (nums.first != nums.last) {
                                userString.append(activity.getText(R.string.ADDRESS_PLURAL))
                                userString.append(": ")
                                userString.append(nums.first)
                                userString.append('–')
                                userString.append(nums.last)
                            } else {
                                userString.append(activity.getText(R.string.ADDRESS))
                                userString.append(": ")
                                userString.append(nums.first)
                            }

                            userString.toString() to it.value
                        }

                        val adapter = dmxRecyclerView.adapter as IssuesAdapter?
                        if (adapter != null) {
                            adapter.updateIssues(mapKeytoString)
                        }
                    }
                }
            )
        }
    }
}
