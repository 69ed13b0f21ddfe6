/*
 * Turns a strategy move into hint text and a marked board by diffing two boards. reset walks the
 * open cells of puzzle against solvedPuzzle and fills three insertion-ordered maps: solved values,
 * removed candidates and added candidates. appendDetails and getPuzzle only read those maps, so
 * reset has to run first or they see the entries of an earlier reset. The write and describe
 * helpers format cells, values, unit combinations and derived-cage sums through
 * HintMessageBuilder; subclasses write their own lines and then call appendDetails here for the
 * change list.
 */
package calc.presenter.hint;

import calc.widget.CalcPuzzleDecorations;
import values.ValueSet;
import values.ValueSetBuilder;
import app.graphics.CellGroups;
import app.graphics.CellSets2;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.CombinedUnit;
import app.spot.DerivedCage;
import app.spot.Operator;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;
import core.R;
import sudoku.strategy.CandidateSubset;
import sudoku.strategy.Move;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

abstract class BaseHintBuilder<M extends Move> extends BaseHintPresenter {

    /**
     * Mapping of solved cells.
     * Key is target cell. Value is solution digit. Insertion order respected.
     */
    private final Map<Position, Integer> solvedByCell = new LinkedHashMap<>();

    /**
     * Mapping of removed candidates.
     * Key is target cell. Value is candidates that were removed. Insertion order respected.
     */
    private final Map<Position, ValueSet> removedByCell = new LinkedHashMap<>();
    /**
     * Mapping of added candidates.
     * Key is target cell. Value is candidates that were added. Insertion order respected.
     */
    private final Map<Position, ValueSet> addedByCell = new LinkedHashMap<>();

    /**
     * The move this hint explains, set once in the constructor; subclasses read it and often cast
     * it to their concrete move type.
     */
    final M move;

    public BaseHintBuilder(M move) {
        this.move = move;
    }

    /**
     * Initializes change collections by comparing the puzzle with the solved puzzle.
     */
    @Override public void reset() {
        // Clearing first keeps a repeated reset from mixing entries of an earlier diff into this
        // one.
        solvedByCell.clear();
        removedByCell.clear();
        addedByCell.clear();

        // Each open cell goes into at most one branch: a set target cell is recorded only as solved,
        // and any other cell has its candidates compared.
        for (Board.Spot s : puzzle.getOpenCells()) {
            Position pos = s.getPosition();
            ValueSet candidatesNow = s.getCandidatesCopy();

            Board.Spot target = solvedPuzzle.getSpot(pos);

            if (target.isSet()) {
                solvedByCell.put(pos, target.getValue());
            } else {
                ValueSet wantCandidatesAt = target.getCandidatesCopy();

                // Example: candidates now {1,2,3} and wanted {2,3,4} record removed {1} and added
                // {4}; a cell whose two sets are equal gets no entry at all.
                if (!candidatesNow.equals(wantCandidatesAt)) {
                    ValueSet removed = ValueSetBuilder.difference(candidatesNow, wantCandidatesAt);
                    if (!removed.isEmpty()) removedByCell.put(pos, removed);
                    ValueSet added = ValueSetBuilder.difference(wantCandidatesAt, candidatesNow);
                    if (!added.isEmpty()) addedByCell.put(pos, added);
                }
            }
        }
    }

    /**
     * The section order is fixed: solved cells, added candidates, removed candidates, then
     * combinations dropped per unit; each section writes nothing when it has no data.
     */
    @Override public void appendDetails(HintMessageBuilder writer) {
        writeSolvedHints(writer);
        writeAddedHints(writer);
        writeRemovedHints(writer);
        writeDifferenceHints(writer);
    }

    private void writeSolvedHints(HintMessageBuilder writer) {
        getSolvedByCell().forEach((cell, value) -> writeSolvedCell(writer, cell, value));
    }

    private void writeAddedHints(HintMessageBuilder writer) {
        writeGroupedHints(
            writer, getAddedByCell(), R.plurals.hint_single_added, R.plurals.hint_some_added);
    }

    private void writeRemovedHints(HintMessageBuilder writer) {
        writeGroupedHints(
            writer, getRemovedByCell(), R.plurals.hint_single_removed, R.plurals.hint_some_removed);
    }

    /**
     * Returns the live map, not a copy, so a caller that changes it also changes what
     * appendDetails and getPuzzle use; the two getters below behave the same way.
     */
    final Map<Position, ValueSet> getRemovedByCell() {
        return removedByCell;
    }

    final Map<Position, Integer> getSolvedByCell() {
        return solvedByCell;
    }

    final Map<Position, ValueSet> getAddedByCell() {
        return addedByCell;
    }

    /**
     * Writes one message per cell, or groups cells sharing the same values into a single message.
     */
    private void writeGroupedHints(HintMessageBuilder writer, Map<Position, ValueSet> byCell, int cell, int cells) {

        // cell and cells are the template ids for the one-cell and many-cell messages.
        if (byCell.isEmpty()) {
            return;
        } else if (byCell.size() == 1) {
            // With one entry the plural count is the number of values, e.g. removed {4,7} at one
            // cell picks the two-value form.
            Map.Entry<Position, ValueSet> single = byCell.entrySet().iterator().next();
            Position there = single.getKey();
            ValueSet set = single.getValue();
            writer.addPluralFormatted(set.size(), cell, describeStep(set), describeCell(there));
            return;
        }

        // limit(2) stops as soon as a second distinct set turns up; a count of 1 means every cell
        // carries an equal ValueSet.
        long distinct = byCell.values().stream().distinct().limit(2).count();
        if (distinct == 1) {
            /* group those having same value as a single message */
            Position any = byCell.keySet().iterator().next();
            ValueSet thoseSet = byCell.get(any);
            Objects.requireNonNull(thoseSet);
            writer.addPluralFormatted(thoseSet.size(), cells, describeStep(thoseSet), describeCells(byCell.keySet()));
        } else {
            // With mixed sets the map is inverted by value, and whichever view needs fewer
            // messages is written.
            Map<Integer, Set<Position>> sorted = toSortedMap(byCell);
            // Example: A{1,2} and B{3} are 2 cells against 3 values, so one message per cell;
            // A{1}, B{1,2}, C{2} are 3 cells against 2 values, so one message per value, 1 at A,B
            // and 2 at B,C; a tie goes per value.
            if (byCell.size() < sorted.size()) {
                byCell.forEach((cell1, values) -> writeCellCandidates(writer, cell, cell1, values));
            } else {
                sorted.forEach((value, valueCells) -> writeValueCells(cell, cells, writer, value, valueCells));
            }
        }
    }

    /**
     * Inverts a cell-to-values map into a value-to-cells map ordered by value.
     */
    private Map<Integer, Set<Position>> toSortedMap(Map<Position, ValueSet> map) {
        // The TreeMap keeps values ascending, and addCellToValue's TreeSet keeps each value's
        // cells in Position order.
        TreeMap<Integer, Set<Position>> sorted = new TreeMap<>();
        map.forEach((cell, values) -> addCellToValues(sorted, cell, values));
        return sorted;
    }

    static void addCellToValue(Map<Integer, Set<Position>> map, Position cell, Integer value) {
        // The cell set is created the first time a value is seen; adding the same cell twice under
        // one value stores it once.
        map.computeIfAbsent(value, key -> new TreeSet<>()).add(cell);
    }

    static void addCellToValues(Map<Integer, Set<Position>> map, Position cell, ValueSet values) {
        values.forEach(value -> addCellToValue(map, cell, value));
    }

    void writeCellCandidates(HintMessageBuilder writer, int id, Position cell, ValueSet values) {
        writer.addPluralFormatted(values.size(), id, describeStep(values), describeCell(cell));
    }

    void writeValueCells(int single, int some, HintMessageBuilder writer, Integer value, Set<Position> cells) {
        // The plural count stays 1 because each message carries one value; only the number of
        // cells chooses the single or some template.
        writer.addPluralFormatted(1, cells.size() != 1 ? some : single, boldNumber(value), describeCells(cells));
    }

    void writeSolvedCell(HintMessageBuilder writer, Position cell, Integer value) {
        writer.addFormatted(R.string.hint_solved_cell, describeCell(cell), boldNumber(value));
    }

    /* reports the combinations that the step strikes out of each unit */
    private void writeDifferenceHints(HintMessageBuilder writer) {
        // Units whose combination sets match are skipped. The difference keeps the combinations
        // the current puzzle has and the solved puzzle no longer has, and its size picks the
        // plural form.
        for (CellConstraint test : puzzle.getAllUnits()) {
            Set<SortedIntList> must = puzzle.combinationsOf(test);
            Set<SortedIntList> has = solvedPuzzle.combinationsOf(test);
            if (!has.equals(must)) {
                Set<SortedIntList> differences = CellSets2.difference(must, has);
                int i = differences.size();
                String found = describeCombinationSet(differences);
                writer.addPluralFormatted(i, R.plurals.hint_difference, found, boldTerm(test));
            }
        }
    }

    final void writeUnit(HintMessageBuilder writer, CellConstraint elim) {
        // A derived cage is first justified through writeFish and only then named; any other
        // constraint gets just the constraint line.
        if (elim instanceof DerivedCage) {
            writeFish(writer, (DerivedCage) elim);
            writer.addFormatted(R.string.hint_derived_cage, boldTerm(elim));
        } else writer.addFormatted(R.string.hint_constraint, boldTerm(elim));
    }

    final void writeFish(HintMessageBuilder writer, DerivedCage cage) {
        final CombinedUnit derived = cage.getDerivedFrom();
        Set<CellConstraint> intersected = derived.getUnits();
        int total = derived.getTotalSum();
        int size = intersected.size();
        String units = describeSet(intersected);
        writer.addPluralFormatted(size, R.plurals.hint_fish_base, units, boldNumber(total));

        Set<Position> fishCells = derived.positions();
        if (cage.getDerivedCageType() == DerivedCage.DerivedCageType.INNIE) {
            writer.addPlural(intersected.size(), R.plurals.hint_innie_header);
            // Innie: the fish cells outside the cage must carry the total minus the cage's offset,
            // e.g. total 45 and offset 8 leave 37, and the last line reads 45 - 37 = 8.
            final Set<Position> set = CellSets2.difference(fishCells, cage.cells);
            int offset = derived.getTotalSum() - cage.offset;
            writer.addPluralFormatted(
                set.size(),
                R.plurals.hint_fish_cover,
                describeCells(set),
                describeSum(set, fishCells, offset));
            writer.addPluralFormatted(
                cage.size(),
                R.plurals.hint_innie_line,
                describeCells(cage.cells),
                describeDifference(total, offset, cage.offset));
        } else { // OUTIE
            writer.addPlural(intersected.size(), R.plurals.hint_outie_header);
            // Outie: the cage cells join the fish cells and raise the total by the cage's offset,
            // e.g. total 45 and offset 5 give 50, and the last line reads 50 - 45 = 5.
            final Set<Position> fullCage = CellSets2.union(fishCells, cage.cells);
            int offset = total + cage.offset;
            writer.addPluralFormatted(
                fullCage.size(),
                R.plurals.hint_fish_cover,
                describeCells(fullCage),
                describeSum(fullCage, fishCells, offset));
            writer.addPluralFormatted(
                cage.size(),
                R.plurals.hint_outie_line,
                describeCells(cage.cells),
                describeDifference(offset, total, cage.offset));
        }
    }

    final void writeCandidateCount(HintMessageBuilder writer, CellConstraint elim) {
        Set<SortedIntList> available = puzzle.getMatchingCombinations(elim);
        // Fewer matching combinations than cells in the unit picks the partial template, e.g. two
        // combinations for a three-cell unit; otherwise the full one is used.
        if (available.size() < puzzle.getUnitCells(elim).size())
            writer.addPluralFormatted(available.size(), R.plurals.hint_partial_unit, describeCombinationSet(available));
        else writer.addPluralFormatted(available.size(), R.plurals.hint_full_unit, describeCombinationSet(available));
    }

    final void writeStep(HintMessageBuilder writer, CandidateSubset target) {
        int total = target.size();
        String refStr = describeCells(target.getPositions());
        String words = describeStep(target.getValues());
        String nth = getOrdinalName(total);
        writer.addPluralFormatted(total, R.plurals.hint_ordinal_step, refStr, words, nth);
    }

    /**
     * Builds a copy of the puzzle with the move's changes applied and marked.
     */
    @Override Board getPuzzle() {
        // Solved values are placed and added candidates merged into the copy, but removed
        // candidates are only marked and remain candidates in the model; each placement also
        // records a mark, so this depends on reset having filled the maps.
        Board model = new Board(puzzle);
        getSolvedByCell().forEach((cell, value) -> placeSolvedValue(model, cell, value));
        getAddedByCell().forEach((cell, values) -> placeAddedCandidates(model, cell, values));
        getRemovedByCell().forEach(this::removeCandidates);
        return model;
    }

    /**
     * Writes the cells as a sum of cage totals and solved values that must equal the given sum.
     */
    private String describeSum(Set<Position> unfixed, Set<Position> fishCells, int puzSum) {
        List<Integer> terms = new ArrayList<>();

        Set<Position> work = new HashSet<>(unfixed);
        // Each pass takes the smallest remaining position and removes either a whole cage or that
        // single solved cell from work.
        while (!work.isEmpty()) {
            Position linear = work.stream().min(Position::compareTo).get();
            final Board.Spot spot = puzzle.getSpot(linear);
            CellConstraint cage = spot.getCage();
            // A SUM cage lying wholly inside fishCells contributes its offset as a single term and
            // drops all of its cells.
            if (cage != null &&
                    cage.operator == Operator.SUM && fishCells.containsAll(cage.cells)) {
                terms.add(cage.offset);
                work.removeAll(cage.cells);
            } else if (puzzle.getSpot(linear).isSet()) {
                int value = puzzle.getSpot(linear).getValue();
                terms.add(value);
                work.remove(linear);
            } else if (cage != null && cage.operator == Operator.SUM) {
                terms.add(
                    cage.offset -
                        cage.cells.stream().filter(this::isSolvedCell).mapToInt(this::cellValue).sum());
                work.removeAll(cage.cells);
            } else throw new IllegalStateException();
        }

        int sum = terms.stream().mapToInt(i -> i).sum();
        // The terms must add up to puzSum; otherwise the method throws instead of printing an
        // equation that does not hold.
        if (sum != puzSum) throw new IllegalStateException();

        // Example: terms 15, 7 and 15 for a sum of 37 print 15 + 7 + 15 = 37 with every number
        // bold; a single term prints only the sum.
        if (terms.size() == 1) {
            return boldNumber(puzSum);
        } else {
            String sides =
                terms.stream()
                    .map(this::boldNumber).collect(Collectors.joining(" + "));

            String left = boldNumber(puzSum);
            return sides + " = " + left;
        }
    }

    /**
     * Prints sum - derived = other in bold; both callers in writeFish pass numbers for which the
     * equation holds.
     */
    private String describeDifference(int sum, int derived, int other) {
        return boldNumber(sum) + " - " + boldNumber(derived) +
            " = " + boldNumber(other);
    }

    boolean isSolvedCell(Position index) {
        return puzzle.getSpot(index).isSet();
    }

    /**
     * Called only on cells that passed isSolvedCell, as in describeSum's filter, so the cell holds
     * a value.
     */
    private int cellValue(Position position) {
        return puzzle.getSpot(position).getValue();
    }

    /**
     * True for a cell other than pos that has no value in puzzle.
     */
    boolean isOtherUnsolvedCell(Position pos, Position other) {
        return !puzzle.getSpot(other).isSet() && !other.equals(pos);
    }

    void placeSolvedValue(Board model, Position target, Integer value) {
        Board.Spot spot = model.getSpot(target);
        spot.setValue(value);
        setMark(target, value, CalcPuzzleDecorations.DecorationType.SOLVED);
    }

    void placeAddedCandidates(Board model, Position target, ValueSet values) {
        Board.Spot spot = model.getSpot(target);
        ValueSet c0 = spot.getCandidatesCopy();
        // Added values are merged with the existing candidates, and only the added ones receive
        // the ADDED mark.
        ValueSet candidates = ValueSetBuilder.union(values, c0);
        spot.setCandidates(candidates);
        setStepMark(target, values, CalcPuzzleDecorations.DecorationType.ADDED);
    }

    /**
     * Leaves the board untouched and only marks the values as REMOVED.
     */
    void removeCandidates(Position target, ValueSet values) {
        setStepMark(target, values, CalcPuzzleDecorations.DecorationType.REMOVED);
    }

    /**
     * Drops the given values from each combination, unless there are none to drop.
     */
    private Set<SortedIntList> mapCells(Set<SortedIntList> unitCells, SortedIntList2 notEliminated) {
        return notEliminated.isEmpty() ? unitCells : unitCells
            .stream().map(combination -> combination.removeValues(notEliminated))
            .collect(Collectors.toSet());
    }

    final Set<SortedIntList> cellsOfUnit(CellConstraint q) {
        // Example: matching combinations {1,2,6} and {1,3,5} with getValuesOf giving 1 become
        // {2,6} and {3,5}.
        return mapCells(puzzle.getMatchingCombinations(q), puzzle.getValuesOf(q));
    }

    final Position findCell(CellConstraint elim, Position pos) {
        // Returns the first such cell in the constraint's stream order and throws
        // IllegalStateException when there is none.
        return elim.stream().filter(p -> isOtherUnsolvedCell(pos, p)).findFirst().orElseThrow(IllegalStateException::new);
    }

    /**
     * Collect values beyond the one this is for, for each pair containing it.
     */
    final ValueSet collectOtherValues(int dom, Set<SortedIntList> naked) {
        ValueSetBuilder others = new ValueSetBuilder();
        for (SortedIntList chord : naked) {
            // Every entry must be a pair, else IllegalArgumentException; for each pair holding dom
            // the other member is added, e.g. dom 3 with {3,5}, {1,3}, {2,4} gives {1,5}.
            if (chord.size() != 2) throw new IllegalArgumentException();
            if (chord.contains(dom)) {
                others.add(chord.get(chord.get(0) == dom ? 1 : 0));
            }
        }
        return others;
    }
}
