/*
 * Wraps PuzzleEncoder.cellRefOf as a Function so that positions can be mapped to cell reference
 * strings, for example inside a stream.
 */
package codec;

import app.graphics.Position;

import java.util.function.Function;

/**
 * Function to encode a cell reference.
 */
public final class CellRefMapper implements Function<Position, String> {
    /**
     * Reference to the encoder instance.
     */
    public final PuzzleEncoder encoder;

    /**
     * Creates an instance.
     *
     * @param puzzleEncoder The parent instance.
     */
    public CellRefMapper(final PuzzleEncoder puzzleEncoder) {
        encoder = puzzleEncoder;
    }

    @Override
    public final String apply(final Position position) {
        // The static helper takes the encoder explicitly, so this object only carries it from the
        // constructor to each call.
        return PuzzleEncoder.cellRefOf(encoder, position);
    }
}
