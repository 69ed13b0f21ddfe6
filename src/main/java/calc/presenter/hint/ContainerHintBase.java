/*
 * Abstract base that narrows BaseHintBuilder's constructor to a CandidatesMove and adds nothing
 * else.
 */
package calc.presenter.hint;

import sudoku.strategy.CandidatesMove;

abstract class ContainerHintBase extends BaseHintBuilder {

    public ContainerHintBase(CandidatesMove move) {
        super(move); }

}
