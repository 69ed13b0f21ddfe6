/*
 * Eliminates a candidate value from cells of one unit when another unit that shares at least two
 * cells with it can hold that value only inside the shared cells. Each intersection is checked in
 * both orientations. The value must be in the first unit's value set, absent from the candidates
 * of the first unit's outside cells, a candidate in more than one shared cell, and still a
 * candidate in some outside cell of the second unit. Each move is labelled pointing or claiming
 * from the second unit's shape and the layout of the shared cells, and the Mode can keep just one
 * of the two kinds.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.Intersection;
import app.spot.SortedIntList;


import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class IntersectionStrategy implements MoveStrategy {
	private final Mode mode;

	public IntersectionStrategy(Mode mode) {
		this.mode = mode;
	}

	public static boolean isMultiValued(Intersection intersection) {
		return hasMultipleValues(intersection);
	}

	static Mode getMode(IntersectionStrategy strategy) {
		return strategy.mode;
	}

	private static boolean hasMultipleValues(Intersection intersection) {
		return intersection.commonCount() >= 2;
	}

	@Override
	public void search(Board board, MoveSink sink) {
		new IntersectionFinder(board, sink).run();
	}

	@Override
	public Set findCandidates(Board board) {
		return StrategyHelpers.findAll(this, board);
	}

	@Override
	public boolean isApplicable(Board board) {
		// Applicable when any intersection on the move list shares two or more cells.
		return (board.getMoveList()).stream().anyMatch(new HasMultipleValuesPredicate());
	}

	@Override
	public String toString() {
		return new StringBuilder().append("IntersectionStrategy{").append("mode=").append(this.mode).append("}")
				.toString();
	}

	final class IntersectionFinder extends StrategySearch {
		IntersectionFinder(Board board, MoveSink sink) {
			super(board, sink);
		}

		private boolean containsCandidate(int value, Position position) {
			return this.puzzle.spotAt(position).hasCandidate(value);
		}

		public static boolean hasCandidateIn(IntersectionFinder finder, int value, Position position) {
			return finder.containsCandidate(value, position);
		}

		private void checkIntersection(CellConstraint unit1, CellConstraint unit2, Set onlyInUnit1, Set onlyInUnit2,
				SortedSet common) {
			// When unit2 has no cells outside the intersection, there is no cell to eliminate
			// from.
			if (onlyInUnit2.isEmpty())
				return;

			// The whole pair is skipped if any cell of unit1 carries the valueAndCandidates flag.
			for (Position position : (Iterable<Position>) unit1) {
				if (this.puzzle.spotAt(position).isFlagged(Board.SpotFlags.valueAndCandidates))
					return;
			}

			// Pointing means unit2 is a row, a column or either diagonal and the shared cells form
			// an unbroken chain; otherwise the move counts as claiming.
			boolean pointing = (isConstrained(unit2)) && (!isSpread(common));
			if ((IntersectionStrategy.getMode(IntersectionStrategy.this) == IntersectionStrategy.Mode.POINTING)
					&& (!pointing))
				return;
			if ((IntersectionStrategy.getMode(IntersectionStrategy.this) == IntersectionStrategy.Mode.CLAIMING)
					&& (pointing))
				return;

			// Only values unit1 needs can be pinned to the intersection; skip values that are still
			// candidates in the cells of unit1 outside the intersection
			values:
			for (int value : (Iterable<Integer>) this.puzzle.getUnitValues(unit1)) {
				for (Position cell : (Set<Position>) onlyInUnit1) {
					if (this.puzzle.spotAt(cell).hasCandidate(value))
						continue values;
				}
				Set eligible = collectEligible(value, unit2, onlyInUnit2);
				// A value that is a candidate in exactly one shared cell is skipped, as is a value
				// with no eligible cell to remove it from.
				if ((eligible.isEmpty()) || (common.stream()
						.filter(new ValuePositionPredicate(this, value)).count() == 1L))
					continue;
				emit(new IntersectionStrategy.IntersectionMove(pointing, unit1, unit2, eligible, value));
			}
		}

		/**
		 * A cell is eligible when it has the value as a candidate and, for a non-positive unit, no
		 * cell-group combination of that unit uses the value more than once.
		 */
		private boolean isEligible(CellConstraint unit, int value, Position cell) {
			if (!this.puzzle.spotAt(cell).hasCandidate(value))
				return false;
			if (unit.positive)
				return true;
			for (SortedIntList cage : (Iterable<SortedIntList>) this.puzzle.cellGroupsOf(unit)) {
				if (cage.countOf(value) > 1)
					return false;
			}
			return true;
		}

		private Set collectEligible(int value, CellConstraint unit, Set onlyInUnit2) {
			Set eligible = new HashSet();
			for (Position cell : (Set<Position>) onlyInUnit2) {
				if (isEligible(unit, value, cell))
					eligible.add(cell);
			}
			return eligible;
		}

		/**
		 * True when two consecutive cells in the set's order are more than one row or one column
		 * apart; (0,0), (0,1), (0,3) is spread because of the column gap of 2, while (0,0), (1,1)
		 * is not.
		 */
		private boolean isSpread(SortedSet common) {
			Iterator iterator = common.iterator();
			Position previous = null;
			while (iterator.hasNext()) {
				Position cell = (Position) iterator.next();
				if ((previous != null) && ((Math.abs(cell.row - previous.row) > 1)
						|| (Math.abs(cell.column - previous.column) > 1)))
					return true;
				previous = cell;
			}
			return false;
		}

		private boolean isConstrained(CellConstraint unit) {
			return (unit.isRow()) || (unit.isColumn()) || (unit.isDiagonal(true))
					|| (unit.isDiagonal(false));
		}

		@Override
		public void search() {
			for (Intersection intersection : (List<Intersection>) this.puzzle.getMoveList()) {
				if (intersection.commonCount() < 2)
					continue;
				// Both orientations run, so each unit of a pair serves once as the source of the
				// value and once as the unit whose outside cells lose the candidate.
				checkIntersection(intersection.unit1, intersection.unit2, intersection.onlyInUnit1,
						intersection.onlyInUnit2, intersection.common);
				checkIntersection(intersection.unit2, intersection.unit1, intersection.onlyInUnit2,
						intersection.onlyInUnit1, intersection.common);
			}
		}
	}

	public static final class IntersectionMove extends CandidateEliminationMove {
		/**
		 * pointing records the label the finder gave; unit1 is the source unit and unit2 holds the
		 * positions losing the candidate.
		 */
		private final boolean pointing;
		private final CellConstraint unit1;
		private final CellConstraint unit2;

		IntersectionMove(boolean pointing, CellConstraint unit1, CellConstraint unit2, Set positions, int candidate) {
			super(positions, candidate);
			this.pointing = pointing;
			this.unit1 = unit1;
			this.unit2 = unit2;
		}

		public CellConstraint getUnit1() {
			return this.unit1;
		}

		public CellConstraint getUnit2() {
			return this.unit2;
		}

		public boolean isPointing() {
			return this.pointing;
		}

		@Override
		public String toString() {
			return new StringBuilder().append("IntersectionMove{").append("unit1=").append(this.unit1).append(",")
					.append(" unit2=").append(this.unit2).append(",").append(" positions=").append(positions)
					.append(",").append(" candidate=").append(value).append(",").append(" pointing=")
					.append(this.pointing).append("}").toString();
		}
	}

	public static enum Mode {
		POINTING, CLAIMING, ANY;
	}
}
