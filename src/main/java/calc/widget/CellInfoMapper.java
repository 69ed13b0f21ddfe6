/*
 * Adapts PuzzleSumsRenderer.buildCellPaths to a raw Function, so a mapping pass can turn each
 * CellConstraint into that method's result for the stored renderer.
 */
package calc.widget;


import java.util.function.Function;

import app.spot.CellConstraint;

public final class CellInfoMapper implements Function {

  public final PuzzleSumsRenderer owner;

  public CellInfoMapper(PuzzleSumsRenderer owner) {
    this.owner = owner;
  }

  public Function andThen(Function function) {
    return Function.super.andThen(function);
  }

  @Override
  public final Object apply(Object obj) {
    // Any argument that is not a CellConstraint fails this cast with a ClassCastException.
    CellConstraint dto = (CellConstraint) obj;
    return PuzzleSumsRenderer.buildCellPaths(owner, dto);
  }

  public Function compose(Function function) {
    return Function.super.compose(function);
  }

}
