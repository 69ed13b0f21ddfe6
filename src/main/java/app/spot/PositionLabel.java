/*
 * Stateless adapter that lets a Position's label serve wherever a Function from Position to String
 * is expected.
 */
package app.spot;

import app.graphics.Position;

import java.util.function.Function;

/**
 * Function view of Position.label.
 */
public final class PositionLabel implements Function<Position, String> {
    @Override
    public final String apply(Position position) {
        return position.label();
    }
}
