/*
 * A Set view over a position list: iteration, size and get follow the list's order, and
 * AbstractCollection's contains walks the list. Equality and hashCode come from AbstractSet, so
 * the technique does not affect them, and add throws UnsupportedOperationException.
 */
package cells;

import app.graphics.Position;
import app.model.Technique;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;

/**
 * The cells of a constraint read from a puzzle text, in natural order, with the technique that
 * tells which group of the builder takes the constraint: the field technique holds it.
 */
public final class CellGroup extends AbstractSet<Position> {
    public final Technique technique;
    private final List<Position> positions;

    /**
     * Package-private, so groups are built in this package; the list is kept as given, not copied
     * here.
     */
    CellGroup(Technique technique, List<Position> positions) {
        this.technique = technique;
        this.positions = positions;
    }

    public Position get(int index) {
        return positions.get(index);
    }

    @Override
    public Iterator<Position> iterator() {
        return positions.iterator();
    }

    @Override
    public int size() {
        return positions.size();
    }
}
