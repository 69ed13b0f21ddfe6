package calc.presenter.hint;

import app.graphics.Position;

import values.ValueSet;


import java.util.function.BiConsumer;

/**
 * Map-entry callback that passes each position and its ValueSet to
 * BaseHintBuilder.removeCandidates for one presenter.
 */
public final class HintPairAcceptor implements BiConsumer {

    public final BaseHintBuilder presenter;

    public HintPairAcceptor(BaseHintBuilder baseHintBuilder) {
        this.presenter = baseHintBuilder;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        this.presenter.removeCandidates((Position) obj, (ValueSet) obj2);
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }
}
