/*
 * Static board helpers shared by moves, strategies and predicates. One group checks and writes
 * cell values or candidates, throwing IllegalStateException when a write would contradict the
 * cell. The other group scans the board to decide whether a rule category, a restriction or a unit
 * condition applies. Public wrappers give the predicate classes access to private tests.
 */
package sudoku.strategy;

import app.graphics.Direction;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.KropkiType;
import app.spot.RuleCategory;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;
import app.spot.Variant;
import values.ValueSet;
import values.ValueSetBuilder;


import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** MoveHelpers has helpers which are related to Move objects */
abstract class MoveHelpers {
	/**
	 * Returns true exactly when the unit's positive flag is false, through isSolvedUnit.
	 * UnsolvedUnitPredicate and hasUnsolvedUnit depend on this.
	 */
	public static boolean isUnsolved(CellConstraint con) {
		return isSolvedUnit(con);
	}

	public static boolean hasExtras(Board.Spot spot) {
		return hasExtraCandidates(spot);
	}

	/** Removes the given values from the candidates of a cell. */
	static void removeValues(Board puzzle, Position cell, ValueSet set) {
		Board.Spot spot = puzzle.getSpot(cell);
		// A cell that already has a value is left alone, unless the removal would take away that
		// value, which throws.
		if (spot.isSet()) {
			if (set.contains(spot.getValue())) {
				throw new IllegalStateException();
			}
			return;
		}
		ValueSetBuilder filledCand = spot.getFilledCandidates();
		// No filled candidates means there is nothing to narrow, so the call does nothing.
		if (filledCand.isEmpty()) {
			return;
		}
		filledCand.removeAll(set);
		// Removing every candidate would leave the cell with no option: {2,5} minus {5} gives {2},
		// but {2,5} minus {2,5} throws.
		if (filledCand.isEmpty()) {
			throw new IllegalStateException();
		}
		spot.setCandidates(filledCand);
	}

	/** Sets the value of a cell, checking it against what the cell holds. */
	static void assignValue(Board puzzle, Position cell, int value) {
		Board.Spot spot = puzzle.getSpot(cell);
		if (spot.isSet()) {
			if (spot.getValue() != value) {
				throw new IllegalStateException();
			}
			return;
		}
		ValueSet candidates = spot.getCandidatesCopy();
		// An empty candidate set places no limit on which value may be set.
		if (!candidates.isEmpty() && !candidates.contains(value)) {
			throw new IllegalStateException();
		}
		spot.setValue(value);
	}

	/** Restricts a cell to the given values, setting it when only one is left. */
	static void assignValues(Board puzzle, Position cell, ValueSet set) {
		Board.Spot spot = puzzle.getSpot(cell);
		if (spot.isSet()) {
			if (!set.contains(spot.getValue())) {
				throw new IllegalStateException();
			}
			return;
		}
		// A single value is set directly, without being checked against the cell's candidates.
		if (set.size() == 1) {
			spot.setValue(set.onlyValue());
			return;
		}
		ValueSetBuilder filledCand = spot.getFilledCandidates();
		// A cell with no filled candidates takes the set as it is; otherwise it keeps the
		// intersection. For example, {1,3,7} with {3,7,9} gives {3,7}, and an empty intersection
		// throws.
		if (filledCand.isEmpty()) {
			filledCand.setAll(set);
		} else {
			filledCand.retainAll(set);
		}
		if (filledCand.isEmpty()) {
			throw new IllegalStateException();
		}
		spot.setCandidates(filledCand);
	}

	/**
	 * Returns a new board with empty candidates filled in and all values cleared.
	 */
	static Board copyGrid(Board puzzle) {
		Board g2 = new Board(puzzle);
		g2.fillEmptyCandidates();
		g2.clearValues();
		return g2;
	}

	static Board restrictToSet(Board puzzle, Set set) {
		// With no cell flagged valueAndCandidates, the same board object is returned rather than a
		// new one.
		if (!puzzle.anyCellIn(Board.SpotFlags.valueAndCandidates)) {
			return puzzle;
		}
		Board g2 = new Board(puzzle);
		g2.applyFunction(new CandidateSetFunction(set));
		return g2;
	}

	static Set collectPeers(Board puzzle, CellConstraint con) {
		// Strips the values getValuesOf reports for the unit out of each matching combination, and
		// combinations that become equal merge in the set. With nothing to strip, the board's own
		// set is returned unchanged.
		SortedIntList2 notInCon = puzzle.getValuesOf(con);
		Set conCombos = puzzle.getMatchingCombinations(con);
		if (notInCon.isEmpty())
			return conCombos;
		Set peers = new LinkedHashSet();
		Iterator iter = conCombos.iterator();
		while (iter.hasNext()) {
			peers.add(((SortedIntList)iter.next()).removeValues(notInCon));
		}
		return peers;
	}

	private static boolean hasExtraCandidates(Board.Spot spot) {
		return !spot.getPeers().isEmpty();
	}

	private static boolean isSolvedUnit(CellConstraint con) {
		return !con.positive;
	}

	public static ValueSet candidatesOf(Set candidates, Board.Spot spot) {
		return candidatesExcluding(candidates, spot);
	}

	private static ValueSet candidatesExcluding
	(Set candidates, Board.Spot spot) {
		// Null for a spot that already has candidates; otherwise the spot's candidates for the
		// given set.
		return !spot.hasCandidates() ? spot.getCandidatesFor(candidates) : null;
	}

	static boolean matchesAny(Set categories, Board puzzle) {
		// Since && binds before ||, BASIC alone is enough, EXTRAS needs a non-empty rule set,
		// CONFLICTS needs a spot with peers, and RESTRICTIONS needs the RESTRICTIONS variant.
		return
			categories.contains(RuleCategory.BASIC)
			|| categories.contains(RuleCategory.EXTRAS)
				&& !puzzle.getRuleSet().isEmpty()
			|| categories.contains(RuleCategory.CONFLICTS)
				&& puzzle.getSpots().stream().anyMatch(new CandidatePredicate())
			|| categories.contains(RuleCategory.RESTRICTIONS)
				&& puzzle.getRuleSetCopy()
					.contains(Variant.RESTRICTIONS)
			;
	}

	private static boolean hasMultipleValues(Board puzzle, CellConstraint con) {
		return puzzle.getCombinations(con).size() > 1;
	}

	/** @see MoveHelpers#hasMultipleValues(app.spot.Board, app.spot.CellConstraint) */
	public static boolean hasMultipleCandidates(Board puzzle, CellConstraint con) {
		return hasMultipleValues(puzzle, con);
	}

	static boolean hasRestrictionConflict(Board puzzle, Set assignable) {
		if (
			!puzzle.getRuleSetCopy().contains(Variant.RESTRICTIONS)
		) {
			return false;
		}
		// Checks every spot in every direction and stops at the first Kropki type found in
		// assignable. Without the RESTRICTIONS variant it has already returned false.
		Iterator spots = puzzle.getAllSpots().iterator();
		while (spots.hasNext()) {
			Board.Spot spot = (Board.Spot)spots.next();
			Iterator dirs = Direction.allDirections().iterator();
			while (dirs.hasNext()) {
				if (
					assignable.contains(
						spot.getKropki((Direction)dirs.next())
					)
				) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean hasUnsolvedUnit(Board puzzle) {
		return (puzzle.getAllUnits()).stream().anyMatch(new UnsolvedUnitPredicate());
	}

	static boolean hasConflictWith(Board puzzle, KropkiType kropki) {
		return hasRestrictionConflict(puzzle, Collections.singleton(kropki));
	}

	static boolean hasImpossibleCombination(Board puzzle) {
		// True when any unit has more than one combination, tested through GridUnitPredicate.
		return (puzzle.getAllUnits()).stream().anyMatch(new GridUnitPredicate(puzzle));
	}
}
