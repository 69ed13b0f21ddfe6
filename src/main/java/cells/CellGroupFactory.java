/*
 * Each factory method gets a cell set from CellSets2. The of method then copies the sorted form of
 * that set into a new list and tags it with a technique: ROW for line, COLUMN for box, AREA for
 * rectangle and CAGE for ofCells.
 */
package cells;

import app.graphics.CellSets2;
import app.graphics.Position;
import app.model.Technique;

import java.util.ArrayList;
import java.util.Set;

/**
 * Builds the cell groups of the puzzle text: a row (r), a column (c), a rectangular area (a) or
 * a cage (#).
 */
public final class CellGroupFactory {
    private CellGroupFactory() {
    }

    private static CellGroup of(Technique technique, Set<Position> cells) {
        // A new ArrayList is made for each group, so groups never share a position list. The
        // positions are stored in the order the sorted set yields them.
        return new CellGroup(technique, new ArrayList<>(CellSets2.toSortedSet(cells)));
    }

    /**
     * size cells from start to the right, as a row unit.
     */
    public static CellGroup line(Position start, int size) {
        return of(Technique.ROW, CellSets2.rowCells(start, size));
    }

    /**
     * size cells from start downwards, as a column unit.
     */
    public static CellGroup box(Position start, int size) {
        return of(Technique.COLUMN, CellSets2.columnCells(start, size));
    }

    /**
     * width columns by height rows from start, as an area unit.
     */
    public static CellGroup rectangle(Position start, int width, int height) {
        return of(Technique.AREA, CellSets2.boxCells(start, width, height));
    }

    public static CellGroup ofCells(Set<Position> cells) {
        return of(Technique.CAGE, cells);
    }
}
