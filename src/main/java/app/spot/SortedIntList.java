/*
 * Stores a multiset of ints as an ascending int array and offers sums, products, quotients,
 * remainders, and containment checks against ValueSets and other multisets. Operations that change
 * contents return new instances; only the counts list and the hash are filled in lazily. Several
 * methods walk this array and the other operand together in one pass, relying on ascending order
 * on both sides.
 */
package app.spot;

import values.ValueSet;
import values.ValueSetBuilder;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A List of int values that is always sorted in ascending order and immutable.
 */
public class SortedIntList extends AbstractList<Integer> implements Comparable<SortedIntList>, IntMultiset {
	private final int[] values;
	private List<Integer> cachedCounts;
	private int cachedHash = 0;

	public SortedIntList(List<Integer> values) {
		this.values = values.stream().mapToInt(Integer::intValue).sorted().toArray();
	}

	/**
	 * Trusts the caller to pass a sorted array that it no longer changes; the boolean only
	 * separates this constructor from the public one.
	 */
	private SortedIntList(int[] values, boolean ghost) {		// assumes values are sorted
		this.values = values;
	}

	/**
	 * Returns multiplicities sorted largest first; for example, [1,1,3] gives [2,1].
	 */
	private List<Integer> computeCounts() {
		Map<Integer, Integer> counts = new HashMap<>();
		for(int value : values) counts.merge(value, 1, (a, b) -> a + b);

		final Integer[] array = counts.values().toArray(new Integer[0]);
		Arrays.sort(array, Comparator.reverseOrder());
		return ImmutableLists.of(array);
	}
	
	/**
	 * Digits above 9 become letters: 10 is 'A' and 15 is 'F'.
	 */
	public static char digitChar(int digit) {			// Assumes valid values.
		return (char) (digit < 10 ? '0' + digit : 'A' + digit - 10);
	}
	
	public int sum() {
		int sum = 0;
		for(int value : values) sum += value;
		return sum;
	}

	public boolean allDistinct() {
		// The values are distinct exactly when the largest multiplicity is 1.
		return values.length == 0 || getCounts().get(0) == 1;
	}
	
	/**
	 * Works in one merge pass, so subtrahend must yield its values in ascending order; for
	 * example, [1,2,2,5] minus {2} gives [1,2,5]. A value that is not present often enough throws
	 * IllegalArgumentException.
	 */
	public SortedIntList removeValues(IntMultiset subtrahend) {
		if(subtrahend.isEmpty()) return this;
		int len = values.length - subtrahend.size();
		int[] diffs = new int[len];
		int i = 0, j = 0;
		for(int astrayVal : subtrahend) {
			for(;;i++) {
				if(i >= values.length) throw new IllegalArgumentException();
				int value = values[i];
				if(value >= astrayVal) break;
				else if(j == len) throw new IllegalArgumentException();
				diffs[j++] = value;
			}
			if(i == values.length || values[i] != astrayVal) throw new IllegalArgumentException();	// Value to remove is missing.
			i++;
		}
		while(i < values.length) diffs[j++] = values[i++];

		if(j != diffs.length) throw new IllegalStateException();
		return new SortedIntList(diffs, true);
	}
	
	public int compareTo(SortedIntList other) {
		return compareValues(other);
	}
	
	public boolean contains(Object obj) {
		if(!(obj instanceof Integer)) return false;
		int value = (Integer) obj;
		for(int val : values) if(val == value) return true;
		return false;
	}
		
	public int hashCode() {
		// 0 marks the hash as not yet computed, so a list whose hash is 0 recomputes it on each
		// call.
		if (cachedHash == 0) cachedHash = super.hashCode();
		return cachedHash;
	}
	
	public int indexOf(Object obj) {
		if(!(obj instanceof Integer)) return -1;
		int value = (Integer) obj;
		
		for(int i = 0; i < values.length; i++) if(values[i] == value) return i;
		return -1;
	}

	public SortedIntList addValues(IntMultiset summand) {
		// Concatenates and then sorts, so the order of summand does not matter.
		if (summand.isEmpty()) return this;
		final int[] sum = new int[values.length + summand.size()];
		int i = 0;
		for(int value : summand) sum[i++] = value;
		System.arraycopy(values, 0, sum, i, values.length);
		Arrays.sort(sum);
		return new SortedIntList(sum, true);
	}

	/**
	 * Shorter lists sort first, then lists of equal length compare element by element; for
	 * example, [9] precedes [1,2].
	 */
	public int compareValues(SortedIntList other) {
		int diff = Integer.compare(size(), other.size());
		if (diff != 0) return diff;
		for(int i = 0; i < size(); i++) {
			diff = Integer.compare(values[i], other.values[i]);
			if (diff != 0) break;
		}
		return diff;
	}
	
	/**
	 * Matches each ValueSet value in turn while advancing through this list, and a -1 from
	 * nextValue ends the set. It fails as soon as a list value passes the value sought.
	 */
	public boolean containsSet(ValueSet values) {
		if(values.isEmpty()) return true;

		int value = values.firstValue();
		for(int i = 0; i < this.values.length;) {
			int val = this.values[i++];
			if(val > value) return false;
			else if(val == value) {
				value = values.nextValue(value + 1);
				if(value == -1) return true;
			}
		}
		return false;
	}

	/**
	 * Steps whichever side holds the smaller value, as in a merge, until it finds a match or
	 * either side runs out.
	 */
	public boolean containsAnyOf(ValueSet values) {
		if(values.isEmpty()) return false;

		int value = values.firstValue();
		for(int i = 0; i < this.values.length;) {
			int val = this.values[i];
			if(val == value) return true;
			else if(val < value) i++;
			else {
				value = values.nextValue(value + 1);
				if(value == -1) return false;
			}
		}
		return false;
	}


	/**
	 * Each matched element is consumed, so counts matter: [2,2] is not contained in [2,3].
	 */
	public boolean containsAllValues(IntMultiset subset) {
		int j = 0;
		for(int subVal : subset) {
			while(j < values.length && values[j] < subVal) j++;
			if(j == values.length || values[j] > subVal) return false;
			j++;
		}
		return true;
	}

	public int countOf(int targetValue) {
		int count = 0;
		
		for(int i = 0; i < values.length; i++) if(values[i] == targetValue) count++;
		return count;
	}
	
	@Override
	public Integer get(int index) {
		return values[index];
	}
	
	public int size() {
		return values.length;
	}

	/**
	 * Returns the largest value minus all the others; for example, [1,2,6] gives 3. It returns -1
	 * for fewer than two values or a negative result.
	 */
	public int lastRemainder() {
		if(values.length < 2) return -1;
		int val = values[values.length - 1];
		for(int i = 0; i < values.length - 1; i++) val -= values[i];
		return val < 0 ? -1 : val;
	}

	public String toString() {
		return Arrays.toString(values);
	}

	public ValueSet valuesExcept(IntMultiset candidates) {
		if(candidates.isEmpty()) return ValueSetBuilder.of(values);
		final int len = values.length;
		// Each candidate blanks one occurrence in a copy of the array. If any candidate has no
		// unblanked occurrence left, NONE is returned.
		int[] vals = Arrays.copyOf(values, len);
		matching:
		for(int candidate : candidates) {
			for(int old = 0; old < len; old++) {
				if(vals[old] == candidate) {
					vals[old] = -1;
					continue matching;
				}
			}
			return ValueSet.NONE;				// Values not all members of this list.
		}
		final ValueSetBuilder out = new ValueSetBuilder();
		for(int i = 0; i < len; i++) {
			int value = vals[i];
			if(value != -1) out.add(value);	// -1 marks a removed value.
		}
		return out;
	}

	public int product() {
		if(values.length < 2) return -1;
		int product = 1;
		// multiplyExact throws ArithmeticException on overflow rather than wrapping.
		for(int value : values) product = Math.multiplyExact(product, value);
		return product;
	}

	/**
	 * Divides the largest value by the product of the rest and returns -1 unless the division is
	 * exact; for example, [2,3,12] gives 12/6 = 2. A leading 0 gives 0, or -1 if the second value
	 * is also 0.
	 */
	public int quotient() {
		if(values.length < 2) return -1;
		int divisor = values[0], dividend;
		if(divisor == 0) {
			if(values[1] == 0) return -1;
			else return 0;
		} else dividend = values[values.length - 1];
		for(int i = 1; i < values.length - 1; i++) divisor *= values[i];

		int quotient = dividend / divisor;
		if(divisor * quotient != dividend) return -1;
		return quotient;
	}

	public String toDigitString() {
		char[] chars = new char[values.length];
		for(int i = 0; i < chars.length; i++) chars[i] = digitChar(values[i]);
		return new String(chars);
	}

	/**
	 * Computed once and then cached.
	 */
	public List<Integer> getCounts() {
		if(cachedCounts == null) cachedCounts = computeCounts();
		return cachedCounts;
	}
}
