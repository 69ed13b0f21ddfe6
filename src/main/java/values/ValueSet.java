/*
 * Keeps a set of small digits in one int, bit n meaning digit n, and answers queries with bit
 * arithmetic instead of iteration. Instances change only through the package-private field, which
 * ValueSetBuilder writes. The iterator copies the bits when it is created, so a later change does
 * not affect a running loop.
 */
package values;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * An unmodifiable set of digits 0 to 31 held as bits, iterated in ascending order. Two sets are
 * equal when they hold the same digits, whether either is a ValueSetBuilder or not.
 */
public class ValueSet extends AbstractSet<Integer> {
    /**
     * EMPTY and NONE are separate instances that are equal by equals, so only == tells them apart.
     */
    public static final ValueSet EMPTY = new ValueSet(0);
    /**
     * The answer for "no such set"; it holds no digits, like EMPTY.
     */
    public static final ValueSet NONE = new ValueSet(0);

    int bits;

    ValueSet(int bits) {
        this.bits = bits;
    }

    /**
     * Throws outside 0 to 31; 1 << 31 is negative as an int but is still a valid digit bit.
     */
    static int bitOf(int value) {
        if (value < 0 || value > 31)
            throw new IllegalArgumentException("Value: " + value);
        return 1 << value;
    }

    public final int bits() {
        return bits;
    }

    public final boolean contains(int value) {
        // The range test is needed because Java masks the shift count to five bits: without it,
        // contains(33) would test digit 1.
        return value >= 0 && value <= 31 && (bits & (1 << value)) != 0;
    }

    @Override
    public final boolean contains(Object o) {
        return o instanceof Integer && contains(((Integer) o).intValue());
    }

    public final boolean containsValue(int value) {
        return contains(value);
    }

    public final boolean hasValue(int value) {
        return contains(value);
    }

    public final boolean containsAll(ValueSet other) {
        // Checks for digits of other missing here: this {1, 3} is 0b1010, other {1} is 0b0010, and
        // 0b0010 & ~0b1010 is 0, so the result is true.
        return (other.bits & ~bits) == 0;
    }

    public final boolean containsSet(ValueSet other) {
        return containsAll(other);
    }

    public final boolean intersects(ValueSet other) {
        return (bits & other.bits) != 0;
    }

    /**
     * The digits of this set that the other also holds.
     */
    public final ValueSet restrictTo(ValueSet other) {
        return new ValueSet(bits & other.bits);
    }

    /**
     * True when this set holds a digit the other lacks.
     */
    public final boolean conflictsWith(ValueSet other) {
        // For this {1, 2} and other {2}: 0b110 & ~0b100 is 0b010, which is not 0, so the result is
        // true.
        return (bits & ~other.bits) != 0;
    }

    @Override
    public final int size() {
        return Integer.bitCount(bits);
    }

    @Override
    public final boolean isEmpty() {
        return bits == 0;
    }

    /**
     * The position of the digit in ascending order, or -1 if absent.
     */
    public final int indexOf(int value) {
        if (!contains(value))
            return -1;
        // Counts the digits below value: for {1, 3, 5}, bits 0b101010, value 5 masks with 0b11111,
        // leaves 0b01010 and gives index 2.
        return Integer.bitCount(bits & ((1 << value) - 1));
    }

    /**
     * The smallest digit, or -1 for an empty set.
     */
    public final int firstValue() {
        return bits == 0 ? -1 : Integer.numberOfTrailingZeros(bits);
    }

    public final int first() {
        return firstValue();
    }

    /**
     * The smallest digit not below from, or -1 if there is none.
     */
    public final int nextValue(int from) {
        if (from > 31)
            return -1;
        // A from above 31 returns early, because a shift by 32 would shift by 0 and keep all bits;
        // a negative from starts at 0. For {2, 5} and from 3, -1 << 3 clears bits 0 to 2 and 5 is
        // returned.
        int rest = bits & (-1 << Math.max(from, 0));
        return rest == 0 ? -1 : Integer.numberOfTrailingZeros(rest);
    }

    public final int getMin() {
        return firstValue();
    }

    /**
     * The largest digit, or -1 for an empty set.
     */
    public final int getMax() {
        // With bit 31 set there are no leading zeros, giving 31.
        return bits == 0 ? -1 : 31 - Integer.numberOfLeadingZeros(bits);
    }

    /**
     * The only digit of a one-digit set; any other size throws.
     */
    public final int onlyValue() {
        if (size() != 1)
            throw new IllegalStateException();
        return firstValue();
    }

    public final List<Integer> toList() {
        List<Integer> list = new ArrayList<>(size());
        for (int value : this)
            list.add(value);
        return list;
    }

    @Override
    public final Iterator<Integer> iterator() {
        final int snapshot = bits;
        return new Iterator<Integer>() {
            private int rest = snapshot;

            @Override
            public boolean hasNext() {
                return rest != 0;
            }

            @Override
            public Integer next() {
                if (rest == 0)
                    throw new NoSuchElementException();
                int value = Integer.numberOfTrailingZeros(rest);
                // Clears the lowest set bit, so 0b1100 becomes 0b1000 and each digit is returned
                // once, in ascending order.
                rest &= rest - 1;
                return value;
            }
        };
    }

    @Override
    public final boolean equals(Object o) {
        // Two ValueSets compare by bits; any other Set is compared element by element by
        // AbstractSet. hashCode comes from AbstractSet, which sums the Integer values, so it
        // agrees with this equals.
        if (o instanceof ValueSet)
            return ((ValueSet) o).bits == bits;
        return super.equals(o);
    }
}
