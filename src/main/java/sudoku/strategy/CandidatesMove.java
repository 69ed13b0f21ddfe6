/*
 * Removes a set of values from each cell in a position set. The single-position constructor wraps
 * its cell in a singleton set and delegates to the set constructor, which keeps a sorted set built
 * by CellSets2.sortedCopy. equals checks positions first, then candidates; hashCode mixes the same
 * two fields. Because it tests instanceof CandidatesMove, subclasses with equal fields compare
 * equal to one another.
 */
package sudoku.strategy;

import app.graphics.CellSets2;
import app.graphics.Position;
import app.spot.Board;
import values.ValueSet;

import java.util.Collections;
import java.util.Set;
import java.util.SortedSet;

/**
 * Has a set of eliminations and a candidate set.
 */
public abstract class CandidatesMove implements Move {
    final SortedSet<Position> positions;
    final ValueSet candidates;

    CandidatesMove(Position position, ValueSet candidates) {
        this(Collections.singleton(position), candidates);
    }

    CandidatesMove(Set<Position> positions, ValueSet candidates) {
        this.positions = CellSets2.sortedCopy(positions);
        this.candidates = candidates;
    }

    @Override
    public Board apply(Board puzzle) {
        for (Position position : positions) {
            // The same candidates set is removed from every position, and the board passed in is
            // the one returned.
            MoveHelpers.removeValues(puzzle, position, candidates);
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

    public ValueSet getCandidates() {
        return candidates;
    }

    public SortedSet<Position> getSortedPositions() {
        return positions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CandidatesMove)) {
            return false;
        }

        CandidatesMove that = (CandidatesMove) o;
        if (!positions.equals(that.positions)) {
            return false;
        }
        return candidates.equals(that.candidates);
    }

    @Override
    public int hashCode() {
        int result = positions.hashCode();
        result = 31 * result + candidates.hashCode();
        return result;
    }


}
