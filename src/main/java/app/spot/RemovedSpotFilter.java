/*
 * Predicate that passes each spot to Board.isRemovedWithoutValue and returns its answer.
 */
package app.spot;

import java.util.function.Predicate;

public final class RemovedSpotFilter implements Predicate<Board.Spot> {
    public final boolean test(Board.Spot spot) {
        return Board.isRemovedWithoutValue(spot);
    }
}
