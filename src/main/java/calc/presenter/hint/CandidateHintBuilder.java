/*
 * Gives candidate-changing moves a fixed title and summary line, while the details come unchanged
 * from BaseHintBuilder's diff of solved cells, candidate changes and combinations.
 */
package calc.presenter.hint;

import core.R;
import sudoku.strategy.AbstractCandidateMove;

class CandidateHintBuilder extends BaseHintBuilder {

    public CandidateHintBuilder(AbstractCandidateMove move) {
        super(move); }

    @Override
    public void appendSummary(HintMessageBuilder writer) {
        writer.addMessage(R.string.hint_candidate_summary);
    }

    @Override
    public String getTitle() {
        return getResString(R.string.hint_candidate_title);
    }
}
