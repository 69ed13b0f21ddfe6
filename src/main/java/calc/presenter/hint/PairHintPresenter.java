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

    private void markSolvedCell(Position phase) {
        markPosition(phase, puzzle.getSpot(phase).getValue());
    }

    @Override public void reset() {
        super.reset();
        var move = (HiddenSingleMove) this.move;
        // Tracking uses the move's own eliminations rather than a fixed set.
        this.tracker = new HintRestrictionTracker(puzzle, move.getEliminations());

        int value = move.getValue();

        for (Position cell : move.getUnit()) {

            Board.Spot target = puzzle.getSpot(cell);

            if (target.isSet()) continue;

            ValueSet as = target.getCandidatesCopy();

            // Same rule as in SingleCellHint: unsolved cells that list the value, or have no
            // candidates, are tracked.
            if (as.isEmpty() || as.contains(value)) tracker.track(cell, value);
        }

    }

    @Override public void appendDetails(HintMessageBuilder writer) {
        CellConstraint C = ((HiddenSingleMove) move).getUnit();
        int dom = ((HiddenSingleMove) move).getValue();

        // A filled unit skips the unit explanation, candidate count and value line.
        if (!puzzle.isFilledUnit(C)) {
            writeUnit(writer, C);
            writeCandidateCount(writer, C);
            writer.addPluralFormatted(puzzle.getMatchingCombinations(C).size(), R.plurals.hint_unit_value, boldNumber(dom));
        }

        // The closing line naming the cell, unit and value is always written.
        writer.addFormatted(R.string.hint_pair_cell,
                describeCell(((HiddenSingleMove) move).getPosition()), boldTerm(C), boldNumber(dom));
    }

    /**
     * Highlights the unit and marks the tracked cells.
     */
    @Override void prepareDecorations() {
        CellConstraint which = ((HiddenSingleMove) move).getUnit();
        highlightTerm(which);
        tracker.emitAll(this::markSolvedCell);
    }

    @Override
    public void appendSummary(HintMessageBuilder writer) {
        // The full summary is chosen only when the given spots contain the move's unit.
        int demand = puzzle.getCages().contains(((HiddenSingleMove) move).getUnit()) ? R.string.hint_pair_summary_full : R.string.hint_pair_summary_partial;
        writer.addMessage(demand);
    }

    @Override public String getTitle() {
        return getResString(R.string.hint_pair_title);
    }

}
