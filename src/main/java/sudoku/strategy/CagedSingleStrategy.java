/*
 * Finds cells whose value a cage forces. For each pair of intersecting units that share at least
 * two cells, it looks for a non-positive unit with exactly one unset cell outside the intersection
 * and a single cell-group list that repeats a value, and it places that repeated value in that
 * cell. CagedSingleFinder walks the board's intersection list and tests both orientations of each
 * pair. It emits CagedSingleMove objects through the StrategySearch sink, and findCandidates
 * gathers them all through StrategyHelpers.
 */
package sudoku.strategy;

import app.graphics.CellGroups;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.Intersection;
import app.spot.SortedIntList;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class CagedSingleStrategy implements MoveStrategy {
	@Override
	public void search(Board board, MoveSink sink) {
		new CagedSingleFinder(board, sink).run();
	}

	@Override
	public Set findCandidates(Board board) {
		return StrategyHelpers.findAll(this, board);
	}

	@Override
	public boolean isApplicable(Board board) {
		return MoveHelpers.hasUnsolvedUnit(board);
	}

	@Override
	public String toString() {
		return "CagedSingleStrategy{}";
	}

	private static final class CagedSingleFinder extends StrategySearch {
		CagedSingleFinder(Board board, MoveSink sink) {
			super(board, sink);
		}

		private void checkPair(CellConstraint unit1, CellConstraint unit2, SortedSet positions) {
			// The pair goes on only when unit1 is non-positive, unit2 is positive and unit1 has
			// exactly one cell outside the intersection; any other shape is skipped.
			if ((unit1.positive) || (!unit2.positive) || (positions.size() != 1))
				return;
			if (isFullUnit(unit1))
				return;
			Position position = (Position) positions.first();
			if (this.puzzle.spotAt(position).isSet())
				return;

			CellGroups cages = this.puzzle.cellGroupsOf(unit1);
			// A unit with zero cell-group lists, or with several, is skipped.
			if (cages.size() != 1)
				return;
			int repeated = findRepeatedValue((SortedIntList) cages.get(0));
			if (repeated == -1)
				return;
			emit(new CagedSingleStrategy.CagedSingleMove(unit1, unit2, position, repeated));
		}

		/**
		 * Returns the first value seen twice in a row, so [1, 2, 2, 5] gives 2 and [1, 3, 5] gives
		 * -1; it finds a duplicate only when the equal values sit next to each other, as they do
		 * in a sorted list.
		 */
		private int findRepeatedValue(SortedIntList cage) {
			Iterator iterator = cage.iterator();
			int previous = -1;
			while (iterator.hasNext()) {
				int value = ((Integer) iterator.next()).intValue();
				if (value == previous)
					return value;
				previous = value;
			}
			return -1;
		}

		private boolean isFullUnit(CellConstraint unit) {
			// True when the unit already holds as many values as it has cells.
			return this.puzzle.unitValues(unit).size() == unit.size();
		}

		@Override
		public void search() {
			for (Intersection intersection : (List<Intersection>) this.puzzle.getMoveList()) {
				if (intersection.commonCount() < 2)
					continue;
				// Each intersection is checked in both orientations, so either unit can take the
				// non-positive role.
				checkPair(intersection.unit1, intersection.unit2, intersection.onlyInUnit1);
				checkPair(intersection.unit2, intersection.unit1, intersection.onlyInUnit2);
			}
		}
	}

	public static final class CagedSingleMove extends ValueMoveBase {
		private final CellConstraint unit1;
		private final CellConstraint unit2;

		CagedSingleMove(CellConstraint unit1, CellConstraint unit2, Position position, int value) {
			super(position, value);
			this.unit1 = unit1;
			this.unit2 = unit2;
		}

		public CellConstraint getUnit1() {
			return this.unit1;
		}

		public CellConstraint getUnit2() {
			return this.unit2;
		}

		@Override
		public String toString() {
			return new StringBuilder().append("CagedSingleMove{").append("unit1=").append(this.unit1).append(",")
					.append(" unit2=").append(this.unit2).append(",").append(" position=").append(this.position)
					.append(",").append(" value=").append(this.value).append("}").toString();
		}
	}
}
