package com.zenlabex.setlight.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FixtureAdapter
import app.base.LabelDelegate
import app.base.SwipeCallback
import app.base.NavigableFragment
import app.base.ViewModelStateFragment
import app.base.setHideKeyboardOnTouch
import app.model.Fixture
import app.model.Manufacturer
import app.ui.handlers.FeaturedFixturesClickListener
import app.ui.handlers.FixtureLongClickAction
import app.ui.handlers.FixtureSearchEditorListener
import app.ui.handlers.FixtureSelectedLambda
import app.ui.handlers.ManufacturerSearchWatcher
import app.ui.handlers.NameComparator
import app.viewmodel.FavoriteFixturesViewModel
import app.viewmodel.FixturesFragmentViewModel
import com.zenlabex.setlight.R
import com.zenlabex.setlight.fragments.viewmodel.FavoriteFixture
import com.zenlabex.setlight.view.ETCOneButtonToolbar

/** A screen to show available fixtures from a certain manufacturer */
class FixturesFragment : ViewModelStateFragment(), NavigableFragment, LabelDelegate {

    /** Stores information on all fixtures from a manufacturer */
    private var manufacturerViewModel : FixturesFragmentViewModel? = null

    /**
     * Stores information on all fixtures that a user has
     * favourited
     */
    @JvmField var favoritesViewModel : FavoriteFixturesViewModel? = null

    /** Key identifying this fragment's ViewModel state */
    override fun getStateKey() = "FixturesFragmentViewModelStateHash"

    /** The fixtures from the selected manufacturer that have a model */
    private var fixtures = listOf<Fixture>()

    /**
     * List of fixtures and whether or not they are currently in the
     * favourites list
     */
    @JvmField var fixtureFavourites = mutableListOf<Pair<Fixture,Boolean>>()

    /** The fixture list view */
    val fixturesFragment_fixtures_recyclerView: RecyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.fixturesFragment_fixtures_recyclerView)!!

    override fun navigateToDevices() {
        findNavController().navigate(R.id.action_fixtures_to_featuredFixtures)
    }

    // Builds the key a favourite is stored under. A missing manufacturer ID or model becomes -1,
    // and a fixture with no mode or template gets an empty template ID, so such fixtures share
    // keys with one another.
    private fun getFavoriteFixtureFor(fixture: Fixture): FavoriteFixture {
        // Determine the template ID for this fixture
        val templateId = fixture.modes.firstOrNull()?.templates?.firstOrNull()?.dcid ?: ""
        return FavoriteFixture(
            fixture.manufacturerId ?: (-1).toShort(),
            fixture.model ?: (-1).toShort(),
            templateId
        )
    }

    // Toggle the favorite status of a fixture
    override fun onSwipedLeft(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // To toggle, we add or remove from the fixtures list. To know which, check if the
        // fixture is currently there
        val adapter = recyclerView.adapter as FixtureAdapter?
        adapter?.items?.let { items ->
            if (items.indices.contains(viewHolder.adapterPosition)) {
                // With no favourites loaded yet, an empty set is used, so the first toggle always
                // adds.
                val favorites = favoritesViewModel?.favoriteFixtures?.value ?: setOf()
                // The position was range-checked just above; adapterPosition can be NO_POSITION
                // while a layout is pending, which that check also rejects.
                val adapterFixture = items[viewHolder.adapterPosition].fixture

                val favorite = getFavoriteFixtureFor(adapterFixture)
                // The favourite state is read from the stored favourites set, not from the
                // adapter's Boolean, so the displayed flag cannot drift from what is saved.
                val isFavorite = favorites.any { it == favorite }

                // Since we're toggling, our new set has the opposite
                val newSet = if (isFavorite) {
                    // Sets hold each key once, so removal drops the single stored entry and adding
                    // an existing key changes nothing.
                    favorites - favorite
                } else {
                    favorites + favorite
                }

                // Now, we need to find any entries in our local favourite listing
                // that match this description and update them to match
                val entriesToEdit = fixtureFavourites.filter {
                    // Matching compares the derived FavoriteFixture key, not the Fixture object,
                    // so every listed fixture that maps to the same manufacturer, model and first
                    // template flips together.
                    getFavoriteFixtureFor(it.first) == favorite
                }

                // indexOf finds the first equal entry; entries are rewritten one at a time, so a
                // later duplicate is found only after the earlier one no longer equals it.
                entriesToEdit.forEach { editedEntry ->
                    fixtureFavourites[fixtureFavourites.indexOf(editedEntry)] = Pair(editedEntry.first, !isFavorite)
                }

                // Save changes
                favoritesViewModel?.saveFavoriteFixtures(newSet)

                // Update the item so we can see the favoriting
                (fixturesFragment_fixtures_recyclerView.adapter as FixtureAdapter?)?.setFixtures(fixtureFavourites)
            }
        }
    }

    override fun onSwipedRight(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Don't do anything.
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Only left swipes trigger the favourite action; onSwiped does nothing because the
        // callback handles the toggle itself.
        return ItemTouchHelper.LEFT
    }

    override fun getRightLabel(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): String? {
        return null
    }

    override fun getLeftLabel(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): String? {
        val adapter = recyclerView.adapter as FixtureAdapter?

        adapter?.items?.let { items ->
            if (items.indices.contains(viewHolder.adapterPosition)) {
                val favorites = favoritesViewModel?.favoriteFixtures?.value ?: setOf()
                val adapterFixture = items[viewHolder.adapterPosition].fixture

                val favorite = getFavoriteFixtureFor(adapterFixture)

                val isFavorite = favorites.any { it == favorite }
                // The label shows the action a swipe would take: unfavourite for stored
                // favourites, favourite otherwise.
                return viewHolder.itemView.context.getString(if (isFavorite) R.string.UNFAVORITE else R.string.FAVOURITE)
            }
        }

        // Returned when the adapter is absent or the position is out of range.
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fixtures, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let { activity ->
            manufacturerViewModel = ViewModelProvider(activity).get(FixturesFragmentViewModel::class.java)
            favoritesViewModel = ViewModelProvider(activity).get(FavoriteFixturesViewModel::class.java)

            // Hand this viewmodel to the base fragment's state handling
            viewModel = manufacturerViewModel

            // Populate the screen whenever the manufacturer data changes
            manufacturerViewModel?.manufacturer?.observe(viewLifecycleOwner, Observer<Manufacturer> { manufacturer ->
                fixtures = manufacturer.fixtures.filter { it.model != null }

                // Save the manufacturer ID on each fixture so we can easily
                // determine which fixtures we've favorited later
                fixtures.forEach { f ->
                    f.manufacturerId = manufacturer.id
                }

                // Allow hiding the keyboard when outside touched
                view.findViewById<ScrollView?>(R.id.fixturesFragment_root_scrollView)?.setHideKeyboardOnTouch()
                view.findViewById<ConstraintLayout?>(R.id.fixturesFragment_root_constraintLayout)?.setHideKeyboardOnTouch()

                // Display the proper elements
                val toolbar = view.findViewById<ETCOneButtonToolbar?>(R.id.fixturesFragment_toolbar_etcOneButtonToolbar)
                toolbar?.header?.text = manufacturer.name
                toolbar?.button?.setOnClickListener(FeaturedFixturesClickListener(this))

                view.findViewById<EditText?>(R.id.fixturesFragment_searchBar_editText)?.let { tf ->
                    tf.addTextChangedListener(ManufacturerSearchWatcher(this, manufacturer))

                    // Handle keyboard actions
                    tf.setOnEditorActionListener(FixtureSearchEditorListener(this))
                }

                // Set up the favourite swipe callback
                val swipeController =
                    SwipeCallback(
                        this,
                        R.color.ETCGold,
                        null,
                        R.color.ETCLabel,
                        R.color.ETCGold,
                        null,
                        null
                    )
                val itemTouchHelper = ItemTouchHelper(swipeController)
                val recyclerView = fixturesFragment_fixtures_recyclerView
                itemTouchHelper.attachToRecyclerView(recyclerView)

                // Disable change animations for this recycler view
                recyclerView?.itemAnimator?.let { anim ->
                    if (anim is DefaultItemAnimator) {
                        // Without this, rewriting an item after a favourite toggle would
                        // cross-fade the row.
                        anim.supportsChangeAnimations = false
                    }
                }

                // Alright. We have our fixtures listed and ready. Add them to our display
                populateFixtures(manufacturer, null)
            })
        }
    }

    /**
     * Brings up all the fixtures known from a certain manufacturer for selection
     * @param manufacturer The manufacturer to retrieve fixtures from
     * @param filter String content to filter fixture names against, if any
     */
    private fun populateFixtures(manufacturer: Manufacturer, filter: String?) {
        context?.let { ctx ->
            // Make sure we have an ID
            if (manufacturer.id == null) {
                Log.e("FixturesFragment", "Error: found manufacturer without id: $manufacturer")
                navigateToDevices()
                return
            }

            // Display as a list vertically
            fixturesFragment_fixtures_recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            // Hide the keyboard on list touches
            fixturesFragment_fixtures_recyclerView.setHideKeyboardOnTouch()

            // Filter by name and sort
            val allowedFixtures = this.fixtures.filter {
                // An empty or null filter keeps every fixture; otherwise names must contain it,
                // ignoring case, e.g. "spot" matches "Source Four Spot".
                filter.isNullOrEmpty() || filter?.let { itFilter -> it.name.contains(itFilter, true) } ?: false
            }.sortedWith(NameComparator())

            // Favourites read here are a snapshot; later changes reach the list through
            // onSwipedLeft, not through an observer.
            val favorites = favoritesViewModel?.favoriteFixtures?.value ?: setOf()

            // Each entry pairs a fixture with whether its key is already stored, which the adapter
            // uses to mark favourites.
            fixtureFavourites = allowedFixtures.map{Pair(it, favorites.any { f ->
                f == getFavoriteFixtureFor(it)
            })}.toMutableList()

            // Listener for when a fixture is selected
            val onFixtureSelected = FixtureSelectedLambda(this, manufacturer, filter)

            // Listener for when a fixture is long-clicked and held. This is useful for starting
            // favoriting actions
            val onFixtureLongClick = FixtureLongClickAction(this, manufacturer, filter)

            // Send to a delegate to populate it for us
            fixturesFragment_fixtures_recyclerView.adapter = FixtureAdapter(ctx, fixtureFavourites, onFixtureSelected, onFixtureLongClick)
        }
    }

    companion object {
        /**
         * Brings up all the fixtures known from a certain manufacturer for selection
         * @param fragment The fragment this occurs in
         * @param manufacturer The manufacturer to retrieve fixtures from
         * @param filter A filter to apply to the received fixtures
         */
        @JvmStatic
        fun populateFixtures(fragment: FixturesFragment, manufacturer: Manufacturer, filter: String?) {
            // Lets the search watcher and other helpers rebuild the list through the private
            // method.
            fragment.populateFixtures(manufacturer, filter)
        }
    }

    override fun onViewModelReady() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
