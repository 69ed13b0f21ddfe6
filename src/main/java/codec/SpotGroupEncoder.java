/*
 * Wraps PuzzleEncoder.fixedValueOf as a Function so that spots can be mapped to the text of their
 * fixed value, for example inside a stream.
 */
package codec;

import app.spot.Board;

import java.util.function.Function;

/**
 * Function to encode the fixed value of a spot.
 */
public final class SpotGroupEncoder implements Function<Board.Spot, String> {
    /**
     * Reference to the encoder instance.
     */
    public final PuzzleEncoder encoder;

    /**
     * Creates an instance.
     *
     * @param puzzleEncoder The parent instance.
     */
    public SpotGroupEncoder(final PuzzleEncoder puzzleEncoder) {
        encoder = puzzleEncoder;
    }

    @Override
    public final String apply(final Board.Spot spot) {
        // The stored encoder is passed along because the static helper takes it as its first
        // argument.
        return PuzzleEncoder.fixedValueOf(encoder, spot);
    }
}
