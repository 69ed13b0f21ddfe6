/*
 * Turns a digit string into one value for each cage of the board, matched in the iteration order
 * of getCages(), and stores the resulting map on the board.
 */
package app.spot;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ValueAssigner {
    // Each character is a digit from 0 to 3 for the matching given spot, in iteration order.
    public static void assignValues(Board puzzle, String values) {
        Set<CellConstraint> givens = puzzle.getCages();
        if (givens.isEmpty()) {
            throw new IllegalStateException();
        } else if (values.length() != givens.size()) {
            throw new IllegalStateException();
        }
        Map<CellConstraint, Integer> given = new HashMap<>();
        int index = 0;
        for (CellConstraint n : givens) {
            char character = values.charAt(index);
            index++;
            // E.g. '2' gives 2, while '7' gives 7 and is rejected with IllegalArgumentException.
            int value = character - '0';
            if (value < 0 || value > 3) {
                throw new IllegalArgumentException();
            } else {
                given.put(n, value);
            }
        }
        // The map is set only after every character passes, so a bad string leaves the board
        // unchanged.
        puzzle.setUnitValues(Collections.unmodifiableMap(given));
    }
}
