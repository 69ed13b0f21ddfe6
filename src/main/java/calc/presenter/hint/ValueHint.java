/*
 * Explains an IsolatedCandidatesMove. appendDetails writes the unit, then either the candidate
 * count when the unit has no forced values or the forced values with the unit's cells, then sorts
 * each candidate of the move by whether collectOtherValues finds other values for it. Candidates
 * with none share one line; each of the rest gets its own line through CellEntryConsumer, which
 * calls back into appendEntry. Only the unit is highlighted.
 */
package calc.presenter.hint;

import core.R;
import app.graphics.Position;
import app.spot.CellConstraint;
import app.spot.SortedIntList2;
import values.ValueSet;
import sudoku.strategy.IsolatedCandidatesStrategy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

class ValueHint extends ContainerHintBase {
    public ValueHint(IsolatedCandidatesStrategy.IsolatedCandidatesMove isolatedCandidatesMove) {
        super(isolatedCandidatesMove);
    }

    /**
     * Static entry point so CellEntryConsumer can reach the private writeEntry.
     */
    public static void appendEntry(ValueHint valueHint, HintMessageBuilder hintMessageBuilder, Position position, Position position2, Integer num, ValueSet valueSet) {
        valueHint.writeEntry(hintMessageBuilder, position, position2, num, valueSet);
    }

    private void writeEntry(HintMessageBuilder hintMessageBuilder, Position position, Position position2, Integer num, ValueSet valueSet) {
        // The plural form follows how many other values the candidate has.
        hintMessageBuilder.addPluralFormatted(valueSet.size(), R.plurals.hint_isolated_candidates_entry, describeCell(position), boldNumber(num), describeCell(position2), describeStepTerms(valueSet), describeStep(valueSet));
    }

    @Override
    void prepareDecorations() {
        highlightTerm(((IsolatedCandidatesStrategy.IsolatedCandidatesMove) this.move).getUnit());
    }

    @Override
    public void appendDetails(HintMessageBuilder hintMessageBuilder) {
        CellConstraint unit = ((IsolatedCandidatesStrategy.IsolatedCandidatesMove) this.move).getUnit();
        Position position = ((IsolatedCandidatesStrategy.IsolatedCandidatesMove) this.move).getPosition();
        // The cell found for position is reused as the second cell in the cells line and in every
        // entry line.
        Position findCell = findCell(unit, position);
        SortedIntList2 cellGroups = this.puzzle.getForcedValues(unit);
        Set cellsOfUnit = cellsOfUnit(unit);
        writeUnit(hintMessageBuilder, unit);
        // Without forced values only the candidate count is written; otherwise the forced values
        // and the unit's cells take its place.
        if (cellGroups.isEmpty()) {
            writeCandidateCount(hintMessageBuilder, unit);
        } else {
            hintMessageBuilder.addPluralFormatted(cellGroups.size(), R.plurals.hint_unit_groups, describeList(cellGroups));
            hintMessageBuilder.addPluralFormatted(cellsOfUnit.size(), R.plurals.hint_isolated_candidates_cells, describeCellArray(position, findCell), describeCombinationSet(cellsOfUnit));
        }
        // candidates without other values go to the list, the rest to the map
        ArrayList arrayList = new ArrayList();
        // Insertion order keeps entry lines in the move's candidate order; e.g. candidates 3, 5, 7
        // where only 5 has other values give one shared line for 3 and 7 and one entry line for 5.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Integer num : (Iterable<Integer>) ((IsolatedCandidatesStrategy.IsolatedCandidatesMove) this.move).getCandidates()) {
            ValueSet collectOtherValues = collectOtherValues(num, cellsOfUnit);
            if (collectOtherValues.isEmpty()) {
                arrayList.add(num);
            } else {
                linkedHashMap.put(num, collectOtherValues);
            }
        }
        // The shared line appears only when at least one candidate had no other values, and always
        // before the entry lines.
        if (!arrayList.isEmpty()) {
            hintMessageBuilder.addPluralFormatted(arrayList.size(), R.plurals.hint_isolated_candidates_missing, describeList(arrayList), describeCell(position));
        }
        linkedHashMap.forEach(new CellEntryConsumer(this, hintMessageBuilder, position, findCell));
        // Inherited details follow the candidate lines.
        super.appendDetails(hintMessageBuilder);
    }

    @Override
    public void appendSummary(HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_isolated_candidates_summary);
    }

    @Override
    public String getTitle() {
        return getResString(R.string.hint_isolated_candidates_title);
    }
}
