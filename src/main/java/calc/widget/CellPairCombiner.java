package calc.widget;

import app.graphics.Position;


import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Passes a pair of Positions to PuzzleSumsRenderer.cageDiffers for the owner. Any other argument
 * type fails the cast.
 */
public final class CellPairCombiner implements BiFunction {

  public final PuzzleSumsRenderer owner;

  public CellPairCombiner(PuzzleSumsRenderer owner) {
    this.owner = owner;
  }

  public BiFunction andThen(Function function) {
    return BiFunction.super.andThen(function);
  }

  @Override
  public final Object apply(Object obj, Object obj2) {
    Position cell = (Position) obj;
    Position cell2 = (Position) obj2;
    return PuzzleSumsRenderer.cageDiffers(owner, cell, cell2);
  }

}
