/*
 * Holds the manufacturer picked on the fixtures screen as observable LiveData. Equality and hash
 * depend only on that holder object, not on the manufacturer it currently contains.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.model.Manufacturer

class FixturesFragmentViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    val manufacturer = MutableLiveData<Manufacturer>()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FixturesFragmentViewModel

        return manufacturer == other.manufacturer
    }

    override fun hashCode(): Int {
        return manufacturer.hashCode()
    }
}
