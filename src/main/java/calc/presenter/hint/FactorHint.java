/*
 * Presents an intersection move, titled as pointing or claiming. reset gathers the cells of the
 * first unit that pass ValuePredicate for the move's value. appendDetails and prepareDecorations
 * both read that set, so reset has to run before either; until then the set is null. The message
 * names those cells and the second unit, and the overlay highlights both units and marks the value
 * in each gathered cell.
 */
package calc.presenter.hint;

import core.R;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import sudoku.strategy.IntersectionStrategy;

import java.util.Set;
import java.util.stream.Collectors;

class FactorHint extends IntermediateHintBuilder<IntersectionStrategy.IntersectionMove> {
    private Set<Position> matchingCells;
    @Override
    public void appendDetails(HintMessageBuilder info) {
        final CellConstraint unit1 = move.getUnit1();
        final CellConstraint unit2 = move.getUnit2();
        // When the first unit is not fully known, its description and candidate count are written
        // first.
        if (!puzzle.isFullyKnown(unit1)) {
            writeUnit(info, unit1);
            writeCandidateCount(info, unit1);
        }
        info.addFormatted(R.string.hint_factor_target_sum,
                boldNumber(move.getValue()),
                boldTerm(unit1),
                describeSortedSet(matchingCells));
        info.addFormatted(R.string.hint_factor_cells_list,
                describeCells(matchingCells),
                boldTerm(unit2));
        // An extra line is written only for a second unit whose positive flag is false.
        if (!unit2.positive) {
            info.addFormatted(R.string.hint_factor_remaining, boldTerm(unit2), boldNumber(move.getValue()));
        }
        info.addFormatted(R.string.hint_factor_result, boldTerm(unit2), boldNumber(move.getValue()));
        super.appendDetails(info);
    }
    @Override
    public void reset() {
        super.reset();
        int testValue = move.getValue();
        matchingCells = (Set<Position>) move.getUnit1().stream().filter(new ValuePredicate(this, testValue)).collect(Collectors.toSet());
    }
    @Override
    public void appendSummary(HintMessageBuilder info) {
        info.addMessage(R.string.hint_factor_summary);
    }
    @Override
    public String getTitle() {
        final boolean basic = move.isPointing();
        return getResString(basic ? R.string.hint_title_pointing : R.string.hint_title_claiming);
    }
    @Override
    void prepareDecorations() {
        highlightTerm(move.getUnit1());
        highlightTerm(move.getUnit2());
        int validValue = move.getValue();
        matchingCells.forEach(new IndexConsumer(this, validValue));
    }
    public FactorHint(IntersectionStrategy.IntersectionMove move) {
        super(move);
    }
    private void markCell(int knownValue, Position boundCell) {
        markPosition(boundCell, knownValue);
    }
    private boolean matchesCell(int step, Position cell) {
        final Board.Spot test = puzzle.getSpotAt(cell);
        return test.hasCandidate(step);
    }
    /**
     * The static markMatch and testMatch let helper objects reach the private markCell and
     * matchesCell; matchesCell is true when the cell's spot in puzzle still has the value as a
     * candidate.
     */
    public static void markMatch(FactorHint presenter, int knownValue, Position boundCell) {
        presenter.markCell(knownValue, boundCell);
    }
    public static boolean testMatch(FactorHint presenter, int knownValue, Position pos) {
        return presenter.matchesCell(knownValue, pos);
    }
}
