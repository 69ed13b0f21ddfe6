/*
 * Answers two questions about the markers between neighbouring cells on one board. neighbourValues
 * gives the values the neighbours may take across target markers when a cell holds a value.
 * isSatisfied tells whether the placed values of a unit all meet the target markers between them.
 * The static evaluate and satisfies forward to these on a given instance. matchesRestriction links
 * a marker type to a two-cell unit's operator and offset.
 */
package sudoku.strategy;

import app.graphics.Direction;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.KropkiType;
import app.spot.Operator;

import java.util.Set;
import java.util.TreeSet;

/**
 * Evaluates the restrictions between neighbouring cells of one board.
 */
public final class RestrictionChecks {
	private final Board puzzle;

	public RestrictionChecks(Board puzzle) {
		this.puzzle = puzzle;
	}

	/**
	 * True for a two-cell unit whose rule is the restriction's own: a difference of 1 for a
	 * consecutive marker, a quotient of 2 for a double marker. Other markers match no unit.
	 */
	public static boolean matchesRestriction(KropkiType restriction, CellConstraint unit) {
		// A unit of any other size never matches, even with the right operator and offset.
		if (unit.size() != 2)
			return false;
		switch (restriction) {
			case KROPKI_CONSECUTIVE:
				return unit.kind == Operator.DIFFERENCE && unit.offset == 1;
			case KROPKI_DOUBLE:
				return unit.kind == Operator.QUOTIENT && unit.offset == 2;
			default:
				return false;
		}
	}

	/**
	 * value is unboxed to int on the call, so a null value throws NullPointerException.
	 */
	public static Set<Integer> evaluate(RestrictionChecks checks, Set<KropkiType> targets, int index, Integer value) {
		return checks.neighbourValues(targets, index, value);
	}

	public static boolean satisfies(RestrictionChecks checks, Set<KropkiType> targets, CellConstraint unit) {
		return checks.isSatisfied(targets, unit);
	}

	/**
	 * The values the neighbours of the cell with the index may hold across a marker of the
	 * target types while that cell holds value.
	 */
	private Set<Integer> neighbourValues(Set<KropkiType> targets, int index, int value) {
		// A TreeSet keeps the result sorted and removes duplicates. Example: a cell holding 3 with
		// consecutive markers towards two neighbours gives {2,4} from each, and {2,4} overall.
		Set<Integer> values = new TreeSet<>();
		Board.Spot spot = puzzle.getCell(index);
		for (Direction direction : Direction.all()) {
			if (targets.contains(spot.kropkiIn(direction))) {
				// The neighbour is asked facing back towards the cell.
				values.addAll(spot.neighbor(direction).compatibleValues(direction.opposite(), value).toList());
			}
		}
		return values;
	}

	/**
	 * True when every two neighbouring cells of the unit that both hold a value meet the marker
	 * of a target type between them.
	 */
	private boolean isSatisfied(Set<KropkiType> targets, CellConstraint unit) {
		// Unset cells are skipped, so a unit with at most one placed value always passes. Each set
		// pair is checked once from each end.
		for (Position position : unit) {
			Board.Spot spot = puzzle.getSpot(position);
			if (!spot.isSet())
				continue;
			for (Direction direction : Direction.all()) {
				if (!targets.contains(spot.kropkiIn(direction)))
					continue;
				Board.Spot other = spot.neighbor(direction);
				// Only a neighbour inside the unit that holds a value counts. The check asks this
				// spot, facing that neighbour, whether the neighbour's value allows this spot's
				// value.
				if (unit.contains(other.getPosition()) && other.isSet()
						&& !spot.compatibleValues(direction, other.getValue()).contains(spot.getValue()))
					return false;
			}
		}
		return true;
	}
}
