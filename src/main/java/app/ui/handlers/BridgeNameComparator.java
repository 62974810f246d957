/*
 * Orders Bridge objects by name with compareValues; a null name sorts before any non-null name.
 */
package app.ui.handlers;

import app.model.Bridge;

import java.util.Comparator;

public final class BridgeNameComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((Bridge) a).name, ((Bridge) b).name);
    }
}
