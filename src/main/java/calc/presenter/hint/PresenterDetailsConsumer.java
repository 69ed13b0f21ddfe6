/*
 * Adapts a ConflictHint's per-cell detail writer to a raw BiConsumer, so
 * ConflictHint.appendDetails can pass it to Map.forEach. Every entry writes its lines into the one
 * bound HintMessageBuilder.
 */
package calc.presenter.hint;


import app.graphics.Position;

import java.util.Set;
import java.util.function.BiConsumer;

public final class PresenterDetailsConsumer implements BiConsumer
{
    public final ConflictHint presenter;
    public final HintMessageBuilder builder;
    public PresenterDetailsConsumer(final ConflictHint presenter, final HintMessageBuilder builder) {
        this.presenter = presenter;
        this.builder = builder;
    }
    @Override
    public final void accept(final Object o, final Object o2) {
        // The map must hold Position keys and Set values; other types throw ClassCastException.
        ConflictHint.appendDetailsFor(this.presenter, this.builder, (Position)o, (Set)o2);
    }
    public BiConsumer andThen(final BiConsumer consumer) {
        return BiConsumer.super.andThen(consumer);
    }
}
