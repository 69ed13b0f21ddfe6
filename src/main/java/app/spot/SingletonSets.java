/*
 * Builds a one-element set through ImmutableSets.fromArray; CombinedUnit uses it for a single
 * constraint.
 */
package app.spot;

import app.core.ImmutableSets;

import java.util.Set;

public abstract class SingletonSets {
    public static <T> Set<T> singleton(T value) {
        return ImmutableSets.fromArray(new Object[]{value});
    }
}
