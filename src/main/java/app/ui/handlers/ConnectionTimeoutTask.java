/*
 * Runnable for when a connection attempt to one bridge has waited too long. It removes that
 * bridge's identifier from the view model's set of identifiers still connecting. It then refreshes
 * the fragment's available-connections adapter with the remaining set and posts that set back. If
 * the identifier is no longer in the set, nothing changes and only the first log line is written.
 */
package app.ui.handlers;

import android.util.Log;

import app.adapter.ConnectionAdapter;
import app.base.ViewExtensions;
import app.model.Bridge;
import com.zenlabex.setlight.fragments.ConnectionsFragment;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ConnectionTimeoutTask implements Runnable {
    public final Bridge bridge;
    public final ConnectionsFragment fragment;
    public final ConnectionsViewModel model;

    public ConnectionTimeoutTask(ConnectionsFragment connectionsFragment, Bridge bridge, ConnectionsViewModel connectionsViewModel) {
        this.fragment = connectionsFragment;
        this.bridge = bridge;
        this.model = connectionsViewModel;
    }

    @Override
    public final void run() {
        String hexString = ViewExtensions.toHexString(this.bridge.identifier);
        Log.d("ConnectionsFragment", "availableConnection onItemClick timeout handler called for bridge with identifier: " + hexString);
        Set value = this.model.getCurrentlyConnectingIdentifiers().getValue();
        // A null value is treated as an empty set, so the filter below yields an empty result and
        // nothing is updated.
        if (value == null) {
            value = EmptySet.INSTANCE;
        }
        Collection arrayList = new ArrayList();
        Iterator it = value.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Identifiers are byte arrays, so they are compared by content with Arrays.equals;
            // Set.contains would compare array references.
            if (!Arrays.equals((byte[]) next, this.bridge.identifier)) {
                arrayList.add(next);
            }
        }
        Set remainingIdentifiers = CollectionsKt.toSet(arrayList);
        // Equal sizes mean no element matched; for example {A, B} with C removed still has two
        // entries, so the timeout does nothing.
        if (value.size() != remainingIdentifiers.size()) {
            ConnectionAdapter availableAdapter = this.fragment.availableAdapter;
            if (availableAdapter != null) {
                // The adapter is updated immediately here, while postValue delivers the new set to
                // observers later on the main thread.
                availableAdapter.updateConnectedStates(remainingIdentifiers);
            }
            ViewExtensions.postValueIfNotEqual(this.model.getCurrentlyConnectingIdentifiers(), remainingIdentifiers);
            String hexString2 = ViewExtensions.toHexString(this.bridge.identifier);
            Log.d("ConnectionsFragment", "Connection timed out for bridge with identifier: " + hexString2);
        }
    }
}
