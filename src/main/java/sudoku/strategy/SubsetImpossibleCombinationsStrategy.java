/*
 * For each unit whose positive flag is set, finds every candidate subset of the configured size
 * among the unit's cells and drops unit combinations that cannot hold it. A combination stays only
 * if it contains all of the subset's values. The rest, with the unit's getValuesOf values added
 * back, become the combinations an ImpossibleCombinationsMove eliminates from the unit.
 */
package sudoku.strategy;

import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SubsetImpossibleCombinationsStrategy implements MoveStrategy {
	public static final class ImpossibleCombinationsMove
	extends AbstractUnitMove
	{
		private final CandidateSubset subset;

		ImpossibleCombinationsMove
		(CandidateSubset subset, CellConstraint unit, Set combinations)
		{
			super(unit, combinations);
			this.subset = subset;
		}

		public CandidateSubset getSubset() {
			return subset;
		}

		@Override
		public String toString() {
			return
				"SubsetImpossibleCombinationsMove{subset=" + subset
					+ ", unit=" + getUnit()
					+ ", combinations=" + getCombinations()
					+ '}'
			;
		}
	}

	private final class ImpossibleCombinationsSearch
	extends StrategySearch
	{
		ImpossibleCombinationsSearch(Board puzzle, MoveSink moves) {
			super(puzzle, moves);
		}

		private void processUnit(CellConstraint unit) {
			if (!unit.positive) {
				return;
			}
			// collectPeers removed the getValuesOf values from each combination, and the addValues
			// call below puts those same values back into each label.
			Set combinations = MoveHelpers.collectPeers(puzzle, unit);
			SortedIntList2 offsets = puzzle.getValuesOf(unit);
			Set subsets = CandidateSubset.findSubsets
			(
				puzzle, unit.cells, subsetSize
			);
			Iterator<CandidateSubset> iter = subsets.iterator();
			while (iter.hasNext()) {
				CandidateSubset subset = iter.next();
				Set label = new HashSet();
				Iterator<SortedIntList> iter2 = combinations.iterator();
				while (iter2.hasNext()) {
					SortedIntList combo = iter2.next();
					// Example: for subset values {2,5}, combination {1,2,5} holds both and is
					// kept, while {1,3,5} lacks 2 and is marked impossible.
					if (combo.containsSet(subset.getValues())) {
						continue;
					}
					SortedIntList complement = combo.addValues(offsets);
					label.add(complement);
				}
				// A subset that rules out no combination produces no move.
				if (!label.isEmpty()) {
					ImpossibleCombinationsMove m
						= new ImpossibleCombinationsMove
					(
						subset, unit, label
					);
					emit(m);
				}
			}

		}

		@Override
		public void search() {
			Iterator<CellConstraint> iter = puzzle.getAllUnits().iterator();
			while (iter.hasNext()) {
				processUnit(iter.next());
			}
		}
	}

	private final int subsetSize;

	@Override
	public void search(Board puzzle, MoveSink moves) {
		new ImpossibleCombinationsSearch(puzzle, moves).run();
	}

	@Override
	public Set findCandidates(Board puzzle) {
		return StrategyHelpers.findAll(this, puzzle);
	}

	public SubsetImpossibleCombinationsStrategy(int subsetSize) {
		this.subsetSize = subsetSize;
	}

	@Override
	public boolean isApplicable(Board puzzle) {
		// Applicable when some unit has more than one combination left on the board.
		return MoveHelpers.hasImpossibleCombination(puzzle);
	}

	@Override
	public String toString() {
		return
			"SubsetImpossibleCombinationsStrategy{"
				+ "subsetSize=" + subsetSize + '}'
		;
	}
}
