/*
 * Rebuilds a LabeledSize from a SafeParcel-encoded parcel. It reads field headers until the end
 * position given by the object header, dispatching on the field id.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads what LabeledSize.writeToParcel writes: field 1 is the label, field 2 the size; fields of
 * other ids are skipped.
 */
public final class LabeledSizeCreator implements Parcelable.Creator<LabeledSize> {

    @Override
    public LabeledSize createFromParcel(Parcel parcel) {
        // Reads the object header and returns the position where this object's data ends.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults used when a field is absent: a null label and a size of 0.
        String label = null;
        int size = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    // If field 2 appears more than once, the last value read wins; the same holds
                    // for the label.
                    size = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Fields with other ids are skipped by their header's length, so unknown
                    // fields do not break reading.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end position taken from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LabeledSize(label, size);
    }

    @Override
    public LabeledSize[] newArray(int size) {
        // Creates an array of nulls for Parcelable array reading.
        return new LabeledSize[size];
    }
}
