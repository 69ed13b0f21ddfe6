package calc.presenter.hint;

import candidates.CandidateSet;
import app.graphics.Position;


import java.util.function.Consumer;

/**
 * Marks each Position with the fixed target candidates through BaseHintPresenter.forwardMarkStep.
 */
public final class ZoneAssignConsumer implements Consumer {
    public final BaseHintPresenter owner;
    public final CandidateSet target;

    public ZoneAssignConsumer(BaseHintPresenter owner, CandidateSet target) {
        this.owner = owner;
        this.target = target;
    }

    public Consumer andThen(Consumer after) {
        return Consumer.super.andThen(after);
    }

    @Override  // java.util.function.Consumer
    public final void accept(Object item) {
        BaseHintPresenter.forwardMarkStep(this.owner, this.target, ((Position)item));
    }
}
