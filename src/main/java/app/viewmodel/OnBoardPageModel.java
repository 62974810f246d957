package app.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable description of one onboarding page: its layout, title, description and icon
 * resources, passed between components as a Parcelable;
 * fields are written and read in a fixed order.
 */
public final class OnBoardPageModel implements Parcelable {
    /**
     * Parcelable requires this public static CREATOR field. Without it, reading the object back
     * from a Parcel fails at runtime.
     */
    public static final Parcelable.Creator CREATOR = new OnBoardPageModelCreator();
    public final int layoutRes;
    public final int titleRes;
    public final int descriptionRes;
    public final int iconRes;

    @Override
    public void writeToParcel(Parcel parcel, int parcelableFlags) {
        // The write order is layout, title, description, icon. createFromParcel must read the ints
        // in this same order.
        parcel.writeInt(layoutRes);
        parcel.writeInt(titleRes);
        parcel.writeInt(descriptionRes);
        parcel.writeInt(iconRes);
    }

    public OnBoardPageModel(int layoutRes, int titleRes, int descriptionRes, int iconRes) {
        this.layoutRes = layoutRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
    }

    @Override
    public int describeContents() {
        // Zero, because only plain ints are written and no file descriptors are involved.
        return 0;
    }

    public static final class OnBoardPageModelCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Reads the four ints in the same order writeToParcel writes them; any reordering on
            // either side swaps field values silently.
            return new OnBoardPageModel(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public final Object[] newArray(int size) {
            // Returns a typed array so that Parcel can build OnBoardPageModel[] arrays, not
            // Object[].
            return new OnBoardPageModel[size];
        }
    }
}
