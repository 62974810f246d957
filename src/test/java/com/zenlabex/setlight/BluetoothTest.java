/*
 * Drives the app through Robolectric to connect a bridge, configure and identify its fixtures,
 * switch auto-connect and disconnect, handle the location and Bluetooth prompts, and time out
 * stalled connections. The helpers build on each other: openConnections installs StandIns, grants
 * radio permissions, launches past onboarding and opens Connections; connectBridge then taps the
 * bridge and waits for the connected status; devicesOfConnectedBridge goes back to the devices
 * view. radioUntil moves the main looper's clock forward so timers and radio callbacks make
 * progress. Results are checked on StandIns.bridge, its fixtures and the bridge stored in
 * BridgeRepository, read through saved().
 */
package com.zenlabex.setlight;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.base.ViewExtensions;
import app.bluetooth.talen.BluetoothTalenService;
import app.bridge.manager.BridgeManager;
import app.bridge.manager.BridgeRepository;
import app.model.Bridge;
import app.ui.handlers.ConnectionsViewModel;
import com.google.android.material.tabs.TabLayout;
import com.zenlabex.setlight.activities.SetLightActivity;
import com.zenlabex.setlight.fragments.ConnectionsFragment;
import com.zenlabex.setlight.stubs.RdmFixtureStandIn;
import com.zenlabex.setlight.stubs.StandIns;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class BluetoothTest extends AppTest {

    /**
     * Set by each test before it calls text(int), which reads views from this activity.
     */
    SetLightActivity activity;

    @Test
    public void connectsTheBridgeAndItsFixturesBecomeDevices() {
        activity = connectBridge();
        // Connecting leaves the bridge's dmxMode at 3.
        assertEquals(3, StandIns.bridge.dmxMode);
        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        // The toolbar button leaves Connections for the devices view, which lists both fixtures
        // once their data has arrived.
        radioUntil(activity, () -> texts(activity).containsAll(List.of("Fresnel 3001", "Beam Bar 3002")));
        // Each fixture that came online was asked for its info, label and identify state.
        assertEquals(2, StandIns.bridge.requests.stream().filter(r -> r[0] == 0x20 && r[1] == 0x1000).count());
        // They came online while Connections was shown: Identify mode finds one and identifies it.
        click(activity, R.id.devicesViewFragment_options_etcImageButton);
        click(activity, R.id.devicesViewOptionsFragment_identifyOption_etcRadioButton);
        // The test passes once any fixture on the bridge has identify switched on.
        radioUntil(activity, () -> StandIns.bridge.fixtures.stream().anyMatch(fixture -> fixture.identify));
    }

    @Test
    public void setsLabelModeAndAddressOnTheFixture() {
        activity = devicesOfConnectedBridge();
        // The first fixture in the bridge's list is the one the devices view shows as "Fresnel
        // 3001".
        RdmFixtureStandIn fresnel = StandIns.bridge.fixtures.get(0);
        tap(activity, "Fresnel 3001");
        click(activity, R.id.devicesViewFragment_deviceConfiguration_etcImageButton);
        type(activity, R.id.deviceConfigurationFragment_rdmLabel_ETCTextInputEditText, "Front of house left");
        type(activity, R.id.deviceConfigurationFragment_address_ETCTextInputEditText, "101");
        ((Spinner) activity.findViewById(R.id.etcSpinnerRow_spinner_etcSpinner)).setSelection(1);
        // Runs the selection callback before submit, so the form sends the new personality.
        ShadowLooper.idleMainLooper();
        click(activity, R.id.etcFormSubmitSection_submit_button);
        // Waits until the fixture itself holds all three written values: address 101, the new
        // label and personality 2.
        radioUntil(activity, () -> fresnel.startAddress == 101 && fresnel.label.equals("Front of house left") && fresnel.personality == 2);
        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        // Back in the devices view, the tile shows the new label and address.
        radioUntil(activity, () -> texts(activity).contains("Front of house left") && texts(activity).contains("101"));
    }

    @Test
    public void identifiesTheFixtureFromItsMenu() {
        activity = devicesOfConnectedBridge();
        RdmFixtureStandIn fresnel = StandIns.bridge.fixtures.get(0);
        // The same menu item toggles identify: the first pick turns it on, the second pick turns
        // it off.
        menuItem(activity, "Fresnel 3001", R.id.deviceContextMenu_identify_item);
        radioUntil(activity, () -> fresnel.identify);
        menuItem(activity, "Fresnel 3001", R.id.deviceContextMenu_identify_item);
        radioUntil(activity, () -> !fresnel.identify);
    }

    @Test
    public void showsTheConnectionAndDisconnectsAfterConfirmation() {
        activity = devicesOfConnectedBridge();
        click(activity, R.id.devicesViewFragment_bridges_etcImageButton);
        // The Connections list marks the bridge as connected before the test opens its detail
        // screen.
        radioUntil(activity, () -> texts(activity).contains(activity.getString(R.string.CONN_CONNECTED)));
        tap(activity, "Multiverse 2001");
        assertEquals("Multiverse Transmitter 900MHz/2.4GHz", text(R.id.connectionFragment_modelValue_textView));
        // The count of 2 matches the bridge's two fixtures when no extra fixtures are passed in.
        assertEquals("2", text(R.id.connectionFragment_deviceCountValue_textView));
        click(activity, R.id.connectionFragment_autoConnect_etcSwitch);
        // Flipping the switch is written through to the stored bridge, which saved() reads again
        // on each poll.
        radioUntil(activity, () -> saved().autoConnect);
        click(activity, R.id.connectionFragment_disconnect_etcButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // In this confirmation dialog the negative button is the one that goes ahead: the app
        // returns to Connections and no bridge stays connected.
        assertTrue(fragment(activity) instanceof ConnectionsFragment);
        assertTrue(BridgeManager.getInstance().getConnectedBridges().isEmpty());
    }

    @Test
    public void autoConnectsWhenSwipedOnAndNotWhenTurnedOffByMenu() {
        activity = connectBridge();
        ConnectionsFragment connections = (ConnectionsFragment) fragment(activity);
        RecyclerView connected = activity.findViewById(R.id.connectionsFragment_connected_recyclerView);
        // Calls the swipe handler directly with the first connected row's holder instead of
        // simulating a touch gesture; a right swipe turns auto-connect on.
        connections.onSwipedRight(connected, connected.findViewHolderForAdapterPosition(0));
        radioUntil(activity, () -> saved().autoConnect);
        // Disconnected by hand, the bridge connects again (a second DISCOVER) by itself as soon as it is seen.
        connected.getChildAt(0).performLongClick();
        // A long press on the first connected row opens its context menu, and choose picks from
        // the popup shown last.
        choose(R.id.connectedConnectionContextMenu_disconnect_item);
        radioUntil(activity, () -> StandIns.bridge.requests.stream().filter(r -> r[0] == 0x10).count() == 2);
        View section = activity.findViewById(R.id.connectionsFragment_connectedSection_constraintLayout);
        // The connected section must be visible and fully opaque again, so the reconnect's fade-in
        // has finished.
        radioUntil(activity, () -> section.isShown() && section.getAlpha() == 1f);
        // A reconnect that comes while the disconnect's fade-out is still pending keeps the list shown.
        ViewExtensions.fadeOut(section);
        ViewExtensions.fadeIn(section);
        // Advancing one second of looper time lets any pending fade callbacks run before
        // visibility and alpha are checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(section.isShown() && section.getAlpha() == 1f);
        connected.getChildAt(0).performLongClick();
        choose(R.id.connectedConnectionContextMenu_autoConnectDisable_item);
        // Disabling from the menu clears the stored flag, unlike the earlier manual disconnect,
        // which left it set.
        radioUntil(activity, () -> !saved().autoConnect);
    }

    @Test
    public void asksForLocationThenForBluetoothBeforeSearching() {
        StandIns.install();
        // With the adapter off and radio permissions not yet granted, the app has to ask for both
        // before it can search.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity = launch(false);
        click(activity, R.id.devicesViewFragment_bridges_etcImageButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button on the first dialog leads to the runtime permission request read on
        // the next line.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Permissions are granted before the result is delivered, so the app's own permission
        // checks also find them granted.
        StandIns.grantRadioPermissions();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // After location is granted, the app asks the system to enable Bluetooth through an
        // activity started for a result.
        Intent enable = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The adapter is switched on before RESULT_OK arrives, so the app finds Bluetooth on when
        // it starts searching.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null);
        radioUntil(activity, () -> texts(activity).contains("Multiverse 2001"));
    }

    @Test
    public void devicesTabFindsTheFixtureAndConnectsItDirectlyByMenu() {
        activity = openConnections();
        ((TabLayout) activity.findViewById(R.id.connectionsFragment_pageTab_tabLayout)).getTabAt(1).select();
        // Tab 1 lists fixtures that can be reached directly; the bridge does not appear there.
        radioUntil(activity, () -> texts(activity).contains("Talen 1001"));
        assertFalse(texts(activity).contains("Multiverse 2001"));
        row(activity, "Talen 1001").performLongClick();
        choose(R.id.availableConnectionContextMenu_connect_item);
        radioUntil(activity, () -> texts(activity).contains(activity.getString(R.string.CONN_CONNECTED)));
        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        radioUntil(activity, () -> texts(activity).contains("Talen 1001"));
        tap(activity, "Talen 1001");
        click(activity, R.id.devicesViewFragment_deviceConfiguration_etcImageButton);
        type(activity, R.id.deviceConfigurationFragment_rdmLabel_ETCTextInputEditText, "Upstage Cyc Talen Left");
        type(activity, R.id.deviceConfigurationFragment_address_ETCTextInputEditText, "45");
        click(activity, R.id.etcFormSubmitSection_submit_button);
        // A fixture connected directly takes its new label and address without a bridge in
        // between.
        radioUntil(activity, () -> "Upstage Cyc Talen Left".equals(StandIns.fixture.label) && StandIns.fixture.startAddress == 45);
    }

    @Test
    public void swipeConnectGivesUpAfter7sAndEntriesUnseenFor7sDropOut() {
        activity = openConnections();
        radioUntil(activity, () -> texts(activity).contains("Multiverse 2001"));
        // Out of range while connecting: the row spins for 7 s, then stops.
        StandIns.bridge.inRange = false;
        RecyclerView available = activity.findViewById(R.id.connectionsFragment_available_recyclerView);
        ((ConnectionsFragment) fragment(activity)).onSwipedLeft(available, available.findViewHolderForAdapterPosition(0));
        ShadowLooper.idleMainLooper();
        // The loading indicator on the row shows while the connection attempt is still running.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connectionList_loadingIndicator_progressBar).getVisibility());
        // 7100 ms is just past the 7 s limit, so the attempt has given up and the indicator is
        // hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(7100));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.connectionList_loadingIndicator_progressBar).getVisibility());
        // Last seen more than 7 s ago: the next prune tick drops the entry.
        ConnectionsViewModel viewModel = (ConnectionsViewModel) ((ConnectionsFragment) fragment(activity)).viewModel;
        // Moves every last-seen time back to the epoch, far more than 7 s in the past.
        viewModel.getFoundConnectionsLastSeen().getValue().replaceAll((k, v) -> new Date(0));
        // Seven seconds of looper time is enough to reach the next prune tick, which drops the
        // stale entry.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(texts(activity).contains("Multiverse 2001"));
    }

    @Test
    public void aSecondTapWhileTheFixtureLinkComesUpClosesTheFirstLink() {
        activity = openConnections();
        ((TabLayout) activity.findViewById(R.id.connectionsFragment_pageTab_tabLayout)).getTabAt(1).select();
        radioUntil(activity, () -> texts(activity).contains("Talen 1001"));
        tap(activity, "Talen 1001");
        radioUntil(activity, () -> texts(activity).contains(activity.getString(R.string.CONN_CONNECTED)));
        menuItem(activity, "Talen 1001", R.id.connectedConnectionContextMenu_disconnect_item);
        // The disconnect removes the connected status but leaves the fixture in the list, ready to
        // be tapped again.
        radioUntil(activity, () -> !texts(activity).contains(activity.getString(R.string.CONN_CONNECTED)) && texts(activity).contains("Talen 1001"));
        BluetoothTalenService talen = (BluetoothTalenService) BridgeManager.getInstance().getConnection(StandIns.fixture.uid());
        BluetoothGatt closed = talen.gatt;
        tap(activity, "Talen 1001");
        while (talen.gatt == closed) shadowOf(getMainLooper()).runOneTask();
        BluetoothGatt comingUp = talen.gatt;
        tap(activity, "Talen 1001");
        radioUntil(activity, () -> texts(activity).contains(activity.getString(R.string.CONN_CONNECTED)));
        // The second tap closed the GATT that was still coming up, and a later link reached the
        // connected state.
        assertTrue(((ShadowBluetoothGatt) Shadow.extract(comingUp)).isClosed());
        assertFalse(talen.scanning);
    }

    @Test
    public void aBridgeSeenAgainAndAgainKeepsOneLastSeenEntry() {
        activity = openConnections();
        radioUntil(activity, () -> texts(activity).contains("Multiverse 2001"));
        // Two seconds of looper time gives the scanner time to report the bridge again several
        // times.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ConnectionsViewModel viewModel = (ConnectionsViewModel) ((ConnectionsFragment) fragment(activity)).viewModel;
        // Repeated sightings update one entry keyed by the bridge instead of adding new ones.
        assertEquals(1, viewModel.getFoundConnectionsLastSeen().getValue().size());
    }

    /** Opens Connections, with {@code more} fixtures on the bridge's line beside its two. */
    static SetLightActivity openConnections(RdmFixtureStandIn... more) {
        StandIns.install();
        // The extra fixtures are added after install, so the bridge keeps its default two as well.
        StandIns.bridge.fixtures.addAll(List.of(more));
        // Permissions are granted before launch, so opening Connections starts searching without a
        // prompt.
        StandIns.grantRadioPermissions();
        SetLightActivity activity = launch(false);
        click(activity, R.id.devicesViewFragment_bridges_etcImageButton);
        return activity;
    }

    /**
     * Returns with Connections still shown and the bridge marked as connected.
     */
    static SetLightActivity connectBridge(RdmFixtureStandIn... more) {
        SetLightActivity activity = openConnections(more);
        radioUntil(activity, () -> texts(activity).contains("Multiverse 2001"));
        tap(activity, "Multiverse 2001");
        radioUntil(activity, () -> texts(activity).contains(activity.getString(R.string.CONN_CONNECTED)));
        return activity;
    }

    /** Connects the bridge and goes back to the devices view, where its fixtures show up. */
    static SetLightActivity devicesOfConnectedBridge(RdmFixtureStandIn... more) {
        SetLightActivity activity = connectBridge(more);
        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        radioUntil(activity, () -> texts(activity).containsAll(List.of("Fresnel 3001", "Beam Bar 3002")));
        return activity;
    }

    static Bridge saved() {
        // Reads the repository each time it is called, so radioUntil conditions see updates
        // written after the test starts.
        return BridgeRepository.instance.findBridge(StandIns.bridge.identifier());
    }

    static Fragment fragment(Activity activity) {
        // Takes the first child fragment of the primary navigation fragment, which the tests treat
        // as the screen currently shown.
        return ((AppCompatActivity) activity).getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Long-presses the device's tile and picks the item from its menu. */
    static void menuItem(Activity activity, String device, int id) {
        // find returns null when no shown view has this text, so the parent walk fails with an
        // exception in that case.
        View view = find(activity.getWindow().getDecorView(), device);
        while (!view.isLongClickable()) view = (View) view.getParent();
        view.performLongClick();
        choose(id);
    }

    /** Lets the radio run (250 ms steps on the main looper) until the condition holds. */
    static void radioUntil(Activity activity, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The failure message lists the texts on screen at the time it gave up.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting, shown: " + texts(activity));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
