package calc.presenter.hint;

import sudoku.strategy.CandidateEliminationMove;

/**
 * Adds nothing beyond narrowing the constructor's move type.
 */
abstract class IntermediateHintBuilder extends BaseHintBuilder {

    public IntermediateHintBuilder(CandidateEliminationMove move) {
        super(move); }

}
