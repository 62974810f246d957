package rdm.protocol;

import app.rdm.RdmUid;
import j.z.d.Intrinsics;

import java.util.LinkedHashSet;
import java.util.Set;

public final class UniqueIdCollector implements UniqueIdListener {
    public Set<RdmUid> uniqueIds;
    public final UniqueIdListener delegate;

    public UniqueIdCollector(UniqueIdListener delegate) {
        this.delegate = delegate;

        Intrinsics.b(UniqueIdCollector.class.getSimpleName(), "BMRDMUniqueIdentifierBui\u2026er::class.java.simpleName");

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

        // The count rounds up, so 14 bytes gives 3 IDs: two of 6 bytes and a final one of 2 bytes.
        int uniqueIdCount = bytes.length / idLength + (bytes.length % idLength != 0 ? 1 : 0);

        // Collect unique IDs; the last one takes the remaining bytes
        for (int i = 0; i < uniqueIdCount; i++) {
            byte[] uid = o.w.t_2.U0(
                bytes,
                j.b0.k.a(
                    i * idLength,
                    (i * idLength) + (i == uniqueIdCount-1 ? bytes.length - (i*idLength) : idLength)
                )
            );

            uniqueIds.add(new RdmUid(uid));
        }

        return j.w.g.d0(uniqueIds);
    }

    /**
     * Passes the event on to the delegate.
     * @param rdmUniqueIdentifierBuilder The source builder
     * @param uniqueIds Unique ids available.
     * @param timeout Did this event time out
     */
    @Override
    public void onUniqueIds(UniqueIdCollector rdmUniqueIdentifierBuilder, Set<RdmUid> uniqueIds, boolean timeout) {
        this.delegate.onUniqueIds(rdmUniqueIdentifierBuilder, uniqueIds, timeout);
    }
}
