/*
 * A Function from a spot to its column unit, usable wherever a spot-to-constraint mapping is
 * expected, such as a stream map.
 */
package calc.presenter;

import app.spot.Board;
import app.spot.CellConstraint;

import java.util.function.Function;

/**
 * Picks the column run of a spot, the group whose candidates a tutorial board starts with.
 */
public final class CandidateMarkSetter implements Function<Board.Spot, CellConstraint> {

    @Override
    public final CellConstraint apply(Board.Spot spot) {
        return spot.getColumnUnit();
    }
}
