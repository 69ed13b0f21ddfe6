/*
 * Captures one presenter and one message builder, so a map's entries can each be written through
 * writeSolvedCell into that same builder.
 */
package calc.presenter.hint;

import app.graphics.Position;


import java.util.function.BiConsumer;

/**
 * Map-entry callback that writes each (position, value) through BaseHintBuilder.writeSolvedCell
 * into the message builder captured here.
 */
public final class HintCountPairAcceptor implements BiConsumer {

    public final BaseHintBuilder presenter;

    public final HintMessageBuilder writer;

    public HintCountPairAcceptor(BaseHintBuilder baseHintBuilder, HintMessageBuilder hintMessageBuilder) {
        this.presenter = baseHintBuilder;
        this.writer = hintMessageBuilder;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        // Entries are written in the order the caller iterates them; a key that is not a Position
        // or a value that is not an Integer throws ClassCastException.
        this.presenter.writeSolvedCell(this.writer, (Position) obj, (Integer) obj2);
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }
}
