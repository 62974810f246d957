/*
 * Holds one connection identifier in a LiveData that starts with no value. Equality and hashing
 * use only that holder object, so two models match only when they share the same holder.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * A [ViewModel] that holds the identifier of a connection.
 */
class ConnectionViewModel(application: Application) : AndroidViewModel(application) {
    var identifierLiveData = MutableLiveData<ByteArray>()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != ConnectionViewModel::class.java) return false

        other as ConnectionViewModel

        if (identifierLiveData != other.identifierLiveData) return false

        return true
    }

    override fun hashCode(): Int {
        return identifierLiveData.hashCode()
    }
}
