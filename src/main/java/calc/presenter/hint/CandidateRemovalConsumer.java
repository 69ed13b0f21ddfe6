/*
 * Adapts ChooseCardHint.forwardAddHint to a raw Consumer. It binds one presenter and one candidate
 * ValueSet, so each Position given to accept is passed on together with both of them.
 */
package calc.presenter.hint;


import app.graphics.Position;
import values.ValueSet;

import java.util.function.Consumer;

public final class CandidateRemovalConsumer implements Consumer
{
    public final ChooseCardHint presenter;
    public final ValueSet candidates;
    public CandidateRemovalConsumer(final ChooseCardHint presenter, final ValueSet candidates) {
        this.presenter = presenter;
        this.candidates = candidates;
    }
    @Override
    public final void accept(final Object o) {
        // The raw argument is cast to Position, so any other element type throws
        // ClassCastException before the presenter is reached.
        ChooseCardHint.forwardAddHint(this.presenter, this.candidates, (Position)o);
    }
    public Consumer andThen(final Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
