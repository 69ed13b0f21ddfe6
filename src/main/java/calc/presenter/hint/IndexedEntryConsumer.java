/*
 * Adapts writeCellCandidates to Map.forEach, so every entry of the map shares one builder and one
 * index. Keys are cast to Position and values to ValueSet without a check, so other types throw
 * ClassCastException. Lines follow the map's own iteration order.
 */
package calc.presenter.hint;

import app.graphics.Position;
import values.ValueSet;


import java.util.function.BiConsumer;

/**
 * Map forEach callback keyed by Position. Each entry goes to BaseHintBuilder.writeCellCandidates
 * with the fixed index.
 */
public final class IndexedEntryConsumer implements BiConsumer {
    public final BaseHintBuilder builder;
    public final HintMessageBuilder messageBuilder;
    public final int index;

    public IndexedEntryConsumer(BaseHintBuilder baseHintBuilder, HintMessageBuilder hintMessageBuilder, int i) {
        this.builder = baseHintBuilder;
        this.messageBuilder = hintMessageBuilder;
        this.index = i;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        this.builder.writeCellCandidates(this.messageBuilder, this.index, (Position) obj, (ValueSet) obj2);
    }

    @Override
    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }
}
