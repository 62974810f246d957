/*
 * Callback for each device the browser finds, with its type and identifier bytes.
 */
package app.bluetooth.browser;

import app.model.Bridge;

public interface DeviceListener {

    void onDeviceFound(BluetoothBridgeBrowser browser, Bridge.ServiceType type, String name, byte[] advertisementData, boolean isConnectable);
}
