package calc.presenter.hint;

import sudoku.strategy.ValueMoveBase;

/**
 * Adds nothing; it only passes the move to BaseHintBuilder.
 */
abstract class BaseHint extends BaseHintBuilder {
    public BaseHint(final ValueMoveBase move) {
        super(move);
    }
}
