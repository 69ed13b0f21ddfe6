/*
 * Consumer adapter that applies one shared ValueSet to every cell of a forEach pass.
 */
package calc.presenter.hint;

import values.ValueSet;
import app.graphics.Position;


import java.util.function.Consumer;

/**
 * Marks each Position with the fixed target candidates through BaseHintPresenter.markWithStep.
 */
public final class ZoneAssignConsumer implements Consumer {
    public final BaseHintPresenter owner;
    /**
     * The reference is stored as given, so every cell in the pass is marked with the same ValueSet
     * object.
     */
    public final ValueSet target;

    public ZoneAssignConsumer(BaseHintPresenter owner, ValueSet target) {
        this.owner = owner;
        this.target = target;
    }

    public Consumer andThen(Consumer after) {
        return Consumer.super.andThen(after);
    }

    @Override  // java.util.function.Consumer
    public final void accept(Object item) {
        // The item is cast to Position, so other element types throw ClassCastException.
        this.owner.markWithStep(((Position)item), this.target);
    }
}
