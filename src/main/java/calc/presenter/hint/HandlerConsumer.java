package calc.presenter.hint;

import highlight.HighlightState;


import java.util.function.Consumer;

/**
 * Passes each HighlightState to HintPresenter.forwardApplyResult for the owning presenter.
 */
public final class HandlerConsumer implements Consumer {
    public final HintPresenter owner;

    public HandlerConsumer(HintPresenter owner) {
        this.owner = owner;
    }

    public Consumer andThen(Consumer after) {
        return Consumer.super.andThen(after);
    }

    @Override  // java.util.function.Consumer
    public final void accept(Object item) {
        HintPresenter.forwardApplyResult(this.owner, ((HighlightState)item));
    }
}
