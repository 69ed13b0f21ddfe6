/*
 * Stateless predicate over cells that defers entirely to HybridInputMethod.alwaysAllowed, so one
 * instance can be reused anywhere.
 */
package calc.input;

import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Accepts every cell.
 */
final class AlwaysAllowedPredicate implements Predicate<Position> {

    AlwaysAllowedPredicate() {
    }

    @Override
    public boolean test(Position cell) {
        return HybridInputMethod.alwaysAllowed(cell);
    }
}
