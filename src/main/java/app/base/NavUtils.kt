package app.base

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/**
 * Navigation and view model lookups shared by the fragments and their handlers.
 */
object NavUtils {

    /** The activity-scoped provider, so fragments of one activity share their view models. */
    @JvmStatic
    fun viewModelProvider(activity: FragmentActivity?): ViewModelProvider = ViewModelProvider(activity!!)

    /**
     * Finds the controller of the NavHostFragment that holds the fragment; it throws if there is
     * none.
     */
    @JvmStatic
    fun findNavController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)

    @JvmStatic
    fun performStandardHaptic(activity: Activity?) {
        // A null activity does nothing instead of throwing.
        activity?.performStandardHaptic()
    }
}
