/*
 * Tests whether a spot differs from the spot at the same position on a fixed reference board,
 * using CongratsPresenter.isCellOutOfPlace.
 */
package calc.presenter;

import app.spot.Board;

import java.util.function.Predicate;

public final class MismatchPredicate implements Predicate<Board.Spot> {
    public final Board puzzle;

    public MismatchPredicate(Board puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public final boolean test(Board.Spot cell) {
        return CongratsPresenter.isCellOutOfPlace(puzzle, cell);
    }
}
