/*
 * Adapts Board.checkSet into a BiFunction over a position and a set of spots, boxing its boolean
 * result.
 */
package app.spot;

import java.util.Set;
import java.util.function.BiFunction;

import app.graphics.Position;

public final class SetCheckFunction implements BiFunction<Position, Set<Board.Spot>, Boolean> {
    @Override
    public final Boolean apply(Position p, Set<Board.Spot> n) {
        return Board.checkSet(p, n);
    }
}
