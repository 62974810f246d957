/*
 * Loads manufacturers from LibraryIndexParser on first use and keeps them in cachedManufacturers.
 * The companion extends ThreadSafeLazy, using this class's constructor.
 */
package app.garlaren.model

import android.content.Context
import app.base.ThreadSafeLazy

class CflManufacturerRepository(val context: Context) {
    var cachedManufacturers: ArrayList<Manufacturer>? = null
    var models: List<RdmModel>? = null
    var source: String? = null

    fun loadManufacturers(): ArrayList<Manufacturer> {
        // lazy, will load manufacturers if needed
        if (cachedManufacturers == null || cachedManufacturers!!.isEmpty()) {
            cachedManufacturers = LibraryIndexParser(context).manufacturers
        }
        return cachedManufacturers as ArrayList<Manufacturer>
    }

    companion object : ThreadSafeLazy<CflManufacturerRepository, Context>(::CflManufacturerRepository)
}
