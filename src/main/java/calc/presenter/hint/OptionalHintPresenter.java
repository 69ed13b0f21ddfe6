/*
 * Abstract base that only narrows the move type to subclasses of AbstractCandidateMove.
 */
package calc.presenter.hint;

import sudoku.strategy.AbstractCandidateMove;

abstract class OptionalHintPresenter<M extends AbstractCandidateMove> extends BaseHintBuilder<M> {
    public OptionalHintPresenter(M abstractCandidateMove) {
        super(abstractCandidateMove);
    }
}
