/*
 * Explains a CompleteUnitMove. reset takes the unit's cells that still have candidates, asks
 * CandidateSubset for a subset over them, and findGroups splits it into groups whose values stay
 * inside their own cells. prepareDecorations highlights the unit and marks every group.
 * appendDetails writes the unit, the candidate count when the unit isn't filled, the values from
 * getValuesOf with the set cells, one line per group, and the move's positions, then the inherited
 * details. The static test and append methods expose private checks to the predicate and consumer
 * helpers in this package, which call back into this instance.
 */
package calc.presenter.hint;

import core.R;
import app.graphics.Position;
import app.spot.CellConstraint;
import app.spot.SortedIntList2;
import values.ValueSet;
import java.util.stream.Collectors;
import sudoku.strategy.CandidateSubset;
import sudoku.strategy.CompleteUnitStrategy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

class GroupHint extends OptionalHintPresenter {
    /**
     * Groups found by reset, smallest first; null until reset runs, so prepareDecorations and
     * appendDetails need reset first.
     */
    private List groups;

    public GroupHint(CompleteUnitStrategy.CompleteUnitMove completeUnitMove) {
        super(completeUnitMove);
    }

    public static boolean testOutsideSet(SortedSet sortedSet, Position position) {
        return isOutsideSet(sortedSet, position);
    }

    public static void appendGroup(GroupHint groupHint, HintMessageBuilder hintMessageBuilder, CandidateSubset candidateSubset) {
        groupHint.writeGroup(hintMessageBuilder, candidateSubset);
    }

    public static boolean testOpen(GroupHint groupHint, Position position) {
        return groupHint.isOpen(position);
    }

    public static boolean testContainsCandidate(GroupHint groupHint, ValueSet valueSet, Position position) {
        return groupHint.containsCandidate(valueSet, position);
    }

    public static boolean testFixed(GroupHint groupHint, Position position) {
        return groupHint.isFixed(position);
    }

    // splits the subset into the smallest groups that fit, taking their cells out as it goes
    private List findGroups(CandidateSubset candidateSubset) {
        ArrayList arrayList = new ArrayList();
        HashSet hashSet = new HashSet(candidateSubset.getPositions());
        // The bound is re-read each pass, so it shrinks as groups are removed; e.g. with 5 cells,
        // a 2-cell group found at i=2 leaves 3 cells, so the loop runs i=3 and stops before i=4.
        for (int i = 1; i <= hashSet.size(); i++) {
            for (CandidateSubset candidateSubset2 : (Set<CandidateSubset>) CandidateSubset.findSubsets(this.puzzle, hashSet, i)) {
                if (fitsGroup(candidateSubset2, hashSet)) {
                    arrayList.add(candidateSubset2);
                    hashSet.removeAll(candidateSubset2.getPositions());
                }
            }
        }
        return arrayList;
    }

    private boolean fitsGroup(CandidateSubset candidateSubset, Set set) {
        // When the subset's size equals the number of remaining cells it is accepted outright,
        // skipping the candidate check.
        if (candidateSubset.size() == set.size()) {
            return true;
        }
        SortedSet positions = candidateSubset.getPositions();
        ValueSet values = candidateSubset.getValues();
        // Otherwise it fits only when no remaining cell outside the subset holds any of the
        // subset's values.
        return set.stream().filter(new SetMembershipPredicate(positions)).noneMatch(new CandidatePredicate2(this, values));
    }

    private boolean isFixed(Position position) {
        return this.puzzle.spotAt(position).isSet();
    }

    private void writeGroup(HintMessageBuilder hintMessageBuilder, CandidateSubset candidateSubset) {
        writeStep(hintMessageBuilder, candidateSubset);
    }

    private boolean isOpen(Position position) {
        // A cell counts as open when it still has candidates; reset uses this to choose the cells
        // passed to CandidateSubset.
        return this.puzzle.spotAt(position).hasCandidates();
    }

    /**
     * True for positions not in the subset, so fitsGroup inspects only the remaining cells outside
     * it.
     */
    private static boolean isOutsideSet(SortedSet sortedSet, Position position) {
        return !sortedSet.contains(position);
    }

    private boolean containsCandidate(ValueSet valueSet, Position position) {
        return this.puzzle.spotAt(position).getCandidatesCopy().intersects(valueSet);
    }

    @Override
    void prepareDecorations() {
        highlightTerm(((CompleteUnitStrategy.CompleteUnitMove) this.move).getUnit());
        // Each group goes to markAll through HintResultConsumer, in the order findGroups added
        // them.
        this.groups.forEach(new HintResultConsumer(this));
    }

    @Override
    public void reset() {
        super.reset();
        CellConstraint unit = ((CompleteUnitStrategy.CompleteUnitMove) this.move).getUnit();
        // Only cells still holding candidates are collected, so cells without candidates never
        // join a group.
        Set set = (Set) unit.stream().filter(new HintCellPredicate(this)).collect(Collectors.toSet());
        // The subset search may use up to every open cell; e.g. 4 open cells allow subsets of up
        // to 4 cells.
        this.groups = findGroups(CandidateSubset.findSubsetUpTo(this.puzzle, set, set.size()));
    }

    @Override
    public void appendDetails(HintMessageBuilder hintMessageBuilder) {
        CellConstraint unit = ((CompleteUnitStrategy.CompleteUnitMove) this.move).getUnit();
        writeUnit(hintMessageBuilder, unit);
        // The candidate count is skipped when isFilledUnit reports the unit filled.
        if (!this.puzzle.isFilledUnit(unit)) {
            writeCandidateCount(hintMessageBuilder, unit);
        }
        SortedIntList2 cellGroups = this.puzzle.getValuesOf(unit);
        if (!cellGroups.isEmpty()) {
            // The set cells of the unit are listed with the values, and the plural form follows
            // the number of values.
            Set set = (Set) unit.stream().filter(new HintStatePredicate(this)).collect(Collectors.toSet());
            hintMessageBuilder.addPluralFormatted(cellGroups.size(), R.plurals.hint_complete_unit_groups, describeList(cellGroups), describeCells(set));
        }
        // One line per group through writeStep, in findGroups order.
        this.groups.forEach(new HintWriterConsumer2(this, hintMessageBuilder));
        Set positions = ((CompleteUnitStrategy.CompleteUnitMove) this.move).getPositions();
        // The position count picks the plural form and also feeds getOrdinalName; e.g. 2 positions
        // gives the ordinal name for 2.
        hintMessageBuilder.addPluralFormatted(positions.size(), R.plurals.hint_complete_unit_positions, describeCells(positions), describeStep(((CompleteUnitStrategy.CompleteUnitMove) this.move).getValues()), getOrdinalName(positions.size()));
        super.appendDetails(hintMessageBuilder);
    }

    @Override
    public void appendSummary(HintMessageBuilder hintMessageBuilder) {
        Set positions = ((CompleteUnitStrategy.CompleteUnitMove) this.move).getPositions();
        hintMessageBuilder.addPluralFormatted(positions.size(), R.plurals.hint_complete_unit_summary, Integer.valueOf(positions.size()));
        // The extra message appears only when getAddedByCell has at least one entry.
        if (!getAddedByCell().isEmpty()) {
            hintMessageBuilder.addMessage(R.string.hint_complete_unit_added);
        }
    }

    @Override
    public String getTitle() {
        return getResString(R.string.hint_complete_unit_title);
    }
}
