package app.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable description of a block range on a tag, passed between components as a Parcelable;
 * fields are written and read in a fixed order.
 */
public final class TagInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new TagInfoCreator();
    public final int startBlock;
    public final int blockCount;
    public final int blockSize;
    public final int flags;

    @Override
    public void writeToParcel(Parcel parcel, int parcelableFlags) {
        parcel.writeInt(startBlock);
        parcel.writeInt(blockCount);
        parcel.writeInt(blockSize);
        parcel.writeInt(flags);
    }

    public TagInfo(int startBlock, int blockCount, int blockSize, int flags) {
        this.startBlock = startBlock;
        this.blockCount = blockCount;
        this.blockSize = blockSize;
        this.flags = flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class TagInfoCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Reads the four ints in the same order writeToParcel writes them; any reordering on
            // either side swaps field values silently.
            return new TagInfo(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public final Object[] newArray(int size) {
            return new TagInfo[size];
        }
    }
}
