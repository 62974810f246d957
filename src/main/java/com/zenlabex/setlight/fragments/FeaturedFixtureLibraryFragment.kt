package com.zenlabex.setlight.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.FixtureAdapter
import app.adapter.NavRowAdapter
import app.base.NavigableFragment
import app.base.LabelDelegate
import app.base.SwipeCallback
import app.garlaren.model.CaseInsensitiveNameComparator
import app.garlaren.model.CflManufacturerRepository
import app.nfc.NfcTagManager
import app.garlaren.model.CflFixture
import app.ui.handlers.EmptyViewVisibilityObserver
import app.ui.handlers.FeaturedFixtureSelectedAction
import app.ui.handlers.FixtureLongClickHandler
import app.ui.handlers.ManufacturerSelectedHandler
import app.viewmodel.FavoriteFixturesViewModel
import com.zenlabex.setlight.R
import com.zenlabex.setlight.fragments.viewmodel.FavoriteFixture
import com.zenlabex.setlight.view.ETCOneButtonToolbar

class FeaturedFixtureLibraryFragment : Fragment(), NavigableFragment, LabelDelegate {

    @JvmField var favoritesViewModel: FavoriteFixturesViewModel? = null

    @JvmField var featuredRecyclerView: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_featured_fixture_library, container, false)
    }

    override fun navigateToDevices() {
        findNavController().navigate(R.id.action_featuredFixturesLibrary_to_devicesView)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = this.activity ?: return
        // The view model is scoped to the activity, so the favorites set is shared with other
        // fragments of the same activity.
        favoritesViewModel = ViewModelProvider(activity).get(FavoriteFixturesViewModel::class.java)
        featuredRecyclerView = view.findViewById(R.id.featuredFixtureLibraryFragment_featuredList_recyclerView)
        featuredRecyclerView?.setLayoutManager(LinearLayoutManager(context))

        val toolbar: ETCOneButtonToolbar? = view.findViewById(R.id.featuredFixtureLibraryFragment_toolbar_etcOneButtonToolbar)
        toolbar?.getButton()?.setOnClickListener(View.OnClickListener {
            findNavController().navigate(R.id.action_featuredFixturesLibrary_to_devicesView)
        })
        val sectionHeader: TextView? = view.findViewById(R.id.featuredFixtureLibraryFragment_featuredSectionHeader_textView)
        val headerText = getString(R.string.FIXTURE_LIBRARY_FAVOURITES)
        sectionHeader?.let {
            sectionHeader.setText(headerText)
        }

        val swipeCallback = SwipeCallback(
            this,
            R.color.ETCGold, null,
            R.color.ETCLabel,
            R.color.ETCGold, null, null
        )
        // The callback receives this fragment as its delegate, so the swipe direction, label and
        // result come from the LabelDelegate overrides below.
        ItemTouchHelper(swipeCallback).attachToRecyclerView(featuredRecyclerView)

        val animator = featuredRecyclerView?.getItemAnimator()
        if (animator is SimpleItemAnimator) {
            // Turning off change animations stops the swiped row from cross-fading when it is
            // rebound after being unfavorited.
            animator.supportsChangeAnimations = false
        }

        // Must run after favoritesViewModel is assigned. Otherwise the favorites read as empty
        // and the list shows nothing.
        showFeaturedFixtures(context)

        // Manufacturers list
        this.view?.findViewById<RecyclerView>(R.id.featuredFixturesLibraryFragment_manufacturersList_recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this@FeaturedFixtureLibraryFragment.context?.let {
                // The manufacturer data is loaded a second time here, separately from
                // showFeaturedFixtures.
                val manufacturers = CflManufacturerRepository.get(it).loadManufacturers()
                // Only the hard-coded manufacturer ESTA IDs are listed here
                val hardCodedManufacturers = manufacturers.filter { m ->
                    m.estaId == NfcTagManager.ETC_MANUFACTURER_ID.toShort() || m.estaId == 19538.toShort()
                }.sortedWith(CaseInsensitiveNameComparator()).toList().map{ Pair(it, it.name) }

                // Each row pairs a manufacturer with its name as the label. Rows are ordered by
                // name, ignoring case.
                val navRowAdapter = NavRowAdapter(it, hardCodedManufacturers, null)
                navRowAdapter.onRowClick = ManufacturerSelectedHandler(this@FeaturedFixtureLibraryFragment)
                adapter = navRowAdapter
            }
        }
    }

    private fun showFeaturedFixtures(context: Context?) {
        if (context == null) {
            return
        }

        val manufacturers = CflManufacturerRepository.get(context).loadManufacturers()

        val savedFavoriteFixtures = favoritesViewModel?.favoriteFixtures?.value ?: emptySet()
        val dbFavorites = favoritesViewModel?.favoriteFixtures?.value
        var allFixtures: List<CflFixture> = emptyList()
        val savedFavoritesByManu: MutableMap<Short, MutableList<FavoriteFixture>> = mutableMapOf()

        // Group the saved favorites by manufacturer ID
        for (favoriteFixture in savedFavoriteFixtures) {
            savedFavoritesByManu.getOrPut(favoriteFixture.manufacturerId) { mutableListOf() }.add(
                favoriteFixture
            )
        }

        // Each key is a saved favorite's manufacturerId, compared against the manufacturer's
        // unsigned estaId narrowed to Short, so both sides wrap the same way for IDs above 32767.
        for (estaId in savedFavoritesByManu.keys) {
            // Find the manufacturer with the matching estaID in the loaded Garlaren data
            val matchingManus =
                manufacturers.filter { manufacturer -> manufacturer.estaId?.toShort() == estaId }
            if (matchingManus.isEmpty()) {
                android.util.Log.e(
                    "FeaturedFixtureLibraryFragment",
                    "Error, found saved favorite fixture(s) for manufacturer: $estaId, but could not match it with a manufacturer in the garlaren library."
                )
                continue
            }
            // Retrieve the saved fixture IDs for that manufacturer
            val fixturesForManu: List<FavoriteFixture> =
                savedFavoritesByManu[estaId] ?: emptyList()

            // Collect the Garlaren fixtures of the matching manufacturers
            val fixtures = matchingManus.map { it.fixtures }.flatten()
            // Tag each fixture with its manufacturer ID
            for (curFixture in fixtures) {
                // Sets manufacturerId on the shared CflFixture objects from the repository, stamping
                // the manufacturer ID into data that other screens may also read.
                curFixture.manufacturerId = estaId
            }

            // trim down the fixture list to ones within the saved favorite
            val matchingGarlarenFixtures: MutableList<CflFixture> = mutableListOf()
            fixtures.forEach() { fixture ->
                val isSavedFavorite = fixturesForManu.any { savedFavorite ->
                    val model = fixture.toModel()
                    // A favorite is keyed by manufacturer, model and the dcid of the first
                    // template of the first mode. A fixture with no modes or templates gets an
                    // empty dcid, so it matches only a favorite saved the same way.
                    val fixtureDcid = model.modes.firstOrNull()?.templates?.firstOrNull()?.dcid ?: ""

                    val fixtureFavorite = FavoriteFixture(
                        manufacturerId = model.manufacturerId ?: -1,
                        modelId = model.model ?: -1,
                        templateDCID = fixtureDcid
                    )
                    savedFavorite == fixtureFavorite
                }

                if (isSavedFavorite) {
                    matchingGarlarenFixtures.add(fixture)
                }
            }

            // A mismatch is only logged. Favorites that no longer resolve to a library model stay
            // saved but are not shown.
            if (matchingGarlarenFixtures.size != fixturesForManu.size) {
                android.util.Log.e(
                    "FeaturedFixtureLibraryFragment",
                    "Error, found ${fixturesForManu.size} saved favorite fixture model id(s) but matched ${matchingGarlarenFixtures.size} of them with models in the garlaren library."
                )
            }

            // Builds a new list on each pass. The final order follows map key iteration, which for
            // mutableMapOf is the order each manufacturer first appears among the saved favorites.
            allFixtures = allFixtures + matchingGarlarenFixtures
        }

        // Create a list of is selected key-values
        val fixtures = allFixtures.map { Pair(it.toModel(), true)}

        var fixtureAdapter = FixtureAdapter(
            context,
            fixtures,
            FeaturedFixtureSelectedAction(manufacturers, this),
            FixtureLongClickHandler(this)
        )
        featuredRecyclerView?.setAdapter(fixtureAdapter)

        val hintTextView: TextView? = view?.findViewById(R.id.featuredFixtureLibraryFragment_featuredListEmptyTooltip_textView)
        // The observer tracks later changes to the favorites. The direct visibility assignment
        // below covers the value already held when the list is built.
        favoritesViewModel?.favoriteFixtures?.observe(
            viewLifecycleOwner,
            EmptyViewVisibilityObserver(hintTextView)
        )

        // Show the empty list hint when there are no featured fixtures
        hintTextView?.let {
            // Based on the saved set, not the displayed list. If no saved favorite matches the
            // library, the hint stays hidden over an empty list.
            it.visibility = when(savedFavoriteFixtures.isEmpty()){
                true -> View.VISIBLE
                false -> View.GONE
            }
        }
    }

    // fixture list swipes left only
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return ItemTouchHelper.LEFT
    }

    // handle swipe left on FavoriteFixtures list
    override fun onSwipedLeft(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // A stale or removed holder can report an adapter position of -1, which the range check
        // below rejects.
        val adapter = recyclerView.adapter as FixtureAdapter? ?: return
        val position = viewHolder.adapterPosition

        // Ensure the position is within the valid range of the list
        if (position !in adapter.items.indices) return

        // retrieve saved favorites from the viewModel
        val savedFavoriteFixtures = favoritesViewModel?.favoriteFixtures?.value ?: emptySet()

        // Get the fixture at the swiped position
        val item = adapter.items[position].fixture

        // Map the fixture to a FavoriteFixture
        val dcid = item.modes.firstOrNull()?.templates?.firstOrNull()?.dcid ?: ""
        val swipedItem: FavoriteFixture = FavoriteFixture(
            manufacturerId = item.manufacturerId ?: -1,
            modelId = item.model ?: -1,
            templateDCID = dcid
        )

        // unfavorite item; a row swiped again after that is favourited back, as its label says
        val newFavorites: Set<FavoriteFixture> = if (swipedItem in savedFavoriteFixtures) savedFavoriteFixtures - swipedItem else savedFavoriteFixtures + swipedItem

        // Update the saved favorites in the view model
        favoritesViewModel?.saveFavoriteFixtures(newFavorites)

        // Rebind the swiped item
        (featuredRecyclerView?.adapter as FixtureAdapter?)?.let { dataAdapter ->
            dataAdapter.updateFavorites(item)
        }
    }

    override fun getRightLabel(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): String? {
        return null
    }

    override fun getLeftLabel(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): String? {
        val adapter = recyclerView.adapter as FixtureAdapter? ?: return null
        val position = viewHolder.adapterPosition

        // Ensure the position is within the valid range of the list
        if (position !in adapter.items.indices) return null

        val item = adapter.items[position].fixture
        val dcid = item.modes.firstOrNull()?.templates?.firstOrNull()?.dcid ?: ""
        val savedFavoriteFixtures =
            favoritesViewModel?.favoriteFixtures?.value ?: emptySet()
        // Returns the Unfavorite label when the row's key is in the saved set, and the Favourite
        // label otherwise.
        val isFavorite = if (savedFavoriteFixtures.isEmpty()) {
            false
        } else {
            val fixtureToCheck: FavoriteFixture = FavoriteFixture(
                manufacturerId = item.manufacturerId ?: -1,
                modelId = item.model ?: -1,
                templateDCID = dcid
            )
            savedFavoriteFixtures.any { it == fixtureToCheck }
        }

        val str = if (isFavorite) R.string.UNFAVORITE else R.string.FAVOURITE
        return viewHolder.itemView.context.getString(str)
    }

    override fun onSwipedRight(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Do nothing when the view is cleared
    }
}
