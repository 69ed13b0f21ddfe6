/*
 * Passes combinations that Board.matchesIndices accepts against the index list fixed at
 * construction.
 */
package app.spot;

import java.util.function.Predicate;

public final class IndexFilter implements Predicate<SortedIntList> {
    public final SortedIntList2 indices;

    public IndexFilter(SortedIntList2 indices) {
        this.indices = indices;
    }

    @Override
    public final boolean test(SortedIntList n) {
        return Board.matchesIndices(indices, n);
    }
}
