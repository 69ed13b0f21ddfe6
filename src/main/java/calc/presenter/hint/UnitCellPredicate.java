/*
 * Filter used by ChainHint.appendDetails that keeps spots whose position is set on the bound
 * board, through ChainHint.testSolved.
 */
package calc.presenter.hint;

import app.spot.Board;

import java.util.function.Predicate;

public final class UnitCellPredicate implements Predicate {
    public final Board board;

    public UnitCellPredicate(Board board) {
        this.board = board;
    }

    @Override
    public final boolean test(Object obj) {
        return ChainHint.testSolved(this.board, (Board.Spot) obj);
    }
}
