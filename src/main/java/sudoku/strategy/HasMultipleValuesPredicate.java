/*
 * A stream filter over Intersection objects that is true when two or more cells are shared;
 * IntersectionStrategy.isApplicable uses it, and the and, negate and or overrides keep the
 * defaults.
 */
package sudoku.strategy;

import app.spot.Intersection;


import java.util.function.Predicate;

public final class HasMultipleValuesPredicate implements Predicate
{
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
    return IntersectionStrategy.isMultiValued((Intersection)o);
  }
}
