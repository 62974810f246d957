/*
 * Keeps a set of selected ids as LiveData, seeded through withValue with an empty set. Equality
 * and hash depend only on that holder object, not on the ids inside it.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.base.withValue

class IssuesSummaryViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField
    val selectedIds = MutableLiveData<Set<Long>>().withValue(emptySet())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IssuesSummaryViewModel

        return selectedIds == other.selectedIds
    }

    override fun hashCode(): Int {
        return selectedIds.hashCode()
    }

}
