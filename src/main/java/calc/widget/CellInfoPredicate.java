package calc.widget;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

import app.spot.CellConstraint;

/**
 * Holds no state; keeps the CellConstraint entries that PuzzleSumsRenderer.hasSumOrFree accepts.
 */
public final class CellInfoPredicate implements Predicate {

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
    CellConstraint dto = (CellConstraint) obj;
    return PuzzleSumsRenderer.hasSumOrFree(dto);
  }
}
