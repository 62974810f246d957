package com.zenlabex.setlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.nfc.NfcAdapter;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.bridge.dto.DeviceDTO;
import app.bridge.dto.ModelDTO;
import app.bridge.manager.DeviceRepository;
import app.bridge.manager.ModelRepository;
import app.bridge.manager.PersonalityRepository;
import app.nfc.NfcCommands;
import app.nfc.model.PropertyId;
import app.nfc.session.operation.NfcGetMetadataOperation;
import app.nfc.session.operation.NfcOperationState;
import app.nfc.session.operation.NfcReadAllOperation;
import app.nfc.session.operation.NfcWriteOperation;
import com.zenlabex.setlight.activities.SetLightActivity;
import com.zenlabex.setlight.stubs.NfcTagStandIn;
import com.zenlabex.setlight.stubs.StandIns;
import com.zenlabex.setlight.view.ETCFormSubmitSection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import nfc.transaction.NfcTransaction;
import nfc.transaction.ReadMultipleTransaction;
import nfc.transaction.ReadTransaction;
import nfc.transaction.WriteTransaction;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/** NFC: setting addresses, reading, writing and resetting fixtures through their tags. */
public class NfcTest extends AppTest {

    /**
     * Id of a second tag, different from the default StandIns.tag, so two fixtures can be in play
     * in one test.
     */
    private static final byte[] UID2 = {2, 3, 4, 5, 6, 4, 2, (byte) 0xE0};
    /**
     * Set by each test before it calls menu or pushAndTap, which both act on it.
     */
    private SetLightActivity activity;

    @Test
    public void setsTheAddressesOfTwoFixturesOneAfterTheOther() {
        StandIns.install();
        activity = launch(false);
        StandIns.tap();   // no session yet: the tap is ignored
        assertEquals(0, StandIns.tag.commandCount);
        menu(R.id.nfcEmptySelectionMenu_setAddress_item);
        type(activity, R.id.nfcSetAddressFragment_address_etcTextInputEditText, "10");
        pushAndTap(R.id.nfcSetAddressFragment_push_etcFormSubmitSection, StandIns.tag);
        assertEquals(activity.getString(R.string.SUCCESS), ShadowToast.getTextOfLatestToast());
        assertEquals(10, StandIns.tag.get(PropertyId.DMXBaseAddress));
        // sequential: the next fixture starts after the 5 channels of the mode shown (Direct (Lustr))
        assertTrue(texts(activity).containsAll(List.of("Direct (Lustr)", "15")));
        // The second tag is added only now, so the first push could reach only the default tag.
        // Pushing again from the same screen writes the suggested 15 to the new tag.
        NfcTagStandIn second = StandIns.addTag(new NfcTagStandIn(UID2).seedFixture("Panel 4002", 1, 1));
        pushAndTap(R.id.nfcSetAddressFragment_push_etcFormSubmitSection, second);
        assertEquals(15, second.get(PropertyId.DMXBaseAddress));

        // Submitting locks the screen to portrait while its dialog is up. The negative button
        // dismisses the dialog, and once the looper is idled the orientation is back to
        // unspecified.
        click(activity, R.id.etcFormSubmitSection_submit_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pullsTheConfigurationAndPushesANewLabel() {
        StandIns.install();
        activity = launch(false);
        menu(R.id.nfcEmptySelectionMeu_pullConfiguration_item);
        StandIns.tap();
        // Idling lets the results of the read reach the form before its texts are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(texts(activity).containsAll(List.of("Panel 4001", "Mode 1", "Hold last look", "30 seconds", "80%")));
        type(activity, R.id.nfcDeviceConfigurationFragment_deviceLabel_etcTextInputEditText, "Stage Left");
        pushAndTap(R.id.nfcDeviceConfigurationFragment_push_etcFormSubmitSection, StandIns.tag);
        assertEquals("Stage Left", StandIns.tag.label());
        // Pushing only a new label leaves the address that was read from the tag at 1.
        assertEquals(1, StandIns.tag.get(PropertyId.DMXBaseAddress));
        assertEquals(activity.getString(R.string.SUCCESS), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushesTheSelectedDeviceToAFixture() {
        StandIns.install();
        DeviceRepository repository = DeviceRepository.getInstance();
        // The model import and the save run on a background executor, and launch does not wait for
        // them, so the test polls with waitUntil until the device is listed.
        Executors.newSingleThreadExecutor().execute(() -> {
            ModelDTO model = ModelRepository.getInstance().findOrImportModel((short) 25972, (short) 1024);
            // get(1) picks the second personality, which reaches the tag as control mode 2.
            long mode2 = PersonalityRepository.getInstance().getPersonalities(model.key).get(1).key;
            repository.saveDevices(List.of(new DeviceDTO(0, model.key, mode2, null, "Wash 7", (short) 33, null)));
        });
        activity = launch(false);
        waitUntil(() -> texts(activity).contains("Wash 7"));
        View view = find(activity.getWindow().getDecorView(), "Wash 7");
        // The label's own view has no click listener, so the loop climbs to the nearest ancestor
        // that has one, the row that selects the device.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
        menu(R.id.nfcDeviceSelectedMenu_pushConfiguration_item);
        StandIns.tap();
        assertEquals("Wash 7 33 2", StandIns.tag.label() + " " + StandIns.tag.get(PropertyId.DMXBaseAddress) + " " + StandIns.tag.get(PropertyId.ControlMode));
    }

    @Test
    public void setsAPresetOnTheTapAfterATagLostWhileConnecting() {
        StandIns.install();
        activity = launch(false);
        menu(R.id.nfcEmptySelectionMenu_setPreset_item);
        choose(3);
        // a tag with no stand-in in the field is lost as the reader connects
        assertThrows(TagLostException.class, () -> StandIns.tap(new NfcTagStandIn(UID2)));
        // The failed connection does not end the session: the next tap, on a tag that is present,
        // still writes preset 3.
        StandIns.tap();
        assertEquals(3, StandIns.tag.get(PropertyId.CurrentPreset));
    }

    @Test
    public void resetsTheFixtureWritingOnlyTheChangedBlockAndRetryingFailedWrites() {
        StandIns.install();
        List<Integer> writes = new ArrayList<>();
        // Counts the writes still to fail. The post-decrement fails the first 3 and lets the 4th
        // through, so one successful write costs four attempts.
        int[] failures = {3};
        NfcTagStandIn tag = StandIns.addTag(new NfcTagStandIn(UID2) {
            @Override
            public byte[] transceive(byte[] command) throws IOException {
                if (command[1] != 0x21) {
                    return super.transceive(command);
                }
                writes.add(command[10] & 0xFF);
                return failures[0]-- > 0 ? new byte[]{1, 0x12} : super.transceive(command);   // 0x12: block locked
            }
        }.seedFixture("Panel 4002", 1, 1));
        activity = launch(false);
        menu(R.id.nfcEmptySelectionMenu_resetConfiguration_item);
        StandIns.tap(tag);
        ShadowLooper.idleMainLooper();
        // The expected block is the property's byte offset divided by the block size.
        int block = NfcTagStandIn.field(PropertyId.CommandToDoList).offset / NfcTagStandIn.BLOCK_SIZE;
        assertEquals(List.of(block, block, block, block), writes);   // only the command byte's block
        assertEquals(1, tag.get(PropertyId.CommandToDoList));
        assertEquals(activity.getString(R.string.SUCCESS), ShadowToast.getTextOfLatestToast());

        tag.put(PropertyId.CommandToDoList, 0);
        writes.clear();
        // With every write failing, the operation stops after 7 attempts, leaves the byte at 0 and
        // reports the generic error.
        failures[0] = 100;
        menu(R.id.nfcEmptySelectionMenu_resetConfiguration_item);
        StandIns.tap(tag);
        ShadowLooper.idleMainLooper();
        assertEquals(7, writes.size());
        assertEquals(0, tag.get(PropertyId.CommandToDoList));
        assertEquals(activity.getString(R.string.NFC_GENERIC_ERROR), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForNfcWhenThePhoneHasNoneOrItIsOff() {
        StandIns.install();
        // Without NFC hardware the button shows a not-supported message instead of the menu.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        activity = launch(false);
        click(activity, R.id.devicesViewFragment_nfc_etcImageButton);
        assertEquals(activity.getString(R.string.NFC_NOT_SUPPORTED_ERROR_MESSAGE), message(ShadowDialog.getLatestDialog()));

        ShadowNfcAdapter.setNfcHardwareExists(true);
        ((ShadowNfcAdapter) Shadow.extract(NfcAdapter.getDefaultAdapter(activity))).setEnabled(false);
        click(activity, R.id.devicesViewFragment_nfc_etcImageButton);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.NFC_NOT_ENABLED_ERROR_MESSAGE), message(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void blockAndPageArithmetic() {
        StandIns.install();
        int[] lastBlock = {0x27};
        NfcTagStandIn tag = StandIns.addTag(new NfcTagStandIn(UID2) {
            @Override
            public byte[] transceive(byte[] command) throws IOException {
                byte[] reply = super.transceive(command);
                // 0x2B is the ISO 15693 Get System Information command, and byte 12 of its reply
                // holds the number of the last block, so 0x27 means 40 blocks.
                if (command[1] == 0x2B) {
                    reply[12] = (byte) lastBlock[0];
                }
                return reply;
            }
        });
        NfcV nfcV = NfcV.get(tag.tag());
        assertEquals(256, NfcCommands.getEstimatedTagSize(nfcV));   // 40 blocks, rounded up to 64
        lastBlock[0] = 0xFF;
        assertEquals(1024, NfcCommands.getEstimatedTagSize(nfcV));  // the size byte is unsigned

        NfcReadAllOperation readAll = new NfcReadAllOperation(null, null);
        // At 500 bytes the operation stays PENDING after building. At 512 bytes, which is 128
        // blocks of 4, it builds four reads of 32 blocks each.
        readAll.setTagSize(500);
        readAll.buildTransactions();
        assertEquals(NfcOperationState.PENDING, readAll.state);
        readAll.setTagSize(512);
        readAll.buildTransactions();
        assertEquals("[0, 32, 64, 96]", blocks(readAll.transactions));

        NfcGetMetadataOperation metadata = new NfcGetMetadataOperation(null);
        // 26 pages leave the operation PENDING, while 128 pages give reads starting at blocks 0,
        // 109 and 110.
        metadata.setPageCount(26);
        metadata.buildTransactions();
        assertEquals(NfcOperationState.PENDING, metadata.state);
        metadata.setPageCount(128);
        metadata.buildTransactions();
        assertEquals("[0, 109, 110]", blocks(metadata.transactions));

        ReadMultipleTransaction read = new ReadMultipleTransaction(32, null);
        // 128 bytes are 32 blocks of 4 starting at block 32, so byte 125 is byte 1 of block 32 +
        // 125 / 4 = 63.
        read.data = new byte[128];
        read.data[125] = 7;
        assertEquals(0, read.buildBlocksToBytes().get(32)[1]);
        assertEquals(7, read.buildBlocksToBytes().get(63)[1]);

        NfcWriteOperation write = new NfcWriteOperation(512, null, null);
        // Data offsets 65 and 66 fall in block 65 / 4 = 16 at bytes 1 and 2. Block 16 is written
        // once, with its read bytes 1 and 4 kept around the new ones, and block 17, which is
        // unchanged, gets no transaction.
        write.setReadBlocks(Map.of(16, new byte[]{1, 2, 3, 4}, 17, new byte[]{5, 6, 7, 8}));
        write.setDataToWrite(Map.of(65, (byte) 9, 66, (byte) 10));
        write.buildTransactions();
        WriteTransaction only = (WriteTransaction) write.transactions.get(0);
        assertEquals(1, write.transactions.size());
        assertEquals("16 [1, 9, 10, 4]", only.blockNumber + " " + Arrays.toString(only.payload));

        NfcWriteOperation beyond = new NfcWriteOperation(2048, null, null);
        beyond.setReadBlocks(Map.of(256, new byte[4]));
        beyond.setDataToWrite(Map.of(1024, (byte) 1));   // block 256 cannot be addressed: nothing is written
        beyond.buildTransactions();
        assertEquals(NfcOperationState.PENDING, beyond.state);
        assertTrue(beyond.transactions.isEmpty());
    }

    /**
     * Lists each transaction's start block. Anything that is not a ReadTransaction is cast to
     * ReadMultipleTransaction, so the helper fits only lists of reads.
     */
    private static String blocks(List<? extends NfcTransaction> transactions) {
        return transactions.stream().map(t -> t instanceof ReadTransaction ? ((ReadTransaction) t).startBlock
                : ((ReadMultipleTransaction) t).startBlock).collect(Collectors.toList()).toString();
    }

    /**
     * Opens the NFC menu and picks an item. Picking one starts the session that the next tap
     * serves.
     */
    private void menu(int item) {
        click(activity, R.id.devicesViewFragment_nfc_etcImageButton);
        choose(item);
    }

    /** Pushes, sees the searching dialog, taps the tag and sees the dialog go. */
    private void pushAndTap(int section, NfcTagStandIn tag) {
        ((ETCFormSubmitSection) activity.findViewById(section)).getButton().performClick();
        // The first idle lets the searching dialog appear before it is checked; the second lets
        // the tap's result close it.
        ShadowLooper.idleMainLooper();
        Dialog searching = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.NFC_SEARCHING_FOR_FIXTURE), message(searching));
        StandIns.tap(tag);
        ShadowLooper.idleMainLooper();
        assertFalse(searching.isShowing());
    }


    /**
     * Reads the text of the dialog's standard message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
