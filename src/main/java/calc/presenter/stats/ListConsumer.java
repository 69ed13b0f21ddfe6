/*
 * Forwards each accepted GameState, together with the list bound at construction, to
 * TimeFramePresenter.acceptSolveStatic; any other input type fails the cast.
 */
package calc.presenter.stats;

import app.puzzle.game.GameState;

import java.util.List;
import java.util.function.Consumer;

public final class ListConsumer implements Consumer {
    public final List items;

    public ListConsumer(List items) {
        this.items = items;
    }


    /**
     * @see TimeFramePresenter#acceptSolveStatic
     */
    @Override
    public final void accept(Object p1) {
        TimeFramePresenter.acceptSolveStatic(items, (GameState) p1);
    }
}
