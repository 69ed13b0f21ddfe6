package calc.presenter.hint;

import app.graphics.Position;

import app.spot.Board;


import java.util.function.BiConsumer;

/**
 * Map-entry callback that passes each (position, value) to BaseHintBuilder.placeSolvedValue with the
 * presenter and board fixed at construction.
 */
public final class HintCountAcceptor implements BiConsumer {

    public final BaseHintBuilder presenter;

    public final Board board;

    public HintCountAcceptor(BaseHintBuilder baseHintBuilder, Board board) {
        this.presenter = baseHintBuilder;
        this.board = board;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        this.presenter.placeSolvedValue(this.board, (Position) obj, (Integer) obj2);
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }
}
