/*
 * Describes relations between pairs of values and finds, for a value inside a set, which set
 * members are related to it. neighborsOf handles one value, and applyToSet unions the neighbours
 * of every member of the set.
 */
package app.spot;

import values.ValueSet;
import values.ValueSetBuilder;

import java.util.EnumSet;
import java.util.Set;

public enum KropkiType {
    NONE,
    KROPKI_DOUBLE,
    KROPKI_CONSECUTIVE,
    KROPKI_APART;

    public static Set<KropkiType> allKropki() {
        return EnumSet.of(KROPKI_DOUBLE, KROPKI_CONSECUTIVE, KROPKI_APART);
    }

    public static Set<KropkiType> adjacentKropki() {
        return EnumSet.of(KROPKI_DOUBLE, KROPKI_CONSECUTIVE);
    }

    /**
     * Every constant maps to itself.
     */
    public KropkiType normalize() {
        return this;
    }

    /**
     * Stops early once the union equals the input, since every neighbour set is drawn from the
     * input and cannot grow the union further; e.g. KROPKI_CONSECUTIVE on {2,3,7} yields {3}, {2}
     * and {}, returning {2,3}.
     */
    public ValueSet applyToSet(ValueSet set) {
        // Union of the neighbours of every value, stopping once it covers the whole set.
        ValueSetBuilder reusable = new ValueSetBuilder();

        for (int candidate : set) {

            reusable.addValues(neighborsOf(candidate, set));

            if (reusable.equals(set)) {

                break;
            }
        }
        return reusable;
    }

    public ValueSet neighborsOf(int value, ValueSet set) {
        // The value must belong to the set, otherwise IllegalArgumentException is thrown.
        if (!set.hasValue(value)) {
            throw new IllegalArgumentException();
        }
        switch (this) {
            case NONE: {
                return new ValueSetBuilder(set);
            }
            case KROPKI_DOUBLE: {
                ValueSetBuilder result = new ValueSetBuilder();
                int doubled = value * 2;
                if (set.hasValue(doubled)) {
                    result.addValue(doubled);
                }
                // Only even values are halved, so 6 looks for 3 while 7 looks for no half.
                if ((value & 1) == 0) {
                    int halved = value / 2;
                    if (set.hasValue(halved)) {
                        result.addValue(halved);
                    }
                }
                return result;
            }
            case KROPKI_CONSECUTIVE: {
                ValueSetBuilder result = new ValueSetBuilder();
                int larger = value + 1;
                if (set.hasValue(larger)) {
                    result.addValue(larger);
                }
                int smaller = value - 1;
                if (set.hasValue(smaller)) {
                    result.addValue(smaller);
                }
                return result;
            }
            case KROPKI_APART: {
                // Starts from the whole set and removes doubles, halves and values one apart; e.g.
                // value 4 in 1 to 9 removes 2, 3, 5 and 8, leaving {1,4,6,7,9}.
                ValueSetBuilder result = new ValueSetBuilder(set);
                for (int candidate : set) {
                    if ((value == candidate * 2) || (candidate == value * 2) || (Math.abs(value - candidate) == 1)) {
                        result.removeValue(candidate);
                    }
                }
                return result;
            }
            default:
                throw new IllegalStateException();
        }
    }
}
