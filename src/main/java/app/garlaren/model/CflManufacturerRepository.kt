package app.garlaren.model

import android.content.Context
import app.base.ThreadSafeLazy

class CflManufacturerRepository private constructor(val context: Context) {
    var cachedManufacturers: ArrayList<CFLManufacturer>? = null
    var manufacturers: List<RdmModel>? = null
    var source: String? = null

    fun loadManufacturers(): ArrayList<CFLManufacturer> {
        // lazy, will load manufacturers if needed
        if (cachedManufacturers == null || cachedManufacturers!!.isEmpty()) {
            cachedManufacturers = LibraryIndexParser(context).manufacturers
        }
        return cachedManufacturers as ArrayList<CFLManufacturer>
    }

    companion object : ThreadSafeLazy<CflManufacturerRepository, Context>(::CflManufacturerRepository)
}
