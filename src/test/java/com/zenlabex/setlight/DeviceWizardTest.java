/*
 * Drives the device wizard the way a user does: it opens the wizard from the devices screen, picks
 * a manufacturer and fixture, fills the rows and submits. The tests check the devices, groups,
 * addresses, issue warnings and parameter pages that result. openWizard, select and current are
 * shared with other tests, and saveBatch writes devices on a worker so the wizard has stored
 * devices to clash with. Actions are followed by ShadowLooper.idleMainLooper or waitUntil because
 * the wizard's checks, lookups and saves finish on other threads and post back to the main thread.
 */
package com.zenlabex.setlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import app.adapter.ParameterListAdapter;
import app.bridge.dto.DeviceDTO;
import app.bridge.dto.ModelDTO;
import app.bridge.manager.DeviceRepository;
import app.bridge.manager.GroupRepository;
import app.bridge.manager.ModelRepository;
import app.bridge.manager.PersonalityRepository;
import app.model.Device;
import app.model.Mode;
import app.model.Parameter;
import app.model.Template;
import app.ui.handlers.DeviceBatchSaver;
import app.viewmodel.DeviceWizardViewModel;
import com.zenlabex.setlight.activities.SetLightActivity;
import com.zenlabex.setlight.fragments.DeviceWizardFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class DeviceWizardTest extends AppTest {

    @Test
    public void createsLabeledDevicesInANewGroup() {
        SetLightActivity activity = openWizard("ETC", "Sample Color Panel");
        select(activity, R.id.deviceWizardFragment_modeRow_etcSpinnerRow, "Studio");
        // Studio has a footprint of 6 slots and 5 parameters, which sets the address step checked
        // below.
        assertTrue(String.join(",", texts(activity)).contains("Footprint,6,Parameters,5"));
        type(activity, R.id.deviceWizardFragment_deviceAmount_etcTextInputEditText, "3");
        click(activity, R.id.deviceWizardFragment_labelingRow_linearLayout);
        type(activity, R.id.deviceLabelingFragment_rdmLabel_textInputEditText, "Panel");
        type(activity, R.id.deviceLabelingFragment_autoNumberStartIndex_etcTextInputEditText, "7");
        // Auto-numbering three devices from 7 gives Panel7 as the first label and Panel9 as the
        // last.
        assertTrue(String.join(",", texts(activity)).contains("First label,Panel,7,Last label,Panel,9"));
        // The toolbar button leaves the labeling screen so the wizard's own rows can be set.
        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        select(activity, R.id.deviceWizardFragment_addressingRow_etcSpinnerRow, "Sequential");
        click(activity, R.id.deviceWizardFragment_group_etcSwitch);
        type(activity, R.id.deviceWizardFragment_groupName_etcTextInputEditText, "Row A");
        click(activity, R.id.etcFormSubmitSection_submit_button);

        // The save is asynchronous, so the test waits for the last device's tile before reading
        // the list.
        waitUntil(() -> texts(activity).contains("Panel9"));
        List<String> texts = texts(activity);
        // After the group name come label and address pairs; with Studio's 6 slots, Sequential
        // places the three devices at 1, 7 and 13.
        assertEquals(Arrays.asList("Row A", "Panel7", "001", "Panel8", "007", "Panel9", "013"),
                texts.subList(texts.indexOf("Row A"), texts.size()));
        // The new group is the only one, and it must hold all three devices.
        assertEquals(3, GroupRepository.instance.groups.getValue().get(0).deviceKeys.size());
        for (Device device : DeviceRepository.getInstance().devicesLiveData.getValue()) {
            assertEquals("Studio", device.personality.label);
        }
    }

    @Test
    public void showsConflictsWithStoredDevices() throws Exception {
        // Stores Wash1 at address 1 before the wizard opens, so the wizard's first check already
        // finds a clash.
        saveBatch(new DeviceWizardViewModel((Application) context()), 1);
        SetLightActivity activity = openWizard("ETC", "Sample Color Panel");
        View issues = activity.findViewById(R.id.deviceWizardFragment_issues_etcImageButton);
        // Each edit checks again in the background: the first check (address 1 taken) ends before the edits.
        waitUntil(() -> issues.getVisibility() == View.VISIBLE);
        // A label of Wash1 repeats the stored label, and address 3 spans 3 to 7 with five slots,
        // overlapping Wash1's 1 to 5.
        type(activity, R.id.deviceWizardFragment_rdmLabel_etcTextInputEditText, "Wash1");
        type(activity, R.id.deviceWizardFragment_address_etcTextInputEditText, "3");
        // The click sits inside the condition so that the dialog is reopened on each poll until
        // the latest check reports both clashes.
        waitUntil(() -> issues.getVisibility() == View.VISIBLE && issues.performClick() && issuesShown(activity));
    }

    /**
     * Drains the main looper so the dialog is shown, then compares its message with the
     * label-and-address issue text.
     */
    private static boolean issuesShown(Activity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getString(R.string.ISSUES_LABEL_AND_ADDRESS).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void showsTheParametersAndSlotsOfEachDevice() {
        SetLightActivity activity = openWizard("ETC", "Sample Color Panel");
        type(activity, R.id.deviceWizardFragment_rdmLabel_etcTextInputEditText, "Wash");
        type(activity, R.id.deviceWizardFragment_address_etcTextInputEditText, "10");
        type(activity, R.id.deviceWizardFragment_deviceAmount_etcTextInputEditText, "2");
        // Two devices at 10 in Sequential put Wash1 at 10 to 14 and Wash2 at 15 onward.
        select(activity, R.id.deviceWizardFragment_addressingRow_etcSpinnerRow, "Sequential");
        click(activity, R.id.deviceWizardFragment_parametersRow_linearLayout);
        // The device list is waited for off the main thread, then the parameters screen opens.
        waitUntil(() -> activity.findViewById(R.id.parametersFragment_pages_viewPager2) != null);
        // Each row shows the start address plus the parameter's offset and its 1-based slot, so
        // Red is at 10 in slot 1 and Intensity at 14 in slot 5.
        assertTrue(String.join(",", texts(activity)).contains("Wash1,Parameter,Address,DMX slots,Red,10,1,Green,11,2,"
                + "Blue,12,3,White,13,4,Intensity,14,5"));
        ((ViewPager2) activity.findViewById(R.id.parametersFragment_pages_viewPager2)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertTrue(String.join(",", texts(activity)).contains("Wash2,Parameter,Address,DMX slots,Red,15,1"));
    }

    @Test
    public void aRecycledParameterRowWithoutSlotsShowsNoEarlierSlots() {
        // Red has a slot pair, while Macro has none.
        Template template = new Template((short) 2, "", 0, null, null, null, null, null, null,
                Arrays.asList(new Parameter("Red", new kotlin.Pair<>(0, 0)), new Parameter("Macro", null)));
        // The adapter is built directly with a start address of 10, without any activity.
        ParameterListAdapter adapter = new ParameterListAdapter(context(), new Mode("Direct", "", new Template[] {template}), 10);
        ParameterListAdapter.ParameterViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context()), 0);
        // Binding one holder to row 0 and then row 1 reuses it the way recycling would; Macro has
        // no offset, so Red's address and slot must be cleared rather than kept.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("Macro,,", row.labelView.getText() + "," + row.addressView.getText() + "," + row.slotsView.getText());
    }

    @Test
    public void outOfRangeAddressOrAmountKeepsCreateDisabled() {
        SetLightActivity activity = openWizard("ETC", "Sample Color Panel");
        View create = activity.findViewById(R.id.etcFormSubmitSection_submit_button);
        type(activity, R.id.deviceWizardFragment_rdmLabel_etcTextInputEditText, "Wash");
        // A label alone is enough while the default address and amount are in range.
        assertTrue(create.isEnabled());
        // With the default mode's five slots (shown by the Sequential step below), 508 ends at
        // 512, while 509 would end at 513.
        for (String address : new String[] {"0", "509"}) {
            type(activity, R.id.deviceWizardFragment_address_etcTextInputEditText, address);
            assertFalse(address, create.isEnabled());
        }
        type(activity, R.id.deviceWizardFragment_address_etcTextInputEditText, "508");
        assertTrue(create.isEnabled());
        // Both an amount of zero and an amount far too large must disable Create.
        for (String amount : new String[] {"0", "10000"}) {
            type(activity, R.id.deviceWizardFragment_deviceAmount_etcTextInputEditText, amount);
            assertFalse(amount, create.isEnabled());
        }
    }

    @Test
    public void addressesByEachSchemeAndOffersOnlyThoseThatFit() throws Exception {
        SetLightActivity activity = openWizard("ETC", "Sample Color Panel");
        type(activity, R.id.deviceWizardFragment_deviceAmount_etcTextInputEditText, "3");
        // With five slots, offset 8 and gap 2: Same repeats 1; Sequential steps by 5; Offset steps
        // by 8; Rounded up goes to the next multiple of ten plus 1; Gap steps by 5 + 2 = 7.
        String[][] schemes = {{"Same", "[1, 1, 1]"}, {"Sequential", "[1, 6, 11]"}, {"Offset", "[1, 9, 17]"},
                {"Rounded up", "[1, 11, 21]"}, {"Gap", "[1, 8, 15]"}};
        for (String[] scheme : schemes) {
            select(activity, R.id.deviceWizardFragment_addressingRow_etcSpinnerRow, scheme[0]);
            // The offset and gap values are set on every pass, and only the scheme that uses each
            // one may let it change the result.
            select(activity, R.id.deviceWizardFragment_offsetRow_etcSpinnerRow, "8");
            select(activity, R.id.deviceWizardFragment_gapRow_etcSpinnerRow, "2");
            List<Short> addresses = new ArrayList<>();
            // The device list is built off the main thread, and get blocks until it is ready.
            for (DeviceDTO device : DeviceWizardFragment.getDeviceListFuture((DeviceWizardFragment) current(activity)).get()) {
                addresses.add(device.startAddress);
            }
            assertEquals(scheme[0], scheme[1], addresses.toString());
        }
        // Rounded up places three at 480, 490 and 500: the last ends at 504, inside the universe.
        type(activity, R.id.deviceWizardFragment_address_etcTextInputEditText, "480");
        // At 480 every scheme fits: Offset ends at 500 and Gap at 498. At 500 only Same fits,
        // because Sequential would end at 514.
        assertEquals("[Same, Sequential, Offset, Gap, Rounded up]", options(activity));
        type(activity, R.id.deviceWizardFragment_address_etcTextInputEditText, "500");
        assertEquals("[Same]", options(activity));
    }

    @Test
    public void choosingAFixtureLeavesNoWorkerThreadBehind() {
        SetLightActivity activity = launch(false);
        click(activity, R.id.devicesViewFragment_deviceWizard_etcImageButton);
        tap(activity, "ETC");
        // Threads are recorded after the manufacturer is chosen, so only threads started by the
        // fixture picks count.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        for (String fixture : new String[] {"Sample Color Panel", "Sample Fresnel"}) {
            tap(activity, fixture);
            // Going back lets the next fixture be tapped from the same list.
            click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        }
        // The wizard's lookups and previews run on single-use workers, which end once done.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> !before.contains(thread) && thread.getName().startsWith("pool-")));
    }

    /** Saves Sample Color Panels labeled Wash1.. at addresses 1.. as the wizard does. */
    private static void saveBatch(DeviceWizardViewModel vm, int count) throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> {
            ModelDTO model = ModelRepository.getInstance().findOrImportModel((short) 25972, (short) 1024);
            // Takes the model's first personality.
            long personality = PersonalityRepository.getInstance().getPersonalities(model.key).get(0).key;
            ArrayList<DeviceDTO> devices = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                // Key 0 marks each device as new, and device i gets address i.
                devices.add(new DeviceDTO(0L, model.key, personality, null, "Wash" + i, (short) i, null));
            }
            // run is called on this worker, so the future completes only after the save.
            new DeviceBatchSaver(vm, devices).run();
        }).get();
    }

    /** Opens the wizard for a fixture of a manufacturer from the library, as the user does. */
    static SetLightActivity openWizard(String manufacturer, String fixture) {
        // Each tap is followed by idling so that navigation finishes before the next row is looked
        // up.
        SetLightActivity activity = launch(false);
        click(activity, R.id.devicesViewFragment_deviceWizard_etcImageButton);
        row(activity, manufacturer).performClick();
        ShadowLooper.idleMainLooper();
        row(activity, fixture).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Matches items by their string value; if nothing matches, the selection stays as it was and
     * the caller's assertion is what fails.
     */
    static void select(Activity activity, int rowId, String option) {
        Spinner spinner = activity.findViewById(rowId).findViewById(R.id.etcSpinnerRow_spinner_etcSpinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (option.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lists the addressing schemes that the spinner currently offers.
     */
    private static String options(Activity activity) {
        Spinner spinner = activity.findViewById(R.id.deviceWizardFragment_addressingRow_etcSpinnerRow)
                .findViewById(R.id.etcSpinnerRow_spinner_etcSpinner);
        List<Object> options = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            options.add(spinner.getItemAtPosition(i));
        }
        return options.toString();
    }

    /** The screen shown. */
    static Fragment current(SetLightActivity activity) {
        // The nav host is the activity's primary navigation fragment, and its own primary
        // navigation child is the visible screen.
        return activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

}
