package app.spot;

import java.util.function.Predicate;

/**
 * Predicate that keeps only spots whose isGiven returns true.
 */
public final class GivenSpotFilter implements Predicate<Puzzle.Spot> {
    public final boolean test(Puzzle.Spot spot) {
        return spot.isGiven();
    }
}
