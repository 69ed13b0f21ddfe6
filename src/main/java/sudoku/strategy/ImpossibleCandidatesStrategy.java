/*
 * Finds candidates that cannot stand in a unit. For each unit, the full value set minus the unit's
 * value set forms a missing set. Every cell whose candidates include all of the missing values is
 * collected, together with the impossible values that ValueSetBuilder.excluding derives from the
 * missing set and that cell's candidates. Units come from a pluggable SetProducer, which defaults
 * to every unit on the board. Each unit yields at most one ImpossibleCandidatesMove.
 */
package sudoku.strategy;

import values.ValueSet;
import values.ValueSetBuilder;
import app.spot.Board;
import app.spot.CellConstraint;
import app.graphics.Position;

import java.util.HashSet;
import java.util.Set;

public class ImpossibleCandidatesStrategy implements MoveStrategy {
    private final SetProducer unitSource;

    public ImpossibleCandidatesStrategy() {
        // By default the units come from Board.getAllUnits.
        this(Board::getAllUnits);
    }

    static SetProducer getUnitSource(ImpossibleCandidatesStrategy strategy) {
        return strategy.unitSource;
    }

    @Override
    public void search(Board board, MoveSink sink) {
        new ImpossibleCandidatesFinder(board, sink).run();
    }

    @Override
    public Set findCandidates(Board board) {
        return StrategyHelpers.findAll(this, board);
    }

    @Override
    public boolean isApplicable(Board board) {
        // StrategyHelpers.isApplicable returns true, so this strategy is tried on every board.
        return StrategyHelpers.isApplicable(this, board);
    }

    @Override
    public String toString() {
        return "ImpossibleCandidatesStrategy{}";
    }

    public ImpossibleCandidatesStrategy(SetProducer unitSource) {
        this.unitSource = unitSource;
    }

    private final class ImpossibleCandidatesFinder extends StrategySearch {
        ImpossibleCandidatesFinder(Board board, MoveSink sink) {
            super(board, sink);
        }

        @Override
        public void search() {
            ValueSet fullValues = puzzle.getFullValueSet();
            for (CellConstraint unit : (Set<CellConstraint>) ImpossibleCandidatesStrategy.getUnitSource(ImpossibleCandidatesStrategy.this).produce(puzzle)) {
                ValueSet unitValues = puzzle.valueSetIn(unit);
                // A unit whose values equal the full set has nothing missing, so it is skipped.
                if (unitValues.equals(fullValues))
                    continue;
                ValueSetBuilder missing = ValueSetBuilder.difference(fullValues, unitValues);
                Set cells = new HashSet();
                ValueSetBuilder impossible = new ValueSetBuilder();
                for (Position cell : (Iterable<Position>) unit) {
                    ValueSet values = puzzle.spotAt(cell).getCandidatesCopy();
                    // A cell that lacks any of the missing values is left out; with missing {4,
                    // 7}, candidates {4, 7, 9} qualify and candidates {4, 9} do not.
                    if (!values.containsAll(missing))
                        continue;
                    cells.add(cell);
                    // impossible builds up across all qualifying cells of the unit, so the move
                    // carries the union for every collected cell.
                    impossible.addAll(ValueSetBuilder.excluding(missing, values));
                }
                // Only units with at least one qualifying cell and some impossible value produce a
                // move; an empty one would change nothing.
                if (!cells.isEmpty() && !impossible.isEmpty())
                    emit(new ImpossibleCandidatesMove(unit, cells, impossible));
            }
        }
    }

    public static final class ImpossibleCandidatesMove extends CandidatesMove {
        private final CellConstraint unit;

        ImpossibleCandidatesMove(CellConstraint unit, Set positions, ValueSet candidates) {
            super(positions, candidates);
            this.unit = unit;
        }

        public CellConstraint getUnit() {
            return unit;
        }

        public ValueSet getValues() {
            return candidates;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("ImpossibleCandidatesMove{").append("unit=").append(unit).append(",").append(" positions=").append(positions).append(",").append(" candidates=").append(candidates).append("}").toString();
        }
    }
}
