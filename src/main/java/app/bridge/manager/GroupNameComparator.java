/*
 * Orders DeviceGroup objects by name by passing both names to ViewExtensions.versionComparator. It
 * implements raw Comparator and casts each argument, so anything but a DeviceGroup throws
 * ClassCastException. GroupRepository sorts with the shared INSTANCE.
 */
package app.bridge.manager;

import app.base.ViewExtensions;
import app.model.DeviceGroup;

import java.util.Comparator;

public final class GroupNameComparator<T> implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        DeviceGroup group1 = (DeviceGroup) first;
        DeviceGroup group2 = (DeviceGroup) second;
        Comparator<String> versionComparator = ViewExtensions.versionComparator;
        String name1 = group1.name;
        String name2 = group2.name;
        return versionComparator.compare(name1, name2);
    }

    public static final GroupNameComparator INSTANCE;

    static {
        GroupNameComparator comparator = new GroupNameComparator<>();
        INSTANCE = comparator;
    }
}
