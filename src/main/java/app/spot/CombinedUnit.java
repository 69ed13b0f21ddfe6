/*
 * Treats a set of SUM constraints as one unit whose required total is the sum of their offsets.
 * Both constructors reject any other operator. The unit's positions are the union of its
 * constraints' cells, built on first request and then cached. Equality and hashing use only the
 * constraint set and the total.
 */
package app.spot;

import app.graphics.CellSets2;
import app.graphics.LazyValue;
import app.graphics.Position;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

public final class CombinedUnit {
    /**
     * Holds no constraints, so its total is 0 and its positions are empty.
     */
    public static final CombinedUnit EMPTY = new CombinedUnit(Collections.emptySet());

    /**
     * Filled by computePositions on the first positions() call; the cast in positions() relies on
     * it holding that sorted set.
     */
    private final LazyValue positionsCache = new LazyValue();

    private final Set<CellConstraint> units;

    private final int totalSum;

    /**
     * Every constraint must be SUM, or IllegalArgumentException is thrown; e.g. offsets 10 and 7
     * give totalSum 17. The set is stored as passed.
     */
    public CombinedUnit(Set<CellConstraint> units) {
        int newTotal = 0;
        for (CellConstraint cage : units) {
            if (cage.kind == Operator.SUM) {
                newTotal += cage.offset;
            } else {
                throw new IllegalArgumentException();
            }
        }
        this.units = units;
        this.totalSum = newTotal;
    }

    public CombinedUnit(CellConstraint first) {
        if (first.kind == Operator.SUM) {
            this.units = SingletonSets.singleton(first);
            this.totalSum = first.offset;
        } else {
            throw new IllegalArgumentException();
        }
    }

    private SortedSet<Position> computePositions() {
        // Compute position set
        Set<Position> result = new HashSet<>();
        for (CellConstraint k : this.units) {
            // Cells shared by several constraints are kept once, because the result is collected
            // in a hash set.
            result.addAll(k.cells);
        }
        return CellSets2.toSortedSet(result);
    }

    public SortedSet<Position> positions() {
        return (SortedSet<Position>) this.positionsCache.getOrCreate(this::computePositions);
    }

    public SortedSet<Position> getCells() {
        return positions();
    }

    public int getTotalSum() {
        return totalSum;
    }

    public Set<CellConstraint> getUnits() {
        return units;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || CombinedUnit.class != object.getClass()) {
            return false;
        }
        CombinedUnit that = (CombinedUnit) object;
        if (totalSum != that.totalSum) {
            return false;
        }
        return units.equals(that.units);
    }

    @Override
    public int hashCode() {
        int result = units.hashCode();
        return 31 * result + totalSum;
    }

    @Override
    public String toString() {
        return "CombinedUnit{" +
                "units=" + units +
                ", totalSum=" + totalSum +
                '}';
    }
}
