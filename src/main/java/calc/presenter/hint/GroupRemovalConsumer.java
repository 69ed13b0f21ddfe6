/*
 * Adapts ChooseCardHint.forwardAddResolved to a raw Consumer. It binds one presenter and one
 * ValueSetBuilder, so each Position given to accept is passed on together with both.
 */
package calc.presenter.hint;


import app.graphics.Position;
import values.ValueSetBuilder;

import java.util.function.Consumer;

public final class GroupRemovalConsumer implements Consumer
{
    public final ChooseCardHint presenter;
    public final ValueSetBuilder group;
    public GroupRemovalConsumer(final ChooseCardHint presenter, final ValueSetBuilder group) {
        this.presenter = presenter;
        this.group = group;
    }
    @Override
    public final void accept(final Object o) {
        // A non-Position argument throws ClassCastException before the presenter is called.
        ChooseCardHint.forwardAddResolved(this.presenter, this.group, (Position)o);
    }
    public Consumer andThen(final Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
