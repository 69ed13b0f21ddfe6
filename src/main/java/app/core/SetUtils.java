/*
 * Wraps one element in a read-only single-element set; a null element throws.
 */
package app.core;

import java.util.Set;

public abstract class SetUtils {

    public static Set setOf(Object element) {
        return ImmutableSets.fromArray(new Object[]{element});
    }

}
