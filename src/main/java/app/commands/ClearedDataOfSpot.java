/*
 * Function adapter that hands each spot to ClearCellsCommand.getClearedCell, so collections of
 * spots can be mapped to that state.
 */
package app.commands;

import app.spot.Board;

import java.util.function.Function;

/**
 * Maps a Board.Spot to the state ClearCellsCommand captures before clearing it.
 */
public final class ClearedDataOfSpot implements Function<Board.Spot, Object> {
    @Override
    public final Object apply(Board.Spot spot) {
        return ClearCellsCommand.getClearedCell(spot);
    }
}
