/*
 * Abstract layer that hands a value move to BaseHintBuilder unchanged.
 */
package calc.presenter.hint;

import sudoku.strategy.ValueMoveBase;

abstract class BaseHint<M extends ValueMoveBase> extends BaseHintBuilder<M> {
    public BaseHint(final M move) {
        super(move);
    }
}
