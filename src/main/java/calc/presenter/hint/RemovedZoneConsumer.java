/*
 * Consumer that SetHint.prepareDecorations runs over the removed cells. It marks each cell's
 * filled candidates as REMOVED through SetHint.removeAlternate.
 */
package calc.presenter.hint;

import app.graphics.Position;


import java.util.function.Consumer;

public final class RemovedZoneConsumer implements Consumer {
    public final SetHint owner;

    public RemovedZoneConsumer(SetHint owner) {
        this.owner = owner;
    }

    public Consumer andThen(Consumer after) {
        return Consumer.super.andThen(after);
    }

    @Override  // java.util.function.Consumer
    public final void accept(Object item) {
        // The item is cast to Position, so other element types throw ClassCastException.
        SetHint.forwardRemoveAlternate(this.owner, ((Position)item));
    }
}
