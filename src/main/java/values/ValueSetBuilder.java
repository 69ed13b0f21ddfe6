/*
 * Extends ValueSet with writes to the shared bits field. The static factories build new builders
 * from bits, digits or other sets. Every mutator that reports a result goes through change, which
 * returns whether the bits moved.
 */
package values;

/**
 * A ValueSet that can be changed, and the set algebra that builds new sets.
 */
public class ValueSetBuilder extends ValueSet {

    public ValueSetBuilder() {
        super(0);
    }

    public ValueSetBuilder(ValueSet values) {
        super(values.bits);
    }

    /**
     * Takes the bits as they are, with no range check; every int is a valid set.
     */
    private static ValueSetBuilder ofBits(int bits) {
        ValueSetBuilder result = new ValueSetBuilder();
        result.bits = bits;
        return result;
    }

    public static ValueSetBuilder fromBits(int bits) {
        return ofBits(bits);
    }

    public static ValueSetBuilder of(int... values) {
        ValueSetBuilder result = new ValueSetBuilder();
        // The first digit outside 0 to 31 throws, and the partly built set is dropped.
        for (int value : values)
            result.add(value);
        return result;
    }

    public static ValueSetBuilder of(Iterable<Integer> values) {
        ValueSetBuilder result = new ValueSetBuilder();
        result.addValues(values);
        return result;
    }

    public static ValueSetBuilder single(int value) {
        return ofBits(bitOf(value));
    }

    public static ValueSetBuilder singletonOf(int value) {
        return single(value);
    }

    /**
     * Both bounds are inclusive; a lower bound above the upper gives an empty set.
     */
    public static ValueSetBuilder ofRange(int min, int max) {
        ValueSetBuilder result = new ValueSetBuilder();
        // Inclusive at both ends: ofRange(1, 3) gives 0b1110. A min below 0 or a max above 31
        // throws when the loop reaches that value.
        for (int value = min; value <= max; value++)
            result.add(value);
        return result;
    }

    public static ValueSetBuilder range(int min, int max) {
        return ofRange(min, max);
    }

    public static ValueSetBuilder union(ValueSet a, ValueSet b) {
        return ofBits(a.bits | b.bits);
    }

    public static ValueSetBuilder intersect(ValueSet a, ValueSet b) {
        return ofBits(a.bits & b.bits);
    }

    /**
     * The digits of a that b lacks.
     */
    public static ValueSetBuilder difference(ValueSet a, ValueSet b) {
        return ofBits(a.bits & ~b.bits);
    }

    /**
     * The digits of values other than those in excluded.
     */
    public static ValueSetBuilder excluding(ValueSet excluded, ValueSet values) {
        // The argument order is the reverse of difference: the set to remove comes first.
        return difference(values, excluded);
    }

    /**
     * Lets add and remove report the way Set methods do: true only when some bit changed.
     */
    private boolean change(int newBits) {
        boolean changed = newBits != bits;
        bits = newBits;
        return changed;
    }

    public boolean add(int value) {
        return change(bits | bitOf(value));
    }

    @Override
    public boolean add(Integer value) {
        return add(value.intValue());
    }

    public boolean addValue(int value) {
        return add(value);
    }

    public boolean addAll(ValueSet values) {
        return change(bits | values.bits);
    }

    public boolean addValues(Iterable<Integer> values) {
        // Collects into a local first, so an out-of-range value throws before this set changes.
        int newBits = bits;
        for (int value : values)
            newBits |= bitOf(value);
        return change(newBits);
    }

    public boolean removeValue(int value) {
        return change(bits & ~bitOf(value));
    }

    public boolean exclude(int value) {
        return removeValue(value);
    }

    public boolean removeAll(ValueSet values) {
        return change(bits & ~values.bits);
    }

    public boolean retainAll(ValueSet values) {
        return change(bits & values.bits);
    }

    public void setAll(ValueSet values) {
        // Unlike the other mutators, this one reports no change.
        bits = values.bits;
    }

    /**
     * Toggles every digit of values: present ones are removed, absent ones added.
     */
    public void xorWith(ValueSet values) {
        // For {1, 2} and {2, 3}, the result is {1, 3}.
        bits ^= values.bits;
    }
}
