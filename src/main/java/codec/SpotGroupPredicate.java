/*
 * Keeps exactly the spots whose isFinal is true, for use where a Predicate is expected.
 */
package codec;

import app.spot.Board;

import java.util.function.Predicate;

/**
 * Predicate to detect spots holding a fixed value.
 */
public final class SpotGroupPredicate implements Predicate<Board.Spot> {
    @Override
    public final boolean test(final Board.Spot spot) {
        return spot.isFinal();
    }
}
