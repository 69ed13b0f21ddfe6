/*
 * Ignores its key and returns a fresh set on each call, so no two keys share a set.
 */
package calc.presenter.hint;

import java.util.LinkedHashSet;
import java.util.function.Function;

/**
 * Map.computeIfAbsent factory: a new, empty set of combinations for a cell, kept in the order
 * they are added.
 */
public final class ClipPathBuilder implements Function {

    @Override
    public final Object apply(Object obj) {
        return new LinkedHashSet();
    }
}
