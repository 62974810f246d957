/*
 * Orders Device objects by key with compareValues: a null key sorts first, and non-Device elements
 * fail the cast.
 */
package app.ui.handlers;

import app.model.Device;

import java.util.Comparator;

public final class DeviceIdComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((Device) a).key, ((Device) b).key);
    }
}
