/*
 * Applies one fixed mark code to each Position it receives by calling CellMarkMap.applyMark on its
 * owner. CellMarkMap.forEachCell builds one of these per mark and hands it to Set.forEach.
 */
package calc.widget;

import app.graphics.Position;


import java.util.function.Consumer;

public final class MarkCellConsumer implements Consumer {

  public final CellMarkMap owner;
  public final int mark;

  public MarkCellConsumer(CellMarkMap owner, int mark) {
    this.owner = owner;
    this.mark = mark;
  }

  @Override
  public final void accept(Object obj) {
    Position cell = (Position) obj;
    CellMarkMap.applyMark(owner, mark, cell);
  }

  public Consumer andThen(Consumer consumer) {
    return Consumer.super.andThen(consumer);
  }
}
