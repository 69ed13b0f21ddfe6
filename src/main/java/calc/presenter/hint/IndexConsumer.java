/*
 * Consumer adapter for iterating Positions of a FactorHint while one index stays fixed for the
 * whole pass.
 */
package calc.presenter.hint;

import app.graphics.Position;


import java.util.function.Consumer;

/**
 * Passes the fixed index and each Position to FactorHint.markMatch.
 */
public final class IndexConsumer implements Consumer {
    public final FactorHint owner;
    /**
     * Set once at construction, so every Position in one forEach pass is paired with the same
     * index.
     */
    public final int index;

    public IndexConsumer(FactorHint owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public Consumer andThen(Consumer after) {
        return Consumer.super.andThen(after);
    }

    @Override  // java.util.function.Consumer
    public final void accept(Object item) {
        // The item is cast to Position, so other element types throw ClassCastException.
        FactorHint.markMatch(this.owner, this.index, ((Position)item));
    }
}
