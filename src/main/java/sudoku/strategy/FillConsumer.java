package sudoku.strategy;

import app.spot.Board;
import app.graphics.Position;
import values.ValueSet;

import java.util.function.BiConsumer;

// Trägt die Werte einer Position über FillEmptyMove#apply in das Board ein.
public final class FillConsumer implements BiConsumer<Position,ValueSet> {
    /**
     * Every accept writes into this same board, so the consumer changes it in place.
     */
    public final Board board;

    public FillConsumer(Board board) {
        this.board = board;
    }

    @Override
    public void accept(Position pos, ValueSet values) {
        FillEmptyMove.apply(board, pos, values);
    }
}
