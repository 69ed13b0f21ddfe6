/*
 * A Consumer that passes each Board it receives to HintPresenter.applyUpdateStatic, together with
 * the CommandRegistry captured at construction.
 */
package calc.presenter.hint;

import app.commands.CommandRegistry;

import app.spot.Board;


import java.util.function.Consumer;

public final class HintItemConsumer implements Consumer {

    /**
     * Despite its name, this field holds the CommandRegistry, not a Board.
     */
    public final CommandRegistry board;

    public HintItemConsumer(CommandRegistry commandRegistry) {
        this.board = commandRegistry;
    }

    @Override  // java.util.function.Consumer
    public final void accept(Object obj) {
        HintPresenter.applyUpdateStatic(this.board, (Board) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
