/*
 * Function adapter that maps each spot to its getPosition result, typed as Object.
 */
package app.commands;

import app.spot.Board;

import java.util.function.Function;

/**
 * Maps a Board.Spot to its position.
 */
public final class PositionOfSpot implements Function<Board.Spot, Object> {
    @Override
    public final Object apply(Board.Spot spot) {
        return spot.getPosition();
    }
}
