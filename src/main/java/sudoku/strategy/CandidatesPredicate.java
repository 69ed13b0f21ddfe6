/*
 * A stream filter that accepts a SortedIntList when the list contains any value of the stored
 * candidate set, going through the combinations finder's matches helper; the and, negate and or
 * overrides just defer to the Predicate defaults.
 */
package sudoku.strategy;

import app.spot.SortedIntList;
import values.ValueSet;


import java.util.function.Predicate;

public final class CandidatesPredicate implements Predicate
{
  public final ValueSet candidates;

  public CandidatesPredicate(ValueSet candidates)
  {
    this.candidates = candidates;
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
    return (IntersectionImpossibleCombinationsStrategy.IntersectionImpossibleCombinationsFinder.matches(
      this.candidates, 
      (SortedIntList)o));
  }
}
