/*
 * Consumer that highlights each CellConstraint it receives on the owning SetHint.
 * SetHint.prepareDecorations runs it over the changed units.
 */
package calc.presenter.hint;

import app.spot.CellConstraint;


import java.util.function.Consumer;

public final class ItemConsumer implements Consumer {
    public final SetHint owner;

    public ItemConsumer(SetHint owner) {
        this.owner = owner;
    }

    public Consumer andThen(Consumer after) {
        return Consumer.super.andThen(after);
    }

    @Override  // java.util.function.Consumer
    public final void accept(Object item) {
        // The cast fails for anything that is not a CellConstraint.
        this.owner.highlightTerm(((CellConstraint)item));
    }
}
