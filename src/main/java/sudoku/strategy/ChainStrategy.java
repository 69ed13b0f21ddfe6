/*
 * Finds every unit that has exactly one matching combination, is not a complete region and still
 * lacks some values, and emits a ChainMove with all of its open cells and those missing values.
 * ChainFinder runs the search as a StrategySearch and hands each move to the MoveSink through
 * emit. findCandidates and isApplicable reuse this search through StrategyHelpers. A unit produces
 * a move only when at least one open cell would change.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import values.ValueSet;

import java.util.HashSet;
import java.util.Set;

/**
 * ChainStrategy restricts the open cells of a unit that has a single possible combination to the
 * values that combination still lacks.
 */
public class ChainStrategy implements MoveStrategy {
	/**
	 * Move restricting the open cells of a single-combination unit.
	 */
	public static final class ChainMove
	extends AbstractCandidateMove
	{
		/**
		 * The unit the move came from; it is kept for getUnit and toString but is left out of the
		 * positions and values passed to the base move.
		 */
		private final CellConstraint unit;

		ChainMove
		(CellConstraint unit, Set positions, ValueSet values)
		{
			super(positions, values);
			this.unit = unit;
		}

		public CellConstraint getUnit() {
			return unit;
		}

		@Override
		public String toString() {
			return
				"ChainMove{unit=" + unit
					+ ", positions=" + positions
					+ ", candidates=" + values
					+ '}'
			;
		}
	}

	private static final class ChainFinder
	extends StrategySearch
	{
		ChainFinder(Board puzzle, MoveSink moves) {
			super(puzzle, moves);
		}

		/**
		 * True when the cell is open and would lose a candidate, or gain its first ones.
		 */
		private boolean isNarrowed(Position pos, ValueSet missingValues) {
			Board.Spot spot = puzzle.getSpot(pos);
			if (spot.isSet()) {
				return false;
			}
			ValueSet candidates = spot.getCandidatesCopy();
			// Example: with missing values {3,5}, candidates {3,5,7} give true because 7 would go,
			// while candidates {3} or {3,5} give false.
			return candidates.isEmpty() || !missingValues.containsAll(candidates);
		}

		@Override
		public void search() {
			for (CellConstraint unit : puzzle.getAllUnits()) {
				// Units with several combinations are FillCombinationsStrategy's; in a unit that holds
				// every value the missing values are those its placed values leave.
				if (puzzle.getMatchingCombinations(unit).size() != 1 || puzzle.isCompleteRegion(unit)) {
					continue;
				}
				ValueSet missingValues = puzzle.getMissingValues(unit);
				// A unit whose values are all placed has no open cell to restrict.
				if (missingValues.isEmpty()) {
					continue;
				}
				// Every open cell goes into the move, not only the narrowed ones, so the move
				// restricts the whole open part of the unit.
				Set open = new HashSet();
				boolean narrowed = false;
				for (Position pos : unit) {
					if (!puzzle.getSpot(pos).isSet()) {
						open.add(pos);
						// The or-assignment keeps the loop going after the first narrowed cell, so
						// open still collects every open cell.
						narrowed |= isNarrowed(pos, missingValues);
					}
				}
				// A move that would change no cell is not emitted.
				if (narrowed) {
					emit(new ChainMove(unit, open, missingValues));
				}
			}
		}
	}

	@Override
	public void search(Board puzzle, MoveSink moves) {
		new ChainFinder(puzzle, moves).run();
	}

	@Override
	public Set findCandidates(Board puzzle) {
		return StrategyHelpers.findAll(this, puzzle);
	}

	@Override
	public boolean isApplicable(Board puzzle) {
		return StrategyHelpers.isApplicable(this, puzzle);
	}

	@Override
	public String toString() {
		return "ChainStrategy{}";
	}
}
