/*
 * Static set helper whose result is a new LinkedHashSet, leaving both inputs unchanged.
 */
package util;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SetUtils {

    private SetUtils() {
    }

    /**
     * The elements of a that are not in b, in a's order.
     */
    public static <T> Set<T> difference(Set<T> a, Set<?> b) {
        Set<T> result = new LinkedHashSet<>(a);
        result.removeAll(b);
        return result;
    }
}
