/*
 * Base bridge whose connect, disconnect and sendMessage only log a notice, so a working bridge
 * must override them. It holds a public connected flag and the current set of RDM UIDs, which
 * starts empty.
 */
package app.model;

import android.util.Log;

import app.rdm.RdmPacket;
import app.rdm.RdmUid;

import kotlin.collections.EmptySet;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public class BridgeService {

	public boolean connected = false;

	public Set<RdmUid> uids = EmptySet.INSTANCE;

	public final void setUids(Set<RdmUid> uids) {
		// A null set is rejected by Kotlin's parameter check, and the stored set is left
		// unchanged.
		if (uids == null) {
			Intrinsics.checkNotNullParameter(uids, "<set-?>");
			throw null;
		}
		this.uids = uids;
	}

	public void connect() {
		Log.i("BridgeService", "Bridge Service has not overridden connect method");
	}

	public void disconnect() {
		Log.i("BridgeService", "Bridge Service has not overridden disconnect method");
	}


	public boolean isConnected() {
		return connected;
	}

	public void sendMessage(RdmPacket pkt) {
		Log.i("BridgeService", "Bridge Service has not overridden send message method");
	}

};
