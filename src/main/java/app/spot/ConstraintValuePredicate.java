package app.spot;

import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Predicate over positions for Board.Spot.hasCandidateAt, with the spot and value fixed.
 */
public final class ConstraintValuePredicate implements Predicate {
	public final Board.Spot constraint;
	public final int value;
	public ConstraintValuePredicate(Board.Spot constraint, int value) {
		this.constraint = constraint;
		this.value = value;
	}
	@Override
	public final boolean test(Object pos) {
		return Board.Spot.hasCandidateAt(constraint, value, (Position)pos);
	}
}
