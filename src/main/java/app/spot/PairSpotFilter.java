package app.spot;

import java.util.function.Predicate;

/**
 * Predicate form of Puzzle.isPairSpot, for use wherever a spot filter is expected.
 */
public final class PairSpotFilter implements Predicate<Puzzle.Spot> {
    public final boolean test(Puzzle.Spot spot) {
        return Puzzle.isPairSpot(spot);
    }
}
