/*
 * Compares each cell's current candidates with the candidates its rule categories allow, and
 * proposes removing the difference. Cells with no candidates, or with nothing to remove, are
 * skipped. In bulk mode every removal goes into one move emitted after the scan; otherwise each
 * cell gets its own single-entry move as soon as it is found.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.RuleGroups;
import values.ValueSet;
import values.ValueSetBuilder;

import java.util.Optional;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * EliminateCandidatesStrategy removes from each cell the candidates that the
 * given eliminations rule out.
 */
public class EliminateCandidatesStrategy implements MoveStrategy {
	private final Set eliminations;
	private final boolean bulk;

	private final class EliminationFinder extends StrategySearch {
		EliminationFinder(Board puzzle, MoveSink moves) {
			super(puzzle, moves);
		}

		@Override
		public void search() {
			Map bulkResult = new LinkedHashMap();
			Iterator<Board.Spot> spots = puzzle.getSpots().iterator();
			while (spots.hasNext()) {
				Board.Spot spot = spots.next();
				ValueSet filledCandidates = spot.getCandidatesCopy();
				if (filledCandidates.isEmpty()) {
					continue;
				}
				ValueSet rated = spot.getCandidateValues(eliminations);
				if (filledCandidates.equals(rated)) {
					continue;
				}
				Position c = spot.getPosition();
				// Example: candidates {1,4,6} with rated {1,6} give eliminated {4}.
				ValueSetBuilder eliminated =
					ValueSetBuilder.difference(filledCandidates, rated)
				;
				if (bulk) {
					bulkResult.put(c, eliminated);
				} else {
					emit(
						new EliminateCandidatesMove(
							eliminations, MapUtils.singletonMap(c, eliminated)
						)
					);
				}
			}
			// Skipping an empty map stops bulk mode from emitting a move that removes nothing.
			if (!bulkResult.isEmpty()) {
				emit(new EliminateCandidatesMove(eliminations, bulkResult));
			}
		}
	}

	@Override
	public void search(Board puzzle, MoveSink moves) {
		new EliminationFinder(puzzle, moves).run();
	}

	@Override
	public Set findCandidates(Board puzzle) {
		return StrategyHelpers.findAll(this, puzzle);
	}

	public EliminateCandidatesStrategy(Set rules, boolean bulk) {
		this.eliminations = rules;
		this.bulk = bulk;
	}

	public EliminateCandidatesStrategy(Set rules) {
		this(rules, false);
	}

	/**
	 * The flag becomes the bulk setting, with the categories fixed to RuleGroups.BASIC_ONLY. The
	 * no-argument constructor passes false, so it is not bulk.
	 */
	public EliminateCandidatesStrategy(boolean matchBasic) {
		this(RuleGroups.BASIC_ONLY, matchBasic);
	}

	public EliminateCandidatesStrategy() {
		this(false);
	}

	@Override
	public boolean isApplicable(Board puzzle) {
		// Because matchesAny accepts BASIC without looking at the board, the default categories
		// make this true for any board.
		return MoveHelpers.matchesAny(eliminations, puzzle);
	}

	public Optional findMove(Board puzzle) {
		return StrategyHelpers.findFirst(this, puzzle);
	}

	@Override
	public String toString() {
		return
			"EliminateCandidatesStrategy{"
			+ "eliminations=" + eliminations + ", bulk=" + bulk + "}"
		;
	}
}
