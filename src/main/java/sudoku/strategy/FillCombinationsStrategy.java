/*
 * For each unit from the producer, restricts a filtered set of the unit's cells to the values the
 * unit is missing. Units with a single matching combination, with nothing missing, or with more
 * missing values than maxCandidates are skipped. Cells are kept by ExcludedCellPredicate, and a
 * FillCombinationsMove is emitted unless every kept cell passes SolvedCellPredicate. Applying the
 * move assigns the missing values to each cell through AbstractCandidateMove.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import values.ValueSet;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import java.util.Iterator;
import java.util.Set;

/**
 * FillCombinationsStrategy restricts the open cells of a unit to the values
 * that the unit is still missing.
 */
public class FillCombinationsStrategy implements MoveStrategy {
	public static final class FillCombinationsMove
	extends AbstractCandidateMove
	{
		private final CellConstraint unit;

		FillCombinationsMove
		(CellConstraint unit, Set positions, ValueSet values)
		{
			super(positions, values);
			this.unit = unit;
		}

		public CellConstraint getUnit() {
			return unit;
		}

		/**
		 * Returns the same set as getValues, under a second name.
		 */
		public ValueSet getStep() {
			return values;
		}

		@Override
		public String toString() {
			return
				"FillCombinationsMove{unit=" + unit
					+ ", positions=" + positions
					+ ", candidates=" + values
					+ '}'
			;
		}
	}

	final class FillCellFinder
	extends StrategySearch
	{
		FillCellFinder(Board puzzle, MoveSink moves) {
			super(puzzle, moves);
		}

		/**
		 * Static entry points that let code holding a finder reach its private per-cell tests,
		 * which read only the finder's board.
		 */
		public static boolean testFixedCell(FillCellFinder finder, Position pos) {
			return finder.isFixedCell(pos);
		}

		public static boolean testUnsolvedCell(FillCellFinder finder, Position pos) {
			return finder.isUnsolvedCell(pos);
		}

		/**
		 * True when the cell's spot has no value set.
		 */
		private boolean isUnsolvedCell(Position pos) {
			return !puzzle.getSpot(pos).isSet();
		}

		/**
		 * True when the spot reports candidates through hasCandidates.
		 */
		private boolean isFixedCell(Position pos) {
			return puzzle.getSpot(pos).hasCandidates();
		}

		@Override
		public void search() {
			Iterator<CellConstraint> units = generator.produce(puzzle).iterator();
			while (units.hasNext()) {
				CellConstraint unit = (CellConstraint)units.next();
				Set expected = puzzle.getMatchingCombinations(unit);
				if (expected.size() == 1) {
					continue;
				}
				ValueSet missingValues = puzzle.getMissingValues(unit);
				int numMissingValues = missingValues.size();
				// Example: with maxCandidates 3, a unit missing {4,7} goes on, while one missing
				// {1,5,8,9} is skipped, and so is one missing nothing.
				if (numMissingValues == 0 || numMissingValues > maxCandidates) {
					continue;
				}
				Set unfilledGroup = (Set) unit.stream()
					.filter(new ExcludedCellPredicate(this))
					.collect(Collectors.toSet())
				;
				Stream rest = unfilledGroup.stream();
				// allMatch on an empty stream is true, so an empty filtered set emits no move, and
				// AbstractCandidateMove never sees an empty position set here.
				if (
					!rest.allMatch(new SolvedCellPredicate(this))
				) {
					FillCombinationsMove move = new FillCombinationsMove
					(
						unit, unfilledGroup, missingValues
					);
					emit(move);
				}
			}
		}
	}

	private final SetProducer generator;
	private final int maxCandidates;

	@Override
	public void search(Board puzzle, MoveSink moves) {
		new FillCellFinder(puzzle, moves).run();
	}

	@Override
	public Set findCandidates(Board puzzle) {
		return StrategyHelpers.findAll(this, puzzle);
	}

	public FillCombinationsStrategy(SetProducer netWidth, int maxCandidates) {
		this.generator = netWidth;
		this.maxCandidates = maxCandidates;
	}

	public FillCombinationsStrategy(int maxCandidates) {
		// The default producer scans every unit of the board through Board::getAllUnits.
		this(Board::getAllUnits, maxCandidates);
	}

	@Override
	public boolean isApplicable(Board puzzle) {
		int numCandVals = puzzle.getFullValueSet().size();
		return maxCandidates <= numCandVals
			&& puzzle.anyCellIn(Board.SpotFlags.valueAndCandidates);
	}

	@Override
	public String toString() {
		return
			"FillCombinationsStrategy{maxNumCandidates=" + maxCandidates + '}'
		;
	}
}
