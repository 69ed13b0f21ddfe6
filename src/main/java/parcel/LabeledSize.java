/*
 * Holds a label and an int size as an immutable parcelable value written in the SafeParcel format.
 * writeToParcel stores the label under field id 1 and the size under id 2, so LabeledSizeCreator
 * must read those same ids.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class LabeledSize extends AbstractSafeParcelable {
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
        // The header offset must be passed to finishObjectHeader, which completes the object's
        // header.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // With false, a null label writes no field at all.
        SafeParcelWriter.writeString(parcel, 1, label, false);
        SafeParcelWriter.writeInt(parcel, 2, size);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
