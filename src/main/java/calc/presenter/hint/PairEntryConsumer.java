/*
 * Lets HintSectionPresenter.writeHint run once for each map entry with a builder and two positions
 * that stay the same for every entry. Keys are cast to Integer and values to ValueSet without a
 * check, so a map of other types throws ClassCastException on the first entry. CellEntryConsumer
 * does the same for ValueHint.
 */
package calc.presenter.hint;

import app.graphics.Position;
import values.ValueSet;


import java.util.function.BiConsumer;

/**
 * Map forEach callback. Each Integer key and its ValueSet go to
 * HintSectionPresenter.writeHint with the two positions bound at construction.
 */
public final class PairEntryConsumer implements BiConsumer {
    public final HintSectionPresenter presenter;
    public final HintMessageBuilder messageBuilder;
    public final Position position;
    public final Position otherPosition;

    public PairEntryConsumer(HintSectionPresenter hintSectionPresenter, HintMessageBuilder hintMessageBuilder, Position position, Position position2) {
        this.presenter = hintSectionPresenter;
        this.messageBuilder = hintMessageBuilder;
        this.position = position;
        this.otherPosition = position2;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Arguments pass straight through in constructor order, position before otherPosition.
        this.presenter.writeHint(this.messageBuilder, this.position, this.otherPosition, (Integer) obj, (ValueSet) obj2);
    }

    @Override
    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }
}
