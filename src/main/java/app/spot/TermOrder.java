/*
 * Stateless key extractor, so terms can be sorted or compared by the Position their first method
 * returns.
 */
package app.spot;

import app.graphics.Position;

import java.util.function.Function;

/**
 * Sort key of a term: its first cell.
 */
public final class TermOrder implements Function<CellConstraint, Position> {
    @Override
    public final Position apply(CellConstraint term) {
        return term.first();
    }
}
