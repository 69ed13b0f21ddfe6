/*
 * Snapshots the given list into an array and serves it through AbstractList, which rejects add,
 * set and remove.
 */
package app.graphics;

import app.spot.SortedIntList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Unmodifiable indexed list of value combinations, in the order they were generated. Commands
 * store a combination by its index here, so the order must not change.
 */
public final class CellGroups extends AbstractList<SortedIntList> {
    private final SortedIntList[] groups;

    private CellGroups(List<SortedIntList> groups) {
        // Copying into an array means later changes to the source list never shift an index.
        this.groups = groups.toArray(new SortedIntList[0]);
    }

    public static CellGroups fromList(List<SortedIntList> groups) {
        return new CellGroups(new ArrayList<>(groups));
    }

    @Override
    public SortedIntList get(int index) {
        // An index outside 0 to size - 1 throws ArrayIndexOutOfBoundsException.
        return groups[index];
    }

    @Override
    public int size() {
        return groups.length;
    }
}
