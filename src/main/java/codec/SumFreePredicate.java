/*
 * Wraps PuzzleEncoder.isFixed as a Predicate so that spots can be filtered by it, for example
 * inside a stream.
 */
package codec;

import app.spot.Board;

import java.util.function.Predicate;

/**
 * Predicate to detect spots with neither value nor candidates.
 */
public final class SumFreePredicate implements Predicate<Board.Spot> {
    @Override
    public final boolean test(final Board.Spot spot) {
        return PuzzleEncoder.isFixed(spot);
    }
}
