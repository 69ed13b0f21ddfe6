/*
 * Adapts SetHint.forwardRemoveZone to a raw Consumer for one bound SetHint. Each element given to
 * accept must be a Position, or the cast throws ClassCastException.
 */
package calc.presenter.hint;


import app.graphics.Position;

import java.util.function.Consumer;

public final class HintCollectConsumer implements Consumer
{
    public final SetHint hint;
    public HintCollectConsumer(final SetHint hint) {
        this.hint = hint;
    }
    @Override
    public final void accept(final Object o) {
        SetHint.forwardRemoveZone(this.hint, (Position)o);
    }
    public Consumer andThen(final Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
