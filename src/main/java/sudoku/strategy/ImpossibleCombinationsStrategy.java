/*
 * Finds, for each unit, the cell-group combinations that some cell cannot use: a combination is
 * flagged when it shares no value with the candidates of at least one cell in the unit. The finder
 * checks every unit on the board and emits one ImpossibleCombinationsMove for each unit that has
 * flagged combinations.
 */
package sudoku.strategy;

import app.graphics.CellGroups;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.SortedIntList;
import values.ValueSet;

import java.util.HashSet;
import java.util.Set;

public class ImpossibleCombinationsStrategy implements MoveStrategy {
	@Override
	public void search(Board board, MoveSink sink) {
		new ImpossibleCombinationsFinder(board, sink).run();
	}

	@Override
	public Set findCandidates(Board board) {
		return StrategyHelpers.findAll(this, board);
	}

	@Override
	public boolean isApplicable(Board board) {
		// Applies only when MoveHelpers reports an impossible combination on the board.
		return MoveHelpers.hasImpossibleCombination(board);
	}

	@Override
	public String toString() {
		return "ImpossibleCombinationsStrategy{}";
	}

	private static final class ImpossibleCombinationsFinder extends StrategySearch {
		ImpossibleCombinationsFinder(Board board, MoveSink sink) {
			super(board, sink);
		}

		private void checkUnit(CellConstraint unit) {
			Set combinations = new HashSet();
			CellGroups cages = this.puzzle.cellGroupsOf(unit);
			for (Position cell : (Iterable<Position>) unit) {
				ValueSet values = this.puzzle.spotAt(cell).getCandidatesCopy();
				// Cells with an empty candidate copy are skipped, so they cannot flag
				// combinations.
				if (values.isEmpty())
					continue;
				for (SortedIntList cage : (Iterable<SortedIntList>) cages) {
					// For example, candidates {3, 4} flag the combination [1, 2, 6] but not [1, 3,
					// 5]; the set keeps each combination once, however many cells flag it.
					if (!cage.containsAnyOf(values))
						combinations.add(cage);
				}
			}
			if ((!combinations.isEmpty()))
				emit(new ImpossibleCombinationsStrategy.ImpossibleCombinationsMove(unit, combinations));
		}

		@Override
		public void search() {
			for (CellConstraint unit : (Set<CellConstraint>) this.puzzle.getAllUnits())
				checkUnit(unit);
		}
	}

	public static final class ImpossibleCombinationsMove extends AbstractUnitMove {
		ImpossibleCombinationsMove(CellConstraint unit, Set combinations) {
			super(unit, combinations);
		}

		@Override
		public String toString() {
			return new StringBuilder().append("ImpossibleCombinationsMove{").append("unit=").append(getUnit())
					.append(",").append(" combinations=").append(getCombinations()).append("}").toString();
		}
	}
}
