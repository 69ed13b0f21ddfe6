/*
 * BiConsumer for a map's forEach that writes one message line per entry through
 * ValueHint.appendEntry. Keys are cast to Integer and values to ValueSet. The builder and both
 * positions are fixed at construction, so all entries land in one builder with the same two cells.
 */
package calc.presenter.hint;

import app.graphics.Position;
import values.ValueSet;


import java.util.function.BiConsumer;

public final class CellEntryConsumer implements BiConsumer {
    public final ValueHint hint;
    public final HintMessageBuilder messageBuilder;
    public final Position position;
    public final Position otherPosition;

    public CellEntryConsumer(ValueHint valueHint, HintMessageBuilder hintMessageBuilder, Position position, Position position2) {
        this.hint = valueHint;
        this.messageBuilder = hintMessageBuilder;
        this.position = position;
        this.otherPosition = position2;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Entries arrive in the map's iteration order, which for ValueHint's LinkedHashMap is the
        // order the candidates were inserted.
        ValueHint.appendEntry(this.hint, this.messageBuilder, this.position, this.otherPosition, (Integer) obj, (ValueSet) obj2);
    }

    @Override
    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }
}
