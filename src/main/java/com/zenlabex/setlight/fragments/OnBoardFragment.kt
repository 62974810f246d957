/*
 * Shows a five-page onboarding pager with a page indicator and a dismiss button. The page list is
 * kept in an activity-scoped view model, so a recreated fragment reuses the same list. The
 * indicator is attached to the RecyclerView that ViewPager2 holds as its first child. Dismissing
 * saves a flag in shared preferences and navigates to the devices screen.
 */
package com.zenlabex.setlight.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.OnBoardPagerAdapter
import app.base.performStandardHaptic
import app.ui.handlers.OnBoardPagesViewModel
import app.viewmodel.OnBoardPageModel
import com.zenlabex.setlight.R
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

class OnBoardFragment : Fragment() {

    var pagesViewPager: ViewPager2? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_onboard, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = this.activity ?: return

        // Scoped to the activity, so the stored page list outlives this fragment's view.
        val parameterVM = ViewModelProviders.of(activity).get(OnBoardPagesViewModel::class.java)
        pagesViewPager = view.findViewById(R.id.onBoardFragment_pages_viewPager2)

        // If data persists, don't reinitialize it.
        val items = if (parameterVM.parameters == null) listOf(
                OnBoardPageModel(R.layout.fragment_onboard_welcome_page, R.string.ONBOARD_WELCOME_HEADER, R.string.ONBOARD_WELCOME_MESSAGE, R.drawable.ic_etclogo),
                OnBoardPageModel(R.layout.fragment_onboard_content_page, R.string.ONBOARD_NFC_HEADER, R.string.ONBOARD_NFC_BODY, R.drawable.ic_nfc),
                OnBoardPageModel(R.layout.fragment_onboard_content_page, R.string.ONBOARD_BRIDGE_HEADER, R.string.ONBOARD_BRIDGE_BODY, R.drawable.ic_bridges),
                OnBoardPageModel(R.layout.fragment_onboard_content_page, R.string.ONBOARD_LIBRARY_HEADER, R.string.ONBOARD_LIBRARY_BODY, R.drawable.ic_create_device),
                OnBoardPageModel(R.layout.fragment_onboard_content_page, R.string.ONBOARD_CONFIGURE_HEADER, R.string.ONBOARD_CONFIGURE_BODY, R.drawable.ic_configure_device)
        ).also { parameterVM.parameters = it } else parameterVM.parameters!!

        // The adapter gets the activity and the same page list the view model holds.
        pagesViewPager?.adapter = OnBoardPagerAdapter(activity, items)

        val indicator = view.findViewById<ScrollingPagerIndicator>(R.id.onBoardFragment_indicator_scrollingPagerIndicator)!!
        (pagesViewPager?.children?.firstOrNull() as RecyclerView?)?.also {
            with(indicator) {
                attachToRecyclerView(it)
                visibility = View.VISIBLE
            }
        } ?: run { indicator.visibility = View.GONE }
        // The !! throws if the layout has no view with this id.
        view.findViewById<View>(R.id.onBoardFragment_dismissButton_appCompatImageButton)!!
                .setOnClickListener {
                    activity.performStandardHaptic()
                    // Writes true under HAS_SEEN_USER_ONBOARDING in the private USER_INFO
                    // preferences; apply saves to memory at once and to disk in the background.
                    activity.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE)
                            .edit().run {
                                putBoolean("HAS_SEEN_USER_ONBOARDING", true)
                                apply()
                            }
                    this@OnBoardFragment.findNavController().navigate(R.id.action_onboard_to_devicesView, null)
                }
    }
}
