/*
 * A stream filter over Position objects that is true when the board held by the given
 * IntersectionFinder has the stored value as a candidate at that position. IntersectionStrategy
 * uses it to count the shared cells that hold the value. The and, negate and or overrides keep the
 * defaults.
 */
package sudoku.strategy;

import app.graphics.Position;


import java.util.function.Predicate;

public final class ValuePositionPredicate implements Predicate
{
  public final IntersectionStrategy.IntersectionFinder finder;

  public final int value;

  public ValuePositionPredicate(IntersectionStrategy.IntersectionFinder finder, int value)
  {
    this.finder = finder;
    this.value = value;
  }

  public Predicate and(Predicate predicate)
  {
    return Predicate.super.and(predicate);
  }

  public Predicate negate()
  {
    return Predicate.super.negate();
  }

  public Predicate or(Predicate predicate)
  {
    return Predicate.super.or(predicate);
  }

  @Override
  public final boolean test(Object o)
  {
    return IntersectionStrategy.IntersectionFinder.hasCandidateIn(
      this.finder, 
      this.value, 
      (Position)o);
  }
}
