package calc.presenter.hint;

import app.graphics.Position;

import app.spot.Board;

import values.ValueSet;


import java.util.function.BiConsumer;

/**
 * Map-entry callback that passes each position and its ValueSet to BaseHintBuilder.placeAddedCandidates with
 * the captured presenter and board.
 */
public final class HintValueAcceptor implements BiConsumer {

    public final BaseHintBuilder presenter;

    public final Board board;

    public HintValueAcceptor(BaseHintBuilder baseHintBuilder, Board board) {
        this.presenter = baseHintBuilder;
        this.board = board;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        this.presenter.placeAddedCandidates(this.board, (Position) obj, (ValueSet) obj2);
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }
}
