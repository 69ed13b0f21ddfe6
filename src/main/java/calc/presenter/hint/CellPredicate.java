/*
 * Raw Predicate that casts each input to Board.Spot and asks HintPresenter.isMarkedStatic with the
 * fixed presenter and puzzle; other input throws ClassCastException.
 */
package calc.presenter.hint;

import app.spot.Board;

import java.util.function.Predicate;

public final class CellPredicate implements Predicate {
    public final HintPresenter presenter;

    public final Board puzzle;
    public CellPredicate(HintPresenter e, Board b) {
        presenter = e;
        puzzle = b;
    }
    @Override
    public final boolean test(final Object knownBound2) {
        final boolean result = HintPresenter.isMarkedStatic(presenter, puzzle, (Board.Spot) knownBound2);
        return result;
    }
}
