package app.garlaren.model;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

/** Orders parameters by the start of their offset, parameters without an offset first. */
public final class OffsetComparator<T> implements Comparator<T> {
    /**
     * compareValues sorts null before any value, so parameters without an offset come first.
     */
    @Override
    public final int compare(T first, T second) {
        // The casts throw ClassCastException for anything that is not a Parameter.
        Pair<Integer, Integer> offset = ((Parameter) first).offset;
        Integer start = offset != null ? offset.getFirst() : null;
        Pair<Integer, Integer> otherOffset = ((Parameter) second).offset;
        return ComparisonsKt.compareValues(start, otherOffset != null ? otherOffset.getFirst() : null);
    }
}
