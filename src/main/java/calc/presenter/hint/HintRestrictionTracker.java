/*
 * Finds, for each (cell, value) pair given to track, the placed cells that rule that value out,
 * and files them into four buckets: basic units, extra units, peer conflicts and neighbour
 * restrictions. evaluate tries the enabled rule categories in a fixed order and stops at the first
 * one that finds a reason, so each pair adds to at most one bucket. emitAll sorts and prunes every
 * bucket and passes each remaining culprit cell to the action. A sorted bucket rejects further
 * adds, so every track call must come before emitAll.
 */
package calc.presenter.hint;

import app.graphics.Direction;

import app.graphics.Position;

import app.spot.Board;

import app.spot.CellConstraint;

import app.spot.KropkiType;

import app.spot.RuleCategory;

import entry.CellValue;

import entry.EntryAction;


import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class HintRestrictionTracker {

    /**
     * evaluate fills these buckets; emitAll drains them in the order basic, extra, conflict,
     * restriction.
     */
    private final HintBucket basicHints = new HintBucket();

    private final HintBucket restrictionHints = new HintBucket();

    private final HintBucket extraHints = new HintBucket();

    private final HintBucket conflictHints = new HintBucket();

    private final Board board;

    private final Set activeRules;

    /**
     * This field and currentValue describe the pair being explained. track sets them and the
     * collect methods read them, so those methods are only meaningful inside a track call.
     */
    private Board.Spot currentCell;

    private int currentValue;

    /**
     * Each entry is one culprit cell together with the (target cell, value) pairs it explains.
     */
    static final class HintBucket {
        /**
         * Once true, add throws and later calls to sortAndPrune return at once.
         */
        private boolean sorted;

        final List<HintEntry> entries = new ArrayList<>();

        private HintBucket() {}

        public static Integer sizeOf(HintEntry entry) {
            return setSize(entry);
        }

        public static Position positionOf(HintEntry entry) {
            return cellOfEntry(entry);
        }

        /**
         * Accumulates the values of the other entries and returns false as soon as they cover all
         * of this entry's values. Coverage is decided by CellValue equality.
         */
        private boolean isUnique(HintEntry entry) {
            Set entryValues = HintEntry.valuesOf(entry);
            AbstractCollection collection = new HashSet();
            for (HintEntry other : entries) {
                if (other != entry) {
                    collection.addAll(HintEntry.valuesOf(other));
                    if (collection.containsAll(entryValues)) {
                        return false;
                    }
                }
            }
            return true;
        }

        private static Integer setSize(HintEntry entry) {
            return HintEntry.valuesOf(entry).size();
        }

        private static Position cellOfEntry(HintEntry entry) {
            return HintEntry.cellOf(entry);
        }

        /**
         * Here position is the culprit cell, position2 the target cell and i the value. A culprit
         * that already has an entry gets the pair merged into it rather than a second entry.
         */
        public void add(Position position, Position position2, int i) {
            if (sorted) {
                throw new IllegalStateException();
            }
            for (HintEntry entry : entries) {
                if (HintEntry.cellOf(entry).equals(position)) {
                    entry.addValue(position2, i);
                    return;
                }
            }
            HintEntry entry = new HintEntry(position);
            entry.addValue(position2, i);
            entries.add(entry);
        }

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        // Orders entries by value count, then by cell, and drops those whose values the other entries already cover.
        public void sortAndPrune() {
            if (sorted) {
                return;
            }
            entries.sort((Comparator.comparing(new HintEntrySizeKey())).thenComparing(new HintEntryCellKey()));
            Iterator<HintEntry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                // Entries are removed while iterating, so later entries are compared only against
                // survivors. For example, if A explains {x} and B explains {x, y}, A is dropped
                // because B covers it; B is then compared against an empty union and kept. The
                // last survivor always stays, because its values are never empty, so pruning never
                // empties a bucket.
                if (!isUnique(iterator.next())) {
                    iterator.remove();
                }
            }
            sorted = true;
        }
    }

    static final class HintEntry {

        private final Set values = new HashSet();

        private final Position cell;

        public HintEntry(Position position) {
            cell = position;
        }

        static Position cellOf(HintEntry entry) {
            return entry.cell;
        }

        static Set valuesOf(HintEntry entry) {
            return entry.values;
        }

        public void addValue(Position position, int i) {
            values.add(new CellValue(position, i));
        }
    }

    public HintRestrictionTracker(Board board, Set set) {
        this.board = board;
        this.activeRules = set;
    }

    // Checks the active rule categories in order and stops at the first one that explains the current value.
    private void evaluate() {
        // The non-short-circuit | makes all four units get scanned, so every matching culprit is
        // recorded rather than only the first one.
        if (activeRules.contains(RuleCategory.BASIC) && (collectMatching(basicHints, currentCell.getAreaUnit()) | collectMatching(basicHints, currentCell.getColumnUnit()) | collectMatching(basicHints, currentCell.getRowUnit()) | collectMatching(basicHints, currentCell.getCage()))) {
            return;
        }
        if (activeRules.contains(RuleCategory.EXTRAS)) {
            Iterator iterator = ((Set<CellConstraint>) currentCell.getExtraUnits()).iterator();
            boolean found = false;
            while (iterator.hasNext()) {
                // |= keeps scanning every extra unit after a match.
                found |= collectMatching(extraHints, (CellConstraint) iterator.next());
            }
            if (found) {
                return;
            }
        }
        if (activeRules.contains(RuleCategory.CONFLICTS) && collectConflicts()) {
            return;
        }
        if (activeRules.contains(RuleCategory.RESTRICTIONS)) {
            collectRestrictions();
        }
    }

    private void emit(HintBucket hintBucket, EntryAction entryAction) {
        hintBucket.sortAndPrune();
        for (HintEntry entry : hintBucket.entries) {
            entryAction.accept(HintEntry.cellOf(entry));
        }
    }

    private boolean collectConflicts() {
        boolean found = false;
        // Any peer already holding the current value conflicts with it.
        for (Position position : (Set<Position>) currentCell.getPeers()) {
            if (board.getSpot(position).getValue() == currentValue) {
                conflictHints.add(position, currentCell.getPosition(), currentValue);
                found = true;
            }
        }
        return found;
    }

    private boolean collectRestrictions() {
        boolean found = false;
        for (Direction direction : (Set<Direction>) Direction.allDirections()) {
            KropkiType kropkiType = currentCell.getKropkiType(direction);
            if (kropkiType != KropkiType.NONE) {
                Board.Spot neighbor = currentCell.getNeighbor(direction);
                // neighborsOf gives the values allowed next to the neighbour's value under this
                // type. If the current value is not among them, that set neighbour is the reason.
                if (neighbor.isSet() && !kropkiType.neighborsOf(neighbor.getValue(), board.getFullValueSet()).contains(currentValue)) {
                    restrictionHints.add(neighbor.getPosition(), currentCell.getPosition(), currentValue);
                    found = true;
                }
            }
        }
        return found;
    }

    private boolean collectMatching(HintBucket hintBucket, CellConstraint cellConstraint) {
        boolean found = false;
        // A null unit is skipped, as is a unit whose positive flag is false.
        if (cellConstraint != null && cellConstraint.positive) {
            Iterator iterator = cellConstraint.iterator();
            while (iterator.hasNext()) {
                Position position = (Position) iterator.next();
                if (board.getSpot(position).getValue() == currentValue) {
                    hintBucket.add(position, currentCell.getPosition(), currentValue);
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Reuses the shared current-cell state, so calls must not overlap.
     */
    public void track(Position position, int i) {
        currentCell = board.getSpot(position);
        currentValue = i;
        evaluate();
    }

    public void emitAll(EntryAction entryAction) {
        emit(basicHints, entryAction);
        emit(extraHints, entryAction);
        emit(conflictHints, entryAction);
        emit(restrictionHints, entryAction);
    }

    /**
     * Pruning never empties a bucket, so these return the same result before and after emitAll.
     */
    public boolean hasBasic() {
        return !basicHints.isEmpty();
    }

    public boolean hasConflicts() {
        return !conflictHints.isEmpty();
    }

    public boolean hasExtras() {
        return !extraHints.isEmpty();
    }

    public boolean hasRestrictions() {
        return !restrictionHints.isEmpty();
    }
}
