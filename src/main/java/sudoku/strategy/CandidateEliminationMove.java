/*
 * Removes one value from the candidates of each cell in a position set. The constructor keeps the
 * positions as a SortedSet built by CellSets2.sortedCopy. apply walks that set in sorted order,
 * calls MoveHelpers.removeValues for each cell and returns the board it was given. equals and
 * hashCode use only the positions and the value, so moves of different subclasses with the same
 * cells and value compare equal.
 */
package sudoku.strategy;

import app.graphics.CellSets2;
import app.graphics.Position;
import app.spot.Board;
import values.ValueSetBuilder;

import java.util.Set;
import java.util.SortedSet;

public abstract class CandidateEliminationMove implements Move {
    final SortedSet<Position> positions;
    final int value;

    CandidateEliminationMove(Set<Position> positions, int value) {
        this.positions = CellSets2.sortedCopy(positions);
        this.value = value;
    }

    @Override
    public Board apply(Board puzzle) {
        // One singleton value set is built per call and reused for every position.
        ValueSetBuilder vs = ValueSetBuilder.singletonOf(value);
        for (Position position : positions) {
            MoveHelpers.removeValues(puzzle, position, vs);
        }
        return puzzle;
    }

    @Override
    public Move combineWith(Move move) {
        return MoveMerger.merge(this, move);
    }

    @Override
    public Set<Position> getEliminations() {
        return positions;
    }

    public int getValue() {
        return value;
    }

    public SortedSet<Position> getPositions() {
        return positions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test accepts any subclass, so the subclass type does not affect equality.
        if (!(o instanceof CandidateEliminationMove)) {
            return false;
        }

        CandidateEliminationMove that = (CandidateEliminationMove) o;

        if (value != that.value) {
            return false;
        }
        return positions.equals(that.positions);
    }

    @Override
    public int hashCode() {
        int result = positions.hashCode();
        result = 31 * result + value;
        return result;
    }


}
