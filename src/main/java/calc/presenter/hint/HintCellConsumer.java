/*
 * A Consumer that casts each item to Board.Spot and hands it to HintPresenter.clearMark; any other
 * type throws ClassCastException.
 */
package calc.presenter.hint;

import app.spot.Board;


import java.util.function.Consumer;

public final class HintCellConsumer implements Consumer {
    @Override  // java.util.function.Consumer
    public final void accept(Object obj) {
        HintPresenter.clearMark((Board.Spot) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
