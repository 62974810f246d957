/*
 * Common read-only view of an RDM message, used by both requests and responses: its endpoints,
 * command class, parameter id and payload.
 */
package app.rdm;

import app.rdm.RdmConstants.RdmCommandClass;
import app.rdm.RdmConstants.RdmParameterId;

public interface RdmPacket {

	public RdmUid getSource();

	public RdmParameterId getParameterId();

	public RdmCommandClass getCommandClass();

	public byte[] getData();

	public RdmUid getDestination();

}
