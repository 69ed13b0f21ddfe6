package calc.presenter.hint;

import app.graphics.Position;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

/**
 * Marks each given Position through SetHint's removeAlternate.
 */
public final class RemovedZoneConsumer implements Consumer {
    public final SetHint owner;

    public RemovedZoneConsumer(SetHint owner) {
        this.owner = owner;
    }

    public Consumer andThen(Consumer after) {
        return Consumer$_CC.$default$andThen(this, after);
    }

    @Override  // java.util.function.Consumer
    public final void accept(Object item) {
        SetHint.forwardRemoveAlternate(this.owner, ((Position)item));
    }
}
