/*
 * Presents a LastValueMove on any unit that is not a DerivedCage, highlighting only that unit.
 * appendDetails writes the unit, and for a cage or a unit with more than one spot also the
 * candidate count, the single matching sum combination and the forced values, then the inherited
 * details.
 */
package calc.presenter.hint;

import core.R;
import app.graphics.CellGroups;
import app.spot.CellConstraint;
import app.spot.DerivedCage;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;
import sudoku.strategy.LastValueStrategy;

import java.util.ArrayList;

class SingleCellHint2 extends BaseHint {
    private final CellConstraint cell;

    public SingleCellHint2(LastValueStrategy.LastValueMove lastValueMove) {
        super(lastValueMove);
        // InnieHint accepts only DerivedCage units, so the two classes split LastValueMove between
        // them.
        if (lastValueMove.getUnit() instanceof DerivedCage) {
            throw new IllegalArgumentException();
        }
        this.cell = lastValueMove.getUnit();
    }

    @Override
    void prepareDecorations() {
        highlightTerm(this.cell);
    }

    @Override
    public void appendDetails(HintMessageBuilder hintMessageBuilder) {
        writeUnit(hintMessageBuilder, this.cell);
        // A non-cage unit with a single spot skips the combination lines and goes straight to the
        // inherited details.
        if (this.puzzle.getCages().contains(this.cell) || this.puzzle.getSpotsIn(this.cell).size() > 1) {
            writeCandidateCount(hintMessageBuilder, this.cell);
            CellGroups combinations = CellGroups.fromList(new ArrayList<>(this.puzzle.getMatchingCombinations(this.cell)));
            // The explanation needs exactly one matching combination; zero or several throw
            // IllegalStateException, so this hint must only be built when the unit's combinations
            // are down to one.
            if (combinations.size() == 1) {
                SortedIntList sortedIntList = (SortedIntList) combinations.get(0);
                hintMessageBuilder.addFormatted(R.string.hint_last_value_combination, describeSum(this.cell, sortedIntList));
                SortedIntList2 cellGroups = this.puzzle.getForcedValues(this.cell);
                hintMessageBuilder.addPluralFormatted(cellGroups.size(), R.plurals.hint_unit_groups, describeList(cellGroups));
            } else {
                throw new IllegalStateException();
            }
        }
        // Inherited details are written for every unit, after the unit-specific lines.
        super.appendDetails(hintMessageBuilder);
    }

    @Override
    public void appendSummary(HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_last_value_summary);
    }

    @Override
    public String getTitle() {
        return getResString(R.string.hint_last_value_title);
    }
}
