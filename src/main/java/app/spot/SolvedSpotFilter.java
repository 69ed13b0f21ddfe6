/*
 * Predicate that answers for each spot with Board.isSolvedSpot's result.
 */
package app.spot;

import java.util.function.Predicate;

public final class SolvedSpotFilter implements Predicate<Board.Spot> {
    public final boolean test(Board.Spot spot) {
        return Board.isSolvedSpot(spot);
    }
}
