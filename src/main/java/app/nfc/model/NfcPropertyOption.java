/*
 * One selectable value: raw bytes plus a description, made Parcelable so NfcDevice can write
 * options inline. equals and hashCode are not overridden, so two options with identical bytes and
 * text are still distinct set members.
 */
package app.nfc.model;

import android.os.Parcelable;

public final class NfcPropertyOption implements android.os.Parcelable {

    public final byte[] value;

    public final byte[] getValue() {
        return value;
    }

    public final String description;

    @Override
    public void writeToParcel(final android.os.Parcel aDest, int aFlags) {
        // Bytes first, then description; the creator reads them back in this same order, and
        // NfcDevice writes each option through this method.
        aDest.writeByteArray(value);
        aDest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("NfcPropertyOption(");
        builder.append("value=");
        builder.append(java.util.Arrays.toString(value));
        builder.append(", ");
        builder.append("description=");
        builder.append(description);
        builder.append(')');
        return builder.toString();
    }

    public NfcPropertyOption(final byte[] aValue, final String aDescription) {
        super();
        value = aValue;
        description = aDescription;
    }

    public static final class NfcPropertyOptionCreator implements Parcelable.Creator {

        @Override
        public final NfcPropertyOption createFromParcel(final android.os.Parcel aParcel) {
            // createByteArray and readString return null where null was written, so a null value
            // or description round-trips.
            byte[] aValue = aParcel.createByteArray();
            String aDescription = aParcel.readString();
            return new NfcPropertyOption(aValue, aDescription);
        }

        @Override
        public final NfcPropertyOption[] newArray(int aSize) {
            return new NfcPropertyOption[aSize];
        }

    }

    /**
     * Android looks up this CREATOR field by name, and NfcDevice's creator also calls it directly
     * to rebuild each option.
     */
    public static final android.os.Parcelable.Creator CREATOR = new NfcPropertyOptionCreator();

}
