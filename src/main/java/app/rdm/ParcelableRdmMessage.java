/*
 * RDM request that can cross Android process boundaries as a Parcelable. writeToParcel writes the
 * source UID, destination UID, command class name, parameter id name and data bytes in that order.
 * MessageCreator reads them back in the same order, so the two must change together. Enums travel
 * by constant name, so renaming a constant breaks reading parcels written under the old name.
 * Transaction number and sequence are not parcelled and start at zero.
 */
package app.rdm;

import android.os.Parcel;
import android.os.Parcelable;

import app.rdm.RdmConstants.RdmCommandClass;
import app.rdm.RdmConstants.RdmParameterId;


public final class ParcelableRdmMessage implements RdmPacket, Parcelable {
	/**
	 * Rebuilds a message by reading the fields in exactly the order writeToParcel wrote them.
	 */
	public static final class MessageCreator implements Creator {
		public final Object createFromParcel(Parcel parcel) {
			if (parcel != null) {
				RdmUid source = (RdmUid) RdmUid.CREATOR.createFromParcel(parcel);
				RdmUid dest = (RdmUid) RdmUid.CREATOR.createFromParcel(parcel);
				// valueOf throws IllegalArgumentException if the string names no constant, or
				// NullPointerException if it is null.
				RdmCommandClass cc = RdmCommandClass.valueOf(parcel.readString());
				RdmParameterId pid = RdmParameterId.valueOf(parcel.readString());
				byte[] data = parcel.createByteArray();
				return new ParcelableRdmMessage(source, dest, cc, pid, data);
			}
			// A null parcel throws NullPointerException.
			throw null;
		}

		public final ParcelableRdmMessage[] newArray(int size) {
			return new ParcelableRdmMessage[size];
		}
	}

	public RdmUid source;
	public RdmUid destination;
	public byte[] data;
	public byte transactionNumber;
	public short sequence;
	public RdmCommandClass commandClass;
	public RdmParameterId parameterId;

	/**
	 * A null source, destination, command class or parameter id throws NullPointerException; data
	 * may be null and is kept by reference.
	 */
	public ParcelableRdmMessage(RdmUid source, RdmUid destination, RdmCommandClass cc, RdmParameterId pid, byte[] data) {
		if (source == null) {
			throw null;
		}
		if (destination == null) {
			throw null;
		}
		if (cc == null) {
			throw null;
		}
		if (pid == null) {
			throw null;
		}
		this.source = source;
		this.destination = destination;
		this.commandClass = cc;
		this.parameterId = pid;
		this.data = data;
		// These are not constructor arguments, so every new message begins with transaction number
		// 0 and sequence 0.
		transactionNumber = (byte) 0;
		sequence = (short) 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		if (parcel != null) {
			this.source.writeToParcel(parcel, 0);
			this.destination.writeToParcel(parcel, 0);
			parcel.writeString(this.commandClass.name());
			parcel.writeString(this.parameterId.name());
			parcel.writeByteArray(this.data);
			return;
		}
		throw null;
	}

	public int describeContents() {
		return 0;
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

	public static final Creator CREATOR = new MessageCreator();
}
