package com.zenlabex.setlight.stubs;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts the device stand-ins in place for one Robolectric run: Bluetooth and NFC switched on, a
 * Talen fixture, a Multiverse bridge with two RDM fixtures and an NfcV tag in range, and a radio
 * that repeats every advertisement to the active BLE scans every ADVERTISING_INTERVAL_MS (main
 * looper). The shadows in SHADOWS must be registered with Robolectric (robolectric.properties
 * "shadows=" or @Config(shadows = ...)); install() is called at the start of each test, before the
 * activity is built.
 */
public final class StandIns {

    /** The custom shadows the stand-ins plug into. */
    public static final Class<?>[] SHADOWS = {ShadowStandInGatt.class, ShadowNfcVStandIn.class, ShadowNfcAdapterStandIn.class};
    public static final long ADVERTISING_INTERVAL_MS = 250;

    public static TalenFixtureStandIn fixture;
    public static MultiverseBridgeStandIn bridge;
    public static NfcTagStandIn tag;

    private static final Map<String, GattPeripheral> peripherals = new LinkedHashMap<>();
    private static final List<NfcTagStandIn> tags = new ArrayList<>();
    private static Handler handler;

    private static final Runnable ADVERTISER = new Runnable() {
        @Override
        public void run() {
            advertise();
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    private StandIns() {
    }

    /** Installs the default stand-ins (replacing any from an earlier test). */
    public static void install() {
        peripherals.clear();
        tags.clear();
        ShadowNfcAdapterStandIn.ignored.clear();

        ShadowBluetoothAdapter bluetooth = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        bluetooth.setEnabled(true);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        ShadowNfcAdapter nfc = Shadow.extract(NfcAdapter.getDefaultAdapter(application));
        nfc.setEnabled(true);

        fixture = add(new TalenFixtureStandIn("C4:7F:51:00:10:01", "Talen 1001", (short) 0x6574, 0x00001001, "Talen 1001"));
        bridge = add(new MultiverseBridgeStandIn("C4:7F:51:00:20:01", "Multiverse 2001", 5910, 0x00002001));
        bridge.fixtures.add(new RdmFixtureStandIn((short) 0x6574, 0x00003001, 1025, new int[]{1, 2, 3}, "Fresnel 3001"));
        bridge.fixtures.add(new RdmFixtureStandIn((short) 0x4C52, 0x00003002, 257, new int[]{3, 8}, "Beam Bar 3002"));
        tag = addTag(new NfcTagStandIn(new byte[]{0x01, 0x23, 0x45, 0x67, (byte) 0x89, 0x04, 0x02, (byte) 0xE0})
                .seedFixture("Panel 4001", 1, 1));

        handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(ADVERTISER);
        handler.post(ADVERTISER);
    }

    /** Stops the advertising loop. */
    public static void uninstall() {
        if (handler != null) handler.removeCallbacks(ADVERTISER);
        peripherals.clear();
        tags.clear();
    }

    /** Puts another peripheral in range. */
    public static <T extends GattPeripheral> T add(T peripheral) {
        peripherals.put(peripheral.address, peripheral);
        peripheral.attach();
        return peripheral;
    }

    public static NfcTagStandIn addTag(NfcTagStandIn standIn) {
        tags.add(standIn);
        return standIn;
    }

    static GattPeripheral peripheral(String address) {
        return peripherals.get(address);
    }

    static NfcTagStandIn tag(byte[] uid) {
        for (NfcTagStandIn standIn : tags) {
            if (Arrays.equals(standIn.uid, uid)) return standIn;
        }
        return null;
    }

    /** Delivers every in-range peripheral's advertisements to the scans running now. */
    public static void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) return;
        ShadowBluetoothLeScanner shadow = Shadow.extract(scanner);
        // No scan filters or settings apply here: every running scan gets every result as
        // ALL_MATCHES, while Android delivers only results that match a scan's filters.
        for (ScanCallback callback : scanCallbacks(shadow)) {
            for (GattPeripheral peripheral : new ArrayList<>(peripherals.values())) {
                if (!peripheral.inRange) continue;
                for (ScanResult result : peripheral.scanResults()) {
                    if (scanCallbacks(shadow).contains(callback)) {
                        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                }
            }
        }
    }

    /** The scans running now, read again if the app starts or stops one on another thread meanwhile. */
    private static List<ScanCallback> scanCallbacks(ShadowBluetoothLeScanner shadow) {
        while (true) {
            try {
                return new ArrayList<>(shadow.getScanCallbacks());
            } catch (ConcurrentModificationException e) {
                // a scan was started or stopped while they were read
            }
        }
    }

    /** Holds the tag to the phone: the Tag goes to the callback the activity gave enableReaderMode. */
    public static void tap(NfcTagStandIn standIn) {
        standIn.present = true;
        ShadowNfcAdapter nfc = Shadow.extract(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()));
        nfc.dispatchTagDiscovered(standIn.tag());
    }

    public static void tap() {
        tap(tag);
    }

    /** Takes the tag away from the phone. */
    public static void removeTag(NfcTagStandIn standIn) {
        standIn.present = false;
    }

    /** Grants the permissions the app asks for before it scans and connects. */
    public static void grantRadioPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.NFC);
    }
}
