/*
 * A Predicate for stream filters that drops fixed spots and keeps those the player may edit.
 */
package calc.presenter.hint;

import app.spot.Board;

import java.util.function.Predicate;

/**
 * Passes for a Board.Spot the player may change (Board.Spot.isEditable).
 */
public final class SpotFilter implements Predicate<Board.Spot> {

    @Override
    public final boolean test(Board.Spot spot) {
        return spot.isEditable();
    }
}
