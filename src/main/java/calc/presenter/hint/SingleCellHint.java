/*
 * Explains a hidden single inside an area. reset tracks the unit's unsolved cells whose candidates
 * are empty or contain the move's value, using a tracker built with RuleGroups.BASIC_ONLY.
 * prepareDecorations needs that tracker: it highlights the unit and marks each emitted cell with
 * the move's value. Details are inherited; only the title and summary are set here.
 */
package calc.presenter.hint;

import values.ValueSet;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.RuleGroups;
import core.R;
import sudoku.strategy.HiddenSingleAreaStrategy.HiddenSingleAreaMove;

class SingleCellHint extends BaseHint<HiddenSingleAreaMove> {

    private HintRestrictionTracker tracker;

    public SingleCellHint(HiddenSingleAreaMove move) {
        super(move);
    }

    @Override public void reset() {
        super.reset();
        // The tracker is rebuilt on every reset, so no tracked cells carry over from an earlier
        // one.
        tracker = new HintRestrictionTracker(puzzle, RuleGroups.BASIC_ONLY);
        final HiddenSingleAreaMove move = (HiddenSingleAreaMove) this.move;
        int value = move.getValue();
        for (Position cell : move.getUnit()) {
            Board.Spot target = puzzle.getSpot(cell);

            if (target.isSet()) continue;
            ValueSet candidates = target.getCandidatesCopy();
            if(candidates.isEmpty() || candidates.contains(value)) tracker.track(cell, value);
        }
    }

    /**
     * Highlights the unit and marks the tracked cells.
     */
    @Override void prepareDecorations() {
        final HiddenSingleAreaMove move = (HiddenSingleAreaMove) this.move;
        CellConstraint unit = move.getUnit();
        highlightTerm(unit);
        tracker.emitAll(this::markSolvedCell);
    }

    private void markSolvedCell(Position cell) {
        // The move's value is used rather than the board's, so cells with no placed value still
        // get a mark.
        markPosition(cell, move.getValue());
    }

    @Override public String getTitle() {
        return getResString(R.string.hint_single_title);
    }

    @Override
    public void appendSummary(HintMessageBuilder writer) {
        writer.addMessage(R.string.hint_single_cell_summary);
    }

}
