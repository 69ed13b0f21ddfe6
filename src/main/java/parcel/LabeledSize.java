package parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes two fields under ids 1 (label) and 2 (size).
 */
public final class LabeledSize extends j2.a_2 {
    public static final Parcelable.Creator<LabeledSize> CREATOR = new LabeledSizeCreator();
    private final String label;
    private final int size;

    public LabeledSize(String label, int size) {
        this.label = label;
        this.size = size;
    }

    public final int getSize() {
        return size;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here must go to the closing call after the last field write.
        int header = j2.c_2.a(parcel);
        j2.c_2.m(parcel, 1, label, false);
        j2.c_2.h(parcel, 2, size);
        j2.c_2.b(parcel, header);
    }
}
