/*
 * Exercises the devices screen: it lists stored devices and groups, selects by tile, group and
 * select-all rows, and clears the selection with a double tap on empty space. It also uses context
 * menus to delete, rename and create groups, and covers first-run onboarding with the
 * crash-reporting question. store seeds the database through the repositories on a worker thread
 * and is also used by DatabaseTest. item, menu and enterName reach the screen's lists, popup menus
 * and name dialog. Repository writes end in the background, so checks after an action wait on
 * LiveData or on the shown texts.
 */
package com.zenlabex.setlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.bridge.dto.DeviceDTO;
import app.bridge.dto.GroupDTO;
import app.bridge.dto.ModelDTO;
import app.bridge.manager.DeviceRepository;
import app.bridge.manager.GroupRepository;
import app.bridge.manager.ModelRepository;
import app.bridge.manager.PersonalityRepository;
import app.model.DeviceGroup;
import app.ui.touch.InputDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenlabex.setlight.activities.SetLightActivity;
import com.zenlabex.setlight.data.SetLightDatabase;
import com.zenlabex.setlight.fragments.DevicesViewFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

public class DevicesViewTest extends AppTest {

    /** The tile taps' double-tap memory is static, so it outlives a test (to move into AppTest). */
    /** Stores devices of one model through the app's repositories (the last with an RDM UID) and group "Row A" of the first two. */
    static void store(String... labels) throws Exception {
        // Runs the repository calls off the main thread and blocks until they finish.
        Executors.newSingleThreadExecutor().submit(() -> {
            ModelDTO model = ModelRepository.getInstance().findOrImportModel((short) 25972, (short) 1024);
            long personality = PersonalityRepository.getInstance().getPersonalities(model.key).get(0).key;
            List<Long> keys = new ArrayList<>();
            for (int i = 0; i < labels.length; i++) {
                // Only the last device gets an RDM UID.
                byte[] uid = i == labels.length - 1 ? new byte[] {0x65, 0x74, 0, 0, 0, 1} : null;
                // Addresses go 1 + 5i, so three devices sit at 1, 6 and 11.
                keys.add(DeviceRepository.getInstance().saveDevice(new DeviceDTO(0, model.key, personality, null, labels[i], (short) (1 + 5 * i), uid)));
            }
            // The group takes the first two keys, so store needs at least two labels or subList
            // throws.
            return GroupRepository.getInstance(SetLightDatabase.getDatabase()).saveGroup(new GroupDTO(0, "Row A", new HashSet<>(keys.subList(0, 2))));
        }).get();
    }

    /** Launches past the onboarding and the crash-reporting question. */
    static SetLightActivity start() {
        // commit writes synchronously, so the preference is already stored when the activity reads
        // it.
        context().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putBoolean("CRASH_REPORTING_ENABLED", false).commit();
        return launch(false);
    }

    static Set<Long> selected(SetLightActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.devicesViewActivity_navHostFragment_fragment);
        // The nav host's first child fragment is taken to be the devices screen, and the selection
        // is read from its view model.
        return ((DevicesViewFragment) host.getChildFragmentManager().getFragments().get(0)).viewModel.selectedDeviceKeys.getValue();
    }

    static View item(SetLightActivity activity, int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        // Without a measure and layout pass the list has no view holders, and the lookup below
        // would get null; the 1000-pixel square bounds the area the tests touch.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 1000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the item and returns its popup menu's titles. */
    static List<String> menu(SetLightActivity activity, int list, int position) {
        item(activity, list, position).performLongClick();
        // Robolectric keeps the popup menu that was shown last.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            titles.add(menu.getMenu().getItem(i).getTitle().toString());
        }
        return titles;
    }

    static void enterName(String name) {
        // Assumes the latest dialog is the name input, and confirms it with its right button.
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.inputView.setText(name);
        dialog.rightButton.performClick();
    }

    @Test
    public void listsStoredDevicesAndGroups() throws Exception {
        SetLightActivity activity = start();
        View empty = activity.findViewById(R.id.devicesViewFragment_emptyDevicesView_linearLayout);
        // The empty view must show before anything is stored, so hiding it later proves the list
        // reacted.
        waitUntil(empty::isShown);
        store("Spot 1", "Spot 2", "Wash");
        // Wash, the third device, is shown at address 011.
        waitUntil(() -> texts(activity).containsAll(Arrays.asList("Row A", "Spot 1", "001", "Spot 2", "Wash", "011")));
        assertFalse(empty.isShown());
    }

    @Test
    public void selectsByTapGroupAndAllAndDoubleTapClears() throws Exception {
        store("Spot 1", "Spot 2", "Wash");
        SetLightActivity activity = start();
        waitUntil(() -> texts(activity).contains("Row A"));
        View configure = activity.findViewById(R.id.devicesViewFragment_deviceConfiguration_etcImageButton);
        assertFalse(configure.isEnabled());
        // The third tile is Wash, which is outside Row A.
        item(activity, R.id.devicesViewFragment_deviceTiles_recyclerView, 2).performClick();
        waitUntil(() -> selected(activity).size() == 1);
        assertTrue(configure.isEnabled());
        // Group row 2 is Row A: tapping it adds its two devices to Wash for 3, and tapping it
        // again removes them, leaving 1.
        item(activity, R.id.devicesViewFragment_groups_recyclerView, 2).performClick();
        waitUntil(() -> selected(activity).size() == 3);
        item(activity, R.id.devicesViewFragment_groups_recyclerView, 2).performClick();
        waitUntil(() -> selected(activity).size() == 1);
        // Row 1 selects every device.
        item(activity, R.id.devicesViewFragment_groups_recyclerView, 1).performClick();
        waitUntil(() -> selected(activity).size() == 3);
        // a double tap below the tiles
        View list = activity.findViewById(R.id.devicesViewFragment_deviceTiles_recyclerView);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // Down, up, down, up at 50 ms steps, at a point near the corner of the laid-out square
            // and beyond the three tiles.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 990, 990, 0));
        }
        waitUntil(() -> selected(activity).isEmpty());
        assertFalse(configure.isEnabled());
    }

    @Test
    public void deviceAndGroupMenusChangeTheStore() throws Exception {
        store("Spot 1", "Spot 2", "Wash");
        SetLightActivity activity = start();
        waitUntil(() -> texts(activity).contains("Row A"));
        int tiles = R.id.devicesViewFragment_deviceTiles_recyclerView;
        int groups = R.id.devicesViewFragment_groups_recyclerView;
        // Tile 0 is Spot 1.
        assertEquals(Arrays.asList("Configure", "Delete", "Pair"), menu(activity, tiles, 0));
        // The list reference is kept so that a newly emitted list can be told apart from the old
        // one.
        List<DeviceGroup> before = GroupRepository.instance.groups.getValue();
        choose(R.id.deviceContextMenu_delete_item);
        // The group loses the device in a background save; the rename waits for it, as a person would.
        waitUntil(() -> !texts(activity).contains("Spot 1") && GroupRepository.instance.groups.getValue() != before);
        menu(activity, groups, 2);
        choose(R.id.groupContextMenu_rename_item);
        enterName("Row B");
        waitUntil(() -> texts(activity).contains("Row B"));
        // After the deletion, tile 1 is the second remaining device; selecting it and tapping
        // group row 0 names a new group of the selection.
        item(activity, tiles, 1).performClick();
        ShadowLooper.idleMainLooper();
        item(activity, groups, 0).performClick();
        enterName("Row C");
        waitUntil(() -> GroupRepository.instance.groups.getValue().size() == 2);
        // Index 1 is the new group, listed after Row B.
        DeviceGroup rowC = GroupRepository.instance.groups.getValue().get(1);
        assertEquals("Row C", rowC.name);
        assertEquals(Collections.singleton(DeviceRepository.instance.devicesLiveData.getValue().get(1).key), rowC.deviceKeys);
        menu(activity, groups, 2);
        // Row B now holds only Spot 2, so deleting the group with its devices removes Spot 2.
        choose(R.id.groupContextMenu_deleteGroupAndDevices_item);
        waitUntil(() -> !texts(activity).contains("Row B") && !texts(activity).contains("Spot 2"));
        // The select-all row offers only the offline delete, which takes the one device left.
        assertEquals(Collections.singletonList("Delete offline devices"), menu(activity, groups, 1));
        choose(R.id.selectAllGroupContextMenu_deleteOffline_item);
        waitUntil(() -> activity.findViewById(R.id.devicesViewFragment_emptyDevicesView_linearLayout).isShown());
        assertTrue(DeviceRepository.instance.devicesLiveData.getValue().isEmpty());
    }

    @Test
    public void firstRunShowsOnboardingThenAsksForCrashReporting() {
        // First-run launch shows onboarding.
        SetLightActivity activity = launch(true);
        assertTrue(texts(activity).contains("Welcome"));
        click(activity, R.id.onBoardFragment_dismissButton_appCompatImageButton);
        assertTrue(activity.findViewById(R.id.devicesViewFragment_emptyDevicesView_linearLayout).isShown());
        assertTrue(context().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getBoolean("HAS_SEEN_USER_ONBOARDING", false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(context().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getBoolean("CRASH_REPORTING_ENABLED", false));
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
    }
}
