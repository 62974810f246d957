/*
 * Decodes and encodes the memory of a fixture's NFC tag for the NFC session steps.
 * buildNfcOperations lays out the chain system info, metadata, full read and, for steps that
 * change the tag, a write, and builds each pending operation from what the session already holds.
 * extractMetadata reads the header from the metadata reads to get the page and byte range of the
 * field area. buildNfcDevice turns the read bytes into an NfcDevice through the field table in
 * properties. encode and the private put overloads write wanted values into a copy of those bytes,
 * which is then compared byte by byte with the read.
 */
package app.nfc

import android.content.Context
import app.base.ThreadSafeLazy
import app.nfc.model.NfcDevice
import app.nfc.model.NfcFirmwareVersion
import app.nfc.model.NfcHeader
import app.nfc.model.NfcPayload
import app.nfc.model.NfcProperty
import app.nfc.model.NfcPropertyOption
import app.nfc.model.PropertyId
import app.nfc.session.operation.NfcGetMetadataOperation
import app.nfc.session.operation.NfcGetSystemInfoOperation
import app.nfc.session.operation.NfcOperation
import app.nfc.session.operation.NfcOperationState
import app.nfc.session.operation.NfcReadAllOperation
import app.nfc.session.operation.NfcWriteOperation
import app.nfc2.NfcSession
import app.nfc2.NfcSessionStep
import com.zenlabex.setlight.R
import nfc.transaction.ReadTransaction

/**
 * Knows the memory of a fixture's NFC tag (4-byte blocks): builds the operations of each session
 * step, reads the metadata and the fields into an NfcDevice, and turns wanted values into bytes.
 *
 * Layout: the fields of [properties] lie in blocks 0-31 (offsets in bytes, big-endian). Blocks
 * 109-110 hold the header: 2 reserved bytes, the length in bytes of the field area (u16), then the
 * tag firmware major, minor, patch and build (1 byte each).
 */
class NfcTagManager(val context: Context) {

    /** Mode options; an option's last value byte is the RDM personality id. */
    val genericModeOptions: Set<NfcPropertyOption> =
        (1..MODE_COUNT).map { option(it, context.getString(R.string.NFC_MODE_OPTION, it)) }.toSet()

    /**
     * Values 0-2, each one byte, so put writes them straight into the one-byte DMXLossBehavior
     * field at offset 68.
     */
    val dmxLossBehaviorOptions: Set<NfcPropertyOption> = setOf(
        option(0, context.getString(R.string.NFC_DMX_LOSS_HOLD)),
        option(1, context.getString(R.string.NFC_DMX_LOSS_FADE)),
        option(2, context.getString(R.string.NFC_DMX_LOSS_PRESET))
    )

    /**
     * Values 0-3 for the one-byte UITimeout field at offset 69.
     */
    val uiTimeoutOptions: Set<NfcPropertyOption> = setOf(
        option(0, context.getString(R.string.NFC_UI_TIMEOUT_NEVER)),
        option(1, context.getString(R.string.NFC_UI_TIMEOUT_30S)),
        option(2, context.getString(R.string.NFC_UI_TIMEOUT_1MIN)),
        option(3, context.getString(R.string.NFC_UI_TIMEOUT_5MIN))
    )

    /**
     * Values 1 to SHOW_ID_COUNT (1-8), each labelled with its own number, for the byte at offset
     * 72.
     */
    val mvShowIdOptions: Set<NfcPropertyOption> = (1..SHOW_ID_COUNT).map { option(it, it.toString()) }.toSet()

    /** Models whose tags use this layout, by (manufacturer id, model id), with their product id. */
    val supportedModels: Map<Pair<Int, Int>, ByteArray> = mapOf(Pair(ETC_MANUFACTURER_ID, PANEL_MODEL_ID) to PRODUCT_ID)

    /**
     * Offsets and sizes are in bytes from the start of the tag data, and the last field ends at
     * byte 87, so buildNfcDevice needs data and a range reaching at least that far. Every field
     * given a range or options is also marked hidden = false.
     */
    val properties: List<NfcProperty> = listOf(
        field(0, 1, PropertyId.ETCNfcAdvertisement_NfcKey),
        field(1, 1, PropertyId.ETCNfcAdvertisement_NfcVersion),
        field(2, 2, PropertyId.ETCNfcAdvertisement_ManufacturerID),
        field(4, 4, PropertyId.ETCNfcAdvertisement_DeviceID),
        field(8, 2, PropertyId.ETCNfcAdvertisement_SubDeviceID),
        field(10, 2, PropertyId.ETCNfcAdvertisement_ModelID),
        field(12, 1, PropertyId.ETCNfcAdvertisement_VersionNumberMajor),
        field(13, 1, PropertyId.ETCNfcAdvertisement_VersionNumberMinor),
        field(14, 1, PropertyId.ETCNfcAdvertisement_VersionNumberPatch),
        field(15, 1, PropertyId.ETCNfcAdvertisement_VersionNumberBuild),
        field(16, 1, PropertyId.WhoWroteMe),
        field(17, 1, PropertyId.ProductID),
        field(32, 32, PropertyId.RDMLabel, hidden = false),
        field(64, 2, PropertyId.DMXBaseAddress, hidden = false, range = 1..512),
        field(66, 1, PropertyId.ControlMode, hidden = false, options = genericModeOptions),
        field(67, 1, PropertyId.CommandToDoList),
        field(68, 1, PropertyId.DMXLossBehavior, hidden = false, options = dmxLossBehaviorOptions),
        field(69, 1, PropertyId.UITimeout, hidden = false, options = uiTimeoutOptions),
        field(70, 1, PropertyId.UILevel, hidden = false, range = 0..100),
        field(71, 1, PropertyId.MVPowerLevel, hidden = false, range = 0..1),
        field(72, 1, PropertyId.MVShowID, hidden = false, options = mvShowIdOptions),
        field(73, 2, PropertyId.MVShowKey, hidden = false, range = 0..500),
        field(75, 1, PropertyId.MVUniverse),
        field(76, 1, PropertyId.CurrentPreset, hidden = false),
        field(77, 1, PropertyId.Revision),
        field(78, 4, PropertyId.RdmDeviceId),
        field(82, 2, PropertyId.RdmModelId),
        field(84, 1, PropertyId.SoftwareVersionMajor),
        field(85, 1, PropertyId.SoftwareVersionMinor),
        field(86, 1, PropertyId.SoftwareVersionPatch),
        field(87, 1, PropertyId.SoftwareVersionBuild)
    )

    /**
     * Stores the value as a single byte; every caller here passes 0-8, so nothing wraps.
     */
    private fun option(value: Int, description: String) = NfcPropertyOption(byteArrayOf(value.toByte()), description)

    /**
     * All fields share the one PRODUCT_ID array and the same false flag. read and put take their
     * byte order from each property's littleEndian.
     */
    private fun field(
        offset: Int, size: Int, id: PropertyId, hidden: Boolean = true,
        range: IntRange? = null, options: Set<NfcPropertyOption>? = null
    ) = NfcProperty(PRODUCT_ID, offset, size, id, false, hidden, range, options)

    /**
     * Linear lookup by id that throws NoSuchElementException for an id not in properties, so the
     * private helpers below only work for ids listed there.
     */
    fun property(id: PropertyId): NfcProperty = properties.first { it.name == id }

    /**
     * Returns the session's operations with every PENDING one built as far as the session allows:
     * system info, then metadata and the full read once the size is known, then the write (all steps
     * but LOAD_NFC_DEVICE) once the tag is read.
     */
    fun buildNfcOperations(session: NfcSession): List<NfcOperation> {
        // A session with no operations yet gets a fresh chain. One that already has operations
        // keeps its list, so finished or running operations are reused and only PENDING ones are
        // rebuilt below.
        val operations = session.operations.ifEmpty {
            val chain = mutableListOf(NfcGetSystemInfoOperation(null), NfcGetMetadataOperation(null), NfcReadAllOperation(null, null))
            // LOAD_NFC_DEVICE only reads the tag; every other step ends with a write.
            if (session.step != NfcSessionStep.LOAD_NFC_DEVICE) chain.add(NfcWriteOperation(null, null, null))
            chain
        }
        for (operation in operations) {
            if (operation.state != NfcOperationState.PENDING) continue
            when (operation) {
                is NfcGetSystemInfoOperation -> operation.buildTransactions()
                is NfcGetMetadataOperation -> {
                    // The page count is blockCount divided by BLOCK_SIZE, so 512 gives 128; a null
                    // blockCount passes null.
                    operation.setPageCount(session.blockCount?.div(BLOCK_SIZE))
                    operation.buildTransactions()
                }
                is NfcReadAllOperation -> {
                    operation.setTagSize(session.blockCount)
                    operation.buildTransactions()
                }
                is NfcWriteOperation -> {
                    // The write is built from the read's bytes. While the read has no data or the
                    // session has no device, the write is skipped and stays PENDING for a later
                    // call.
                    val readAll = operations.filterIsInstance<NfcReadAllOperation>().firstOrNull()
                    val data = readAll?.readData
                    if (readAll == null || data == null || session.nfcDevice == null) continue
                    // Edits go into a copy, so data keeps what the tag holds for the comparison
                    // below.
                    val wanted = data.copyOf()
                    when (session.step) {
                        // An address of 300 sets bytes 64-65 to 0x01 0x2C (big-endian). A null
                        // value leaves wanted equal to data, so the write gets no changes.
                        NfcSessionStep.SET_DMX_ADDRESS -> session.dmxAddress?.let { put(wanted, PropertyId.DMXBaseAddress, it) }
                        // encode only overwrites the values the configured device sets.
                        NfcSessionStep.APPLY_CONFIGURATIONS -> session.configuredDevice?.let { encode(it, wanted) }
                        NfcSessionStep.SET_PRESET -> session.preset?.let { put(wanted, PropertyId.CurrentPreset, it) }
                        // Writes COMMAND_RESET_TO_DEFAULTS into the command byte at offset 67; if
                        // the tag already holds 0x01 there, the change map stays empty.
                        NfcSessionStep.RESET_TO_DEFAULTS -> put(wanted, PropertyId.CommandToDoList, COMMAND_RESET_TO_DEFAULTS)
                        else -> {}
                    }
                    // Only the bytes that change are written.
                    val changes = HashMap<Int, Byte>()
                    // Keys are byte positions in the read data. With the address example, the map
                    // holds 64 → 0x01 and 65 → 0x2C, but only where the tag held other values.
                    for (index in wanted.indices) if (wanted[index] != data[index]) changes[index] = wanted[index]
                    operation.setTagSize(session.blockCount)
                    operation.setReadBlocks(readAll.readBlocksToBytes())
                    operation.setDataToWrite(changes)
                    operation.buildTransactions()
                }
            }
        }
        // Returns the session's own list when it was non-empty, otherwise the new chain, which
        // this method does not store in the session.
        return operations
    }

    /** Reads the header from the single-block reads of the metadata operation. */
    fun extractMetadata(operation: NfcGetMetadataOperation, tagSize: Int?) {
        // The reads are joined in block order, so the two header blocks come out as 8 bytes in
        // sequence. A read with no data adds nothing, which makes the size check below fail.
        val header = operation.transactions.filterIsInstance<ReadTransaction>()
            .sortedBy { it.startBlock }
            .fold(ByteArray(0)) { bytes, read -> bytes + (read.data ?: ByteArray(0)) }
        // Any size but HEADER_SIZE (8) leaves the operation's header, firmware and ranges as they
        // were.
        if (header.size != HEADER_SIZE) return
        // Header bytes 2-3, big-endian: 0x00 0x58 gives a field area of 88 bytes.
        val length = unsigned(header, 2, 2, false)
        val firmware = NfcFirmwareVersion(
            unsigned(header, 4, 1, false).toShort(), unsigned(header, 5, 1, false).toShort(),
            unsigned(header, 6, 1, false).toShort(), unsigned(header, 7, 1, false)
        )
        operation.header = NfcHeader(
            header.copyOfRange(0, 2), length.toShort(), firmware.major.toInt(), firmware.minor.toLong(),
            firmware.patch.toInt(), firmware.build ?: 0, firmware
        )
        operation.firmwareVersion = firmware
        operation.startPage = 0
        // Index of the last page covering length bytes, rounded up: 88 bytes gives (88 + 3) / 4 -
        // 1 = 21, and a length of 0 gives -1.
        operation.endPage = (length + BLOCK_SIZE - 1) / BLOCK_SIZE - 1
        // Clamped to tagSize when known: length 88 with tagSize 64 gives 0 until 64, and a null
        // tagSize keeps 0 until 88.
        operation.range = 0 until minOf(length, tagSize ?: length)
    }

    /** The bytes of the field area, as the header of the whole tag's data gives it. */
    fun getDataRange(data: ByteArray): IntRange {
        // The header starts at byte 436 (block 109) and is 8 bytes long, so data shorter than 444
        // bytes yields an empty range.
        if (data.size < HEADER_OFFSET + HEADER_SIZE) return IntRange.EMPTY
        // The length sits at bytes 438-439 and is clamped to the data size, so a length of 88
        // gives 0..87.
        return 0 until minOf(unsigned(data, HEADER_OFFSET + 2, 2, false), data.size)
    }

    /** Builds the device a tag describes, or null if the tag is not one of the supported models. */
    fun buildNfcDevice(tagId: ByteArray?, data: ByteArray?, range: IntRange?): NfcDevice? {
        if (data == null || range == null) return null
        // Every field must lie inside both range and data. With the last field ending at byte 87,
        // range.last must be at least 87 and data at least 88 bytes long.
        if (properties.any { it.offset + it.size - 1 > range.last || it.offset + it.size > data.size }) return null
        // The key byte at offset 0 must match the first byte of NfcHeader.DEFAULT_DATA.
        if (read(data, PropertyId.ETCNfcAdvertisement_NfcKey) != NfcHeader.DEFAULT_DATA[0].toInt()) return null
        // Manufacturer (bytes 2-3) and model (bytes 10-11) are read as unsigned big-endian
        // numbers; only the pair (ETC_MANUFACTURER_ID, PANEL_MODEL_ID) is supported.
        val model = Pair(read(data, PropertyId.ETCNfcAdvertisement_ManufacturerID), read(data, PropertyId.ETCNfcAdvertisement_ModelID))
        if (!supportedModels.containsKey(model)) return null
        // A mode byte that matches no mode option rejects the tag. The other chosen options below
        // may be null without rejecting it.
        val mode = choose(data, PropertyId.ControlMode, 0) ?: return null
        // The 32 label bytes are decoded as UTF-8 with trailing NUL padding removed, which matches
        // how encode pads a shorter name.
        val label = bytes(data, PropertyId.RDMLabel).toString(Charsets.UTF_8).trimEnd('\u0000')
        // Taken from the advertisement version bytes 12-15, not from the header firmware that
        // extractMetadata reads.
        val firmware = NfcFirmwareVersion(
            read(data, PropertyId.ETCNfcAdvertisement_VersionNumberMajor).toShort(),
            read(data, PropertyId.ETCNfcAdvertisement_VersionNumberMinor).toShort(),
            read(data, PropertyId.ETCNfcAdvertisement_VersionNumberPatch).toShort(),
            read(data, PropertyId.ETCNfcAdvertisement_VersionNumberBuild)
        )
        return NfcDevice(
            tagId, label, mode, genericModeOptions, read(data, PropertyId.DMXBaseAddress),
            choose(data, PropertyId.DMXLossBehavior, 1), dmxLossBehaviorOptions,
            choose(data, PropertyId.UITimeout, 2), uiTimeoutOptions,
            read(data, PropertyId.UILevel), read(data, PropertyId.MVPowerLevel),
            choose(data, PropertyId.MVShowID, 3), mvShowIdOptions,
            read(data, PropertyId.MVShowKey), read(data, PropertyId.CurrentPreset), firmware,
            read(data, PropertyId.RdmDeviceId), read(data, PropertyId.RdmModelId)
        )
    }

    /** Writes the values a device sets into the tag's bytes; unset values keep what the tag holds. */
    fun encode(device: NfcDevice, data: ByteArray) {
        device.name?.let {
            // A name longer than 32 UTF-8 bytes is cut at 32. A shorter one is zero-padded, so old
            // label bytes are cleared.
            val label = it.toByteArray(Charsets.UTF_8).copyOf(property(PropertyId.RDMLabel).size)
            label.copyInto(data, property(PropertyId.RDMLabel).offset)
        }
        device.mode?.let { put(data, PropertyId.ControlMode, it.value) }
        // The start address is always written, unlike the optional values around it.
        put(data, PropertyId.DMXBaseAddress, device.startAddress)
        device.dmxLossBehavior?.let { put(data, PropertyId.DMXLossBehavior, it.value) }
        device.uiTimeout?.let { put(data, PropertyId.UITimeout, it.value) }
        // put keeps only the low bits that fit the field: 1 byte here, 2 bytes for MVShowKey.
        device.uiLevel?.let { put(data, PropertyId.UILevel, it) }
        device.mvPowerLevel?.let { put(data, PropertyId.MVPowerLevel, it) }
        device.mvShowId?.let { put(data, PropertyId.MVShowID, it.value) }
        device.mvShowKey?.let { put(data, PropertyId.MVShowKey, it) }
        device.preset?.let { put(data, PropertyId.CurrentPreset, it) }
    }

    private fun bytes(data: ByteArray, id: PropertyId): ByteArray =
        property(id).let { data.copyOfRange(it.offset, it.offset + it.size) }

    private fun read(data: ByteArray, id: PropertyId): Int =
        property(id).let { unsigned(data, it.offset, it.size, it.littleEndian) }

    /**
     * Wraps the field's property and raw bytes in an NfcPayload and returns the first option
     * OptionValuePredicate accepts, with kind passed through. A field without options yields null.
     */
    private fun choose(data: ByteArray, id: PropertyId, kind: Int): NfcPropertyOption? {
        val payload = NfcPayload(property(id), bytes(data, id))
        return property(id).options?.firstOrNull { OptionValuePredicate<Any>(kind, payload).test(it) }
    }

    /**
     * Writes the low size * 8 bits of value in the property's byte order. For big-endian, index 0
     * takes the highest shift, so 300 becomes 0x01 0x2C in a 2-byte field and 0x2C in a 1-byte
     * field.
     */
    private fun put(data: ByteArray, id: PropertyId, value: Int) {
        val property = property(id)
        for (index in 0 until property.size) {
            val shift = 8 * if (property.littleEndian) index else property.size - 1 - index
            data[property.offset + index] = (value shr shift).toByte()
        }
    }

    /**
     * The value is zero-padded or cut to the field size before copying, so a one-byte option fills
     * a one-byte field exactly.
     */
    private fun put(data: ByteArray, id: PropertyId, value: ByteArray) {
        value.copyOf(property(id).size).copyInto(data, property(id).offset)
    }

    /**
     * The companion holds the one shared manager, built by NfcTagManagerFactory.INSTANCE; the cast
     * to a function type is unchecked, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    companion object companion : ThreadSafeLazy<NfcTagManager, Context>(NfcTagManagerFactory.INSTANCE as (Context) -> NfcTagManager) {
        const val BLOCK_SIZE = 4
        /**
         * Block 109 times 4 bytes gives byte 436.
         */
        const val HEADER_OFFSET = 109 * BLOCK_SIZE
        /**
         * 8 bytes, covering blocks 109 and 110.
         */
        const val HEADER_SIZE = 2 * BLOCK_SIZE
        const val MODE_COUNT = 8
        const val SHOW_ID_COUNT = 8
        const val ETC_MANUFACTURER_ID = 0x6574
        // The library's colour panel (RDMMODELS.def) carries a tag in this layout.
        const val PANEL_MODEL_ID = 1024
        /**
         * Written to the CommandToDoList byte by the RESET_TO_DEFAULTS step.
         */
        const val COMMAND_RESET_TO_DEFAULTS = 0x01
        @JvmField
        val PRODUCT_ID = byteArrayOf(0x01)

        /** The manager get(context) made; a tag is only processed after that. */
        fun getInstance(): NfcTagManager = value ?: throw IllegalStateException("NfcTagManager.get(context) was not called")

        /**
         * Builds the number most significant byte first, with each byte masked to 0-255; for
         * littleEndian it walks the bytes from the end. A 4-byte field with its top bit set comes
         * out as a negative Int.
         */
        private fun unsigned(data: ByteArray, offset: Int, size: Int, littleEndian: Boolean): Int {
            var value = 0
            for (index in 0 until size) {
                val byte = data[offset + if (littleEndian) size - 1 - index else index].toInt() and 0xFF
                value = (value shl 8) or byte
            }
            return value
        }
    }
}
