/*
 * Raw Predicate that tests each PuzzleUri against a held HashMap through
 * FilterGamesPresenter.matchesUri. Its and, negate and or methods only delegate to the interface
 * defaults.
 */
package calc.presenter;

import app.puzzle.game.PuzzleUri;


import java.util.HashMap;
import java.util.function.Predicate;

public final class ForwardingPredicate implements Predicate {
    public final HashMap map;

    public ForwardingPredicate(HashMap hashMap) {
        // Kept by reference, so changes made to the map after construction affect later tests.
        this.map = hashMap;
    }

    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object obj) {
        return FilterGamesPresenter.matchesUri(this.map, (PuzzleUri) obj);
    }
}
