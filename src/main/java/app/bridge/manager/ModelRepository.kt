/*
 * Looks up a stored model by RDM manufacturer and model id and, when the database has none, builds
 * it from the RDM model library bundled in the assets. On first need, the library index file is
 * parsed into the shared CflManufacturerRepository.models list. Each index entry that matches has
 * its definition read by DefinitionReader and parsed into a Template. The first match creates and
 * saves the ModelDTO, and every match then saves a PersonalityDTO under that model's key, which is
 * why the model must be saved first: saveModel fills in the generated key.
 */
package app.bridge.manager

import android.util.Log
import app.bridge.dto.ModelDTO
import app.bridge.dto.PersonalityDTO
import app.garlaren.model.CflManufacturerRepository
import app.garlaren.model.DefinitionReader
import app.garlaren.model.Device
import app.garlaren.model.RdmModel
import app.garlaren.model.Template
import com.zenlabex.setlight.SetLightApplication
import com.zenlabex.setlight.data.SetLightDatabase
import java.io.BufferedReader
import java.io.InputStreamReader

class ModelRepository(
    database: SetLightDatabase,
) {
    companion object {
        @JvmField
        var instance : ModelRepository? = null

        @JvmStatic
        @JvmOverloads
        fun getInstance(database: SetLightDatabase = SetLightDatabase.getDatabase()): ModelRepository =
            instance ?: ModelRepository(database).also { instance = it }
    }
    private val rdmModelLibrary = DefinitionReader(SetLightApplication.context)
    @JvmField val modelDao = database.modelDao
    /**
     * Personality rows built during an import are saved through this shared repository.
     */
    @JvmField val personalityRepository = PersonalityRepository.getInstance()

    /**
     * Find the first [ModelDTO] for the provided [manufacturerId] and [modelId].
     * If no [ModelDTO] is found, and it is available in the RDM library, import it.
     */
    @Synchronized
    fun findOrImportModel(manufacturerId: Short, modelId: Short): ModelDTO? {
        var modelDTO: ModelDTO? = null
        // The Short ids are widened without sign, so a short of -1 is looked up as 65535.
        val modelWithPersonalities = modelDao.findByManufacturer(manufacturerId.toInt() and 0xFFFF)
        for (model in modelWithPersonalities) {
            // The infix and binds tighter than ==, so the stored id is compared with the unsigned
            // model id, and the first model that matches wins.
            if (model.id == modelId.toInt() and 0xFFFF) {
                modelDTO = model
                break
            }
        }

        if (modelDTO != null) {
            return modelDTO
        }

        val manufacturerRepository = CflManufacturerRepository.get(SetLightApplication.context)
        // load the RDM model library from the assets when it has not been loaded yet
        if (manufacturerRepository.models.isNullOrEmpty()) {
            val context = manufacturerRepository.context
            var parsedModels: List<RdmModel> = emptyList()
            Log.d("CFLLibraryRDMModelsParser", "Initialising...")
            val stream = context.assets.open("RDMMODELS.def")
            val reader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8))
            Log.d("CFLLibraryRDMModelsParser", "Parsing...")
            try {
                while (true) {
                    val line = reader.readLine() ?: break
                    // Blank lines and lines starting with "!" are skipped, and a line holding only
                    // a carriage return ends parsing.
                    if (line.isNotEmpty() && !line.startsWith("!")) {
                        if (line == "\r") {
                            break
                        }
                        // The split is on each single whitespace character, so tokens 0 to 6 are
                        // fixed fields and everything from token 7 is the label, rejoined with
                        // spaces. Lines with seven or fewer tokens are ignored.
                        val tokens = Regex("\\s").split(line, 0)
                        if (tokens.size > 7) {
                            // A non-numeric field throws NumberFormatException, which leaves
                            // findOrImportModel after the finally block closes the reader.
                            val rdmManufacturerId = tokens[0].toInt()
                            val rdmModelId = tokens[1].toInt()
                            // The third field is "R" for an RDM device; any other value is read as
                            // a short for a device without RDM.
                            val device = if (tokens[2] != "R") {
                                Device.NoRdmDevice(tokens[2].toShort())
                            } else {
                                Device.RdmDevice()
                            }
                            val personalityId = tokens[3].toInt()
                            val footprint = tokens[4].toInt()
                            val dcid = tokens[5]
                            val position = tokens[6].toLong()
                            val label = tokens.slice(7..tokens.lastIndex).joinToString(" ")
                            parsedModels = parsedModels + RdmModel(
                                rdmManufacturerId,
                                rdmModelId,
                                device,
                                personalityId,
                                footprint,
                                dcid,
                                position,
                                label
                            )
                        }
                    }
                }
            } finally {
                reader.close()
            }
            manufacturerRepository.models = parsedModels
        }

        val libraryModels = manufacturerRepository.models as List<RdmModel>
        // Every personality entry of the same manufacturer and model matches, so one model can
        // yield several personalities.
        val rdmModels = libraryModels.filter { it.manufacturerId == manufacturerId.toInt() and 0xFFFF && it.modelId == modelId.toInt() and 0xFFFF }
        rdmModels.forEachIndexed { idx, rdmModel ->
            val rdmFileContent = rdmModelLibrary.readDefinition(rdmModel.position)
            val rdmTemplate = Template()
            rdmTemplate.dcid = rdmModel.dcid
            rdmTemplate.footprint = rdmModel.footprint.toShort()
            rdmTemplate.rdmId = rdmModel.personality.toShort()
            rdmTemplate.parseDefinition(rdmFileContent)

            // Only the first match creates and saves the model, and the later matches reuse its
            // key.
            if (idx == 0) {
                modelDTO =
                    ModelDTO(
                        0L,
                        rdmModel.modelId,
                        rdmTemplate.modelName ?: "",
                        rdmTemplate.manufacturerName ?: "",
                        rdmModel.manufacturerId
                    )
                // save model
                saveModel(
                    modelDTO!!
                )
            }
            if (modelDTO != null) {
                // A null rdmId becomes personality id 0.
                val personalityDTO = PersonalityDTO(
                    0L,
                    rdmTemplate.rdmId ?: 0,
                    modelDTO!!.key,
                    rdmTemplate.dcid,
                    rdmTemplate.modeName ?: "",
                    rdmTemplate.footprint
                )
                // create personalities
                personalityRepository.savePersonality(personalityDTO)
            }
        }
        // Returns null when neither the database nor the library has the model.
        return modelDTO
    }

    /**
     * Save the provided [ModelDTO] to the database. The [ModelDTO]'s key field will be
     * populated with that database key.
     */
    fun saveModel(modelDTO: ModelDTO) {
        // As in saveDevice, an id of -1 or no id at all means the row is updated and the DTO keeps
        // its current key.
        val insertedId = modelDao.insert(modelDTO).firstOrNull()
        val key = insertedId ?: -1L
        if (key == -1L) {
            modelDao.update(modelDTO)
        } else {
            modelDTO.key = key
        }
        Log.d("ModelRepository", "Saved modelDTO: $modelDTO")
    }
}
