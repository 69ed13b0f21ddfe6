/*
 * Finds hidden singles: within a unit, a value from the unit's value set that is a candidate in
 * exactly one unset cell is placed in that cell. The strategy holds a Scope that limits which
 * units are searched, and a set of rule categories. search first narrows the board to those
 * categories through MoveHelpers.restrictToSet. HiddenSingleFinder then emits one HiddenSingleMove
 * per unit and value found, and each move carries the same category set.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.RuleCategory;
import values.ValueSet;

import java.util.Set;

public class HiddenSingleStrategy implements MoveStrategy {
    private final Scope scope;
    private final Set eliminations;

    public HiddenSingleStrategy(Scope scope, Set eliminations) {
        // An empty category set is accepted; a non-empty set must include RuleCategory.BASIC, or
        // construction fails with IllegalArgumentException.
        if (!eliminations.isEmpty() && !eliminations.contains(RuleCategory.BASIC))
            throw new IllegalArgumentException();
        this.scope = scope;
        this.eliminations = eliminations;
    }

    static Set getEliminations(HiddenSingleStrategy strategy) {
        return strategy.eliminations;
    }

    static Scope getScope(HiddenSingleStrategy strategy) {
        return strategy.scope;
    }

    @Override
    public void search(Board board, MoveSink sink) {
        new HiddenSingleFinder(MoveHelpers.restrictToSet(board, eliminations), sink).run();
    }

    @Override
    public Set findCandidates(Board board) {
        return StrategyHelpers.findAll(this, board);
    }

    @Override
    public boolean isApplicable(Board board) {
        // With no categories the strategy always applies; otherwise some cell must carry the
        // valueAndCandidates flag.
        return eliminations.isEmpty() || board.anyCellIn(Board.SpotFlags.valueAndCandidates);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("HiddenSingleStrategy{").append("scope=").append(scope).append(",").append(" eliminations=").append(eliminations).append("}").toString();
    }

    private final class HiddenSingleFinder extends StrategySearch {
        HiddenSingleFinder(Board board, MoveSink sink) {
            super(board, sink);
        }

        /**
         * Scans the unset cells of the unit and returns the only one that lists the value as a
         * candidate. It returns null when no cell lists the value, or as soon as a second such
         * cell is found. Set cells are ignored.
         */
        private Position findOnlyPosition(CellConstraint unit, int value) {
            Position found = null;
            for (Position cell : (Iterable<Position>) unit) {
                Board.Spot spot = puzzle.spotAt(cell);
                if (!spot.isSet()) {
                    ValueSet values = spot.getCandidatesCopy();
                    // An unset cell with an empty candidate set aborts the whole search with
                    // IllegalStateException; it is not treated as a non-match.
                    if (values.isEmpty())
                        throw new IllegalStateException();
                    if (values.contains(value)) {
                        if (found != null)
                            return null;
                        found = cell;
                    }
                }
            }
            return found;
        }

        @Override
        public void search() {
            for (CellConstraint unit : (Set<CellConstraint>) puzzle.getAllUnits()) {
                // Only a value every combination of the unit needs must go into one of its cells.
                ValueSet values = puzzle.getUnitValues(unit);
                if (values.isEmpty())
                    continue;
                // Scope filters: SUDOKU_ROW_COLUMN_UNITS keeps only standard rows and columns,
                // ALL_SUDOKU_UNITS keeps every standard unit, SINGLE_COMBINATION_UNITS keeps units
                // with at most one cell-group list, and ALL_UNITS keeps every unit.
                if (HiddenSingleStrategy.getScope(HiddenSingleStrategy.this) == Scope.SUDOKU_ROW_COLUMN_UNITS && (!puzzle.isStandardUnit(unit) || !unit.isRow() && !unit.isColumn()))
                    continue;
                if (HiddenSingleStrategy.getScope(HiddenSingleStrategy.this) == Scope.ALL_SUDOKU_UNITS && !puzzle.isStandardUnit(unit))
                    continue;
                if (HiddenSingleStrategy.getScope(HiddenSingleStrategy.this) == Scope.SINGLE_COMBINATION_UNITS && puzzle.cellGroupsOf(unit).size() > 1)
                    continue;
                for (int value : (Iterable<Integer>) values) {
                    Position position = findOnlyPosition(unit, value);
                    // One unit can yield several moves, one for each value that has a unique cell.
                    if (position != null)
                        emit(new HiddenSingleMove(unit, position, value, HiddenSingleStrategy.getEliminations(HiddenSingleStrategy.this)));
                }
            }
        }
    }

    public enum Scope {
        SUDOKU_ROW_COLUMN_UNITS,
        ALL_SUDOKU_UNITS,
        SINGLE_COMBINATION_UNITS,
        ALL_UNITS
    }

    public static final class HiddenSingleMove extends ValueMoveBase {
        private final CellConstraint unit;
        private final Set eliminations;

        HiddenSingleMove(CellConstraint unit, Position position, int value, Set eliminations) {
            super(position, value);
            this.unit = unit;
            this.eliminations = eliminations;
        }

        public Set getEliminationCategories() {
            return eliminations;
        }

        public CellConstraint getUnit() {
            return unit;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("HiddenSingleMove{").append("unit=").append(unit).append(",").append(" position=").append(position).append(",").append(" value=").append(value).append(",").append(" eliminations=").append(eliminations).append("}").toString();
        }
    }
}
