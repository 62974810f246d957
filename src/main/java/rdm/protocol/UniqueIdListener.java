package rdm.protocol;

import app.rdm.RdmUid;

import java.util.Set;

/**
 * Receives the unique IDs that a UniqueIdCollector has gathered, along with a timeout flag.
 */
public interface UniqueIdListener {

    /**
     * Received unique ids.
     * @param collector The collector that is sending this message.
     * @param uniqueIds The unique ids.
     * @param timeout Whether this event timed out.
     */
    void onUniqueIds(UniqueIdCollector collector, Set<RdmUid> uniqueIds, boolean timeout);
}
