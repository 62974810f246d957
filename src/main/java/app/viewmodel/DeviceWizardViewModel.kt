/*
 * Backs a wizard that adds fixtures. It holds the wizard's inputs as LiveData, and setFixture
 * loads a chosen fixture, resets those inputs and re-reads each mode's templates from their stored
 * definitions. It then finds or creates a matching database model on a background thread. That
 * match arrives later through matchedFixture, not by the time setFixture returns. footprint reads
 * whichever mode is selected.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.base.AddressEvent
import app.bridge.dto.ModelDTO
import app.bridge.dto.PersonalityDTO
import app.bridge.manager.DeviceRepository
import app.bridge.manager.GroupRepository
import app.bridge.manager.ModelRepository
import app.garlaren.model.DefinitionReader
import app.garlaren.model.Template
import app.database.dao.ModelDaoImpl
import app.model.Fixture
import app.model.Mode
import com.zenlabex.setlight.data.SetLightDatabase
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DeviceWizardViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField var deviceRepository: DeviceRepository
    @JvmField var groupRepository: GroupRepository
    @JvmField var modelRepository: ModelRepository
    public var featured: Boolean? = null
    @JvmField
    var rdmLabel = MutableLiveData<String>()
    var fixture: Fixture? = null
    @JvmField
    var autoNumber = MutableLiveData<Boolean>()
    var manufacturerName: String? = null
    var manufacturerId:Short? = null
    @JvmField
    var autoNumberStartIndex = MutableLiveData<Int>()
    @JvmField
    var address = MutableLiveData<Int>()
    @JvmField
    var selectedMode = MutableLiveData<Mode?>()
    @JvmField
    var deviceAmount = MutableLiveData<Int>()
    @JvmField
    var addressingScheme = MutableLiveData<AddressEvent?>()
    @JvmField
    var offset = MutableLiveData<Int?>()
    @JvmField
    var gap = MutableLiveData<Int>()
    @JvmField
    var group = MutableLiveData<Boolean>()
    @JvmField
    var groupName = MutableLiveData<String>()
    var matchedFixture = MutableLiveData<ModelDTO?>()

    init {
        deviceRepository = DeviceRepository.getInstance(SetLightDatabase.getDatabase())
        groupRepository = GroupRepository.getInstance(SetLightDatabase.getDatabase())
        modelRepository = ModelRepository.getInstance(SetLightDatabase.getDatabase())

    }
    /**
     * Returns the footprint of the selected mode's first template. It falls back to 1 when no mode
     * is selected, the mode has no templates or the footprint is null, so a first template with
     * footprint 16 gives 16.
     */
    fun footprint(): Int {
        return selectedMode.value?.templates?.firstOrNull()?.footprint?.toInt() ?: 1
    }
    /**
     * Must run on the main thread, because the .value assignments below use LiveData.setValue. The
     * fixture argument is changed in place, since each of its templates is replaced by a reparsed
     * copy.
     */
    fun setFixture(featured:Boolean?, fixture:Fixture, manufacturerName:String, manufacturerId: Short)
    {
        // featured is cleared first and only set to the argument after all templates are rebuilt, so
        // observers never see the new flag paired with old templates.
        this.featured = null
        // Resets every input to its default: empty label, auto-numbering from 1, address 1, one
        // device, no scheme or offset, zero gap and no grouping.
        rdmLabel.value = ""
        autoNumber.value = true
        autoNumberStartIndex.value = 1
        address.value = 1
        selectedMode.value = this.fixture?.modes?.firstOrNull()
        deviceAmount.value = 1
        addressingScheme.value = null
        offset.value = null
        gap.value = 0
        group.value = false
        groupName.value = ""
        for(i in fixture.modes)
        {
            for(k in 0..i.templates.count()-1)
            {
                val v = i.templates[k]

                val dr = DefinitionReader(getApplication())
                // The copy starts unparsed with the stored fields. It is then filled from the
                // definition read for its position, and toModel converts it back into the type the
                // mode holds.
                val t = Template().apply {
                    parsed = false
                    footprint = v.footprint
                    dcid = v.dcid
                    position = v.position
                    templateName = v.templateName
                    this.manufacturerName = v.manufacturer
                    modelName = v.modelName
                    modeName = v.modeName
                    rdmId = v.personality
                    notes = v.note
                }
                val json = dr.readDefinition(t.position)
                t.parseDefinition(json)
                i.templates[k] = t.toModel()
            }
        }
        this.featured = featured
        this.fixture = fixture
        this.manufacturerName = manufacturerName
        this.manufacturerId = manufacturerId
        // Runs after the templates are rebuilt so footprint() sees the parsed values, and is null
        // when the fixture has no modes.
        selectedMode.value = fixture.modes.firstOrNull()
        // The lookup runs off the main thread, which is why its result goes out through postValue.
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
        executor.execute {

            var model: ModelDTO? = null
            var foundModel = false
            val dao: ModelDaoImpl = this.modelRepository.modelDao as ModelDaoImpl
            //check based on manufacturer...
            val results = dao.findByManufacturer(manufacturerId.toInt())

            if (results != null) {
                for (k in 0..results.count() - 1) {
                    val fix = results[k]
                    // a stored model that cannot be loaded ends the search without a match
                    val dbModel = dao.findByKey(fix.key) ?: run {
                        matchedFixture.postValue(null)
                        return@execute
                    }
                    val d = dbModel.personalities
                    var dcidMatches = false
                    if (d.isNotEmpty()) {
                        for (n in 0..d.count() - 1) {
                            val obj = d[n]
                            // A stored model matches when any of its personalities has the dcid of
                            // the new fixture's first template. The first such model in result
                            // order wins.
                            if (obj.dcid == fixture?.modes?.firstOrNull()?.templates?.firstOrNull()?.dcid) {
                                dcidMatches = true
                                break
                            }
                        }
                    }
                    if (dcidMatches) {
                        foundModel = true
                        model = fix
                        break
                    }
                }
            }
            //otherwise, check based on fixture type.
            if (!foundModel && fixture.model !=null)
            {
                // The model comes from the first mode's first template, then each mode with a
                // template adds one personality keyed to it. If the first mode has no templates,
                // nothing is saved and null is posted.
                for(k in 0..fixture.modes.count()-1)
                {
                    val t = fixture.modes[k].templates.firstOrNull()
                    if (t!=null)
                    {
                        if (k==0)
                        {
                                model = ModelDTO(
                                    0,
                                    fixture.model!!.toInt(),
                                    t.modelName?:"",
                                    manufacturerName,
                                    manufacturerId.toInt()
                                )
                                modelRepository.saveModel(model)
                        }
                        if (model != null)
                        {
                            val p = PersonalityDTO(0, (t.personality?:0), model!!.key, t.dcid, t.modeName ?: "", t.footprint)
                            modelRepository.personalityRepository.savePersonality(p)
                        }
                    }
                }
            }
            matchedFixture.postValue(model)

        }
        // shutdown lets the queued lookup finish before the thread ends and does not cancel it.
        executor.shutdown()
    }

    /**
     * Leaves out the repositories. LiveData does not override equals, so two wizards match only
     * when they share the same holder objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceWizardViewModel

        if (featured != other.featured) return false
        if (fixture != other.fixture) return false
        if (manufacturerName != other.manufacturerName) return false
        if (manufacturerId != other.manufacturerId) return false
        if (rdmLabel != other.rdmLabel) return false
        if (autoNumber != other.autoNumber) return false
        if (autoNumberStartIndex != other.autoNumberStartIndex) return false
        if (address != other.address) return false
        if (selectedMode != other.selectedMode) return false
        if (deviceAmount != other.deviceAmount) return false
        if (addressingScheme != other.addressingScheme) return false
        if (offset != other.offset) return false
        if (gap != other.gap) return false
        if (group != other.group) return false
        if (groupName != other.groupName) return false
        if (matchedFixture != other.matchedFixture) return false

        return true
    }

    /**
     * Mixes the same fields as equals, in the same order, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = featured?.hashCode() ?: 0
        result = 31 * result + (fixture?.hashCode() ?: 0)
        result = 31 * result + (manufacturerName?.hashCode() ?: 0)
        result = 31 * result + (manufacturerId?.hashCode() ?: 0)
        result = 31 * result + rdmLabel.hashCode()
        result = 31 * result + autoNumber.hashCode()
        result = 31 * result + autoNumberStartIndex.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + selectedMode.hashCode()
        result = 31 * result + deviceAmount.hashCode()
        result = 31 * result + addressingScheme.hashCode()
        result = 31 * result + offset.hashCode()
        result = 31 * result + gap.hashCode()
        result = 31 * result + group.hashCode()
        result = 31 * result + groupName.hashCode()
        result = 31 * result + matchedFixture.hashCode()
        return result
    }



}
