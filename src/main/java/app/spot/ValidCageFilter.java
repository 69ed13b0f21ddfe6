package app.spot;

import java.util.function.Predicate;

/**
 * Delegates to Spot.isCell(); a spot passes only when that returns true.
 */
public final class ValidCageFilter implements Predicate<Board.Spot> {
    @Override
    public final boolean test(Board.Spot n) {
        return n.isCell();
    }
}
