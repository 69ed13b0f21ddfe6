package calc.presenter;

import app.puzzle.game.PuzzleUri;

import j$.util.function.Predicate$_CC;

import java.util.HashMap;
import java.util.function.Predicate;

/**
 * Tests each PuzzleUri by passing it, together with the held map, to
 * FilterGamesPresenter.matchesUri.
 */
public final class ForwardingPredicate implements Predicate {
    public final HashMap map;

    public ForwardingPredicate(HashMap hashMap) {
        this.map = hashMap;
    }

    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        return FilterGamesPresenter.matchesUri(this.map, (PuzzleUri) obj);
    }
}
