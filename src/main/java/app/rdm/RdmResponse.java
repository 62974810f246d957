/*
 * Incoming RDM response exposed as an RdmPacket. The constructor takes the full response header,
 * but only source, destination, command class, parameter id and data are stored and returned. No
 * argument is checked for null, so any getter may return null.
 */
package app.rdm;

import app.rdm.RdmConstants.RdmCommandClass;
import app.rdm.RdmConstants.RdmParameterId;

public final class RdmResponse implements RdmPacket {

	public RdmUid source;
	public RdmUid destination;
	public byte[] data;
	public RdmCommandClass commandClass;
	public RdmParameterId parameterId;

	public RdmResponse(RdmUid source,
						RdmUid destination,
						byte transactionNumber,
						byte responseType,
					   byte messageCount,
					   short subDeviceId,
					   RdmCommandClass commandClass,
					   RdmParameterId parameterId,
					   byte[] data
						) {
		this.source = source;
		this.destination = destination;
		this.commandClass = commandClass;
		this.parameterId = parameterId;
		// The array is kept by reference, so getData returns the caller's own array.
		this.data = data;
	}

	@Override
	public RdmUid getSource() {
		return source;
	}

	@Override
	public RdmParameterId getParameterId() {
		return parameterId;
	}

	@Override
	public RdmCommandClass getCommandClass() {
		return commandClass;
	}

	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public RdmUid getDestination() {
		return destination;
	}
}
