/*
 * Ascending integer multiset contract: iteration plus emptiness and element-count checks.
 */
package app.spot;

/**
 * Values that may repeat, iterated in ascending order: SortedIntList and SortedIntList2.
 */
public interface IntMultiset extends Iterable<Integer> {
    boolean isEmpty();

    int size();
}
