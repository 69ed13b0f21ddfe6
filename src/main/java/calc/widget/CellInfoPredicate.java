/*
 * Wraps PuzzleSumsRenderer.hasSumOrFree as a raw Predicate for filtering CellConstraint values.
 * The and, or and negate combinators only forward to the interface defaults.
 */
package calc.widget;


import java.util.function.Predicate;

import app.spot.CellConstraint;

public final class CellInfoPredicate implements Predicate {

  public Predicate and(Predicate predicate) {
    return Predicate.super.and(predicate);
  }

  public Predicate negate() {
    return Predicate.super.negate();
  }

  public Predicate or(Predicate predicate) {
    return Predicate.super.or(predicate);
  }

  @Override
  public final boolean test(Object obj) {
    CellConstraint dto = (CellConstraint) obj;
    return PuzzleSumsRenderer.hasSumOrFree(dto);
  }
}
