/*
 * Explains a naked single by walking every constraint of the move's cell. prepareDecorations
 * highlights those constraints; appendDetails writes a header naming the cell and constraints, one
 * line per constraint with its remaining combinations, and a footer with the value before the
 * inherited details. Each constraint line chooses among four templates by whether all of its cells
 * are unsolved and whether it has fewer combinations than cells.
 */
package calc.presenter.hint;

import app.graphics.Position;
import app.spot.CellConstraint;
import app.spot.SortedIntList;
import core.R;
import sudoku.strategy.NakedSingleStrategy.NakedSingleMove;

import java.util.Set;
import java.util.stream.Collectors;

class GroupHintPresenter extends BaseHint {

    public GroupHintPresenter(NakedSingleMove singleCell) {
        super(singleCell);
    }

    /**
     * True when puzzle holds no value at p; UnsolvedCellFilter forwards to this.
     */
    boolean isUnsolvedCell(Position p) {
        return !puzzle.getSpot(p).isSet();
    }

    void writeGroupHint(HintMessageBuilder writer, CellConstraint cellConstraint) {
        Set<Position> unsolvedCells = cellConstraint.stream().filter(this::isUnsolvedCell).collect(Collectors.toSet());

        // The combinations come from cellsOfUnit, with the unit's values from getValuesOf stripped
        // out of each one.
        Set<SortedIntList> derivedCells = cellsOfUnit(cellConstraint);

        // Example: a three-cell constraint with one solved cell and one combination left is not
        // fully unsolved and is superseded, so the some-cells partial template is written.
        boolean superseded = derivedCells.size() < puzzle.getUnitCells(cellConstraint).size();

        if (unsolvedCells.size() == cellConstraint.size()) {
            if (superseded)
                writer.addPluralFormatted(derivedCells.size(), R.plurals.hint_all_cells_partial, boldTerm(cellConstraint), describeCombinationSet(derivedCells));
            else writer.addPluralFormatted(derivedCells.size(), R.plurals.hint_all_cells_full, boldTerm(cellConstraint), describeCombinationSet(derivedCells));
        } else if (superseded) {
            writer.addPluralFormatted(derivedCells.size(), R.plurals.hint_some_cells_partial, describeCells(unsolvedCells), boldTerm(cellConstraint), describeCombinationSet(derivedCells));
        } else {
            writer.addPluralFormatted(derivedCells.size(), R.plurals.hint_some_cells_full, describeCells(unsolvedCells), boldTerm(cellConstraint), describeCombinationSet(derivedCells));
        }
    }

    @Override void prepareDecorations() {
        puzzle.getSpot(((NakedSingleMove) move).getPosition()).getConstraints().forEach(this::highlightTerm);
    }

    @Override public void appendDetails(HintMessageBuilder hintWriter) {
        // next we describe the constraints (terms) involving our candidate cell
        Set<CellConstraint> these = puzzle.getSpot(((NakedSingleMove) move).getPosition()).getConstraints();

        hintWriter.addFormatted(R.string.hint_group_header, describeCell(((NakedSingleMove) move).getPosition()), describeSet(these));

        these.forEach(cc -> writeGroupHint(hintWriter, cc));

        hintWriter.addFormatted(R.string.hint_group_footer, boldNumber(((NakedSingleMove) move).getValue()));

        super.appendDetails(hintWriter);
    }

    @Override
    public void appendSummary(HintMessageBuilder writer) {
        writer.addMessage(R.string.hint_group_summary_one);
        writer.addMessage(R.string.hint_group_summary_two);
    }

    @Override public String getTitle() {
        return getResString(R.string.hint_naked_single_title);
    }
}
