/*
 * Parses the 12 byte ETC advertisement body into uid, model id and software version fields. It can
 * also rebuild itself from a Parcel by parsing the stored bytes again. The byte offsets are: 0-1
 * uid prefix, 2-5 uid suffix, 6-7 model id, 8-11 software version id.
 */
package app.bluetooth.browser;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.ViewExtensions;

import kotlin.collections.ArraysKt;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class EtcAdvertisement implements Advertisement, Parcelable {

    /**
     * Stored exactly as given; it is the only value written to a Parcel, so every other field is
     * derived from it again on restore.
     */
    public final byte[] data;
    public final ProtocolVersion version;
    public final short uidPrefix;
    public final int uidSuffix;
    public final short modelId;
    public final int softwareVersionId;

    public EtcAdvertisement(byte[] data)  {
        this.data = data;
        // Fixed at V1 whatever the input is, because the version byte is not part of data.
        this.version = ProtocolVersion.V1;
        // Any length other than 12 throws IllegalArgumentException before any field is parsed.
        if (this.data.length != 12) throw new IllegalArgumentException("Failed requirement.");

        ByteBuffer uidPrefixBuffer = ByteBuffer.wrap(Arrays.copyOfRange(this.data, 0, 2));
        this.uidPrefix = ViewExtensions.reverseShortBytes(uidPrefixBuffer.getShort());
        ByteBuffer uidSuffixBuffer = ByteBuffer.wrap(Arrays.copyOfRange(this.data, 2, 6));
        this.uidSuffix = ViewExtensions.reverseIntBytes(uidSuffixBuffer.getInt());
        ByteBuffer modelIDBuffer = ByteBuffer.wrap(Arrays.copyOfRange(this.data, 6, 8));
        short rawModelId = modelIDBuffer.getShort();
        // Swap the two bytes of the model id
        this.modelId = (short) (rawModelId >>> 8 & 0xff & 0xff | (rawModelId >>> 0 & 0xff) << 8);
        ByteBuffer softwareVersionIDBuffer = ByteBuffer.wrap(Arrays.copyOfRange(this.data, 8, 12));
        this.softwareVersionId = ViewExtensions.reverseIntBytes(softwareVersionIDBuffer.getInt());
    }

    @Override
    public byte[] getUidBytes() {
        // The six uid bytes are rebuilt from the parsed prefix and suffix; anything other than 6
        // bytes throws IllegalArgumentException.
        byte[] uid = ArraysKt.plus(ViewExtensions.shortToBytes(uidPrefix), ViewExtensions.intToBytes(uidSuffix));
        if (uid.length != 6) throw new IllegalArgumentException("Failed requirement.");
        ByteBuffer uidPrefix = ByteBuffer.wrap(Arrays.copyOfRange(uid, 0, 2));
        uidPrefix.getShort();
        ByteBuffer uidSuffix = ByteBuffer.wrap(Arrays.copyOfRange(uid, 2, uid.length));
        uidSuffix.getInt();
        return uid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ETCBluetoothAdvertisement(").append("version=").append(version).append(" uid=");
        // The uid is printed as its first two bytes and last four bytes in hex, joined by a colon.
        sb.append(ViewExtensions.toHexString(Arrays.copyOfRange(getUidBytes(), 0, 2)) + ":" + ViewExtensions.toHexString(Arrays.copyOfRange(getUidBytes(), 2, 6))).append(" modelID=");
        sb.append(modelId).append(") softwareVersionID=").append(softwareVersionId).append(')');
        return sb.toString();
    }

    @Override
    public short getModelId() {
        return modelId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByteArray(data);
    }

    /**
     * Rebuilds the advertisement from the byte array that writeToParcel wrote.
     */
    public static final Parcelable.Creator CREATOR = new Creator();

    public static final class Creator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel in) {
            return new EtcAdvertisement(in.createByteArray());
        }

        @Override
        public final Object[] newArray(int size) {
            return new EtcAdvertisement[size];
        }
    }
}
