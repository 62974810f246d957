package rdm.protocol;

import app.rdm.RdmUid;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import java.util.LinkedHashSet;
import java.util.Set;

public final class UniqueIdCollector implements UniqueIdListener {
    public Set<RdmUid> uniqueIds;
    public final UniqueIdListener delegate;

    public UniqueIdCollector(UniqueIdListener delegate) {
        this.delegate = delegate;


        this.uniqueIds = new LinkedHashSet<>();
    }

    /**
     * Receives unique IDs and turns them into RdmUid objects. Accepts a variable length of unique IDs in one call.
     */
    public final Set<RdmUid> parseUniqueIds (byte[] bytes) {
        // Duplicate IDs collapse in the set while first-seen order is kept; empty input gives an
        // empty set.
        Set<RdmUid> uniqueIds = new LinkedHashSet<>();

        int idLength = 6;

        // Only whole IDs count, so 14 bytes gives 2 IDs and the 2 bytes left over are ignored.
        int uniqueIdCount = bytes.length / idLength;

        // Collect unique IDs
        for (int i = 0; i < uniqueIdCount; i++) {
            byte[] uid = ArraysKt.sliceArray(
                bytes,
                RangesKt.until(
                    i * idLength,
                    (i * idLength) + idLength
                )
            );

            uniqueIds.add(new RdmUid(uid));
        }

        return CollectionsKt.toSet(uniqueIds);
    }

    /**
     * Passes the event on to the delegate.
     * @param collector The source collector
     * @param uniqueIds Unique ids available.
     * @param timeout Did this event time out
     */
    @Override
    public void onUniqueIds(UniqueIdCollector collector, Set<RdmUid> uniqueIds, boolean timeout) {
        this.delegate.onUniqueIds(collector, uniqueIds, timeout);
    }
}
