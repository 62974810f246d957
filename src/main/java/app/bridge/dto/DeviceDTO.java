/*
 * Holds one stored device record: keys for its model, its personality and an optional bridge, plus
 * a label, a start address and an RDM UID. Android can pass it between components as a Parcelable.
 * writeToParcel and ParcelCreator.createFromParcel must handle the fields in the same order,
 * including the int presence flag before the nullable bridge key. Equality and hashing treat the
 * UID array by content, so two records with equal bytes match.
 */
package app.bridge.dto;

import android.os.Parcel;
import android.os.Parcelable;

import app.text.MessageBuilder;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class DeviceDTO implements Parcelable {
  /**
   * CREATOR is the factory Android uses to rebuild instances from a parcel.
   */
  public static final Parcelable.Creator CREATOR = new ParcelCreator();
  public long key;
  public long modelKey;
  public long personalityKey;
  public Long bridgeKey;
  public String label;
  /**
   * Kept as a short but sent through the parcel as an int and narrowed back on read, so any value
   * in short range survives the round trip.
   */
  public short startAddress;
  public byte[] rdmUid;

  public DeviceDTO(long key, long modelKey, long personalityKey, Long bridgeKey, String label, short startAddress,
      byte[] rdmUid) {
    this.key = key;
    this.modelKey = modelKey;
    this.personalityKey = personalityKey;
    this.bridgeKey = bridgeKey;
    this.label = label;
    this.startAddress = startAddress;
    this.rdmUid = rdmUid;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeLong(key);
    parcel.writeLong(modelKey);
    parcel.writeLong(personalityKey);
    Long bridgeKey = this.bridgeKey;
    // A leading int flag marks whether the optional bridge key follows
    if (bridgeKey != null) {
      parcel.writeInt(1);
      parcel.writeLong(bridgeKey);
    } else {
      parcel.writeInt(0);
    }
    parcel.writeString(label);
    // Widened to int because Parcel has no short writer; createFromParcel casts it back with
    // (short).
    parcel.writeInt(startAddress);
    // A null UID is written as a null array and read back as null by createByteArray.
    parcel.writeByteArray(rdmUid);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof DeviceDTO) {
        DeviceDTO other = (DeviceDTO) o;
        // Arrays.equals compares UID bytes by content, and Intrinsics.areEqual treats two nulls as
        // equal for the boxed bridge key and the label.
        if (key == other.key && modelKey == other.modelKey && personalityKey == other.personalityKey
            && Intrinsics.areEqual(bridgeKey, other.bridgeKey) && Intrinsics.areEqual(label, other.label)
            && startAddress == other.startAddress && Arrays.equals(rdmUid, other.rdmUid)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each long folds its high and low 32 bits together with XOR before mixing by 31; key 1
    // contributes 1 because its high half is zero. The UID array is hashed by content to stay
    // consistent with equals.
    int result = ((((int) (key ^ key >>> 32) * 31 + (int) (modelKey ^ modelKey >>> 32)) * 31
        + (int) (personalityKey >>> 32 ^ personalityKey)) * 31
        + (bridgeKey != null ? bridgeKey.hashCode() : 0)) * 31;
    result = ((result + (label != null ? label.hashCode() : 0)) * 31 + startAddress) * 31;
    return result + (rdmUid != null ? Arrays.hashCode(rdmUid) : 0);
  }

  @Override
  public String toString() {
    return MessageBuilder.start("DeviceDTO(key=").append(key).append(", modelKey=").append(modelKey)
        .append(", personalityKey=").append(personalityKey).append(", bridgeKey=").append(bridgeKey)
        .append(", label=").append(label).append(", startAddress=").append(startAddress).append(", rdmUID=")
        .append(Arrays.toString(rdmUid)).append(")").toString();
  }

  public static final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
      // Java evaluates arguments left to right, which matches the write order: three longs, the
      // flag int, the bridge key only when the flag is nonzero, then label, address and UID.
      return new DeviceDTO(parcel.readLong(), parcel.readLong(), parcel.readLong(),
          parcel.readInt() != 0 ? Long.valueOf(parcel.readLong()) : null, parcel.readString(),
          (short) parcel.readInt(), parcel.createByteArray());
    }

    @Override
    public final Object[] newArray(int size) {
      return new DeviceDTO[size];
    }
  }
}
