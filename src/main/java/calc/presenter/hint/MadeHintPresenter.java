package calc.presenter.hint;

import app.core.StringIdsGroupF;

import app.graphics.Position;

import sudoku.strategy.EliminateCandidatesMove;

import java.util.Set;

/**
 * Hint for a candidate-elimination move. reset must run before prepareDecorations, appendSummary
 * or getTitle, because only reset creates the tracker.
 */
class MadeHintPresenter extends BaseHintBuilder<EliminateCandidatesMove> {

    private HintRestrictionTracker tracker;

    public MadeHintPresenter(EliminateCandidatesMove eliminateCandidatesMove) {
        super(eliminateCandidatesMove);
    }

    private void addCellHint(Position position) {
        markPosition(position, board.getSpot(position).getValue());
    }

    @Override // BaseHintBuilder
    void prepareDecorations() {
        tracker.emitAll(p -> addCellHint((Position) p));
        markCells(((EliminateCandidatesMove) move).getEliminatedKeys());
    }

    @Override // BaseHintBuilder
    public void reset() {
        super.reset();
        // A new tracker on every reset keeps reasons from an earlier board state out of this hint.
        tracker = new HintRestrictionTracker(board, ((EliminateCandidatesMove) move).getRuleCategories());
        for (Position position : (Set<Position>) ((EliminateCandidatesMove) move).getEliminatedKeys()) {
            // Every eliminated value of every eliminated cell is tracked, so the tracker can find
            // the placed values that rule each one out.
            for (Integer value : (Iterable<Integer>) ((EliminateCandidatesMove) move).valueFor(position)) {
                tracker.track(position, value.intValue());
            }
        }
    }

    @Override // BaseHintBuilder
    public void appendSummary(HintMessageBuilder hintMessageBuilder) {
        if (tracker.hasBasic()) {
            hintMessageBuilder.addMessage(StringIdsGroupF.eliminateBasicHint);
        }
        if (tracker.hasExtras()) {
            hintMessageBuilder.addMessage(StringIdsGroupF.eliminateExtraHint);
        }
        if (tracker.hasConflicts()) {
            hintMessageBuilder.addMessage(StringIdsGroupF.eliminateConflictHint);
        }
        if (tracker.hasRestrictions()) {
            hintMessageBuilder.addMessage(StringIdsGroupF.eliminateRestrictionHint);
        }
    }

    @Override // BaseHintBuilder
    public String getTitle() {
        // Only basic reasons, or none at all, give the basic title; any extra, conflict or
        // restriction reason selects the general title.
        return (tracker.hasExtras() || tracker.hasConflicts() || tracker.hasRestrictions()) ? getResString(StringIdsGroupF.eliminateTitle) : getResString(StringIdsGroupF.eliminateBasicTitle);
    }
}
