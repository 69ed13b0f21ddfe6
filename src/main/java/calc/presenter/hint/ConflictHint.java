/*
 * Presents an ImpossibleCombinationsStrategy move. reset builds an ordered map from cells of the
 * move's unit to the combinations each cell rules out, and the decoration and detail steps both
 * walk that map. reset has to run before prepareDecorations or appendDetails, because the map is
 * only created there. PresenterDetailsConsumer reaches the private per-cell writer through
 * appendDetailsFor.
 */
package calc.presenter.hint;

import core.R;
import app.graphics.Position;
import app.spot.CellConstraint;
import app.spot.SortedIntList;
import values.ValueSet;


import sudoku.strategy.ImpossibleCombinationsStrategy;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class ConflictHint extends RemovableHintPresenter {
    /**
     * An insertion-ordered map from Position to a Set of combinations, rebuilt on every reset; it
     * stays null until reset first runs.
     */
    private Map conflictsByCell;

    public ConflictHint(ImpossibleCombinationsStrategy.ImpossibleCombinationsMove move) {
        super(move);
    }

    /**
     * Returns a new, empty, mutable HashSet on each call.
     */
    public static Set emptyCandidates(Position cell) {
        return newHashSet(cell);
    }

    public static void collectCellsStatic(ConflictHint hint, Position cell, Set combinations) {
        hint.collectCells(cell, combinations);
    }

    /**
     * Static entry point that PresenterDetailsConsumer uses to write one map entry through the
     * private overload.
     */
    public static void appendDetailsFor(ConflictHint hint, HintMessageBuilder builder, Position cell, Set combinations) {
        hint.appendDetails(builder, cell, combinations);
    }

    /**
     * Writes two lines for a cell: first its current candidates, then the combinations it rules
     * out, with the plural form chosen by how many there are.
     */
    private void appendDetails(HintMessageBuilder builder, Position cell, Set combinations) {
        builder.addFormatted(R.string.hint_impossible_combinations_cell, describeCell(cell), describeStep(this.puzzle.getSpot(cell).getCandidatesCopy()));
        builder.addPluralFormatted(combinations.size(), R.plurals.hint_impossible_combinations_removed, describeCombinationSet(combinations));
    }

    private static Set newHashSet(Position cell) {
        return new HashSet();
    }

    private void collectCells(Position cell, Set combinations) {
        // Marks the cell with a copy of its current candidates.
        markWithStep(cell, this.puzzle.getSpot(cell).getCandidatesCopy());
    }

    @Override
    void prepareDecorations() {
        highlightTerm(((ImpossibleCombinationsStrategy.ImpossibleCombinationsMove) this.move).getUnit());
        this.conflictsByCell.forEach(new SetHintConsumer(this));
    }

    @Override
    public void reset() {
        // Parent state is reset first, and the map is then rebuilt from the current puzzle.
        super.reset();
        this.conflictsByCell = new LinkedHashMap();
        Set seen = new HashSet();
        CellConstraint constraint = ((ImpossibleCombinationsStrategy.ImpossibleCombinationsMove) this.move).getUnit();
        // Each combination is listed once, under the first cell whose candidates rule it out
        for (Position cell : (Iterable<Position>) constraint) {
            ValueSet candidates = this.puzzle.getSpot(cell).getCandidatesCopy();
            // A cell with no candidates is skipped, so it never claims a combination.
            if (candidates.isEmpty()) {
                continue;
            }
            for (SortedIntList combo : (Iterable<SortedIntList>) this.puzzle.getCombinations(constraint)) {
                // A combination is recorded for this cell only if it shares no value with the
                // cell's candidates and no earlier cell has already claimed it. For example, with
                // candidates {1,2}, the combination [3,4] is claimed but [2,5] is not.
                if (!seen.contains(combo) && !combo.containsAnyOf(candidates)) {
                    ((Set) this.conflictsByCell.computeIfAbsent(cell, new ClipPathBuilder())).add(combo);
                    seen.add(combo);
                }
            }
        }
        // The claimed combinations must equal the ones the move carries. A mismatch means the move
        // does not fit the puzzle, and IllegalStateException is thrown.
        if (!((ImpossibleCombinationsStrategy.ImpossibleCombinationsMove) this.move).getCombinations().equals(seen)) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void appendDetails(HintMessageBuilder builder) {
        writeUnit(builder, ((ImpossibleCombinationsStrategy.ImpossibleCombinationsMove) this.move).getUnit());
        // Writes one pair of lines per map entry, in the cell order that reset produced.
        this.conflictsByCell.forEach(new PresenterDetailsConsumer(this, builder));
        appendCellLine(builder);
        builder.addMessage(R.string.hint_impossible_combinations_footer);
    }

    @Override
    public void appendSummary(HintMessageBuilder builder) {
        builder.addMessage(R.string.hint_impossible_combinations_summary);
    }

    @Override
    public String getTitle() {
        return getResString(R.string.hint_impossible_combinations_title);
    }
}
