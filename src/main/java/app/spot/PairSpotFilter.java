package app.spot;

import java.util.function.Predicate;

/**
 * Predicate form of Board.isPairSpot, for use wherever a spot filter is expected.
 */
public final class PairSpotFilter implements Predicate<Board.Spot> {
    public final boolean test(Board.Spot spot) {
        return Board.isPairSpot(spot);
    }
}
