package app.spot;

import app.graphics.CellGroups;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Enumerates combinations of {@code size} values between {@code minValue} and {@code maxValue} and keeps those accepted by a filter.
 */
public final class ConstraintFactory {
    private final int size;
    private final int minValue;
    private final int maxValue;

    /**
     * Both bounds are inclusive: of(2, 1, 3) draws each value from 1, 2 or 3.
     */
    private ConstraintFactory(int size, int minValue, int maxValue) {
        this.size = size;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Equivalent to the statement <code>return true;</code>
     *
     * @param n The combination to test.
     * @return True.
     */
    private static boolean acceptAll(SortedIntList n) {
        return true;
    }

    private static boolean lastRemainderEquals(int value, SortedIntList n) {
        return n.lastRemainder() == value;
    }

    private static boolean productEquals(int value, SortedIntList n) {
        return n.product() == value;
    }

    private static boolean quotientEquals(int value, SortedIntList n) {
        return n.quotient() == value;
    }

    private static boolean sumEquals(int value, SortedIntList n) {
        return n.sum() == value;
    }

    /**
     * Equivalent to <code>return true;</code>.
     *
     * @param n The combination to test.
     * @return True.
     */
    private static boolean acceptAny(SortedIntList n) {
        return true;
    }

    /**
     * Each Alt helper compares exactly as its plain twin, so which one a public method calls
     * changes no result.
     */
    private static boolean lastRemainderEqualsAlt(int value, SortedIntList n) {
        return n.lastRemainder() == value;
    }

    private static boolean productEqualsAlt(int value, SortedIntList n) {
        return n.product() == value;
    }

    private static boolean quotientEqualsAlt(int value, SortedIntList n) {
        return n.quotient() == value;
    }

    private static boolean sumEqualsAlt(int value, SortedIntList n) {
        return n.sum() == value;
    }

    /**
     * Shorthand for <code>return acceptAny(n)</code>.
     *
     * @param n The combination to test.
     * @return True.
     */
    public static boolean isAny(SortedIntList n) {
        return acceptAny(n);
    }

    /**
     * Shorthand for <code>return lastRemainderEquals(value, n)</code>.
     *
     * @param value The expected value.
     * @param n The combination to test.
     * @return True iff {@code n.lastRemainder() == value}.
     */
    public static boolean hasLastRemainder(int value, SortedIntList n) {
        return lastRemainderEquals(value, n);
    }

    /**
     * Shorthand for <code>return productEquals(value, n)</code>.
     *
     * @param value The expected value.
     * @param n The combination to test.
     * @return True iff {@code n.product() == value}.
     */
    public static boolean hasProduct(int value, SortedIntList n) {
        return productEquals(value, n);
    }

    /**
     * Shorthand for <code>return lastRemainderEqualsAlt(value, n)</code>.
     *
     * @param value The expected value.
     * @param n The combination to test.
     * @return True iff {@code n.lastRemainder() == value}.
     */
    public static boolean hasLastRemainderAlt(int value, SortedIntList n) {
        return lastRemainderEqualsAlt(value, n);
    }

    /**
     * Shorthand for <code>return acceptAll(n)</code>.
     *
     * @param n The combination to test.
     * @return True.
     */
    public static boolean isAll(SortedIntList n) {
        return acceptAll(n);
    }

    /**
     * Shorthand for <code>return sumEquals(value, n)</code>.
     *
     * @param value The expected value.
     * @param n The combination to test.
     * @return True iff {@code n.sum() == value}.
     */
    public static boolean hasSum(int value, SortedIntList n) {
        return sumEquals(value, n);
    }

    /**
     * Shorthand for <code>return quotientEqualsAlt(value, n)</code>.
     *
     * @param value The expected value.
     * @param n The combination to test.
     * @return True iff {@code n.quotient() == value}.
     */
    public static boolean hasQuotient(int value, SortedIntList n) {
        return quotientEqualsAlt(value, n);
    }

    /**
     * Shorthand for <code>return sumEqualsAlt(value, n)</code>.
     *
     * @param value The expected value.
     * @param n The combination to test.
     * @return True iff {@code n.sum() == value}.
     */
    public static boolean hasSumAlt(int value, SortedIntList n) {
        return sumEqualsAlt(value, n);
    }

    /**
     * Shorthand for <code>return productEqualsAlt(value, n)</code>.
     *
     * @param value The expected value.
     * @param n The combination to test.
     * @return True iff {@code n.product() == value}.
     */
    public static boolean hasProductAlt(int value, SortedIntList n) {
        return productEqualsAlt(value, n);
    }

    /**
     * Shorthand for <code>return quotientEquals(value, n)</code>.
     *
     * @param value The expected value.
     * @param n The combination to test.
     * @return True iff {@code n.quotient() == value}.
     */
    public static boolean hasQuotientAlt(int value, SortedIntList n) {
        return quotientEquals(value, n);
    }

    /**
     * Accepted combinations are appended in generation order, which is lexicographically
     * ascending.
     */
    private void addIfMatches(Predicate<SortedIntList> filter, List<SortedIntList> output, SortedIntList next) {
        if (filter.test(next)) {
            output.add(next);
        }
    }

    // Builds non-decreasing sequences of the configured size; values may repeat.
    private void generateCombinations(Predicate<SortedIntList> filter, List<SortedIntList> output, List<Integer> current, int min) {
        // With size 0 the empty combination is produced once and tested against filter.
        int currentSize = current.size();
        if (currentSize == this.size) {
            // current keeps changing after this call, so the new SortedIntList must not share it.
            addIfMatches(filter, output, new SortedIntList(current));
        } else
        // Add each remaining value and recurse.
        {
            // Starting at the parent's value permits repeats yet keeps order: size 2 over 1..3
            // gives 11, 12, 13, 22, 23, 33.
            for (int value = min; value <= this.maxValue; value++) {
                current.add(value);
                generateCombinations(filter, output, current, value);
                // The int argument selects remove by index; currentSize is the slot just added, so
                // current is restored for the next value.
                current.remove(currentSize);
            }
        }
    }

    // Builds strictly increasing sequences, choosing {@code remaining} more values starting at {@code min}.
    private void generateCombinationsFrom(Predicate<SortedIntList> filter, List<SortedIntList> output, List<Integer> current, int remaining, int min) {
        // When current is full (remaining == 0), add it to output if it matches.
        if (remaining == 0) {
            addIfMatches(filter, output, new SortedIntList(current));
        } else
        // Add each remaining value and recurse.
        {
            // Leaves room for the values still to come: with max 5 and remaining 2, the first pick
            // stops at 4.
            int last = this.maxValue - remaining + 1;
            for (int value = min; value <= last; value++) {
                current.add(value);
                // value + 1 forbids repeats, so size 2 over 1..3 gives only 12, 13 and 23.
                generateCombinationsFrom(filter, output, current, remaining - 1, value + 1);
                current.remove(current.size() - 1);
            }
        }
    }

    private CellGroups collectAll(Predicate<SortedIntList> filter) {
        List<SortedIntList> output = new ArrayList<>();
        generateCombinations(filter, output, new ArrayList<>(), this.minValue);
        return CellGroups.fromList(output);
    }

    private CellGroups collectOfSize(Predicate<SortedIntList> filter) {
        List<SortedIntList> output = new ArrayList<>();
        // If size exceeds the count of values in range, the loop bound falls below min and the
        // result is empty.
        generateCombinationsFrom(filter, output, new ArrayList<>(), this.size, this.minValue);
        return CellGroups.fromList(output);
    }

    public static ConstraintFactory of(int size, int min, int max) {
        return new ConstraintFactory(size, min, max);
    }

    /**
     * The count grows fast: size 3 over 1..9 yields 165 non-decreasing sequences.
     */
    public CellGroups all() {
        return collectAll(new AlwaysTrueFilter());
    }

    public CellGroups withLastRemainder(int value) {
        return collectAll(new LastRemainderEqualsAltFilter(value));
    }

    /**
     * ValueEqualsFilter compares product(), so this keeps sequences whose product equals value.
     */
    public CellGroups withProduct(int value) {
        return collectAll(new ValueEqualsFilter(value));
    }

    /**
     * ContainsValuePredicate compares quotient(), so this keeps sequences whose quotient equals
     * index.
     */
    public CellGroups withIndex(int index) {
        return collectAll(new ContainsValuePredicate(index));
    }

    public CellGroups withSum(int value) {
        return collectAll(new SumEqualsAltFilter(value));
    }

    /**
     * Strictly increasing only: size 3 over 1..9 yields 84 sequences.
     */
    public CellGroups allOfSize() {
        return collectOfSize(new AnyFilter());
    }

    public CellGroups withLastRemainderSized(int value) {
        return collectOfSize(new LastRemainderEqualsFilter(value));
    }

    public CellGroups withProductSized(int value) {
        return collectOfSize(new ValueEqualsAltFilter(value));
    }

    /**
     * The quotient test is offered only for this strictly increasing search.
     */
    public CellGroups withQuotientSized(int value) {
        return collectOfSize(new QuotientEqualsFilter(value));
    }

    public CellGroups withSumSized(int value) {
        return collectOfSize(new SumEqualsFilter(value));
    }
}
