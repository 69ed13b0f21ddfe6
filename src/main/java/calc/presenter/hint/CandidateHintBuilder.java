package calc.presenter.hint;

import res.StringIds;
import sudoku.strategy.AbstractCandidateMove;

/**
 * Adds only a title and summary. The details come from the base comparison of the current and
 * solved puzzles.
 */
class CandidateHintBuilder extends BaseHintBuilder {

    public CandidateHintBuilder(AbstractCandidateMove move) {
        super(move); }

    @Override
    public void appendSummary(HintMessageBuilder writer) {
        writer.addMessage(StringIds.CANDIDATE_SUMMARY);
    }

    @Override
    public String getTitle() {
        return getResString(StringIds.CANDIDATE_TITLE);
    }
}
