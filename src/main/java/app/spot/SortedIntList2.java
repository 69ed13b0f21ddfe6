/*
 * Exposes an int array, sorted ascending on construction, as a read-only list of Integer;
 * withAppended returns a new sorted list instead of changing this one.
 */
package app.spot;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

public class SortedIntList2 extends AbstractList<Integer> implements IntMultiset {
    public static final SortedIntList2 EMPTY = new SortedIntList2(new int[0]);

    private final int[] values;

    SortedIntList2(int[] values) {
        this.values = values;
        // The array is sorted in place and kept, so a caller that hands one in must not change it
        // afterwards.
        Arrays.sort(values);
    }

    public SortedIntList2 withAppended(List<Integer> that) {
        // E.g. [1,4] plus [3] is copied to [1,4,0], filled to [1,4,3], then sorted to [1,3,4] by
        // the constructor.
        int[] newArray = Arrays.copyOf(this.values, this.values.length + that.size());
        int index = this.values.length;
        for (final int value : that) {
            newArray[index] = value;
            index++;
        }
        return new SortedIntList2(newArray);
    }

    @Override
    public Integer get(int index) {
        return this.values[index];
    }

    @Override
    public int size() {
        return this.values.length;
    }
}
