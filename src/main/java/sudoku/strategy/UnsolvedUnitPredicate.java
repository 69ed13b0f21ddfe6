package sudoku.strategy;

import app.spot.CellConstraint;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class UnsolvedUnitPredicate implements Predicate {
	public Predicate and(Predicate predicate) {
		return Predicate$_CC.$default$and(this, predicate);
	}

	public Predicate negate() {
		return Predicate$_CC.$default$negate(this);
	}

	public Predicate or(Predicate predicate) {
		return Predicate$_CC.$default$or(this, predicate);
	}

	@Override
	public final boolean test(Object obj) {
		return MoveHelpers.isUnsolved((CellConstraint)obj);
	}
}
