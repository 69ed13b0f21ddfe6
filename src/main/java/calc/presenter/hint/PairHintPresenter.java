/*
 * Explains a hidden single in a unit. reset diffs the boards through the superclass, then builds a
 * restriction tracker from the move's eliminations and tracks each unsolved cell of the unit whose
 * candidates are empty or include the value. prepareDecorations highlights the unit and marks the
 * tracked cells, so it must follow reset, which creates the tracker. appendDetails describes the
 * unit only when it is not filled, then always names the cell, unit and value.
 */
package calc.presenter.hint;

import values.ValueSet;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import core.R;
import sudoku.strategy.HiddenSingleStrategy.HiddenSingleMove;

class PairHintPresenter extends BaseHint<HiddenSingleMove> {

    private HintRestrictionTracker tracker;

    public PairHintPresenter(HiddenSingleMove move) {
        super(move);
    }

    private void markSolvedCell(Position cell) {
        // Marks the cell with whatever value puzzle currently holds there.
        markPosition(cell, puzzle.getSpot(cell).getValue());
    }

    @Override public void reset() {
        super.reset();
        var move = (HiddenSingleMove) this.move;
        this.tracker = new HintRestrictionTracker(puzzle, move.getEliminations());

        int value = move.getValue();

        for (Position cell : move.getUnit()) {

            Board.Spot target = puzzle.getSpot(cell);

            if (target.isSet()) continue;

            ValueSet candidates = target.getCandidatesCopy();

            // Cells with no candidates at all are tracked alongside those that still allow the
            // value.
            if (candidates.isEmpty() || candidates.contains(value)) tracker.track(cell, value);
        }

    }

    @Override public void appendDetails(HintMessageBuilder writer) {
        CellConstraint unit = ((HiddenSingleMove) move).getUnit();
        int value = ((HiddenSingleMove) move).getValue();

        if (!puzzle.isFilledUnit(unit)) {
            writeUnit(writer, unit);
            writeCandidateCount(writer, unit);
            writer.addPluralFormatted(puzzle.getMatchingCombinations(unit).size(), R.plurals.hint_unit_value, boldNumber(value));
        }

        writer.addFormatted(R.string.hint_pair_cell,
                describeCell(((HiddenSingleMove) move).getPosition()), boldTerm(unit), boldNumber(value));
    }

    /**
     * Highlights the unit and marks the tracked cells.
     */
    @Override void prepareDecorations() {
        CellConstraint unit = ((HiddenSingleMove) move).getUnit();
        highlightTerm(unit);
        tracker.emitAll(this::markSolvedCell);
    }

    @Override
    public void appendSummary(HintMessageBuilder writer) {
        // A unit found among the puzzle's cages gets the full summary; any other unit gets the
        // partial one.
        int summaryId = puzzle.getCages().contains(((HiddenSingleMove) move).getUnit()) ? R.string.hint_pair_summary_full : R.string.hint_pair_summary_partial;
        writer.addMessage(summaryId);
    }

    @Override public String getTitle() {
        return getResString(R.string.hint_pair_title);
    }

}
