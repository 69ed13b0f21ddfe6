/*
 * Presents a CommonVictimsMove, whose unit and candidate index come from the move. reset collects
 * the unit's cells that still hold that candidate on the current puzzle. prepareDecorations
 * highlights the unit and hands each collected cell, with the index, to IndexedConsumer.
 * appendDetails writes a unit line, a cells line and a positions line before the inherited
 * details. reset must run before prepareDecorations, since hintItems stays null until then and
 * forEach on it would throw NullPointerException.
 */
package calc.presenter.hint;

import core.R;
import app.graphics.Position;
import app.spot.CellConstraint;
import java.util.stream.Collectors;
import sudoku.strategy.CommonVictimsStrategy;

import java.util.Set;

class FilteredSetHint extends IntermediateHintBuilder {
    /**
     * Set by reset; null before the first reset.
     */
    private Set hintItems;

    public FilteredSetHint(CommonVictimsStrategy.CommonVictimsMove commonVictimsMove) {
        super(commonVictimsMove);
    }

    /**
     * Static entry points exposing the private markCandidate and hasCandidateAt to other classes
     * in this package.
     */
    public static void markCell(FilteredSetHint filteredSetHint, int i, Position position) {
        filteredSetHint.markCandidate(i, position);
    }

    public static boolean testCandidate(FilteredSetHint filteredSetHint, int i, Position position) {
        return filteredSetHint.hasCandidateAt(i, position);
    }

    private boolean hasCandidateAt(int i, Position position) {
        return this.puzzle.spotAt(position).hasCandidate(i);
    }

    private void markCandidate(int i, Position position) {
        markPosition(position, i);
    }

    @Override
    void prepareDecorations() {
        highlightTerm(((CommonVictimsStrategy.CommonVictimsMove) this.move).getUnit());
        int index = ((CommonVictimsStrategy.CommonVictimsMove) this.move).getIndex();
        Set set = this.hintItems;
        set.forEach(new IndexedConsumer(this, index));
    }

    @Override
    public void reset() {
        // Base reset runs before the candidate scan, which reads this.puzzle through
        // hasCandidateAt.
        super.reset();
        int index = ((CommonVictimsStrategy.CommonVictimsMove) this.move).getIndex();
        // cells of the unit that still hold the candidate
        this.hintItems = (Set) ((CommonVictimsStrategy.CommonVictimsMove) this.move).getUnit().stream().filter(new CandidateCellPredicate(this, index)).collect(Collectors.toSet());
    }

    @Override
    public void appendDetails(HintMessageBuilder hintMessageBuilder) {
        CellConstraint unit = ((CommonVictimsStrategy.CommonVictimsMove) this.move).getUnit();
        int index = ((CommonVictimsStrategy.CommonVictimsMove) this.move).getIndex();
        Set positions = ((CommonVictimsStrategy.CommonVictimsMove) this.move).getPositions();
        hintMessageBuilder.addFormatted(R.string.hint_common_victims_unit, boldNumber(index), boldTerm(unit));
        // hintItems holds the unit cells where the candidate is still present, which can differ
        // from the move's own positions written on the next line.
        hintMessageBuilder.addFormatted(R.string.hint_common_victims_cells, boldNumber(index), describeSortedSet(this.hintItems));
        // The plural form follows how many positions the move lists.
        hintMessageBuilder.addPluralFormatted(positions.size(), R.plurals.hint_common_victims_positions, boldNumber(index), describeCells(positions));
        // Inherited details come after the move-specific lines.
        super.appendDetails(hintMessageBuilder);
    }

    @Override
    public void appendSummary(HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_common_victims_summary);
    }

    @Override
    public String getTitle() {
        return getResString(R.string.hint_common_victims_title);
    }
}
