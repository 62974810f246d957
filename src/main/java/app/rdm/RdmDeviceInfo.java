/*
 * Decodes a 19-byte device information payload into typed fields using the byte order it is given.
 * It travels through a Parcel only as the raw bytes plus the order's name, so the fields are
 * decoded again on arrival.
 */
package app.rdm;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.ranges.RangesKt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.collections.ArraysKt;

import app.text.MessageBuilder;

public final class RdmDeviceInfo implements Parcelable {

	public static final class DeviceInfoCreator implements Creator {
		public final Object createFromParcel(Parcel parcel) {
			if (parcel != null) {
				byte[] data = parcel.createByteArray();
				// The byte order goes through writeString as its name, so it is restored by
				// comparing that name.
				String readValue = parcel.readString();
				// Any other string, including null, is read as little-endian.
				return new RdmDeviceInfo(data, ByteOrder.BIG_ENDIAN.toString().equals(readValue) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
			}
			throw null;
		}

		public final RdmDeviceInfo[] newArray(int size) {
			return new RdmDeviceInfo[size];
		}
	}

	public final byte[] data;
	public final ByteOrder byteOrder;
	public final byte versionMajor;
	public final byte versionMinor;
	public final short model;
	public final byte category;
	public final byte subCategory;
	public final int softwareVersion;
	public final short footprint;
	public final byte currentPersonality;

	public final byte totalPersonalities;
	public final short startAddress;
	public final short subDeviceCount;
	public final byte sensorCount;


	/**
	 * Throws NullPointerException for a null argument and IllegalArgumentException for any length
	 * other than 19. The array is stored, not copied, so later edits change data but not the
	 * fields already decoded.
	 */
	public RdmDeviceInfo(byte[] data, ByteOrder byteOrder) {
		if (data == null) {
			throw null;
		}
		if (byteOrder == null) {
			throw null;
		}
		this.data = data;
		this.byteOrder = byteOrder;


		// Byte layout: bytes 0 and 1 are the major and minor version, 2-3 the model, 4 and 5 the
		// category and subcategory, 6-9 the software version, and 10-11 the footprint. Bytes 12
		// and 13 are the current and total personalities, 14-15 the start address, 16-17 the
		// sub-device count, and 18 the sensor count.
		if (this.data.length == 19) {
			this.versionMajor = this.data[0];
			this.versionMinor = this.data[1];
			// Each slice is wrapped separately so that order() applies to it. For example, bytes
			// 0x01 0x02 give model 0x0102 in big-endian order and 0x0201 in little-endian order.
			this.model = ByteBuffer.wrap(ArraysKt.sliceArray(this.data, RangesKt.until(2, 4))).order(this.byteOrder).getShort();
			this.category = this.data[4];
			this.subCategory = this.data[5];
			this.softwareVersion = ByteBuffer.wrap(ArraysKt.sliceArray(this.data, RangesKt.until(6, 10))).order(this.byteOrder).getInt();
			this.footprint = ByteBuffer.wrap(ArraysKt.sliceArray(this.data, RangesKt.until(10, 12))).order(this.byteOrder).getShort();
			this.currentPersonality = this.data[12];
			this.totalPersonalities = this.data[13];
			// All values are signed, so a field with its top bit set reads as negative, for
			// example 0xFF in a byte reads as -1.
			this.startAddress = ByteBuffer.wrap(ArraysKt.sliceArray(this.data, RangesKt.until(14, 16))).order(this.byteOrder).getShort();
			this.subDeviceCount = ByteBuffer.wrap(ArraysKt.sliceArray(this.data, RangesKt.until(16, 18))).order(this.byteOrder).getShort();
			this.sensorCount = this.data[18];
			return;
		}
		throw new IllegalArgumentException("Failed requirement.".toString());
	}


	/**
	 * Only the bytes and the order name are written, and the creator re-runs the constructor, so
	 * the 19-byte check applies again on read.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		if (parcel != null) {
			parcel.writeByteArray(this.data);
			parcel.writeString(this.byteOrder.toString());
			return;
		}
		throw null;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Byte and short fields print as signed decimals.
	 */
	public String toString() {
		StringBuilder sb = MessageBuilder.start("RDMDeviceInfo(version=");
		sb.append(this.versionMajor);
		sb.append('.');
		sb.append(this.versionMinor);
		sb.append(" model=");
		sb.append(this.model);
		sb.append(" category=");
		sb.append(this.category);
		sb.append('/');
		sb.append(this.subCategory);
		sb.append(" software=");
		sb.append(this.softwareVersion);
		sb.append(" footprint=");
		sb.append(this.footprint);
		sb.append(" currentPersonality=");
		sb.append(this.currentPersonality);
		sb.append(" totalPersonality=");
		sb.append(this.totalPersonalities);
		sb.append(" startAddress=");
		sb.append(this.startAddress);
		sb.append(" subCount=");
		sb.append(this.subDeviceCount);
		sb.append(" numberOfSensors=");
		sb.append(this.sensorCount);
		sb.append(')');
		return sb.toString();
	}


	public static final Creator CREATOR = new DeviceInfoCreator();

}
