package app.nfc.model;

import android.os.Parcelable;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Field order in writeToParcel must match read order in NfcDeviceCreator exactly; adding, removing
 * or reordering one value shifts every value after it.
 */
public final class NfcDevice implements android.os.Parcelable {

    public byte[] nfcTagSerialId;

    public String name;

    public NfcPropertyOption mode;

    public Set<NfcPropertyOption> modeOptions;

    public int startAddress;

    public NfcPropertyOption dmxLossBehavior;

    public Set<NfcPropertyOption> dmxLossBehaviorOptions;

    public NfcPropertyOption uiTimeout;

    public Set<NfcPropertyOption> uiTimeoutOptions;

    public Integer uiLevel;

    public Integer mvPowerLevel;

    public NfcPropertyOption mvShowId;

    public Set<NfcPropertyOption> mvShowIdOptions;

    public Integer mvShowKey;

    public Integer preset;

    public NfcFirmwareVersion nfcFirmwareVersion;

    public Integer rdmDeviceId;

    public Integer modelId;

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
        // Flags 0 are passed down instead of aFlags, so nested options never see the caller's
        // flags.
        mode.writeToParcel(aDest, 0);
        Set<NfcPropertyOption> array = modeOptions;
        // Set size is written before the entries so the reader knows how many to consume; an empty
        // set writes just 0.
        aDest.writeInt(array.size());
        Iterator<NfcPropertyOption> entries = array.iterator();
        while (entries.hasNext()) {
            NfcPropertyOption entry = entries.next();
            entry.writeToParcel(aDest, 0);
        }
        // startAddress is a primitive and is always written with no flag.
        aDest.writeInt(startAddress);
        NfcPropertyOption variable = dmxLossBehavior;
        if (null != variable) {
            aDest.writeInt(1);
            variable.writeToParcel(aDest, 0);
        } else {
            aDest.writeInt(0);
        }
        // An option set gets two ints when present, flag 1 then size, so a null set (flag 0)
        // differs from an empty set (1, 0).
        Set<NfcPropertyOption> variableSet = dmxLossBehaviorOptions;
        if (null != variableSet) {
            aDest.writeInt(1);
            aDest.writeInt(variableSet.size());
            Iterator<NfcPropertyOption> entries2 = variableSet.iterator();
            while (entries2.hasNext()) {
                NfcPropertyOption entry = entries2.next();
                entry.writeToParcel(aDest, 0);
            }
        } else {
            aDest.writeInt(0);
        }
        NfcPropertyOption variable2 = uiTimeout;
        if (null != variable2) {
            aDest.writeInt(1);
            variable2.writeToParcel(aDest, 0);
        } else {
            aDest.writeInt(0);
        }
        Set<NfcPropertyOption> variableSet2 = uiTimeoutOptions;
        if (null != variableSet2) {
            aDest.writeInt(1);
            aDest.writeInt(variableSet2.size());
            Iterator<NfcPropertyOption> entries3 = variableSet2.iterator();
            while (entries3.hasNext()) {
                NfcPropertyOption entry = entries3.next();
                entry.writeToParcel(aDest, 0);
            }
        } else {
            aDest.writeInt(0);
        }
        // Boxed Integers use flag 1 followed by the value; unboxing happens only after the null
        // check.
        Integer variableInt = uiLevel;
        if (null != variableInt) {
            aDest.writeInt(1);
            aDest.writeInt(variableInt);
        } else {
            aDest.writeInt(0);
        }
        Integer variableInt2 = mvPowerLevel;
        if (null != variableInt2) {
            aDest.writeInt(1);
            aDest.writeInt(variableInt2);
        } else {
            aDest.writeInt(0);
        }
        NfcPropertyOption variable3 = mvShowId;
        if (null != variable3) {
            aDest.writeInt(1);
            variable3.writeToParcel(aDest, 0);
        } else {
            aDest.writeInt(0);
        }
        Set<NfcPropertyOption> variableSet3 = mvShowIdOptions;
        if (null != variableSet3) {
            aDest.writeInt(1);
            aDest.writeInt(variableSet3.size());
            Iterator<NfcPropertyOption> entries4 = variableSet3.iterator();
            while (entries4.hasNext()) {
                NfcPropertyOption entry = entries4.next();
                entry.writeToParcel(aDest, 0);
            }
        } else {
            aDest.writeInt(0);
        }
        Integer variableInt3 = mvShowKey;
        if (null != variableInt3) {
            aDest.writeInt(1);
            aDest.writeInt(variableInt3);
        } else {
            aDest.writeInt(0);
        }
        Integer variableInt4 = preset;
        if (null != variableInt4) {
            aDest.writeInt(1);
            aDest.writeInt(variableInt4);
        } else {
            aDest.writeInt(0);
        }
        NfcFirmwareVersion variableFirmware = nfcFirmwareVersion;
        if (null != variableFirmware) {
            aDest.writeInt(1);
            variableFirmware.writeToParcel(aDest, 0);
        } else {
            aDest.writeInt(0);
        }
        Integer variableInt5 = rdmDeviceId;
        if (null != variableInt5) {
            aDest.writeInt(1);
            aDest.writeInt(variableInt5);
        } else {
            aDest.writeInt(0);
        }
        Integer variableInt6 = modelId;
        if (null != variableInt6) {
            aDest.writeInt(1);
            aDest.writeInt(variableInt6);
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
     * Reads mirror writeToParcel step by step; any presence flag other than 0 counts as present.
     */
    public static final class NfcDeviceCreator implements Parcelable.Creator {
        @Override
        public final NfcDevice createFromParcel(final android.os.Parcel aParcel) {
            byte[] aNfcTagSerialId = aParcel.createByteArray();
            String aName = aParcel.readString();
            // mode has no presence flag here, matching the unconditional write.
            NfcPropertyOption aMode = (NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel);
            int size = aParcel.readInt();
            // A LinkedHashSet keeps the written order of options; entries equal by their own
            // equals collapse, so the set can end smaller than size.
            Set<NfcPropertyOption> aModeOptions = new LinkedHashSet(size);
            for (int i = 0; i < size; i++) {
                aModeOptions.add((NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel));
            }
            int aStartAddress = aParcel.readInt();
            // The flag must be read before the value in the same expression; the ternary keeps
            // that order.
            NfcPropertyOption variable = 0 != aParcel.readInt() ? (NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel) : null;
            Set<NfcPropertyOption> variableSet = null;
            if (0 != aParcel.readInt()) {
                // The size is read only when the flag is non-zero, matching the writer, which
                // skips it for a null set.
                int variableSize = aParcel.readInt();
                variableSet = new LinkedHashSet(variableSize);
                for (int i = 0; i < variableSize; i++) {
                    variableSet.add((NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel));
                }
            }
            NfcPropertyOption variable2 = 0 != aParcel.readInt() ? (NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel) : null;
            Set<NfcPropertyOption> variableSet2 = null;
            if (0 != aParcel.readInt()) {
                int variableSize = aParcel.readInt();
                variableSet2 = new LinkedHashSet(variableSize);
                for (int i = 0; i < variableSize; i++) {
                    variableSet2.add((NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel));
                }
            }
            Integer variableInt = null;
            if (0 != aParcel.readInt()) {
                variableInt = aParcel.readInt();
            }
            Integer variableInt2 = null;
            if (0 != aParcel.readInt()) {
                variableInt2 = aParcel.readInt();
            }
            NfcPropertyOption variable3 = 0 != aParcel.readInt() ? (NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel) : null;
            Set<NfcPropertyOption> variableSet3 = null;
            if (0 != aParcel.readInt()) {
                int variableSize = aParcel.readInt();
                variableSet3 = new LinkedHashSet(variableSize);
                for (int i = 0; i < variableSize; i++) {
                    variableSet3.add((NfcPropertyOption) NfcPropertyOption.CREATOR.createFromParcel(aParcel));
                }
            }
            Integer variableInt3 = null;
            if (0 != aParcel.readInt()) {
                variableInt3 = aParcel.readInt();
            }
            Integer variableInt4 = null;
            if (0 != aParcel.readInt()) {
                variableInt4 = aParcel.readInt();
            }
            // The firmware version is read through its own CREATOR, so its layout must match what
            // NfcFirmwareVersion writes.
            NfcFirmwareVersion aNfcFirmwareVersion = 0 != aParcel.readInt() ? (NfcFirmwareVersion) NfcFirmwareVersion.CREATOR.createFromParcel(aParcel) : null;
            Integer variableInt5 = null;
            if (0 != aParcel.readInt()) {
                variableInt5 = aParcel.readInt();
            }
            Integer variableInt6 = null;
            if (0 != aParcel.readInt()) {
                variableInt6 = aParcel.readInt();
            }
            // Arguments follow the constructor order, not the parcel order; both happen to agree
            // here.
            return new NfcDevice(
                    aNfcTagSerialId,
                    aName,
                    aMode,
                    aModeOptions,
                    aStartAddress,
                    variable,
                    variableSet,
                    variable2,
                    variableSet2,
                    variableInt,
                    variableInt2,
                    variable3,
                    variableSet3,
                    variableInt3,
                    variableInt4,
                    aNfcFirmwareVersion,
                    variableInt5,
                    variableInt6);
        }

        @Override
        public final NfcDevice[] newArray(int aSize) {
            return new NfcDevice[aSize];
        }
    }

    /**
     * The framework finds this creator by the field name CREATOR, so it must stay public static.
     */
    public static final android.os.Parcelable.Creator CREATOR = new NfcDeviceCreator();

}
