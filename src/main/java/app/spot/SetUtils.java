/*
 * Copies a collection into a new hash set, which drops duplicates, and returns that set wrapped as
 * unmodifiable.
 */
package app.spot;

import java.util.Objects;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class SetUtils {
    public static Set toUnmodifiableSet(Collection<?> itemsToImportIn) {
        Set<Object> resultSet = new HashSet<>(itemsToImportIn.size());
        for (Object item : itemsToImportIn) {
            // A null element stops the copy with NullPointerException.
            resultSet.add(Objects.requireNonNull(item));
        }
        return Collections.unmodifiableSet(resultSet);
    }
}
