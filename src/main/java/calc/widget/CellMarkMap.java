package calc.widget;

import app.graphics.Position;


import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.spot.Board;
import app.spot.CellConstraint;

/**
 * Maps cells to mark codes: markSharedCells writes 0, markErrors 1 and markHints 2. A later mark
 * replaces an earlier one for the same cell.
 */
public final class CellMarkMap {

  final Map<Position, Integer> marks;

  public CellMarkMap() {
    marks = new HashMap<>();
  }

  public static void applyMark(CellMarkMap owner, int mark, Position cell) {
    owner.putMark(mark, cell);
  }

  private void putMark(int mark, Position cell) {
    marks.put(cell, mark);
  }

  private void forEachCell(Set<Position> cells, int mark) {
    cells.forEach(new MarkCellConsumer(this, mark));
  }

  public void markSharedCells(Set<Position> cells) {
    forEachCell(cells, 0);
  }

  public void markSharedCandidates(Board board, Set<Position> cells) {
    // Empty input returns early and changes no marks.
    if (cells.isEmpty()) {
      return;
    }

    Set<Position> shared = null;
    for (Position cell : cells) {
      var spot = board.getSpot(cell);
      Set candidates = spot.getCandidates();
      if (shared == null) {
        // The first cell's candidates are copied so that retainAll never changes the spot's own
        // set; shared ends as the intersection over all cells.
        shared = new HashSet<>(candidates);
      } else {
        shared.retainAll(candidates);
      }
    }

    // The shared candidates are digits; the marks go to the selected cells, and only when they
    // have a candidate in common.
    if (!shared.isEmpty()) {
      markSharedCells(cells);
    }
  }

  public void markHints(Set<Position> cells) {
    forEachCell(cells, 2);
  }

  public void markFromSnapshot(CellConstraint dto) {
    // A null snapshot leaves all marks unchanged.
    if (dto != null) {
      markErrors(dto.cells);
    }
  }

  public void markErrors(Set<Position> cells) {
    forEachCell(cells, 1);
  }
}
