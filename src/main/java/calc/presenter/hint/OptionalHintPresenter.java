package calc.presenter.hint;

import sudoku.strategy.AbstractCandidateMove;

/**
 * Base for presenters of candidate moves; it adds nothing beyond the typed move.
 */
abstract class OptionalHintPresenter extends BaseHintBuilder<AbstractCandidateMove> {
    public OptionalHintPresenter(AbstractCandidateMove abstractCandidateMove) {
        super(abstractCandidateMove);
    }
}
