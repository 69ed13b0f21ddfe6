package sudoku.strategy;

import app.spot.Intersection;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Keeps intersections whose units share at least two cells. This is the same threshold the
 * searches use to skip intersections.
 */
public final class HasMultipleValuesPredicate implements Predicate
{
  public Predicate and(Predicate predicate)
  {
    return Predicate$_CC.$default$and(this, predicate);
  }

  public Predicate negate()
  {
    return Predicate$_CC.$default$negate(this);
  }

  public Predicate or(Predicate predicate)
  {
    return Predicate$_CC.$default$or(this, predicate);
  }

  @Override
  public final boolean test(Object o)
  {
    return IntersectionStrategy.isMultiValued((Intersection)o);
  }
}
