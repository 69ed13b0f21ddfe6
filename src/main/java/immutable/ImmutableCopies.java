/*
 * Copies the list into a new ArrayList and wraps that, so adding to or removing from the source
 * never changes the result.
 */
package immutable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unmodifiable copies that later changes to the source do not reach.
 */
public abstract class ImmutableCopies {

    public static List copyOf(List list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
