/*
 * Turns BLE scan results into device reports for the browser's listener. City Theatrical
 * manufacturer data is reported right away, with a model code read from its first four bytes. ETC
 * manufacturer data and device names may arrive in separate results, so each is held per device
 * address in one of the browser's two maps. A device is reported once both are present for its
 * address, and then both entries are cleared. The browser's search mode decides which models are
 * kept.
 */
package app.bluetooth.browser;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.Log;
import android.util.SparseArray;

import app.base.ViewExtensions;
import app.model.Bridge;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Objects;

public final class BrowserScanCallback extends ScanCallback {

    public final BluetoothBridgeBrowser browser;

    public BrowserScanCallback(BluetoothBridgeBrowser browser) {
        super();
        this.browser = browser;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // Results without a device are dropped, since the device address is the key for every map
        // used below.
        if (result == null || result.getDevice() == null) return;
        ScanRecord record = result.getScanRecord();
        if (record == null) return;
        SparseArray<byte[]> data = record.getManufacturerSpecificData();
        // Only the first manufacturer entry is examined; a result with none is treated as a
        // possible name advertisement in the else branch.
        if (data.size() > 0) {
            int manufacturerId = data.keyAt(0);
            byte[] multiverseData = data.valueAt(0);
            // City Theatrical data is ignored in DEVICES mode, and it needs at least four bytes
            // for the int read below.
            if (Arrays.equals(ViewExtensions.intToBytes(manufacturerId), ServiceType.CityTheatrical.manufacturerIdBytes)
                    && browser.searchMode != BluetoothBridgeBrowser.SearchMode.DEVICES
                    && multiverseData != null && multiverseData.length >= 4) {
                Log.i(browser.tag, "Browser discovered Multiverse service: " + Integer.toString(manufacturerId, 2) + ", connectable: " + result.isConnectable());
                ByteBuffer buffer = ByteBuffer.wrap(multiverseData).order(ByteOrder.LITTLE_ENDIAN);
                // Worked example: bytes 39 30 00 00 read little-endian give 12345, whose decimal
                // text cut to four characters is "1234", the code looked up next.
                String modelCode = StringsKt.take(String.valueOf(buffer.getInt()), 4);
                Bridge.ServiceType found;
                try {
                    found = Bridge.ServiceType.Companion.findByCode(Short.parseShort(modelCode));
                } catch (NumberFormatException e) {
                    found = null;
                }
                // A code that fails to parse or matches no type still reports the device, as the
                // generic Multiverse type.
                Bridge.ServiceType type = found == null ? Bridge.ServiceType.multiverseBluetooth : found;
                DeviceListener listener = browser.listener;
                if (listener != null) {
                    // Reported at once with the full manufacturer bytes as the identifier; nothing
                    // is stored in either map here.
                    listener.onDeviceFound(browser, type, Objects.toString(result.getDevice().getName(), ""), data.valueAt(0), result.isConnectable());
                }
            }
            if (Arrays.equals(ViewExtensions.intToBytes(manufacturerId), ServiceType.ETC.manufacturerIdBytes)) {
                byte[] manufacturerData = data.valueAt(0);
                // Empty ETC data or, further down, an unknown model returns early, which also
                // skips the pairing check at the end.
                if (manufacturerData.length == 0) return;
                // One protocol version byte followed by the 12 byte advertisement
                if (manufacturerData[0] == ProtocolVersion.V1.code && manufacturerData.length == 13) {
                    // The version byte is stripped so the advertisement gets exactly the 12 bytes
                    // its constructor requires.
                    EtcAdvertisement etc = new EtcAdvertisement(Arrays.copyOfRange(manufacturerData, 1, manufacturerData.length));
                    Bridge.ServiceType type = Bridge.ServiceType.Companion.findByCode(etc.getModelId());
                    if (type == null) return;
                    // DEVICES keeps every known model, while BRIDGES and ALL keep only models
                    // listed in their respective id arrays.
                    switch (browser.searchMode) {
                        case BRIDGES:
                            if (ArraysKt.contains(browser.bridgesModeModelIds, etc.getModelId())) {
                                browser.manufacturerDataByAddress.put(result.getDevice().getAddress(), new BluetoothBridgeBrowser.ManufacturerData(type, etc.getUidBytes()));
                            }
                            break;
                        case DEVICES:
                            browser.manufacturerDataByAddress.put(result.getDevice().getAddress(), new BluetoothBridgeBrowser.ManufacturerData(type, etc.getUidBytes()));
                            break;
                        case ALL:
                            if (ArraysKt.contains(browser.allModeModelIds, etc.getModelId())) {
                                browser.manufacturerDataByAddress.put(result.getDevice().getAddress(), new BluetoothBridgeBrowser.ManufacturerData(type, etc.getUidBytes()));
                            }
                            break;
                    }
                }
            }

        } else {
            // Without manufacturer data, the advertised name is kept, if any, to be joined later
            // with ETC data stored under the same address.
            ScanRecord scanRecord = result.getScanRecord();
            String name = scanRecord == null ? null : scanRecord.getDeviceName();
            if (name != null) {
                browser.advertisementsByAddress.put(result.getDevice().getAddress(), new BluetoothBridgeBrowser.NameAdvertisement(name, result.isConnectable()));
            }
        }
        // Pairing step: reports only when both a name and ETC data are held for this address,
        // whichever arrived first. Both are then removed, so the device is reported again only
        // after both arrive anew.
        if (browser.advertisementsByAddress.get(result.getDevice().getAddress()) != null && browser.manufacturerDataByAddress.get(result.getDevice().getAddress()) != null) {
            BluetoothBridgeBrowser.ManufacturerData manufacturerData = browser.manufacturerDataByAddress.get(result.getDevice().getAddress());
            BluetoothBridgeBrowser.NameAdvertisement advertisement = browser.advertisementsByAddress.get(result.getDevice().getAddress());
            if (manufacturerData != null && advertisement != null) {
                Log.d("BluetoothBridgeBrowser", "name: " + advertisement.name + ", manufacturerData: " + manufacturerData + ", connectable: " + advertisement.isConnectable);
                DeviceListener listener = browser.listener;
                if (listener != null) {
                    listener.onDeviceFound(browser, manufacturerData.serviceType, advertisement.name, manufacturerData.identifier, advertisement.isConnectable);
                }
                browser.advertisementsByAddress.remove(result.getDevice().getAddress());
                browser.manufacturerDataByAddress.remove(result.getDevice().getAddress());
            }
        }
    }
}
