/*
 * Rules out cell-group combinations of one unit using a positive unit that intersects it. For
 * every intersection that shares at least two cells, both orientations are checked. When all cells
 * of the first unit outside the intersection are set and that unit has at least two peer
 * combinations, peer combinations are selected in one of two ways: by the placed values in the
 * second unit's outside cells when subset size is 0, or by candidate subsets of the given size
 * drawn from those cells. The selected combinations pass through addValues with the first unit's
 * values. They are reported in an IntersectionImpossibleCombinationsMove that names the second
 * unit as container.
 */
package sudoku.strategy;

import values.ValueSet;
import values.ValueSetBuilder;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.Intersection;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;

import java.util.stream.Collectors;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IntersectionImpossibleCombinationsStrategy implements MoveStrategy {
	private final int subsetSize;

	public IntersectionImpossibleCombinationsStrategy(int subsetSize) {
		this.subsetSize = subsetSize;
	}

	static int getSubsetSize(IntersectionImpossibleCombinationsStrategy strategy) {
		return strategy.subsetSize;
	}

	@Override
	public void search(Board board, MoveSink sink) {
		new IntersectionImpossibleCombinationsFinder(board, sink).run();
	}

	@Override
	public Set findCandidates(Board board) {
		return StrategyHelpers.findAll(this, board);
	}

	@Override
	public boolean isApplicable(Board board) {
		// Needs intersecting units and at least one impossible combination on the board.
		return (!board.getMoveList().isEmpty()) && (MoveHelpers.hasImpossibleCombination(board));
	}

	@Override
	public String toString() {
		return new StringBuilder().append("IntersectionImpossibleCombinationsStrategy{").append("subsetSize=")
				.append(this.subsetSize).append("}").toString();
	}

	final class IntersectionImpossibleCombinationsFinder extends StrategySearch {
		IntersectionImpossibleCombinationsFinder(Board board, MoveSink sink) {
			super(board, sink);
		}

		/**
		 * Static bridge used by CandidatesPredicate; it is true when the list contains any of the
		 * candidates.
		 */
		public static boolean matches(ValueSet candidates, SortedIntList list) {
			return fitsWithin(candidates, list);
		}

		/**
		 * Static bridge used by CombinationMapper; it returns list.addValues(mapper).
		 */
		public static SortedIntList applyMapping(SortedIntList2 mapper, SortedIntList list) {
			return mapCombination(mapper, list);
		}

		private void checkPair(CellConstraint unit1, Set checkable, CellConstraint unit2, Set eligible) {
			// Only a positive second unit with some eligible cells is considered.
			if ((!unit2.positive) || (eligible.isEmpty()))
				return;

			// The loop returns at the first unset cell, so the check goes ahead only when every
			// checkable cell of the first unit is set.
			for (Position cell : (Set<Position>) checkable) {
				if (!this.puzzle.spotAt(cell).isSet())
					return;
			}

			Set peers = MoveHelpers.collectPeers(this.puzzle, unit1);
			// With fewer than two peer combinations the pair is skipped.
			if (peers.size() < 2)
				return;
			// Subset size 0 takes the direct path using placed values; any other size searches
			// candidate subsets of that size.
			if (IntersectionImpossibleCombinationsStrategy.getSubsetSize(IntersectionImpossibleCombinationsStrategy.this) == 0)
				collectIntersection(unit1, unit2, eligible, peers);
			else
				eliminateByContainer(unit1, unit2, eligible, peers);
		}

		private void eliminateByContainer(CellConstraint unit1, CellConstraint unit2, Set allowed, Set peers) {
			SortedIntList2 unitValues = this.puzzle.unitValues(unit1);
			// For each candidate subset among the allowed cells, the peer combinations that
			// contain any subset value are mapped and reported as one indirect move, with isDirect
			// false.
			Iterable subsets = CandidateSubset.findSubsets(this.puzzle, allowed,
					IntersectionImpossibleCombinationsStrategy.getSubsetSize(IntersectionImpossibleCombinationsStrategy.this));
			for (CandidateSubset subset : (Set<CandidateSubset>) subsets) {
				ValueSet values = subset.getValues();
				Set combinations = (Set) peers.stream().filter(new CandidatesPredicate(values))
						.map(new CombinationMapper(unitValues)).collect(Collectors.toSet());

				if (!combinations.isEmpty())
					emit(new IntersectionImpossibleCombinationsStrategy.IntersectionImpossibleCombinationsMove(false,
							unit2, values, unit1, combinations));
			}
		}

		private void collectIntersection(CellConstraint unit1, CellConstraint unit2, Set allowed, Set peers) {
			ValueSetBuilder total = new ValueSetBuilder();
			Set combinations = new HashSet();
			SortedIntList2 unitValues = this.puzzle.unitValues(unit1);
			// Only set cells in the allowed set count, and their placed values pick out the peer
			// combinations that contain them; a placed 5 selects [1, 5, 9] but not [2, 3, 4].
			for (Position cell : (Set<Position>) allowed) {
				Board.Spot spot = this.puzzle.spotAt(cell);
				if (!spot.isSet())
					continue;
				int value = spot.getValue();
				for (SortedIntList combination : (Set<SortedIntList>) peers) {
					if (!combination.contains(value))
						continue;
					// total collects only the values that matched at least one combination, and it
					// becomes the move's value set.
					total.add(value);
					combinations.add(combination.addValues(unitValues));
				}
			}

			// All matches for the pair go into one direct move, with isDirect true.
			if (!combinations.isEmpty())
				emit(new IntersectionImpossibleCombinationsStrategy.IntersectionImpossibleCombinationsMove(true,
						unit2, total, unit1, combinations));
		}

		private static boolean fitsWithin(ValueSet candidates, SortedIntList list) {
			return list.containsAnyOf(candidates);
		}

		private static SortedIntList mapCombination(SortedIntList2 mapper, SortedIntList combination) {
			return combination.addValues(mapper);
		}

		@Override
		public void search() {
			for (Intersection intersection : (List<Intersection>) this.puzzle.getMoveList()) {
				if (intersection.commonCount() < 2)
					continue;
				checkPair(intersection.unit1, intersection.onlyInUnit1, intersection.unit2, intersection.onlyInUnit2);
				checkPair(intersection.unit2, intersection.onlyInUnit2, intersection.unit1, intersection.onlyInUnit1);
			}
		}
	}

	public static final class IntersectionImpossibleCombinationsMove extends AbstractUnitMove {
		private final CellConstraint container;
		private final ValueSet values;
		private final boolean isDirect;

		IntersectionImpossibleCombinationsMove(boolean isDirect, CellConstraint container, ValueSet values,
				CellConstraint unit, Set combinations) {
			super(unit, combinations);
			this.isDirect = isDirect;
			this.container = container;
			this.values = values;
		}

		/**
		 * The container is the positive unit whose cells supplied the values; the inherited unit
		 * is the one whose combinations are listed.
		 */
		public CellConstraint getContainer() {
			return this.container;
		}

		public ValueSet getValues() {
			return this.values;
		}

		public boolean isDirect() {
			return this.isDirect;
		}

		@Override
		public String toString() {
			return new StringBuilder().append("IntersectionImpossibleCombinationsMove{").append("container=")
					.append(this.container).append(",").append(" values=").append(this.values).append(",")
					.append(" unit=").append(getUnit()).append(",").append(" combinations=").append(getCombinations())
					.append("}").toString();
		}
	}
}
