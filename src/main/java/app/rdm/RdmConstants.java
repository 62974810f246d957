/*
 * Holds RDM wire codes: command classes as one-byte codes, parameter ids as two-byte codes, and
 * two fixed UIDs. For each of the three command-class pairs, the response code is the request code
 * plus one, for example GET 0x20 and GETRESPONSE 0x21.
 */
package app.rdm;

import app.base.ViewExtensions;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

import java.nio.ByteBuffer;

public final class RdmConstants {

	public enum RdmCommandClass {
		DISCOVER((byte) 0x10),
		DISCOVERRESPONSE((byte) 0x11),
		GET((byte) 0x20),
		GETRESPONSE((byte) 0x21),
		SET((byte) 0x30),
		SETRESPONSE((byte) 0x31);

		public final byte code;

		RdmCommandClass(byte code) {
			this.code = code;
		}

	};

	public enum RdmParameterId {
		DEVICE_INFORMATION((short) 0x0060),
		SOFTWARE_VERSION_LABEL((short) 0x00C0),
		IDENTIFY_DEVICE((short) 0x1000),

		SUPPORTED_PARAMETERS((short) 0x0050),
		PARAMETER_DESCRIPTION((short) 0x0051),

		DMX_START_ADDRESS((short) 0x00F0),

		DEVICE_MODEL_DESCRIPTION((short) 0x0080),
		MANUFACTURER_NAME((short) 0x0081),
		DEVICE_LABEL((short) 0x0082),

		DMX_PERSONALITY((short) 0x00E0),
		DMX_PERSONALITY_DESCRIPTION((short) 0x00E1),

		RESET_DEVICE((short) 0x1001);

		/**
		 * Every code listed is below 0x8000, so each one stays positive as a signed short.
		 */
		public final short code;

		private RdmParameterId(short code) {
			this.code = code;
		}

	};

	public static final class Companion {

		/**
		 * The marker argument is ignored, and the companion carries no state.
		 */
		public Companion(DefaultConstructorMarker marker) {
		}

	}


	public static final Companion companion = new Companion(null);

	public static final RdmUid DEFAULT_UID = new RdmUid((short) 0x6574, 0);

	/**
	 * All-devices UID FFFF:FFFFFFFF; requests carry it as their source and responses as their destination.
	 */
	public static final RdmUid BROADCAST_UID = new RdmUid((short) 0xFFFF, 0xFFFFFFFF);

	// Two UIDs are parsed from their 6-byte form (2-byte manufacturer, 4-byte device); the parsed values are not kept.
	static {
		byte[] data = ArraysKt.plus(ViewExtensions.shortToBytes((short) 19538), ViewExtensions.intToBytes(0));
		// The joined array must be 6 bytes long. Otherwise class initialisation throws
		// IllegalArgumentException, which surfaces as ExceptionInInitializerError on first use of
		// RdmConstants.
		if (data.length != 6) {
			throw new IllegalArgumentException("Failed requirement.".toString());
		}
		// ByteBuffer reads big-endian by default, so bytes 0-1 form the manufacturer short and
		// bytes 2-5 form the device int.
		ByteBuffer.wrap(ArraysKt.sliceArray(data, RangesKt.until(0, 2))).getShort();
		ByteBuffer.wrap(ArraysKt.sliceArray(data, RangesKt.until(2, data.length))).getInt();

		byte[] data2 = ArraysKt.plus(ViewExtensions.shortToBytes((short) 17236), ViewExtensions.intToBytes(0));
		if (data2.length != 6) {
			throw new IllegalArgumentException("Failed requirement.".toString());
		}
		ByteBuffer.wrap(ArraysKt.sliceArray(data2, RangesKt.until(0, 2))).getShort();
		ByteBuffer.wrap(ArraysKt.sliceArray(data2, RangesKt.until(2, data2.length))).getInt();
	}


}
