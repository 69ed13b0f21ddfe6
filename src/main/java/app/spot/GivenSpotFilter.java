package app.spot;

import java.util.function.Predicate;

/**
 * Predicate that keeps only spots whose isEditable returns true.
 */
public final class GivenSpotFilter implements Predicate<Board.Spot> {
    public final boolean test(Board.Spot spot) {
        return spot.isEditable();
    }
}
