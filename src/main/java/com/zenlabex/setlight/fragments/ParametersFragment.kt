/*
 * Shows the parameter pages for the devices and mode picked earlier in a device wizard.
 * onCreateView only inflates the layout, and onViewCreated does the work. It reads the "Devices"
 * and "Mode" arguments and pops the back stack if either is missing. It then writes both into a
 * view model scoped to the activity. That same view model goes to the base class through viewModel
 * and to ParametersPagerAdapter, so the pages read the values set here.
 */
package com.zenlabex.setlight.fragments

import app.adapter.ParametersPagerAdapter
import app.base.ViewModelStateFragment
import app.bridge.dto.DeviceDTO
import app.model.Mode
import app.viewmodel.ParametersFragmentViewModel
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import ru.tinkoff.scrollingpagerindicator.RecyclerViewAttacher
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

class ParametersFragment: ViewModelStateFragment() {

    /**
     * Handed to the base class through getStateKey.
     */
    private val stateKey = "ParametersFragmentViewModelStateHash"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_parameters, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //
        // Read selected device(s) and mode from the fragment arguments
        //
        val deviceWizardDevices = try { arguments?.getParcelableArray("Devices")?.map { it as DeviceDTO } ?: listOf() } catch (e: Exception) { listOf() }

        val deviceWizardMode = try { arguments?.getParcelable<Mode>("Mode") } catch (e: Exception) { null }

        //
        //  Validate required data
        //
        if (deviceWizardDevices.isEmpty() || deviceWizardMode == null)
        {
            Log.d("ParametersFragment", "Reached ParametersFragment but did not have a device to configure. Returning" )
            findNavController().popBackStack()
            return
        }

        //
        // Ensure the fragment is attached to an activity
        //
        val activity = this.activity
        // This check runs only after validation, so a detached fragment returns here without
        // popping and leaves the view unconfigured.
        if (activity == null)
        {
            return
        }

        //
        //  Initialize ViewModel
        //
        val parametersViewModel = ViewModelProviders.of(activity).get(ParametersFragmentViewModel::class.java)
        viewModel = parametersViewModel

        parametersViewModel.run {

            with(parametersViewModel) {
                // Both holders are reset to an empty list and null before the arguments are
                // written, devices first each time.
                devices.value = listOf<DeviceDTO>()
                parameters.value = null
                devices.value = deviceWizardDevices
                parameters.value = deviceWizardMode
            }



            //
            //  Configure View
            //
            val toolbar = view.findViewById<ETCOneButtonToolbar>(R.id.parametersFragment_toolbar_etcOneButtonToolbar)
            toolbar?.button?.setOnClickListener {
                // Pops back to the wizard's first page. With inclusive false, deviceWizardFragment
                // itself stays on the stack and becomes the visible screen.
                val firstPage = R.id.deviceWizardFragment
                val inclusive = false

                findNavController().popBackStack(firstPage, inclusive)
            }


            //
            //  ViewPager:  Configure Paging Adapter and Indicators
            //
            val pager        = view.findViewById<ViewPager2>(R.id.parametersFragment_pages_viewPager2)!!
            pager.adapter    = ParametersPagerAdapter(activity, parametersViewModel)

            val indicator    = view.findViewById<ScrollingPagerIndicator>(R.id.parametersFragment_indicator_scrollingPagerIndicator)!!
            // ViewPager2 keeps its pages in an internal RecyclerView as its first child, and the
            // indicator attaches to that list.
            val recyclerView = (pager.children.firstOrNull() as RecyclerView?)

            //
            //  Assign pager to indicator that we want to listen
            //
            if (deviceWizardDevices.size > 1 && recyclerView != null)
            {
                indicator.attachToPager(recyclerView, RecyclerViewAttacher())
                indicator.visibility = View.VISIBLE
            }
            else
            {
                indicator.visibility = View.GONE
            }
        }
    }

    override fun getStateKey(): String = stateKey
    override fun onViewModelReady() {

    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
