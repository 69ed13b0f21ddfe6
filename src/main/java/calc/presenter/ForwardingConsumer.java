/*
 * Adapts a static highlight step of FilterGamesPresenter to the raw Consumer interface, keeping a
 * reference to one presenter for every call.
 */
package calc.presenter;

import async.AsyncResult;


import java.util.function.Consumer;

/**
 * Passes each AsyncResult, together with the held presenter, to
 * FilterGamesPresenter.applyHighlight.
 */
public final class ForwardingConsumer implements Consumer {
    public final FilterGamesPresenter presenter;

    public ForwardingConsumer(FilterGamesPresenter filterGamesPresenter) {
        this.presenter = filterGamesPresenter;
    }

    @Override
    public final void accept(Object obj) {
        // The cast throws ClassCastException for anything other than an AsyncResult.
        FilterGamesPresenter.applyHighlight(this.presenter, (AsyncResult) obj);
    }

    public Consumer andThen(Consumer consumer) {
        // Same as the default composition; it adds no behavior.
        return Consumer.super.andThen(consumer);
    }
}
