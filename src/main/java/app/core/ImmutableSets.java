/*
 * Builds a read-only set from an array, rejecting null and repeated elements.
 */
package app.core;

import java.util.Objects;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class ImmutableSets {

    public static Set fromArray(Object[] values) {
        HashSet temp = new HashSet(values.length);
        for (Object element : values) {
            Objects.requireNonNull(element);
            // add returns false on a repeat, so a duplicate throws IllegalArgumentException
            // instead of being silently collapsed.
            if (!temp.add(element)) {
                throw new IllegalArgumentException("duplicate element: " + element);
            }
        }
        return Collections.unmodifiableSet(temp);
    }

}
