/*
 * Raw Consumer that records each PuzzleUri into a held HashMap through
 * FilterGamesPresenter.recordUri.
 */
package calc.presenter;

import app.puzzle.game.PuzzleUri;


import java.util.HashMap;
import java.util.function.Consumer;

public final class ForwardingMapConsumer implements Consumer {
    public final HashMap map;

    public ForwardingMapConsumer(HashMap hashMap) {
        // Keeps the caller's map by reference, so every record lands in that same map.
        this.map = hashMap;
    }

    @Override
    public final void accept(Object obj) {
        FilterGamesPresenter.recordUri(this.map, (PuzzleUri) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
