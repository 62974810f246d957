/*
 * Orders devices by label by passing both labels to ViewExtensions.versionComparator, so its
 * handling of any label, null included, applies here. One shared instance is built in the static
 * block and exposed as INSTANCE.
 */
package app.bridge.manager;

import app.base.ViewExtensions;
import app.model.Device;

import java.util.Comparator;

public final class DeviceNameComparator<T> implements Comparator<Device> {

    @Override
    public int compare(Device first, Device second) {
        Device device1 = first;
        Device device2 = second;
        Comparator<String> versionComparator = ViewExtensions.versionComparator;
        String label1 = device1.label;
        String label2 = device2.label;
        return versionComparator.compare(label1, label2);
    }

    public static final DeviceNameComparator INSTANCE;

    static {
        DeviceNameComparator comparator = new DeviceNameComparator<>();
        INSTANCE = comparator;
    }
}
