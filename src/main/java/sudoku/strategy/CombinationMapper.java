/*
 * A stream mapping step that turns each SortedIntList combination into
 * combination.addValues(mapper) through the finder's applyMapping helper; the container search
 * passes each filtered peer combination through it. andThen and compose keep the Function
 * defaults.
 */
package sudoku.strategy;

import app.spot.SortedIntList;
import app.spot.SortedIntList2;


import java.util.function.Function;

public final class CombinationMapper implements Function
{
  public final SortedIntList2 mapper;

  public CombinationMapper(SortedIntList2 mapper)
  {
    this.mapper = mapper;
  }

  public Function andThen(Function function)
  {
    return Function.super.andThen(function);
  }

  @Override
  public final Object apply(Object o)
  {
    return IntersectionImpossibleCombinationsStrategy.IntersectionImpossibleCombinationsFinder.applyMapping(
      this.mapper, 
      (SortedIntList)o);
  }

  public Function compose(Function function)
  {
    return Function.super.compose(function);
  }
}
