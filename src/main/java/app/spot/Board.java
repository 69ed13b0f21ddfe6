/*
 * Holds the mutable state of one puzzle grid on top of an immutable Layout, which is built from a
 * PuzzleBuilder and shared with every copy. Every mutation ends in changed(), which discards the
 * lazily built Marks (conflicts, legal and broken units, validity) and notifies listeners, so rule
 * queries always reflect the latest state. A unit's possible combinations are its eligible list,
 * cached once per unit in the layout, minus this board's eliminated set. saveTo and loadFrom
 * encode cell states and eliminations by index into the fixed unit order and the eligible lists,
 * so saved data only loads into a board of the same puzzle text.
 */
package app.spot;

import app.graphics.CellGroups;
import app.graphics.Direction;
import app.graphics.Position;
import serialization.SerializationIo;
import values.ValueSet;
import values.ValueSetBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The state of a puzzle grid: its units (rows, columns, areas, cages and the extra units of the
 * variants), the restrictions between neighbouring cells, and per cell a value, candidates and
 * notes. The layout is shared by copies; values, candidates, notes, eliminated combinations and
 * marks belong to each board.
 *
 * <p>A spot exists for every position of the bounding rectangle; positions that are no cell of the
 * puzzle (the clue squares of a Kakuro) hold a spot whose isCell is false, and only the cells
 * are listed by getAllSpots. Spots are ordered by Position's natural order, row by row, which
 * also gives their index and is the order of the per-cell strings of puzzle texts.</p>
 */
public class Board {
    /**
     * Shared, not copied, by Board(Board): its lazily filled caches (variant, intersections,
     * eligible combinations) are computed once for all copies.
     */
    private final Layout layout;
    /**
     * Holds a spot for every position of the bounding rectangle, cell or not; spots holds only the
     * cells, in index order, as the same Spot objects.
     */
    private final Map<Position, Spot> spotMap;
    private final List<Spot> spots;
    /**
     * Per unit, the combinations removed from its eligible list; a missing key and an empty set
     * both mean nothing is eliminated.
     */
    private final Map<CellConstraint, Set<SortedIntList>> eliminated;
    /**
     * Replaced as a whole by setUnitValues and shared by reference with copies; never mutated
     * here.
     */
    private Map<CellConstraint, Integer> unitValues;
    /**
     * Positions judged wrong by adoptConflicts; setValue and setState drop a position, since the
     * judgement was about its old value.
     */
    private Set<Position> adoptedConflicts;
    /**
     * Copy-on-write, so changed() iterates over a snapshot and a listener may add or remove
     * listeners while it is being notified.
     */
    private final List<BoardListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null whenever the state has changed since the last rule query; marks() rebuilds it on
     * demand.
     */
    private Marks marks;

    /**
     * Reads the units, restrictions and givens collected by the builder. Given cells get their
     * value and are final.
     */
    Board(PuzzleBuilder builder) {
        this.layout = new Layout(builder);
        this.spotMap = new HashMap<>();
        this.spots = new ArrayList<>();
        // First pass: rectangle positions that are not cells get placeholder spots with index -1,
        // so getSpot never returns null inside the rectangle.
        for (int row = 0; row < layout.rows; row++) {
            for (int col = 0; col < layout.columns; col++) {
                Position position = Position.of(row, col);
                if (!layout.cells.contains(position)) {
                    spotMap.put(position, new Spot(this, position, -1, false));
                }
            }
        }
        // Second pass: layout.cells is a sorted set, so cells are numbered 0, 1, ... in row-by-row
        // order, matching the per-cell order of puzzle texts.
        int index = 0;
        for (Position position : layout.cells) {
            // givens maps positions to Integers; a cell without an entry starts empty and
            // editable.
            Integer given = (Integer) builder.givens.get(position);
            Spot spot = new Spot(this, position, index++, given != null);
            if (given != null) {
                // Written directly rather than through setValue, so construction sends no change
                // notification.
                spot.value = given;
            }
            spotMap.put(position, spot);
            spots.add(spot);
        }
        this.eliminated = new HashMap<>();
        this.unitValues = Collections.emptyMap();
        this.adoptedConflicts = new HashSet<>();
    }

    /**
     * A copy with the same layout and the same cell states, eliminations, unit values and adopted
     * conflicts; listeners are not copied.
     */
    public Board(Board other) {
        // The layout is shared; the spots, the eliminated map and its sets, and the conflict set
        // are new objects, while unitValues is the same map as the original's.
        this.layout = other.layout;
        this.spotMap = new HashMap<>();
        this.spots = new ArrayList<>(other.spots.size());
        for (Spot source : other.spotMap.values()) {
            Spot spot = new Spot(this, source);
            spotMap.put(spot.position, spot);
        }
        // spots is refilled in the original's index order from this board's own spots, so both
        // lists stay aligned for equals.
        for (Spot source : other.spots) {
            spots.add(spotMap.get(source.position));
        }
        this.eliminated = new HashMap<>();
        for (Map.Entry<CellConstraint, Set<SortedIntList>> e : other.eliminated.entrySet()) {
            eliminated.put(e.getKey(), new HashSet<>(e.getValue()));
        }
        this.unitValues = other.unitValues;
        this.adoptedConflicts = new HashSet<>(other.adoptedConflicts);
    }

    // ---- layout -----------------------------------------------------------------------------

    public PuzzleType getVariant() {
        // Computed from the first board that asks and stored in the shared layout, so all copies
        // report the same variant.
        if (layout.type == null) {
            layout.type = PuzzleType.of(this);
        }
        return layout.type;
    }

    public int getMinValue() {
        return layout.minValue;
    }

    public int getMaxValue() {
        return layout.maxValue;
    }

    public ValueSet getFullValueSet() {
        return layout.fullValues;
    }

    /**
     * The sum of a complete unit, such as 45 for the values 1 to 9.
     */
    public int getUnitSum() {
        return layout.fullSum;
    }

    public int getColumnCount() {
        return layout.columns;
    }

    public int getRowCount() {
        return layout.rows;
    }

    /**
     * The row units: sums across, or the rows of a Latin grid.
     */
    public Set<CellConstraint> getRowUnits() {
        return layout.rowSet;
    }

    /**
     * The column units.
     */
    public Set<CellConstraint> getColumnUnits() {
        return layout.columnSet;
    }

    /**
     * The area units, such as the boxes of a Sudoku.
     */
    public Set<CellConstraint> getAreaUnits() {
        return layout.areas;
    }

    /**
     * The cages.
     */
    public Set<CellConstraint> getCages() {
        return layout.cages;
    }

    /**
     * The extra units the variants add: diagonals, hyper boxes, asterisk.
     */
    public Set<CellConstraint> getRuleSet() {
        return layout.extras;
    }

    /**
     * Every unit, in a fixed order that is the same for every board of one puzzle text.
     */
    public Set<CellConstraint> getAllUnits() {
        return layout.allUnits;
    }

    public Set<CellConstraint> getConstraints() {
        return layout.allUnits;
    }

    /**
     * EnumSet.copyOf throws on an empty collection that is not an EnumSet, hence the explicit
     * empty case; the result is the caller's own set.
     */
    public Set<Variant> getRuleSetCopy() {
        return layout.variants.isEmpty() ? EnumSet.noneOf(Variant.class) : EnumSet.copyOf(layout.variants);
    }

    /**
     * Position in the unit order rows, columns, areas, cages, extras, or -1 for a unit not in this
     * layout; saveTo writes units by this index.
     */
    public int indexOfUnit(CellConstraint unit) {
        return layout.unitList.indexOf(unit);
    }

    public int getUnitId(CellConstraint unit) {
        return indexOfUnit(unit);
    }

    /**
     * The inverse of indexOfUnit; returns null rather than throwing for an index out of range.
     */
    public CellConstraint findUnitByIndex(int index) {
        return index >= 0 && index < layout.unitList.size() ? layout.unitList.get(index) : null;
    }

    /**
     * A unit that holds every value once: positive, one cell per value, summing to the sum of all
     * values.
     */
    public boolean isCompleteRegion(CellConstraint region) {
        // Example: with values 1 to 9 the full set has 9 values summing to 45, so a positive SUM
        // unit of 9 cells with offset 45 qualifies, and a 9-cell cage summing to 44 does not.
        return region.positive && region.kind == Operator.SUM && region.size() == layout.fullValues.size()
                && region.offset == layout.fullSum;
    }

    public boolean isStandardUnit(CellConstraint unit) {
        return isCompleteRegion(unit);
    }

    /**
     * An area that holds every value once; the puzzle text writes only its cells.
     */
    public boolean isRegionConstraint(CellConstraint constraint) {
        // A complete-region test limited to areas; rows and columns of the same shape don't count.
        return layout.areas.contains(constraint) && isCompleteRegion(constraint);
    }

    /**
     * True when the position is a cell of the puzzle.
     */
    public boolean isCell(Position position) {
        return layout.cells.contains(position);
    }

    /**
     * The intersections of every two units that share cells.
     */
    public List getMoveList() {
        // Built from the first board that asks and kept in the shared layout, so copies reuse it.
        if (layout.intersections == null) {
            layout.intersections = Intersection.intersectionsOf(this);
        }
        return layout.intersections;
    }

    // ---- spots ------------------------------------------------------------------------------

    /**
     * The spot at a position of the bounding rectangle, or null outside it.
     */
    public Spot getSpot(Position position) {
        // Null only outside the bounding rectangle; positions inside it that are no cell return a
        // placeholder spot.
        return spotMap.get(position);
    }

    public Spot getSpot(int row, int column) {
        return getSpot(Position.of(row, column));
    }

    public Spot spotAt(Position position) {
        return getSpot(position);
    }

    public Spot getSpotAt(Position position) {
        return getSpot(position);
    }

    public Spot cellAt(Position position) {
        return getSpot(position);
    }

    public Spot getCellState(Position position) {
        return getSpot(position);
    }

    public Spot getCell(Position position) {
        return getSpot(position);
    }

    /**
     * The index is a cell's place in natural order; placeholders have no index and can't be
     * reached this way.
     */
    public Spot getCell(int index) {
        return spots.get(index);
    }

    /**
     * The cells of the puzzle in natural order.
     */
    public SpotIterable getAllSpots() {
        // Wraps the live list, so the view follows the board without a copy per call.
        return new SpotIterable(spots);
    }

    public SpotIterable getSpots() {
        return getAllSpots();
    }

    public SpotIterable getCells() {
        return getAllSpots();
    }

    public SpotIterable getAllCells() {
        return getAllSpots();
    }

    public SpotIterable spots() {
        return getAllSpots();
    }

    /**
     * The cells holding a value.
     */
    public List<Spot> getFilledCells() {
        return spots.stream().filter(new SolvedSpotFilter()).collect(Collectors.toList());
    }

    /**
     * The cells without a value.
     */
    public List<Spot> getUnsolvedSpots() {
        // Placeholders are not in spots, so the result never includes positions that are no cell.
        return spots.stream().filter(spot -> !spot.isSet()).collect(Collectors.toList());
    }

    public List<Spot> getOpenCells() {
        return getUnsolvedSpots();
    }

    /**
     * True when some cell has every field of the set empty, e.g. valueAndCandidates: a cell with
     * neither value nor candidates.
     */
    public boolean anyCellIn(Set<SpotFlags> flags) {
        // With an empty flag set every spot counts as flagged, so the result is true for any board
        // with a cell.
        for (Spot spot : spots) {
            if (spot.isFlagged(flags)) {
                return true;
            }
        }
        return false;
    }

    public boolean allSpotsHaveValue() {
        // True for a board with no cells, since allMatch on an empty stream is true.
        return spots.stream().allMatch(new SolvedSpotFilter());
    }

    public boolean isFull() {
        return allSpotsHaveValue();
    }

    /**
     * The spots of the unit's cells, in the unit's order.
     */
    public Set<Spot> getSpotsIn(CellConstraint unit) {
        // A LinkedHashSet keeps the unit's cell order; Spot hashes by position and compares state,
        // so spots of different cells never merge.
        Set<Spot> result = new LinkedHashSet<>();
        for (Spot spot : spotsOfGroup(this, unit)) {
            result.add(spot);
        }
        return result;
    }

    /**
     * Sets candidates from the function's answer for every cell; a null answer leaves the cell
     * as it is.
     */
    public void applyFunction(Function<Spot, ? extends ValueSet> function) {
        // Fields are assigned directly instead of through Spot.setCandidates, so listeners hear
        // one change at the end rather than one per cell; values and notes are untouched.
        for (Spot spot : spots) {
            ValueSet candidates = function.apply(spot);
            if (candidates != null) {
                spot.candidates = new ValueSetBuilder(candidates);
            }
        }
        changed();
    }

    /**
     * Gives every cell that has neither value nor candidates all values as candidates.
     */
    public void fillEmptyCandidates() {
        for (Spot spot : spots) {
            // Notes are ignored: a cell with notes but no value and no candidates still gets the
            // full set.
            if (spot.isFlagged(SpotFlags.valueAndCandidates)) {
                spot.candidates = new ValueSetBuilder(layout.fullValues);
            }
        }
        changed();
    }

    public void clearCandidates() {
        for (Spot spot : spots) {
            // Values and notes stay; only the candidates of every cell, final or not, are emptied.
            spot.candidates = new ValueSetBuilder();
        }
        changed();
    }

    /**
     * Removes the values of all cells that are not final.
     */
    public void clearValues() {
        // Final cells keep their given value; candidates, notes, eliminations and adopted
        // conflicts stay as they are.
        for (Spot spot : spots) {
            if (!spot.isFinal) {
                spot.value = -1;
            }
        }
        changed();
    }

    /**
     * Back to the start: cells that are not final lose value, candidates and notes, and every
     * combination is possible again.
     */
    public void resetAll() {
        for (Spot spot : spots) {
            // Givens survive, but even final cells lose candidates and notes; unit values and
            // listeners are kept.
            if (!spot.isFinal) {
                spot.value = -1;
            }
            spot.candidates = new ValueSetBuilder();
            spot.notes = new ValueSetBuilder();
        }
        eliminated.clear();
        adoptedConflicts.clear();
        changed();
    }

    // ---- values of units --------------------------------------------------------------------

    /**
     * The values placed in the unit's cells, with repeats, ascending.
     */
    public SortedIntList2 getValuesOf(CellConstraint unit) {
        List<Integer> values = new ArrayList<>();
        for (Position position : unit) {
            // Empty cells (-1) are skipped, so a unit holding 3, empty, 1, 3 yields [1, 3, 3].
            int value = getSpot(position).value;
            if (value != -1) {
                values.add(value);
            }
        }
        return SortedIntList2.EMPTY.withAppended(values);
    }

    public SortedIntList2 getValueList(CellConstraint unit) {
        return getValuesOf(unit);
    }

    public SortedIntList2 unitValues(CellConstraint unit) {
        return getValuesOf(unit);
    }

    public SortedIntList2 getValues(CellConstraint unit) {
        return getValuesOf(unit);
    }

    public SortedIntList2 valuesIn(CellConstraint unit) {
        return getValuesOf(unit);
    }

    /**
     * The distinct values placed in the unit's cells.
     */
    public ValueSet valueSetIn(CellConstraint unit) {
        // Repeats collapse: [1, 3, 3] becomes {1, 3}.
        return ValueSetBuilder.of(getValuesOf(unit));
    }

    public ValueSet getUnitValueSet(CellConstraint unit) {
        return valueSetIn(unit);
    }


    /**
     * The values the unit still needs: those in every possible combination that are not yet
     * placed in it.
     */
    public ValueSet getUnitValues(CellConstraint unit) {
        SortedIntList2 placed = getValuesOf(unit);
        // null means no combination seen yet, so the first rest is taken whole and later ones are
        // intersected; with no matching combination the result is empty.
        ValueSetBuilder needed = null;
        // Example: if {1,2,4} and {1,3,4} match with 1 placed, the rests are {2,4} and {3,4}, so
        // only 4 is needed, where getMissingValues would give {2,3,4}.
        for (SortedIntList combination : matchingCombinations(unit, placed)) {
            ValueSetBuilder rest = ValueSetBuilder.of(combination.removeValues(placed));
            if (needed == null) {
                needed = rest;
            } else {
                needed.retainAll(rest);
            }
        }
        return needed == null ? ValueSet.EMPTY : needed;
    }

    /**
     * The values that could fill the unit's empty cells: those of the possible combinations that
     * hold the placed values, beyond the placed ones.
     */
    public ValueSet getMissingValues(CellConstraint unit) {
        SortedIntList2 placed = getValuesOf(unit);
        ValueSetBuilder missing = new ValueSetBuilder();
        for (SortedIntList combination : matchingCombinations(unit, placed)) {
            // A union of the rests, where getUnitValues takes their intersection.
            missing.addValues(combination.removeValues(placed));
        }
        return missing;
    }

    public ValueSet getValueSetFor(CellConstraint unit) {
        return getMissingValues(unit);
    }

    /**
     * The values the unit's empty cells must take when one remaining combination holds the placed
     * values; empty otherwise.
     */
    public SortedIntList2 getForcedValues(CellConstraint unit) {
        SortedIntList2 placed = getValuesOf(unit);
        List<SortedIntList> matching = matchingCombinations(unit, placed);
        // Zero matches (the placed values fit no combination) and several matches both give an
        // empty list.
        if (matching.size() != 1) {
            return SortedIntList2.EMPTY;
        }
        // The single combination minus the placed values, e.g. {2,5,8} with 5 placed forces [2,
        // 8].
        return SortedIntList2.EMPTY.withAppended(matching.get(0).removeValues(placed));
    }

    public boolean isFilledUnit(CellConstraint unit) {
        // Stops at the first empty cell; a unit with no cells counts as filled.
        for (Position position : unit) {
            if (!getSpot(position).isSet()) {
                return false;
            }
        }
        return true;
    }

    public boolean isFullyKnown(CellConstraint unit) {
        return isFilledUnit(unit);
    }

    /**
     * The cells of the unit that hold no value.
     */
    public Set<Position> getConstraintCells(CellConstraint unit) {
        // A TreeSet, so the empty cells come back in row-by-row order whatever the unit's own
        // order.
        Set<Position> result = new TreeSet<>();
        for (Position position : unit) {
            if (!getSpot(position).isSet()) {
                result.add(position);
            }
        }
        return result;
    }

    /**
     * Gives each unit a value (the colour index of a cage); units left out have none.
     */
    public void setUnitValues(Map<CellConstraint, Integer> values) {
        // The map is kept by reference, not copied, and copies of this board share it; later
        // changes by the caller show through without a notification.
        this.unitValues = values;
        changed();
    }

    /**
     * The value setUnitValues gave the unit, or -1.
     */
    private int getUnitValue(CellConstraint unit) {
        // -1 means no colour, the same value colorIndex reports for a spot outside any cage.
        Integer value = unitValues.get(unit);
        return value == null ? -1 : value;
    }

    // ---- combinations -----------------------------------------------------------------------

    /**
     * Computes the unit's eligible combinations now instead of on first use.
     */
    public void initCombinations(CellConstraint unit) {
        // Layout.eligible runs under the layout's lock, so each unit's list is computed once even
        // when copies on different threads ask.
        layout.eligible(unit);
    }

    /**
     * Every combination of values the unit's rule allows and its cells can hold, in a fixed order;
     * commands store combinations by their index here.
     */
    public CellGroups getCellGroups(CellConstraint unit) {
        return layout.eligible(unit);
    }

    public CellGroups cellsOfUnit(CellConstraint unit) {
        return getCellGroups(unit);
    }

    public CellGroups getUnitCells(CellConstraint unit) {
        return getCellGroups(unit);
    }

    /**
     * The eligible combinations that have not been eliminated.
     */
    public Set<SortedIntList> combinationsOf(CellConstraint unit) {
        // The result is a new set in the eligible list's order; eliminated combinations are
        // skipped, and a unit never touched has no entry.
        Set<SortedIntList> out = eliminated.get(unit);
        Set<SortedIntList> result = new LinkedHashSet<>();
        for (SortedIntList combination : layout.eligible(unit)) {
            if (out == null || !out.contains(combination)) {
                result.add(combination);
            }
        }
        return result;
    }

    public Set<SortedIntList> getCombinations(CellConstraint unit) {
        return combinationsOf(unit);
    }

    public Set<SortedIntList> getPossibleCombinations(CellConstraint unit) {
        return combinationsOf(unit);
    }

    /**
     * The combinations not eliminated, as an indexed list.
     */
    public CellGroups cellGroupsOf(CellConstraint unit) {
        // Indexes here shift as combinations are eliminated; saveTo and the commands use
        // getCellGroups, whose indexes never change.
        return CellGroups.fromList(new ArrayList<>(combinationsOf(unit)));
    }

    /**
     * The combinations not eliminated that hold every value placed in the unit.
     */
    public Set<SortedIntList> getMatchingCombinations(CellConstraint unit) {
        // A new set, so callers may change it freely.
        return new LinkedHashSet<>(matchingCombinations(unit, getValuesOf(unit)));
    }

    private List<SortedIntList> matchingCombinations(CellConstraint unit, SortedIntList2 placed) {
        return combinationsOf(unit).stream().filter(new IndexFilter(placed)).collect(Collectors.toList());
    }

    public boolean hasCombination(CellConstraint unit, SortedIntList combination) {
        return !isExcluded(unit, combination);
    }

    /**
     * present is the opposite of setUnitCandidate's eliminate flag: true restores, false
     * eliminates.
     */
    public void setCombination(CellConstraint unit, SortedIntList combination, boolean present) {
        setUnitCandidate(unit, combination, !present);
    }

    /**
     * True when the combination has been eliminated from the unit.
     */
    public boolean isExcluded(CellConstraint unit, SortedIntList combination) {
        Set<SortedIntList> out = eliminated.get(unit);
        return out != null && out.contains(combination);
    }

    public void setUnitCandidate(CellConstraint unit, SortedIntList combination, boolean eliminate) {
        if (eliminate) {
            // The set is created on the first elimination; restoring its last combination leaves
            // an empty set, which isExcluded, equals and saveTo treat like a missing one.
            eliminated.computeIfAbsent(unit, UnitPartitions::newUnitSet).add(combination);
        } else {
            Set<SortedIntList> out = eliminated.get(unit);
            if (out != null) {
                out.remove(combination);
            }
        }
        changed();
    }

    /**
     * Makes every combination of the unit possible again.
     */
    public void restoreCombinations(CellConstraint unit) {
        // Drops the unit's whole entry; a later elimination starts a new set.
        eliminated.remove(unit);
        changed();
    }

    public void addCombination(CellConstraint unit, SortedIntList combination) {
        setUnitCandidate(unit, combination, false);
    }

    public void removeCombination(CellConstraint unit, SortedIntList combination) {
        setUnitCandidate(unit, combination, true);
    }

    public void eliminate(CellConstraint unit, SortedIntList combination) {
        setUnitCandidate(unit, combination, true);
    }

    // ---- rules and marks --------------------------------------------------------------------

    /**
     * SOLVED when every cell of the unit holds a value and the values form one of the
     * combinations the unit's rule allows, with no value twice in a positive unit; BROKEN when
     * the values are complete and form none, or a positive unit holds a value twice; OPEN
     * otherwise.
     */
    public static RuleResult checkRule(Board board, CellConstraint unit) {
        SortedIntList2 values = board.getValuesOf(unit);
        // Repeats are checked before completeness, so a positive 3-cell unit holding 4, 4 and one
        // empty cell is BROKEN, while 4, 2 and one empty cell is OPEN.
        if (unit.positive && !new SortedIntList(values).allDistinct()) {
            return RuleResult.BROKEN;
        }
        // values counts placed values only, so fewer values than cells means some cell is empty.
        if (values.size() < unit.size()) {
            return RuleResult.OPEN;
        }
        // Complete values are compared with the eligible list, not with this board's remaining
        // combinations, so an eliminated combination still counts as SOLVED here.
        return board.layout.eligible(unit).contains(new SortedIntList(values)) ? RuleResult.SOLVED : RuleResult.BROKEN;
    }

    /**
     * As checkRule, but a complete unit is also BROKEN when its values form an eliminated
     * combination.
     */
    public static RuleResult evaluateRule(Board board, CellConstraint unit) {
        RuleResult result = checkRule(board, unit);
        // Only a SOLVED result can change; OPEN and BROKEN pass through.
        if (result == RuleResult.SOLVED && board.isExcluded(unit, new SortedIntList(board.getValuesOf(unit)))) {
            return RuleResult.BROKEN;
        }
        return result;
    }

    /**
     * As checkRule, but an incomplete unit is also BROKEN when no remaining combination holds its
     * placed values.
     */
    public static RuleResult applyRule(Board board, CellConstraint unit) {
        RuleResult result = checkRule(board, unit);
        // Only OPEN can change: a partial unit whose placed values fit no remaining combination is
        // already a dead end.
        if (result == RuleResult.OPEN && board.getMatchingCombinations(unit).isEmpty()) {
            return RuleResult.BROKEN;
        }
        return result;
    }

    private Marks marks() {
        // Marks scans every cell and unit, so it is built only when a rule query follows a change.
        if (marks == null) {
            marks = new Marks(this);
        }
        return marks;
    }

    /**
     * True when every cell holds a value and every unit, restriction and variant rule is met.
     */
    public boolean isValidCached() {
        // Computed together with the conflict and unit checks in one Marks pass and reused until
        // the next change.
        return marks().valid;
    }

    /**
     * Cells whose value breaks a rule together with another cell: the same value twice in a
     * positive unit, a restriction between neighbours, or a king or knight move.
     */
    public Set<Position> getConflictSet() {
        return marks().conflicts;
    }

    /**
     * Cells found wrong by the last adoptConflicts, as long as their value is unchanged.
     */
    public Set<Position> getConflictCache() {
        // A read-only view of the current set: it reflects later removals by setValue, but not a
        // later adoptConflicts, which installs a new set.
        return Collections.unmodifiableSet(adoptedConflicts);
    }

    /**
     * Complete units whose values meet their rule.
     */
    public Set<CellConstraint> getLegalCache() {
        return marks().legal;
    }

    /**
     * Units whose values break their rule.
     */
    public Set<CellConstraint> getUnsolvedCache() {
        return marks().broken;
    }

    /**
     * Compares the cells holding a value with the solution; the ones that differ are kept as the
     * conflict cache and returned.
     */
    public Set<Position> adoptConflicts(Board solution) {
        // Both boards must have spots at the same positions. Empty cells are never flagged, and
        // earlier adopted conflicts are replaced, not merged. The returned TreeSet is in
        // row-by-row order and is a different object from the stored set.
        Set<Position> wrong = new TreeSet<>();
        for (Spot spot : spots) {
            if (spot.isSet() && spot.value != solution.getSpot(spot.position).value) {
                wrong.add(spot.position);
            }
        }
        adoptedConflicts = new HashSet<>(wrong);
        changed();
        return wrong;
    }

    /**
     * Drops the cached rule checks and tells the listeners.
     */
    public void update() {
        changed();
    }

    private void changed() {
        // Marks are dropped before listeners run, so a listener that queries conflicts or validity
        // sees the new state.
        marks = null;
        for (BoardListener listener : listeners) {
            listener.onBoardChanged(this);
        }
    }

    public void addListener(BoardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BoardListener listener) {
        listeners.remove(listener);
    }

    /**
     * Equal when the layouts match and every cell holds the same value, candidates and notes and
     * the same combinations are eliminated; listeners, unit values and conflict caches are not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Board)) {
            return false;
        }
        Board other = (Board) o;
        // Layouts may be distinct objects read from equal texts; sameAs accepts those, and spots
        // are then compared pairwise by index.
        if (!layout.sameAs(other.layout) || spots.size() != other.spots.size()) {
            return false;
        }
        for (int i = 0; i < spots.size(); i++) {
            if (!spots.get(i).sameState(other.spots.get(i))) {
                return false;
            }
        }
        // Compared with empty sets removed, so a unit whose eliminations were all restored equals
        // one never touched.
        return eliminatedCombinations().equals(other.eliminatedCombinations());
    }

    @Override
    public int hashCode() {
        int result = 1;
        for (Spot spot : spots) {
            // Mixes each cell's value, candidate bits and note bits in index order; eliminations,
            // unit values and caches are left out.
            result = 31 * result + (spot.value * 31 + spot.candidates.bits()) * 31 + spot.notes.bits();
        }
        return result;
    }

    /**
     * The eliminated combinations of the units that have any.
     */
    private Map<CellConstraint, Set<SortedIntList>> eliminatedCombinations() {
        // A new map: removeIf works on the copy's values view and leaves the board's own map
        // untouched.
        Map<CellConstraint, Set<SortedIntList>> result = new HashMap<>(eliminated);
        result.values().removeIf(Set::isEmpty);
        return result;
    }

    // ---- saving -----------------------------------------------------------------------------

    /**
     * The cell states in index order, then per unit the indexes of its eliminated combinations.
     */
    public byte[] saveTo() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            // Layout: the cell count, one SpotData record per cell in index order, the number of
            // units with eliminations, then for each such unit its index in unitList, a count and
            // the indexes of its eliminated combinations in the eligible list.
            SerializationIo.writeInt(out, spots.size());
            for (Spot spot : spots) {
                SpotData.fromSpot(spot).write(out);
            }
            List<CellConstraint> units = new ArrayList<>();
            // Units are written in unitList order, and empty elimination sets are skipped,
            // matching what equals compares.
            for (CellConstraint unit : layout.unitList) {
                if (eliminated.containsKey(unit) && !eliminated.get(unit).isEmpty()) {
                    units.add(unit);
                }
            }
            SerializationIo.writeInt(out, units.size());
            for (CellConstraint unit : units) {
                SerializationIo.writeInt(out, indexOfUnit(unit));
                CellGroups groups = getCellGroups(unit);
                Set<SortedIntList> out2 = eliminated.get(unit);
                SerializationIo.writeInt(out, out2.size());
                for (SortedIntList combination : out2) {
                    // Indexes refer to the cached eligible list from getCellGroups, so they stay
                    // valid however many combinations are eliminated.
                    SerializationIo.writeInt(out, groups.indexOf(combination));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Restores what saveTo wrote for a board of the same puzzle.
     */
    public void loadFrom(byte[] data) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            int count = SerializationIo.readInt(in);
            // A count that differs from this board's cells means the data belongs to another
            // puzzle, and it is rejected before anything changes.
            if (count != spots.size()) {
                throw new IllegalArgumentException();
            }
            for (Spot spot : spots) {
                SpotData.read(in).applyAll(spot);
            }
            // Eliminations are replaced, not merged; cell states were already applied above, so a
            // failure later in the data leaves a partly loaded board.
            eliminated.clear();
            int units = SerializationIo.readInt(in);
            for (int i = 0; i < units; i++) {
                // Unit indexes are the same for every board of one puzzle text because each
                // category is sorted by Layout.sortedUnits before concatenation.
                CellConstraint unit = findUnitByIndex(SerializationIo.readInt(in));
                CellGroups groups = getCellGroups(unit);
                int size = SerializationIo.readInt(in);
                for (int j = 0; j < size; j++) {
                    // The stored index maps back through the same eligible list that getCellGroups
                    // returned when saving.
                    eliminated.computeIfAbsent(unit, UnitPartitions::newUnitSet).add(groups.get(SerializationIo.readInt(in)));
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        // One notification after the whole load; adopted conflicts and unit values are left as
        // they were.
        changed();
    }

    // ---- helpers the stream code uses -------------------------------------------------------

    /**
     * The units other than the given one that share a cell with it.
     */
    public static Set<CellConstraint> groupSpots(Board board, CellConstraint constraint) {
        Set<CellConstraint> result = new LinkedHashSet<>();
        for (CellConstraint unit : board.layout.unitList) {
            // Compares by identity (!=), so only the very object passed in is excluded; the result
            // follows unitList order.
            if (unit != constraint && !Collections.disjoint(unit.cells, constraint.cells)) {
                result.add(unit);
            }
        }
        return result;
    }

    public static Iterable<Spot> spotsOfGroup(Board board, CellConstraint constraint) {
        List<Spot> result = new ArrayList<>(constraint.size());
        for (Position position : constraint) {
            result.add(board.getSpot(position));
        }
        return result;
    }

    /**
     * True when the combination holds every value of the list, repeats counted.
     */
    public static boolean matchesIndices(SortedIntList2 indices, SortedIntList combination) {
        return combination.containsAllValues(indices);
    }

    /**
     * True when the spot lies in the cells and holds a value.
     */
    public static boolean hasConflictIn(Set<Position> cells, Spot spot) {
        return cells.contains(spot.position) && spot.isSet();
    }

    public static boolean isPairSpot(Spot spot) {
        return !spot.isSet() && spot.candidates.size() == 2;
    }

    public static boolean isSolvedSpot(Spot spot) {
        return spot.isSet();
    }

    /**
     * A cell without value whose candidates were all removed while the rules left it none either.
     */
    public static boolean isRemovedWithoutValue(Spot spot) {
        // Uses getReducedCandidates, so every rule category is recomputed for the cell on each
        // call.
        return !spot.isSet() && spot.candidates.isEmpty() && spot.getReducedCandidates().isEmpty();
    }

    /**
     * True when no two spots of the set at distinct positions hold the same value.
     */
    public static Boolean checkSet(Position position, Set<Spot> spots) {
        ValueSetBuilder seen = new ValueSetBuilder();
        for (Spot spot : spots) {
            // The spot at the given position is ignored and empty spots never clash; the first
            // repeated value ends the scan.
            if (spot.isSet() && !spot.position.equals(position) && !seen.add(spot.value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the spot at the position holds a value none of the other spots of the set holds.
     */
    public static Boolean checkCage(Position position, Set<Spot> spots) {
        int value = -1;
        for (Spot spot : spots) {
            if (spot.position.equals(position)) {
                value = spot.value;
            }
        }
        // False when the position is not in the set or its spot is empty.
        if (value == -1) {
            return false;
        }
        for (Spot spot : spots) {
            if (!spot.position.equals(position) && spot.value == value) {
                return false;
            }
        }
        return true;
    }

    // ---- nested types -----------------------------------------------------------------------

    /**
     * Fields of a spot. A spot is flagged for a set of fields when every one of them is empty: no
     * value, no candidates, no notes.
     */
    public enum SpotFlags {
        VALUE,
        CANDIDATES,
        NOTES;

        public static final Set<SpotFlags> valueOnly = Collections.unmodifiableSet(EnumSet.of(VALUE));
        public static final Set<SpotFlags> candidatesOnly = Collections.unmodifiableSet(EnumSet.of(CANDIDATES));
        public static final Set<SpotFlags> valueAndCandidates = Collections.unmodifiableSet(EnumSet.of(VALUE, CANDIDATES));
        public static final Set<SpotFlags> allFlags = Collections.unmodifiableSet(EnumSet.allOf(SpotFlags.class));
        public static final Set<SpotFlags> allSpotFlags = allFlags;
        public static final Set<SpotFlags> ALL = allFlags;
    }

    /**
     * Told after every change of the board.
     */
    public interface BoardListener {
        void onBoardChanged(Board board);
    }

    /**
     * An unmodifiable list of spots.
     */
    public static final class SpotIterable extends AbstractList<Spot> {
        /**
         * The board's own spots list, not a copy; AbstractList rejects add, set and remove with
         * UnsupportedOperationException.
         */
        private final List<Spot> spots;

        SpotIterable(List<Spot> spots) {
            this.spots = spots;
        }

        @Override
        public Spot get(int index) {
            return spots.get(index);
        }

        @Override
        public int size() {
            return spots.size();
        }
    }

    /**
     * One position of the board: a value (-1 for none), candidates and notes. A final spot holds
     * a given value of the puzzle.
     */
    public static final class Spot {
        private final Board board;
        private final Position position;
        private final int index;
        private final boolean isFinal;
        private int value = -1;
        private ValueSetBuilder candidates = new ValueSetBuilder();
        private ValueSetBuilder notes = new ValueSetBuilder();

        Spot(Board board, Position position, int index, boolean isFinal) {
            this.board = board;
            this.position = position;
            // -1 marks a rectangle position that is not a cell; isCell tests exactly that.
            this.index = index;
            this.isFinal = isFinal;
        }

        /**
         * Binds the state to the new board, so changes through this spot notify the copy, not the
         * source.
         */
        Spot(Board board, Spot source) {
            this(board, source.position, source.index, source.isFinal);
            this.value = source.value;
            this.candidates = new ValueSetBuilder(source.candidates);
            this.notes = new ValueSetBuilder(source.notes);
        }

        public Board getBoard() {
            return board;
        }

        public Position getPosition() {
            return position;
        }

        /**
         * The spot's place in natural order among the cells; -1 for a position that is no cell.
         */
        public int getIndex() {
            return index;
        }

        /**
         * True for a cell of the puzzle, false for the other positions of the rectangle.
         */
        public boolean isCell() {
            return index != -1;
        }

        public boolean isFinal() {
            return isFinal;
        }

        public boolean isLocked() {
            return isFinal;
        }

        /**
         * True for a cell the player may change.
         */
        public boolean isEditable() {
            return isCell() && !isFinal;
        }

        /**
         * True when the spot holds nothing: no value, candidates or notes.
         */
        public boolean isEmpty() {
            return isFlagged(SpotFlags.allFlags);
        }

        public int getValue() {
            return value;
        }

        public boolean isSet() {
            return value != -1;
        }

        public boolean hasValue() {
            return isSet();
        }

        public boolean isSolved() {
            return isSet();
        }

        /**
         * -1 removes the value. The candidates are cleared; notes are kept.
         */
        public void setValue(int value) {
            this.value = value;
            // Any value change empties the candidates, and the adopted conflict for this position
            // is dropped because it judged the old value.
            this.candidates = new ValueSetBuilder();
            board.adoptedConflicts.remove(position);
            board.changed();
        }

        public void clearValue() {
            setValue(-1);
        }

        /**
         * Removes the value from the candidates, as placing it in a peer does.
         */
        public void removeCandidate(int value) {
            // Changes the stored candidates in place, where setCandidates replaces them.
            candidates.removeValue(value);
            board.changed();
        }

        public ValueSetBuilder getCandidates() {
            return new ValueSetBuilder(candidates);
        }

        public ValueSetBuilder getCandidatesCopy() {
            return new ValueSetBuilder(candidates);
        }

        public ValueSetBuilder getFilledCandidates() {
            return new ValueSetBuilder(candidates);
        }

        public boolean hasCandidates() {
            return !candidates.isEmpty();
        }

        public boolean hasCandidate(int value) {
            return candidates.contains(value);
        }

        /**
         * Replaces the candidates as a whole and leaves the value alone, so a cell can hold a
         * value and candidates at once until setValue empties them.
         */
        public void setCandidates(ValueSet candidates) {
            this.candidates = new ValueSetBuilder(candidates);
            board.changed();
        }

        public void addCandidate(int value) {
            candidates.add(value);
            board.changed();
        }

        public ValueSetBuilder getNotes() {
            return new ValueSetBuilder(notes);
        }

        public ValueSetBuilder getNotesCopy() {
            return new ValueSetBuilder(notes);
        }

        public boolean hasNote(int value) {
            return notes.contains(value);
        }

        public void setNotes(ValueSet notes) {
            this.notes = new ValueSetBuilder(notes);
            board.changed();
        }

        /**
         * Sets value, candidates and notes together with a single notification instead of one per
         * field.
         */
        public void setState(int value, ValueSet candidates, ValueSet notes) {
            this.value = value;
            this.candidates = new ValueSetBuilder(candidates);
            this.notes = new ValueSetBuilder(notes);
            board.adoptedConflicts.remove(position);
            board.changed();
        }

        /**
         * True when both spots hold the same value, candidates and notes and are both final or not.
         */
        boolean sameState(Spot other) {
            // Position is compared too, so spots at different positions are never equal, whichever
            // boards they belong to.
            return position.equals(other.position) && isFinal == other.isFinal && value == other.value
                    && candidates.equals(other.candidates) && notes.equals(other.notes);
        }

        /**
         * Spots of two boards are equal when they hold the same state at the same position.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Spot && sameState((Spot) o);
        }

        @Override
        public int hashCode() {
            // Position only, consistent with equals because equal spots always share a position.
            return position.hashCode();
        }

        /**
         * True when every field of the set is empty.
         */
        public boolean isFlagged(Set<SpotFlags> flags) {
            // Each field outside the set is ignored; with an empty set every spot is flagged.
            return (!flags.contains(SpotFlags.VALUE) || value == -1)
                    && (!flags.contains(SpotFlags.CANDIDATES) || candidates.isEmpty())
                    && (!flags.contains(SpotFlags.NOTES) || notes.isEmpty());
        }

        /**
         * Empties the fields of the set.
         */
        public void clearFlags(Set<SpotFlags> flags) {
            if (flags.contains(SpotFlags.VALUE)) {
                value = -1;
            }
            if (flags.contains(SpotFlags.CANDIDATES)) {
                candidates = new ValueSetBuilder();
            }
            if (flags.contains(SpotFlags.NOTES)) {
                notes = new ValueSetBuilder();
            }
            board.changed();
        }

        public void clear2() {
            clearFlags(SpotFlags.allFlags);
        }

        // -- units of the spot

        public CellConstraint getRowUnit() {
            return board.layout.unitAt(board.layout.rowUnits, position);
        }

        /**
         * The area unit of the spot, or null.
         */
        public CellConstraint getAreaUnit() {
            return board.layout.unitAt(board.layout.areaUnits, position);
        }

        public CellConstraint getColumnUnit() {
            return board.layout.unitAt(board.layout.columnUnits, position);
        }

        /**
         * The cage of the spot, or null.
         */
        public CellConstraint getCage() {
            return board.layout.unitAt(board.layout.cageUnits, position);
        }

        /**
         * The value setUnitValues gave the spot's cage (its colour), or -1.
         */
        public int colorIndex() {
            // Spots outside any cage and cages without an assigned value both give -1.
            CellConstraint cage = getCage();
            return cage == null ? -1 : board.getUnitValue(cage);
        }

        /**
         * The extra units of the variants that hold the spot.
         */
        public Set<CellConstraint> getExtraUnits() {
            Set<CellConstraint> result = new LinkedHashSet<>();
            for (CellConstraint unit : board.layout.extras) {
                // Tests each extra unit's membership directly rather than through unitsByCell; the
                // order follows the extras set.
                if (unit.contains(position)) {
                    result.add(unit);
                }
            }
            return result;
        }

        /**
         * Every unit that holds the spot.
         */
        public Set<CellConstraint> getConstraints() {
            // Units come in unitList order; positions that are no cell have no entry and get an
            // empty set.
            Set<CellConstraint> result = board.layout.unitsByCell.get(position);
            return result == null ? Collections.emptySet() : result;
        }

        public Set<CellConstraint> getUnits() {
            return getConstraints();
        }

        public Set<CellConstraint> getGroups() {
            return getConstraints();
        }

        public Set<CellConstraint> getRules() {
            return getConstraints();
        }

        /**
         * The cells a king or knight move away, for the variants that forbid equal values there.
         */
        public Set<Position> getPeers() {
            Set<Position> result = board.layout.movePeers.get(position);
            // Empty when the puzzle has neither the king nor the knight variant, since no peer map
            // is built then.
            return result == null ? Collections.emptySet() : result;
        }

        /**
         * The cells that may not hold the spot's value: those sharing a positive unit with it and
         * its king or knight peers.
         */
        private Set<Position> getSeenCells() {
            // Built in a TreeSet, so duplicates between units and peers collapse; the spot's own
            // position, present in each of its units, is removed at the end.
            Set<Position> result = new TreeSet<>(getPeers());
            for (CellConstraint unit : getConstraints()) {
                if (unit.positive) {
                    result.addAll(unit.cells);
                }
            }
            result.remove(position);
            return result;
        }

        /**
         * The seen cells that still have the value as a candidate.
         */
        public Set<Position> getCandidateSet(int value) {
            // Example: for a spot whose row has two other cells still listing 6, and no other seen
            // cell listing it, getCandidateSet(6) returns those two positions in row-by-row order.
            Set<Position> result = new TreeSet<>();
            for (Position seen : getSeenCells()) {
                if (board.getSpot(seen).hasCandidate(value)) {
                    result.add(seen);
                }
            }
            return result;
        }

        /**
         * The values the rules of the categories leave for this cell, given the values of the
         * other cells: BASIC the standard units, EXTRAS the variants' units, CONFLICTS king and
         * knight peers, RESTRICTIONS the restrictions with neighbours holding a value.
         */
        public ValueSet getCandidatesFor(Set categories) {
            // Starts from every value and only removes: a positive unit counts as EXTRAS when it
            // is one of the layout's extras and as BASIC otherwise, and non-positive units never
            // restrict.
            ValueSetBuilder result = new ValueSetBuilder(board.layout.fullValues);
            for (CellConstraint unit : getConstraints()) {
                boolean extra = board.layout.extras.contains(unit);
                if (unit.positive && categories.contains(extra ? RuleCategory.EXTRAS : RuleCategory.BASIC)) {
                    for (Position other : unit) {
                        if (!other.equals(position)) {
                            int value = board.getSpot(other).value;
                            if (value != -1) {
                                result.removeValue(value);
                            }
                        }
                    }
                }
            }
            // Example: in a 1 to 9 grid whose units hold only 3 and 7 and whose knight peer holds
            // 5, BASIC plus CONFLICTS leaves 1, 2, 4, 6, 8, 9.
            if (categories.contains(RuleCategory.CONFLICTS)) {
                for (Position other : getPeers()) {
                    int value = board.getSpot(other).value;
                    if (value != -1) {
                        result.removeValue(value);
                    }
                }
            }
            if (categories.contains(RuleCategory.RESTRICTIONS)) {
                for (Direction direction : Direction.all()) {
                    Spot other = getNeighbor(direction);
                    // Neighbours outside the rectangle are null and empty neighbours add nothing;
                    // a set neighbour keeps only the values its restriction allows here.
                    if (other != null && other.isSet()) {
                        result.retainAll(compatibleValues(direction, other.value));
                    }
                }
            }
            return result;
        }

        /**
         * The candidates the rules of the categories leave.
         */
        public ValueSet getCandidateValues(Set categories) {
            // The candidates kept in the cell intersected with what the rules allow, so a
            // candidate ruled out by a placed value drops from the result though not from the
            // cell.
            return ValueSetBuilder.intersect(candidates, getCandidatesFor(categories));
        }

        /**
         * The values all rules leave for this cell.
         */
        public ValueSet getReducedCandidates() {
            return getCandidatesFor(RuleGroups.ALL);
        }

        // -- neighbours and restrictions

        public Spot getNeighbor(Direction direction) {
            // Null outside the bounding rectangle; inside it a placeholder may come back, so check
            // isCell where it matters.
            return board.getSpot(position.step(direction));
        }

        public Spot neighbor(Direction direction) {
            return getNeighbor(direction);
        }

        /**
         * The restriction on the edge towards the direction; NONE where there is none.
         */
        public KropkiType getKropki(Direction direction) {
            Map<Position, KropkiType> edges = board.layout.restrictions.get(direction);
            // The restrictions map is keyed by direction, then by this spot's position; a missing
            // map or entry reads as NONE.
            KropkiType type = edges == null ? null : edges.get(position);
            return type == null ? KropkiType.NONE : type;
        }

        public KropkiType getKropkiType(Direction direction) {
            return getKropki(direction);
        }

        public KropkiType kropkiIn(Direction direction) {
            return getKropki(direction);
        }

        /**
         * The values this cell may hold while its neighbour in the direction holds value.
         */
        public ValueSet compatibleValues(Direction direction, int value) {
            return getKropki(direction).neighborsOf(value, board.layout.fullValues);
        }

        /**
         * The candidates of this cell that its neighbour in the direction allows while holding
         * value.
         */
        public ValueSet candidatesTowards(Direction direction, int value) {
            return ValueSetBuilder.intersect(candidates, compatibleValues(direction, value));
        }

        public ValueSet getLinkedValues(Direction direction, int value) {
            return candidatesTowards(direction, value);
        }

        /**
         * The values the restriction towards the direction leaves this cell: all values without a
         * restriction or neighbour; otherwise those compatible with the neighbour's value, or with
         * any of its candidates, or with any value when it has neither.
         */
        public ValueSet getDirectionalValues(Direction direction) {
            KropkiType type = getKropki(direction);
            Spot other = getNeighbor(direction);
            ValueSet full = board.layout.fullValues;
            // No restriction, no neighbour, or a neighbour that is not a cell leaves every value.
            if (type == KropkiType.NONE || other == null || !other.isCell()) {
                return full;
            }
            if (other.isSet()) {
                return type.neighborsOf(other.value, full);
            }
            // An unset neighbour allows the union over its candidates, e.g. the values compatible
            // with 2 or with 5 for candidates {2,5}; without candidates it ranges over all values.
            ValueSet domain = other.candidates.isEmpty() ? full : other.candidates;
            ValueSetBuilder result = new ValueSetBuilder();
            for (int value : domain) {
                // Candidates outside the value range are skipped.
                if (full.contains(value)) {
                    result.addAll(type.neighborsOf(value, full));
                }
            }
            return result;
        }

        // -- helpers the stream code uses

        public static boolean isValidUnit(CellConstraint unit) {
            return unit.positive;
        }

        public static boolean isMatchedBy(Spot spot, CellConstraint unit) {
            return unit.contains(spot.position);
        }

        public static boolean hasCandidateAt(Spot spot, int value, Position position) {
            return spot.board.getSpot(position).hasCandidate(value);
        }

        /**
         * The value of the spot at the position, or index when it has none.
         */
        public static Object indexAt(Spot spot, int index, Position position) {
            int value = spot.board.getSpot(position).value;
            return value == -1 ? index : value;
        }

        public static Object valueAt(Spot spot, Position position) {
            return spot.board.getSpot(position).value;
        }

        @Override
        public String toString() {
            return "Spot{" + position + ", value=" + value + ", candidates=" + candidates + ", notes=" + notes + '}';
        }
    }

    /**
     * The parts shared by a board and its copies.
     */
    private static final class Layout {
        final int minValue;
        final int maxValue;
        final ValueSet fullValues;
        final int fullSum;
        final Set<Position> cells;
        final int rows;
        final int columns;
        final Map<Position, CellConstraint> rowUnits;
        final Map<Position, CellConstraint> columnUnits;
        final Map<Position, CellConstraint> areaUnits;
        final Map<Position, CellConstraint> cageUnits;
        final Set<CellConstraint> rowSet;
        final Set<CellConstraint> columnSet;
        final Set<CellConstraint> areas;
        final Set<CellConstraint> cages;
        final Set<CellConstraint> extras;
        final List<CellConstraint> unitList;
        final Set<CellConstraint> allUnits;
        final Map<Position, Set<CellConstraint>> unitsByCell;
        final Set<Variant> variants;
        final Map<Direction, Map<Position, KropkiType>> restrictions;
        final Map<Position, Set<Position>> movePeers;
        /**
         * Per-unit cache filled by eligible() and shared by every board built on this layout.
         */
        final Map<CellConstraint, CellGroups> eligible = new HashMap<>();
        /**
         * type and intersections start null and are filled lazily by the first board that asks.
         */
        PuzzleType type;
        List intersections;

        @SuppressWarnings("unchecked")
        Layout(PuzzleBuilder builder) {
            minValue = builder.minValue;
            maxValue = builder.maxValue;
            fullValues = ValueSetBuilder.ofRange(minValue, maxValue);
            // Sum of the arithmetic series min..max, e.g. (1 + 9) * 9 / 2 = 45; the product is
            // always even, so the division is exact.
            fullSum = (minValue + maxValue) * (maxValue - minValue + 1) / 2;
            cells = Collections.unmodifiableSortedSet(builder.allPositions());
            int maxRow = -1;
            int maxCol = -1;
            for (Position position : cells) {
                maxRow = Math.max(maxRow, position.row);
                maxCol = Math.max(maxCol, position.col);
            }
            // Rows and columns run from 0 to the largest coordinate used, so the rectangle always
            // starts at (0,0); with no cells both are 0.
            rows = maxRow + 1;
            columns = maxCol + 1;
            rowUnits = new HashMap<>(builder.rowUnits);
            columnUnits = new HashMap<>(builder.columnUnits);
            areaUnits = new HashMap<>(builder.areaUnits);
            cageUnits = new HashMap<>(builder.cageUnits);
            rowSet = sortedUnits(rowUnits.values());
            columnSet = sortedUnits(columnUnits.values());
            areas = sortedUnits(areaUnits.values());
            cages = sortedUnits(cageUnits.values());
            extras = sortedUnits(builder.sumUnits);
            // Fixed concatenation order: rows, columns, areas, cages, extras; the LinkedHashSet
            // keeps only the first of any units that are equal.
            Set<CellConstraint> all = new LinkedHashSet<>();
            all.addAll(rowSet);
            all.addAll(columnSet);
            all.addAll(areas);
            all.addAll(cages);
            all.addAll(extras);
            allUnits = Collections.unmodifiableSet(all);
            // unitList is the indexed form of the same order, used by indexOfUnit, findUnitByIndex
            // and the save format.
            unitList = Collections.unmodifiableList(new ArrayList<>(all));
            Map<Position, Set<CellConstraint>> byCell = new HashMap<>();
            for (CellConstraint unit : all) {
                for (Position position : unit) {
                    // Each cell lists its units in that same order; the sets are made unmodifiable
                    // below.
                    byCell.computeIfAbsent(position, key -> new LinkedHashSet<>()).add(unit);
                }
            }
            byCell.replaceAll((key, units) -> Collections.unmodifiableSet(units));
            unitsByCell = byCell;
            variants = Collections.unmodifiableSet(new HashSet<>(builder.variants));
            // A missing restriction map becomes an empty one, so lookups only need to handle a
            // missing direction.
            restrictions = builder.restrictions == null ? Collections.emptyMap() : (Map<Direction, Map<Position, KropkiType>>) builder.restrictions;
            movePeers = buildMovePeers();
        }

        /**
         * Units in a fixed order: by first cell, then size, then text.
         */
        private static Set<CellConstraint> sortedUnits(Collection<CellConstraint> units) {
            // The HashSet removes duplicates; sorting by first cell, size and text then fixes an
            // order that does not depend on hashing, which keeps unit indexes and saved data
            // stable.
            List<CellConstraint> list = new ArrayList<>(new HashSet<>(units));
            list.sort(Comparator.comparing((CellConstraint unit) -> unit.first())
                    .thenComparingInt(CellConstraint::size)
                    .thenComparing(CellConstraint::toString));
            return Collections.unmodifiableSet(new LinkedHashSet<>(list));
        }

        private Map<Position, Set<Position>> buildMovePeers() {
            List<int[]> steps = new ArrayList<>();
            // King steps are the eight surrounding cells and knight steps the eight L-shaped
            // jumps; with both variants a cell gets up to 16 peers.
            if (variants.contains(Variant.KING)) {
                for (int dr = -1; dr <= 1; dr++)
                    for (int dc = -1; dc <= 1; dc++)
                        if (dr != 0 || dc != 0)
                            steps.add(new int[]{dr, dc});
            }
            if (variants.contains(Variant.KNIGHT)) {
                int[][] knight = {{-2, -1}, {-2, 1}, {-1, -2}, {-1, 2}, {1, -2}, {1, 2}, {2, -1}, {2, 1}};
                steps.addAll(java.util.Arrays.asList(knight));
            }
            Map<Position, Set<Position>> result = new HashMap<>();
            if (steps.isEmpty()) {
                return result;
            }
            for (Position position : cells) {
                Set<Position> peers = new TreeSet<>();
                for (int[] step : steps) {
                    Position other = Position.of(position.row + step[0], position.col + step[1]);
                    // Only steps landing on a cell count, so a corner cell under the king rule has
                    // at most 3 peers.
                    if (cells.contains(other)) {
                        peers.add(other);
                    }
                }
                result.put(position, Collections.unmodifiableSet(peers));
            }
            return result;
        }

        /**
         * True for the same layout or one read from an equal puzzle text.
         */
        boolean sameAs(Layout other) {
            // A field-by-field comparison lets boards decoded separately from the same text
            // compare equal; the lazy caches (type, intersections, eligible) are not compared.
            return this == other || (minValue == other.minValue && maxValue == other.maxValue
                    && cells.equals(other.cells) && unitList.equals(other.unitList)
                    && areas.equals(other.areas) && cages.equals(other.cages) && extras.equals(other.extras)
                    && variants.equals(other.variants) && restrictions.equals(other.restrictions));
        }

        CellConstraint unitAt(Map<Position, CellConstraint> units, Position position) {
            return PuzzleBuilder.unitOf(position, units);
        }

        /**
         * The combinations of the unit's rule that its cells can hold without repeating a value
         * in a positive unit, computed once per puzzle.
         */
        synchronized CellGroups eligible(CellConstraint unit) {
            // synchronized because this cache lives in the layout shared by a board and all its
            // copies; each unit's list is built once and then reused.
            CellGroups result = eligible.get(unit);
            if (result == null) {
                // Starts from every combination the unit's rule gives over minValue..maxValue,
                // then CellSolver filters them against all units.
                CellGroups rule = unit.ruleFor(minValue, maxValue);
                CellSolver solver = new CellSolver(unit, allUnits);
                result = CellGroups.fromList(solver.filterGroups(new LinkedHashSet<>(rule)));
                eligible.put(unit, result);
            }
            return result;
        }
    }

    /**
     * The rule checks of one board state.
     */
    private static final class Marks {
        final Set<Position> conflicts;
        final Set<CellConstraint> legal;
        final Set<CellConstraint> broken;
        final boolean valid;

        Marks(Board board) {
            // A TreeSet, so conflicts come out in row-by-row order.
            Set<Position> conflicts = new TreeSet<>();
            for (Spot spot : board.spots) {
                if (!spot.isSet()) {
                    continue;
                }
                // Only the scanned cell is added; its partner in a unit or peer clash is added on
                // its own turn, since shared units and the king and knight steps are symmetric.
                for (Position seen : spot.getSeenCells()) {
                    if (board.getSpot(seen).value == spot.value) {
                        conflicts.add(spot.position);
                    }
                }
                for (Direction direction : Direction.all()) {
                    Spot other = spot.getNeighbor(direction);
                    // A set neighbour whose value leaves no room for this cell's value under the
                    // restriction between them marks this cell too.
                    if (other != null && other.isSet()
                            && !spot.compatibleValues(direction, other.value).contains(spot.value)) {
                        conflicts.add(spot.position);
                    }
                }
            }
            Set<CellConstraint> legal = new LinkedHashSet<>();
            Set<CellConstraint> broken = new LinkedHashSet<>();
            Map<CellConstraint, RuleResult> results = new LinkedHashMap<>();
            for (CellConstraint unit : board.layout.unitList) {
                // Each unit's verdict comes from a RuleChecker; SOLVED units go to legal, BROKEN
                // units to broken, and OPEN units to neither.
                results.put(unit, new RuleChecker(board).apply(unit));
            }
            results.forEach((unit, result) -> {
                if (result == RuleResult.SOLVED) {
                    legal.add(unit);
                } else if (result == RuleResult.BROKEN) {
                    broken.add(unit);
                }
            });
            this.conflicts = Collections.unmodifiableSet(conflicts);
            this.legal = Collections.unmodifiableSet(legal);
            this.broken = Collections.unmodifiableSet(broken);
            // Validity needs every cell filled as well as no conflicts and no broken unit, so a
            // partly filled board without mistakes is not valid.
            this.valid = board.allSpotsHaveValue() && conflicts.isEmpty() && broken.isEmpty();
        }
    }
}
