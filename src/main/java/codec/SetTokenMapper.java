/*
 * Wraps PuzzleEncoder.constraintTokenOf as a Function so that constraints can be mapped to their
 * text tokens, for example when joining a unit list.
 */
package codec;

import app.spot.CellConstraint;

import java.util.function.Function;

/**
 * Function to encode a constraint of a set.
 */
public final class SetTokenMapper implements Function<CellConstraint, String> {
    /**
     * Reference to the encoder instance.
     */
    public final PuzzleEncoder encoder;

    /**
     * Creates an instance.
     *
     * @param puzzleEncoder The parent instance.
     */
    public SetTokenMapper(final PuzzleEncoder puzzleEncoder) {
        encoder = puzzleEncoder;
    }

    @Override
    public final String apply(final CellConstraint constraint) {
        // The helper is static and takes the encoder as its first argument, so this object only
        // carries it.
        return PuzzleEncoder.constraintTokenOf(encoder, constraint);
    }
}
