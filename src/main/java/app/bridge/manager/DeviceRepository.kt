/*
 * Keeps a sorted list of Device objects, built from the stored device, model, personality and
 * bridge rows, and publishes it through devicesLiveData. Construction queues a DeviceLoadTask on a
 * new single-thread executor. Each delete or save writes through the DAO and then calls
 * reloadDevices, which rebuilds the whole list from the tables and posts it. A device row is left
 * out of the list when its personality or model row is missing, but a missing bridge row only
 * leaves its bridge null. The companion holds one shared instance, which getInstance creates on
 * first use and injectInstance can replace.
 */
package app.bridge.manager

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.bridge.dto.DeviceDTO
import app.model.Bridge
import app.model.Device
import app.model.Model
import app.model.Personality
import com.zenlabex.setlight.data.SetLightDatabase
import java.util.concurrent.Executors

class DeviceRepository(
    database: SetLightDatabase,
) {
    /**
     * The marker argument is ignored; this only delegates to the primary constructor.
     */
    constructor(database: SetLightDatabase, marker: Any?) : this(database)

    companion object {
        // Public and mutable so that Java callers and injectInstance can read or swap the shared
        // repository directly.
        @JvmField
        var instance: DeviceRepository? = null

        // Builds and caches a repository only when none is cached; once one exists, the database
        // argument is ignored.
        @JvmStatic
        @JvmOverloads
        fun getInstance(database: SetLightDatabase = SetLightDatabase.getDatabase()): DeviceRepository =
            instance ?: DeviceRepository(database).also { instance = it }

        @JvmStatic
        fun injectInstance(repository: DeviceRepository) {
            instance = repository
        }
    }

    private val deviceDao = database.deviceDao
    private val modelDao = database.modelDao
    private val personalityDao = database.personalityDao
    private val bridgeDao = database.bridgeDao

    @JvmField
    val devicesLiveData = MutableLiveData<List<Device>>()

    private val deviceComparator: Comparator<Device>

    init {
        // Assigned before the load task is queued, so the task never sorts without it.
        deviceComparator = DeviceNameComparator.INSTANCE

        Executors.newSingleThreadExecutor()
            .execute(DeviceLoadTask(this))
    }

    fun findDeviceByKey(key: Long): Device? {
        // Searches only the last posted list, so it returns null both for an unknown key and
        // before any reload has delivered a value.
        return devicesLiveData.value?.firstOrNull { it.key == key }
    }

    /**
     * Delete the provided [DeviceDTO]s from the database, reload the Devices and
     * update the internal LiveData.
     */
    fun deleteDevices(deviceDTOS: List<DeviceDTO>) {
        // The DTOs are spread into a vararg so that one DAO call deletes them all.
        deviceDao.delete(*deviceDTOS.toTypedArray())
        Log.d("DeviceRepository", "Deleted deviceDTOS from db. deviceDTOS: $deviceDTOS")
        reloadDevices()
    }

    /**
     * Load all of the persisted [DeviceDTO]s from the database, reload them as
     * [Device]s, sort the devices by the configured [deviceComparator], and update the
     * internal LiveData.
     */
    // One reload at a time, so a reload that read the table earlier cannot post after a later one.
    @Synchronized
    fun reloadDevices() {
        val deviceDTOS = deviceDao.loadAll()
        // mapNotNull drops every row whose lambda returns null, so broken rows shrink the list
        // instead of failing the reload.
        val devices = deviceDTOS.mapNotNull { deviceDTO ->
            val key = deviceDTO.key
            // Each row is read again by key, and a row that is no longer found is skipped with
            // only a debug log.
            val deviceDTO = deviceDao.findByKey(key)
            if (deviceDTO != null) {
                val personalityDTO = personalityDao.findByKey(deviceDTO.personalityKey)
                if (personalityDTO != null) {
                    val modelWithPersonalities = modelDao.findByKey(deviceDTO.modelKey)
                    if (modelWithPersonalities != null) {
                        // A null bridgeKey means no bridge. A key whose bridge row is missing also
                        // gives null, but the device is still kept and an error is logged.
                        val bridge = if (deviceDTO.bridgeKey == null) {
                            null
                        } else {
                            val bridgeDto = bridgeDao.findByKey(deviceDTO.bridgeKey!!)
                            if (bridgeDto != null) {
                                Bridge(
                                    bridgeDto.key,
                                    bridgeDto.identifier,
                                    bridgeDto.name,
                                    bridgeDto.type,
                                    bridgeDto.autoConnect
                                )
                            } else {
                                Log.e(
                                    "DeviceRepository",
                                    "Unable to load device from db, bridge not found. deviceDTO: $deviceDTO"
                                )
                                null
                            }
                        }
                        val device = Device(
                            key = deviceDTO.key,
                            label = deviceDTO.label,
                            startAddress = deviceDTO.startAddress,
                            model = Model(
                                key = modelWithPersonalities.model.key,
                                id = modelWithPersonalities.model.id,
                                label = modelWithPersonalities.model.label,
                                manufacturer = modelWithPersonalities.model.manufacturer,
                                manufacturerName = modelWithPersonalities.model.manufacturerName,
                                personalities = modelWithPersonalities.personalities.map {
                                    Personality(
                                        it.key,
                                        it.id,
                                        it.modelKey,
                                        it.dcid,
                                        it.label,
                                        it.footprint
                                    )
                                }
                            ),
                            personality = Personality(
                                personalityDTO.key,
                                personalityDTO.id,
                                personalityDTO.modelKey,
                                personalityDTO.dcid,
                                personalityDTO.label,
                                personalityDTO.footprint
                            ),
                            bridge = bridge,
                            rdmUid = deviceDTO.rdmUid,
                        )
                        Log.d("DeviceRepository", "Loaded device from db: $device")
                        return@mapNotNull device
                    } else {
                        Log.e(
                            "DeviceRepository",
                            "Unable to load device from db, modelWithPersonalities not found. deviceDTO: $deviceDTO"
                        )
                        return@mapNotNull null
                    }
                } else {
                    Log.e(
                        "DeviceRepository",
                        "Unable to load device from db, personalityDTO not found. deviceDTO: $deviceDTO"
                    )
                    return@mapNotNull null
                }
            } else {
                Log.d(
                    "DeviceRepository",
                    "Unable to load device from db, no device found with id: $key"
                )
                return@mapNotNull null
            }
        }
        // The comparator is applied to the full rebuilt list, so the order never depends on row
        // order in the table.
        val sorted = devices.sortedWith(deviceComparator)
        // postValue hands the list to the main thread later, so observers and findDeviceByKey may
        // briefly still see the previous list.
        devicesLiveData.postValue(sorted)
    }

    /**
     * Save the provided [DeviceDTO] to the database. The [DeviceDTO]'s key field will be
     * populated with that database key.
     */
    fun saveDevice(deviceDTO: DeviceDTO): Long {
        // A missing first id, as with an empty result array, is treated like -1 and takes the
        // update path.
        val insertedId = deviceDao.insert(deviceDTO).firstOrNull()
        var key = insertedId ?: -1L
        // Example: insert returns [-1] for a DTO whose key is 42, so the row is updated and 42 is
        // returned; insert returns [7], so the DTO's key becomes 7 and 7 is returned.
        if (key == -1L) {
            deviceDao.update(deviceDTO)
            key = deviceDTO.key
        } else {
            deviceDTO.key = key
        }
        Log.d("DeviceRepository", "Saved deviceDTO: $deviceDTO")
        reloadDevices()
        return key
    }

    /**
     * Save the provided list of [DeviceDTO]s to the database. Each [DeviceDTO] key field's
     * will be populated with that database key.
     */
    fun saveDevices(deviceDTOS: MutableList<DeviceDTO>): LongArray {
        val insertedIds = deviceDao.insert(*deviceDTOS.toTypedArray())
        // A -1 anywhere means at least one row was not inserted, so every DTO is updated; their
        // keys, existing or newly generated, are then what this method returns.
        if (insertedIds.contains(-1L)) {
            deviceDao.update(*deviceDTOS.toTypedArray())
            // Example: ids [5, -1, 9] give the first and third DTOs keys 5 and 9, while the second
            // keeps its own key.
            insertedIds.forEachIndexed { idx, key -> if (key != -1L) deviceDTOS[idx].key = key }
        } else {
            // Keys are copied by position, so the DAO's ids must line up with the order of the
            // DTOs passed in.
            if (insertedIds.size == deviceDTOS.size) {
                for (idx in insertedIds.indices) {
                    val key = insertedIds[idx]
                    Log.d(
                        "DeviceRepository",
                        "Updating DeviceDTO with autogenerated key: $key"
                    )
                    deviceDTOS[idx].key = key
                }
            }
        }
        Log.d("DeviceRepository", "Saved deviceDTOS: $deviceDTOS")
        reloadDevices()
        // When no -1 occurred, the DAO's id array is returned as it is.
        return if (insertedIds.contains(-1L)) {
            deviceDTOS.map { it.key }.toLongArray()
        } else {
            insertedIds
        }
    }

}
