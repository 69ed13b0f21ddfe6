/*
 * Provides an immutable SortedSet backed by a sorted array. The Set constructors copy and sort the
 * source. headSet, subSet and tailSet return views that share the same array and differ only in
 * their fromIndex–toIndex window, which is found by binary search. Ordering comes from the given
 * Comparator or, when that is null, from natural ordering. Null elements raise
 * NullPointerException. Changes are not supported: add is inherited from AbstractCollection, and
 * the iterator does not implement remove.
 */
package app.graphics;

import java.lang.reflect.Array;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.Spliterator;
import java.util.stream.Stream;

final class FrozenSortedSet extends AbstractSet implements SortedSet {
    /**
     * Shared by every view; only the range from fromIndex up to, but not including, toIndex
     * belongs to this set.
     */
    private final Object[] elements;
    private final Comparator ordering;
    private final int fromIndex;
    private final int toIndex;

    FrozenSortedSet(Set set) {
        this(set, null);
    }

    @SuppressWarnings("unchecked")
    FrozenSortedSet(Set set, Comparator ordering) {
        elements = set.toArray();
        for (Object element : elements) {
            // rejects null elements
            element.getClass();
        }
        // A null comparator makes Arrays.sort use natural ordering, which matches compareElements.
        Arrays.sort(elements, ordering);
        this.ordering = ordering;
        fromIndex = 0;
        toIndex = elements.length;
    }

    /**
     * Builds a view without copying, so the caller must pass a range of an array that is already
     * sorted.
     */
    FrozenSortedSet(Object[] elements, Comparator ordering, int fromIndex, int toIndex) {
        this.elements = elements;
        this.ordering = ordering;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    static Object[] getElements(FrozenSortedSet set) {
        return set.elements;
    }

    static int getToIndex(FrozenSortedSet set) {
        return set.toIndex;
    }

    static int getFromIndex(FrozenSortedSet set) {
        return set.fromIndex;
    }

    @SuppressWarnings("unchecked")
    private int compareElements(Object left, Object right) {
        Comparator comparator = ordering;
        if (comparator != null) {
            return comparator.compare(left, right);
        }
        return ((Comparable) left).compareTo(right);
    }

    /**
     * Lower-bound search: returns the first index in the window whose element is not less than the
     * argument, or toIndex if there is none. In a full set of 2, 4 and 6, it returns 1 for 4, 2
     * for 5 and 3 for 7.
     */
    private int insertionIndex(Object element) {
        // rejects null
        element.getClass();

        int lo = fromIndex;
        int hi = toIndex;
        while (lo < hi) {
            int mid = (hi - lo) / 2 + lo;
            int cmp = compareElements(element, elements[mid]);
            if (cmp <= 0) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }
        return hi;
    }

    public Comparator comparator() {
        return ordering;
    }

    /**
     * Membership is decided by the ordering, not by equals; a compare result of 0 counts as found.
     */
    public boolean contains(Object element) {
        // rejects null
        element.getClass();

        int lo = fromIndex;
        int hi = toIndex;
        while (lo < hi) {
            int mid = (hi - lo) / 2 + lo;
            int cmp = compareElements(element, elements[mid]);
            if (cmp < 0) {
                hi = mid;
                continue;
            }
            if (cmp <= 0) {
                return true;
            }
            lo = mid + 1;
        }
        return false;
    }

    public Object first() {
        int index = fromIndex;
        if (index == toIndex) {
            throw new NoSuchElementException();
        }
        return elements[index];
    }

    /**
     * Sums the element hash codes, as the Set contract requires, so equal sets give equal hashes.
     */
    public int hashCode() {
        int hash = 0;
        int index = fromIndex;
        while (index < toIndex) {
            hash += elements[index].hashCode();
            index++;
        }
        return hash;
    }

    /**
     * The bound is exclusive, so the view ends before the first element not less than toElement.
     * If that point is the end of the window, the set itself is returned.
     */
    public SortedSet headSet(Object toElement) {
        int index = insertionIndex(toElement);
        if (index == toIndex) {
            return this;
        }
        return new FrozenSortedSet(elements, ordering, fromIndex, index);
    }

    public Iterator iterator() {
        return new Iterator() {
            private int position = getFromIndex(FrozenSortedSet.this);

            public boolean hasNext() {
                return position < getToIndex(FrozenSortedSet.this);
            }

            public Object next() {
                if (position == getToIndex(FrozenSortedSet.this)) {
                    throw new NoSuchElementException();
                }
                return getElements(FrozenSortedSet.this)[position++];
            }
        };
    }

    public Object last() {
        int index = fromIndex;
        int end = toIndex;
        if (index == end) {
            throw new NoSuchElementException();
        }
        return elements[end - 1];
    }

    public Object[] toArray() {
        Object[] result = new Object[toIndex - fromIndex];
        System.arraycopy(elements, fromIndex, result, 0, result.length);
        return result;
    }

    /**
     * Follows the Collection contract: it allocates an array of the same component type when
     * destination is too short, and writes null after the last element when destination is longer.
     */
    public Object[] toArray(Object[] destination) {
        int length = toIndex - fromIndex;
        if (destination.length < length) {
            destination = (Object[]) Array.newInstance(destination.getClass().getComponentType(), length);
        }
        System.arraycopy(elements, fromIndex, destination, 0, length);
        if (destination.length > length) {
            destination[length] = null;
        }
        return destination;
    }

    public int size() {
        return toIndex - fromIndex;
    }

    public Spliterator spliterator() {
        return Arrays.spliterator(elements, fromIndex, toIndex);
    }

    public Stream stream() {
        return Arrays.stream(elements, fromIndex, toIndex);
    }

    /**
     * Both bounds use the same lower-bound search, so fromElement is included and toElement is
     * excluded. The first check rejects bounds that are reversed by the ordering.
     */
    public SortedSet subSet(Object fromElement, Object toElement) {
        if (compareElements(fromElement, toElement) > 0) {
            throw new IllegalArgumentException();
        }

        int start = insertionIndex(fromElement);
        int end = insertionIndex(toElement);
        if (start > end) {
            throw new IllegalArgumentException();
        }
        if (start == fromIndex && end == toIndex) {
            return this;
        }
        return new FrozenSortedSet(elements, ordering, start, end);
    }

    /**
     * The bound is inclusive; returns this when no element of the window lies below fromElement.
     */
    public SortedSet tailSet(Object fromElement) {
        int index = insertionIndex(fromElement);
        if (index == fromIndex) {
            return this;
        }
        return new FrozenSortedSet(elements, ordering, index, toIndex);
    }

}
