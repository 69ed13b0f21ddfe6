/*
 * Wraps two objects in a list through ImmutableLists.of on a two-element array.
 */
package sudoku.strategy;

import app.spot.ImmutableLists;

import java.util.List;

public abstract class Lists {

    public static List<?> listOf(Object first, Object second) {
        return ImmutableLists.of(new Object[]{first, second});
    }

}
