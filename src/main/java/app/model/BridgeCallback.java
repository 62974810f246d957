package app.model;

import app.rdm.RdmResponse;
import app.rdm.RdmUid;

import java.util.Set;

/**
 * Events a bridge reports to its owner, each tagged with the bridge that raised it.
 */
public interface BridgeCallback {

    void onUidsChanged(BridgeService bridge, Set<RdmUid> uids);

    public void onError(BridgeService service, String error);

    void onResponse(BridgeService bridge, RdmResponse message);

    void onDataReceived(BridgeService bridge, byte[] data);

    public void onDataSent(BridgeService service, byte[] data);

    void onUidsDiscovered(BridgeService bridge, Set<RdmUid> uids);

	void onRawData(BridgeService bridge, byte[] data);
}
