/*
 * Holds one device's settings and their option lists in public mutable fields, and makes them
 * Android Parcelable so the object can pass through a Parcel. writeToParcel emits the fields in a
 * fixed sequence, and NfcDeviceCreator.createFromParcel reads them back in exactly that sequence.
 * Any field that is added, removed or reordered must therefore change both methods together.
 * Nullable fields travel behind an int presence flag. nfcTagSerialId and name rely on Parcel's own
 * null handling, while mode, modeOptions and startAddress carry no flag at all.
 */
package app.nfc.model;

import android.os.Parcelable;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class NfcDevice implements android.os.Parcelable {

    /**
     * Raw tag serial bytes, kept as the caller's array; toString prints the contents through
     * Arrays.toString.
     */
    public byte[] nfcTagSerialId;

    public String name;

    /**
     * Written without a presence flag, so it must be non-null before writeToParcel is called.
     */
    public NfcPropertyOption mode;

    /**
     * Also written unguarded, so it must be non-null; after unparceling it is a LinkedHashSet in
     * parcel order. NfcPropertyOption does not override equals, so a restored mode is a different
     * instance from every restored entry, and membership checks must compare option bytes rather
     * than references.
     */
    public Set<NfcPropertyOption> modeOptions;

    /**
     * A plain int always has a value, so it is parceled without a flag.
     */
    public int startAddress;

    public NfcPropertyOption dmxLossBehavior;

    /**
     * May be null, and null and empty survive a round trip as different states: null writes only
     * flag 0, while an empty set writes 1 and then a count of 0.
     */
    public Set<NfcPropertyOption> dmxLossBehaviorOptions;

    public NfcPropertyOption uiTimeout;

    public Set<NfcPropertyOption> uiTimeoutOptions;

    /**
     * Boxed so it can be absent; every Integer field below uses the same flag-then-value scheme.
     */
    public Integer uiLevel;

    public Integer mvPowerLevel;

    public NfcPropertyOption mvShowId;

    public Set<NfcPropertyOption> mvShowIdOptions;

    public Integer mvShowKey;

    public Integer preset;

    public NfcFirmwareVersion nfcFirmwareVersion;

    public Integer rdmDeviceId;

    public Integer modelId;

    /**
     * Stores each argument by reference with no copying or checks, so callers share the arrays and
     * sets they pass in.
     */
    public NfcDevice(
            final byte[] aNfcTagSerialId,
            final String aName,
            final NfcPropertyOption aMode,
            final Set<NfcPropertyOption> aModeOptions,
            final int aStartAddress,
            final NfcPropertyOption aDmxLossBehavior,
            final Set<NfcPropertyOption> aDmxLossBehaviorOptions,
            final NfcPropertyOption aUiTimeout,
            final Set<NfcPropertyOption> aUiTimeoutOptions,
            final Integer aUiLevel,
            final Integer aMvPowerLevel,
            final NfcPropertyOption aMvShowId,
            final Set<NfcPropertyOption> aMvShowIdOptions,
            final Integer aMvShowKey,
            final Integer aPreset,
            final NfcFirmwareVersion aNfcFirmwareVersion,
            final Integer aRdmDeviceId,
            final Integer aModelId) {
        super();
        nfcTagSerialId = aNfcTagSerialId;
        name = aName;
        mode = aMode;
        modeOptions = aModeOptions;
        startAddress = aStartAddress;
        dmxLossBehavior = aDmxLossBehavior;
        dmxLossBehaviorOptions = aDmxLossBehaviorOptions;
        uiTimeout = aUiTimeout;
        uiTimeoutOptions = aUiTimeoutOptions;
        uiLevel = aUiLevel;
        mvPowerLevel = aMvPowerLevel;
        mvShowId = aMvShowId;
        mvShowIdOptions = aMvShowIdOptions;
        mvShowKey = aMvShowKey;
        preset = aPreset;
        nfcFirmwareVersion = aNfcFirmwareVersion;
        rdmDeviceId = aRdmDeviceId;
        modelId = aModelId;
    }

    // Each nullable value is preceded by a presence flag (1 = present, 0 = null).
    @Override
    public void writeToParcel(final android.os.Parcel aDest, int aFlags) {
        aDest.writeByteArray(nfcTagSerialId);
        aDest.writeString(name);
        // Written with no flag and read unconditionally by the creator, so a null mode throws
        // NullPointerException here.
        mode.writeToParcel(aDest, 0);
        Set<NfcPropertyOption> array = modeOptions;
        // The count goes first so the reader knows how many entries follow; for two options, the
        // parcel gets 2 followed by two byte-array-and-string pairs.
        aDest.writeInt(array.size());
        Iterator<NfcPropertyOption> entries = array.iterator();
        while (entries.hasNext()) {
            NfcPropertyOption entry = entries.next();
            entry.writeToParcel(aDest, 0);
        }
        // startAddress sits between the mode list and the first flagged field, and the reader
        // expects it at exactly this position.
        aDest.writeInt(startAddress);
        NfcPropertyOption aDmxLossBehavior = dmxLossBehavior;
        // Flag 1 is followed by the option itself and flag 0 by nothing, matching the ternary read
        // in the creator.
        if (null != aDmxLossBehavior) {
            aDest.writeInt(1);
            aDmxLossBehavior.writeToParcel(aDest, 0);
        } else {
            aDest.writeInt(0);
        }
        Set<NfcPropertyOption> aDmxLossBehaviorOptions = dmxLossBehaviorOptions;
        // Set fields use three layers: flag, count, entries. A null set writes just 0, while a
        // one-element set writes 1, then 1, then the element.
        if (null != aDmxLossBehaviorOptions) {
            aDest.writeInt(1);
            aDest.writeInt(aDmxLossBehaviorOptions.size());
            Iterator<NfcPropertyOption> dmxLossEntries = aDmxLossBehaviorOptions.iterator();
            while (dmxLossEntries.hasNext()) {
                NfcPropertyOption entry = dmxLossEntries.next();
                entry.writeToParcel(aDest, 0);
            }
        } else {
            aDest.writeInt(0);
        }
        NfcPropertyOption aUiTimeout = uiTimeout;
        if (null != aUiTimeout) {
            aDest.writeInt(1);
            aUiTimeout.writeToParcel(aDest, 0);
        } else {
            aDest.writeInt(0);
        }
        Set<NfcPropertyOption> aUiTimeoutOptions = uiTimeoutOptions;
        if (null != aUiTimeoutOptions) {
            aDest.writeInt(1);
            aDest.writeInt(aUiTimeoutOptions.size());
            Iterator<NfcPropertyOption> uiTimeoutEntries = aUiTimeoutOptions.iterator();
            while (uiTimeoutEntries.hasNext()) {
                NfcPropertyOption entry = uiTimeoutEntries.next();
                entry.writeToParcel(aDest, 0);
            }
        } else {
            aDest.writeInt(0);
        }
        Integer aUiLevel = uiLevel;
        // writeInt unboxes the value, so the null check must come first or a null Integer would
        // throw.
        if (null != aUiLevel) {
            aDest.writeInt(1);
            aDest.writeInt(aUiLevel);
        } else {
            aDest.writeInt(0);
        }
        Integer aMvPowerLevel = mvPowerLevel;
        if (null != aMvPowerLevel) {
            aDest.writeInt(1);
            aDest.writeInt(aMvPowerLevel);
        } else {
            aDest.writeInt(0);
        }
        NfcPropertyOption aMvShowId = mvShowId;
        if (null != aMvShowId) {
            aDest.writeInt(1);
            aMvShowId.writeToParcel(aDest, 0);
        } else {
            aDest.writeInt(0);
        }
        Set<NfcPropertyOption> aMvShowIdOptions = mvShowIdOptions;
        if (null != aMvShowIdOptions) {
            aDest.writeInt(1);
            aDest.writeInt(aMvShowIdOptions.size());
            Iterator<NfcPropertyOption> showIdEntries = aMvShowIdOptions.iterator();
            while (showIdEntries.hasNext()) {
                NfcPropertyOption entry = showIdEntries.next();
                entry.writeToParcel(aDest, 0);
            }
        } else {
            aDest.writeInt(0);
        }
        Integer aMvShowKey = mvShowKey;
        if (null != aMvShowKey) {
            aDest.writeInt(1);
            aDest.writeInt(aMvShowKey);
        } else {
            aDest.writeInt(0);
        }
        Integer aPreset = preset;
        if (null != aPreset) {
            aDest.writeInt(1);
            aDest.writeInt(aPreset);
        } else {
            aDest.writeInt(0);
        }
        // Delegates to the firmware version's own writeToParcel, so the bytes here follow whatever
        // layout NfcFirmwareVersion's creator reads.
        NfcFirmwareVersion aNfcFirmwareVersion = nfcFirmwareVersion;
        if (null != aNfcFirmwareVersion) {
            aDest.writeInt(1);
            aNfcFirmwareVersion.writeToParcel(aDest, 0);
        } else {
            aDest.writeInt(0);
        }
        Integer aRdmDeviceId = rdmDeviceId;
        if (null != aRdmDeviceId) {
            aDest.writeInt(1);
            aDest.writeInt(aRdmDeviceId);
        } else {
            aDest.writeInt(0);
        }
        // Last value written; the creator's final read consumes this same field, so both ends stop
        // at the same parcel position.
        Integer aModelId = modelId;
        if (null != aModelId) {
            aDest.writeInt(1);
            aDest.writeInt(aModelId);
        } else {
            aDest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Builds a debug string naming every field. The serial array goes through Arrays.toString
        // so its bytes show instead of an identity hash, and option sets list their entries
        // through NfcPropertyOption.toString.
        StringBuilder builder = new StringBuilder();
        builder.append("NfcDevice(");
        builder.append("nfcTagSerialId=");
        builder.append(java.util.Arrays.toString(nfcTagSerialId));
        builder.append(", ");
        builder.append("name=");
        builder.append(name);
        builder.append(", ");
        builder.append("mode=");
        builder.append(mode);
        builder.append(", ");
        builder.append("modeOptions=");
        builder.append(modeOptions);
        builder.append(", ");
        builder.append("startAddress=");
        builder.append(startAddress);
        builder.append(", ");
        builder.append("dmxLossBehavior=");
        builder.append(dmxLossBehavior);
        builder.append(", ");
        builder.append("dmxLossBehaviorOptions=");
        builder.append(dmxLossBehaviorOptions);
        builder.append(", ");
        builder.append("uiTimeout=");
        builder.append(uiTimeout);
        builder.append(", ");
        builder.append("uiTimeoutOptions=");
        builder.append(uiTimeoutOptions);
        builder.append(", ");
        builder.append("uiLevel=");
        builder.append(uiLevel);
        builder.append(", ");
        builder.append("mvPowerLevel=");
        builder.append(mvPowerLevel);
        builder.append(", ");
        builder.append("mvShowId=");
        builder.append(mvShowId);
        builder.append(", ");
        builder.append("mvShowIdOptions=");
        builder.append(mvShowIdOptions);
        builder.append(", ");
        builder.append("mvShowKey=");
        builder.append(mvShowKey);
        builder.append(", ");
        builder.append("preset=");
        builder.append(preset);
        builder.append(", ");
        builder.append("nfcFirmwareVersion=");
        builder.append(nfcFirmwareVersion);
        builder.append(", ");
        builder.append("rdmDeviceId=");
        builder.append(rdmDeviceId);
        builder.append(", ");
        builder.append("modelId=");
        builder.append(modelId);
        builder.append(')');
        return builder.toString();
    }

    /**
     * Rebuilds an NfcDevice by reading values in the order writeToParcel wrote them; because it
     * implements the raw Parcelable.Creator, each nested creator call needs a cast.
     */
    public static final class NfcDeviceCreator implements Parcelable.Creator {
        @Override
        public final NfcDevice createFromParcel(final android.os.Parcel aParcel) {
            // createByteArray returns null when the writer stored a null array, so a null serial
            // round-trips.
            byte[] aNfcTagSerialId = aParcel.createByteArray();
            String aName = aParcel.readString();
            NfcPropertyOption aMode = (NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel);
            int size = aParcel.readInt();
            // Sized to the count and insertion-ordered, so entries keep parcel order; a negative
            // count from a corrupt parcel makes the LinkedHashSet constructor throw
            // IllegalArgumentException.
            Set<NfcPropertyOption> aModeOptions = new LinkedHashSet(size);
            for (int i = 0; i < size; i++) {
                aModeOptions.add((NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel));
            }
            int aStartAddress = aParcel.readInt();
            // Each flagged value reads its flag first and consumes the payload only when the flag
            // is non-zero, so any non-zero value counts as present.
            NfcPropertyOption aDmxLossBehavior = 0 != aParcel.readInt() ? (NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel) : null;
            Set<NfcPropertyOption> aDmxLossBehaviorOptions = null;
            // A present set reads its count next, giving an empty set for count 0, and stays null
            // when the flag was 0.
            if (0 != aParcel.readInt()) {
                int optionCount = aParcel.readInt();
                aDmxLossBehaviorOptions = new LinkedHashSet(optionCount);
                for (int i = 0; i < optionCount; i++) {
                    aDmxLossBehaviorOptions.add((NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel));
                }
            }
            NfcPropertyOption aUiTimeout = 0 != aParcel.readInt() ? (NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel) : null;
            Set<NfcPropertyOption> aUiTimeoutOptions = null;
            if (0 != aParcel.readInt()) {
                int optionCount = aParcel.readInt();
                aUiTimeoutOptions = new LinkedHashSet(optionCount);
                for (int i = 0; i < optionCount; i++) {
                    aUiTimeoutOptions.add((NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel));
                }
            }
            Integer aUiLevel = null;
            if (0 != aParcel.readInt()) {
                aUiLevel = aParcel.readInt();
            }
            Integer aMvPowerLevel = null;
            if (0 != aParcel.readInt()) {
                aMvPowerLevel = aParcel.readInt();
            }
            NfcPropertyOption aMvShowId = 0 != aParcel.readInt() ? (NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel) : null;
            Set<NfcPropertyOption> aMvShowIdOptions = null;
            if (0 != aParcel.readInt()) {
                int optionCount = aParcel.readInt();
                aMvShowIdOptions = new LinkedHashSet(optionCount);
                for (int i = 0; i < optionCount; i++) {
                    aMvShowIdOptions.add((NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel));
                }
            }
            Integer aMvShowKey = null;
            if (0 != aParcel.readInt()) {
                aMvShowKey = aParcel.readInt();
            }
            Integer aPreset = null;
            if (0 != aParcel.readInt()) {
                aPreset = aParcel.readInt();
            }
            // Read through NfcFirmwareVersion's own creator, mirroring the delegated write.
            NfcFirmwareVersion aNfcFirmwareVersion = 0 != aParcel.readInt() ? (NfcFirmwareVersion) NfcFirmwareVersion.CREATOR.createFromParcel(aParcel) : null;
            Integer aRdmDeviceId = null;
            if (0 != aParcel.readInt()) {
                aRdmDeviceId = aParcel.readInt();
            }
            Integer aModelId = null;
            if (0 != aParcel.readInt()) {
                aModelId = aParcel.readInt();
            }
            // Arguments are positional, so they must line up with the constructor's parameter
            // order as well as with the read order.
            return new NfcDevice(
                    aNfcTagSerialId,
                    aName,
                    aMode,
                    aModeOptions,
                    aStartAddress,
                    aDmxLossBehavior,
                    aDmxLossBehaviorOptions,
                    aUiTimeout,
                    aUiTimeoutOptions,
                    aUiLevel,
                    aMvPowerLevel,
                    aMvShowId,
                    aMvShowIdOptions,
                    aMvShowKey,
                    aPreset,
                    aNfcFirmwareVersion,
                    aRdmDeviceId,
                    aModelId);
        }

        @Override
        public final NfcDevice[] newArray(int aSize) {
            return new NfcDevice[aSize];
        }
    }

    /**
     * Android finds the unparceling factory through a static field named CREATOR, so the name must
     * stay as it is.
     */
    public static final android.os.Parcelable.Creator CREATOR = new NfcDeviceCreator();

}
