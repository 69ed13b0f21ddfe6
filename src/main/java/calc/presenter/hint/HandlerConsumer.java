/*
 * Adapter that lets a HintPresenter receive asynchronous results through any API that accepts a
 * Consumer.
 */
package calc.presenter.hint;

import async.AsyncResult;


import java.util.function.Consumer;

/**
 * Passes each AsyncResult to HintPresenter.applyResult for the owning presenter.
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
        // An item that is not an AsyncResult throws ClassCastException before applyResult is
        // reached.
        HintPresenter.applyResult(this.owner, ((AsyncResult)item));
    }
}
