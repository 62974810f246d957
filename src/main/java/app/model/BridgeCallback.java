/*
 * Receives bridge events, each with the reporting BridgeService: connection state changes that
 * carry raw bytes, sets of UIDs going online or offline, RDM responses and name changes.
 */
package app.model;

import app.rdm.RdmResponse;
import app.rdm.RdmUid;

import java.util.Set;

public interface BridgeCallback {

    void onUidsOffline(BridgeService bridge, Set<RdmUid> uids);

    public void onNameChanged(BridgeService service, String name);

    void onResponse(BridgeService bridge, RdmResponse message);

    void onConnected(BridgeService bridge, byte[] data);

    public void onConnecting(BridgeService service, byte[] data);

    void onUidsOnline(BridgeService bridge, Set<RdmUid> uids);

	void onDisconnected(BridgeService bridge, byte[] data);
}
