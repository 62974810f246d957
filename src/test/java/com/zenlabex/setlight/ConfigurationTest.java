/*
 * Tests device configuration, the issues list and the issues summary against devices that store
 * writes straight into the repository before the app launches. store resolves each model and the
 * personality with the requested footprint on a background thread, then waits until the devices
 * LiveData holds them all. The tests cover duplicate labels and overlapping addresses, drilling
 * from an issue into its devices and their configuration, the discard prompt, observer cleanup
 * between screens, and how overlapping address ranges merge into runs.
 */
package com.zenlabex.setlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import app.base.IssuesManager;
import app.bridge.dto.DeviceDTO;
import app.bridge.dto.ModelDTO;
import app.bridge.manager.DeviceRepository;
import app.bridge.manager.ModelRepository;
import app.bridge.manager.PersonalityRepository;
import app.model.Device;
import com.google.android.material.tabs.TabLayout;
import com.zenlabex.setlight.activities.SetLightActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import kotlin.ranges.IntRange;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Device configuration, the issues list and the issues summary. */
public class ConfigurationTest extends AppTest {

    @Test
    public void issuesShowInBothTabsAndAreFixedThroughTheSummary() {
        // Two "Dimmer" devices of 5 channels at 1 and 3 share a label, and their ranges 1–5 and
        // 3–7 overlap on channels 3–5.
        store("Dimmer", 1, 1024, 5, "Dimmer", 3, 1024, 5);
        SetLightActivity activity = launch(false);
        // The issues button becomes enabled once the issues have been worked out for the stored
        // devices.
        waitUntil(() -> activity.findViewById(R.id.devicesViewFragment_issues_etcImageButton).isEnabled());
        click(activity, R.id.devicesViewFragment_issues_etcImageButton);
        assertTrue(texts(activity).contains("devices: 2"));
        assertTrue(texts(activity).containsAll(List.of("Dimmer", activity.getString(R.string.ISSUES_LABEL_BODY))));
        TabLayout tabs = activity.findViewById(R.id.issuesFragment_pageTab_tabLayout);
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // Tab 1 lists address conflicts by the overlapping part of the ranges, here 3–5.
        assertTrue(texts(activity).containsAll(List.of("Addresses: 3–5", activity.getString(R.string.ISSUES_ADDRESS_BODY))));

        tap(activity, "Addresses: 3–5");
        // Tapping a conflict opens its summary, which lists the devices involved with their full
        // ranges.
        waitUntil(() -> texts(activity).contains("2 devices"));
        assertTrue(texts(activity).containsAll(List.of("Addresses: 1–5", "Addresses: 3–7")));
        tap(activity, "Addresses: 1–5");
        waitUntil(() -> activity.findViewById(R.id.deviceConfigurationFragment_rdmLabel_ETCTextInputEditText) != null);
        ((EditText) activity.findViewById(R.id.deviceConfigurationFragment_rdmLabel_ETCTextInputEditText)).setText("Spot");
        ((EditText) activity.findViewById(R.id.deviceConfigurationFragment_address_ETCTextInputEditText)).setText("20");
        ((Spinner) activity.findViewById(R.id.etcSpinnerRow_spinner_etcSpinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        click(activity, R.id.etcFormSubmitSection_submit_button);
        // Label "Spot" and the 3-channel mode at 20, covering 20–22, clear both the duplicate
        // label and the overlap with 3–7.
        waitUntil(() -> IssuesManager.getInstance().issueTypes.getValue().isEmpty());
        Device device = devices().get(1);
        // Spinner position 1 picks model 1024's second mode, which has 3 channels.
        assertEquals("Spot@20/3", device.label + "@" + device.startAddress + "/" + device.personality.footprint);

        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        // The summary now shows the edited device's new range: 20 + 3 − 1 = 22.
        waitUntil(() -> texts(activity).containsAll(List.of("Spot", "Addresses: 20–22")));
        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        assertTrue(texts(activity).contains(activity.getString(R.string.ISSUES_LABEL_NONE)));
        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        // Back in the devices view, with no issues left, the issues button is disabled.
        assertFalse(activity.findViewById(R.id.devicesViewFragment_issues_etcImageButton).isEnabled());
    }

    @Test
    public void issueScreensLeftForTheNextDropTheirObservers() throws Exception {
        store("Dimmer", 1, 1024, 5, "Dimmer", 3, 1024, 5);
        SetLightActivity activity = launch(false);
        waitUntil(() -> activity.findViewById(R.id.devicesViewFragment_issues_etcImageButton).isEnabled());
        click(activity, R.id.devicesViewFragment_issues_etcImageButton);
        ((TabLayout) activity.findViewById(R.id.issuesFragment_pageTab_tabLayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        tap(activity, "Addresses: 3–5");
        waitUntil(() -> texts(activity).contains("2 devices"));
        // Once the summary is open, nothing is observing the address issues.
        assertFalse(IssuesManager.getInstance().dmxIssues.hasObservers());
        // Counts the summary's observers on the device list so the count can be compared after the
        // configuration screen comes and goes.
        int summaryObservers = observers(DeviceRepository.getInstance().devicesLiveData);
        tap(activity, "Addresses: 1–5");
        waitUntil(() -> activity.findViewById(R.id.deviceConfigurationFragment_rdmLabel_ETCTextInputEditText) != null);
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(() -> texts(activity).contains("2 devices"));
        // Returning from configuration leaves the same number of observers, so the summary has not
        // registered a second one.
        assertEquals(summaryObservers, observers(DeviceRepository.getInstance().devicesLiveData));
    }

    private static int observers(LiveData<?> data) throws Exception {
        // Counts every observer in LiveData's private observer map, active or not.
        Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        return ((SafeIterableMap<?, ?>) observers.get(data)).size();
    }

    @Test
    public void configurationHasAPagePerModelAndAsksBeforeDiscarding() {
        // Two different models give the configuration screen one page each, which is why the pager
        // indicator is shown.
        store("Panel", 1, 1024, 5, "Fresnel", 10, 1025, 1);
        SetLightActivity activity = launch(false);
        waitUntil(() -> texts(activity).contains("Fresnel"));
        tap(activity, activity.getString(R.string.GROUP_SELECT_ALL));
        click(activity, R.id.devicesViewFragment_deviceConfiguration_etcImageButton);
        waitUntil(() -> activity.findViewById(R.id.deviceConfigurationFragment_rdmLabel_ETCTextInputEditText) != null);
        assertTrue(activity.findViewById(R.id.deviceConfigurationFragment_indicator_scrollingPagerIndicator).isShown());
        EditText label = activity.findViewById(R.id.deviceConfigurationFragment_rdmLabel_ETCTextInputEditText);
        // The first page starts with the first stored device's label.
        assertEquals("Panel", label.getText().toString());
        label.setText("Wash");

        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && find(dialog.getWindow().getDecorView(), "Discard changes?") != null);
        // The negative button keeps the edit open, so the next back press asks again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button discards the change, and both original labels are still shown.
        assertTrue(texts(activity).containsAll(List.of("Panel", "Fresnel")));
    }

    @Test
    public void addressConflictsMergeIntoRunsThatShareDevicesAndOpenTheirTab() {
        store("A", 10, 1024, 5, "B", 15, 1024, 5,   // touch, no overlap
                "C", 100, 1024, 5, "D", 102, 1024, 5, "E", 104, 1024, 5,   // one run of three
                "F", 508, 1024, 5, "G", 510, 1024, 3,   // up to the universe's last channel
                "H", 200, 1024, 3, "I", 200, 1024, 3, "J", 203, 1024, 3, "K", 203, 1024, 3);   // adjacent, no device shared
        SetLightActivity activity = launch(false);
        // Waits until all four address runs have been computed before the issues screen is opened.
        waitUntil(() -> IssuesManager.getInstance().dmxIssues.getValue().size() == 4);
        click(activity, R.id.devicesViewFragment_issues_etcImageButton);
        TabLayout tabs = activity.findViewById(R.id.issuesFragment_pageTab_tabLayout);
        // Labels A–K are all distinct, and the screen opens straight on the address tab.
        assertEquals(1, tabs.getSelectedTabPosition());
        // C 100–104, D 102–106 and E 104–108 overlap on 102–104 and 104–106, which merge into one
        // run, 102–106.
        assertTrue(texts(activity).containsAll(List.of("Addresses: 102–106", activity.getString(R.string.ISSUES_ADDRESS_BODY))));
        Map<String, Set<String>> runs = new TreeMap<>();
        for (Map.Entry<IntRange, Set<Long>> run : IssuesManager.getInstance().dmxIssues.getValue().entrySet()) {
            Set<String> labels = new TreeSet<>();
            devices().stream().filter(d -> run.getValue().contains(d.key)).forEach(d -> labels.add(d.label));
            runs.put(run.getKey().toString(), labels);
        }
        assertEquals("{102..106=[C, D, E], 200..202=[H, I], 203..205=[J, K], 510..512=[F, G]}", runs.toString());
        IssuesManager issuesManager = IssuesManager.getInstance();
        // Calls the helper directly with lists of start addresses, a footprint of 5 and a set of
        // keys; only the case with start 6 and an empty key set is reported as overlapping.
        assertFalse(issuesManager.overlapsShortRange(List.of((short) 5, (short) 20), 5, Set.of()));
        assertTrue(issuesManager.overlapsShortRange(List.of((short) 6), 5, Set.of()));
        assertFalse(issuesManager.overlapsShortRange(List.of((short) 15), 5, Set.of(2L)));
    }

    /** Stores devices given as label, start address, model id (1024: modes of 5, 3, 6 channels; 1025: 1, 2, 3), footprint. */
    private static void store(Object... d) {
        DeviceRepository repository = DeviceRepository.getInstance();
        // The repository work runs on its own thread, and the wait below polls the LiveData from
        // the calling thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            List<DeviceDTO> dtos = new ArrayList<>();
            for (int i = 0; i < d.length; i += 4) {
                // The casts unbox each Integer argument and then narrow it to short.
                ModelDTO model = ModelRepository.getInstance().findOrImportModel((short) 25972, (short) (int) d[i + 2]);
                int footprint = (int) d[i + 3];
                // The first personality with the requested footprint is used. If none matches,
                // get() throws on the executor thread, no device is saved and the wait below times
                // out.
                long mode = PersonalityRepository.getInstance().getPersonalities(model.key).stream()
                        .filter(p -> p.footprint == footprint).findFirst().get().key;
                dtos.add(new DeviceDTO(0, model.key, mode, null, (String) d[i], (short) (int) d[i + 1], null));
            }
            repository.saveDevices(dtos);
        });
        // Each device takes four arguments, so the expected count is the argument count divided by
        // four.
        waitUntil(() -> devices().size() == d.length / 4);
    }

    private static List<Device> devices() {
        List<Device> devices = DeviceRepository.getInstance().devicesLiveData.getValue();
        // Treats a LiveData that has not loaded yet as empty, so callers can check size() before
        // the first load.
        return devices == null ? List.of() : devices;
    }


}
