/*
 * Abstract base that fixes the move type to a CandidateEliminationMove subtype and adds nothing
 * more.
 */
package calc.presenter.hint;

import sudoku.strategy.CandidateEliminationMove;

abstract class IntermediateHintBuilder<M extends CandidateEliminationMove> extends BaseHintBuilder<M> {

    public IntermediateHintBuilder(M move) {
        super(move); }

}
