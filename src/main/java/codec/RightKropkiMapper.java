package codec;

import app.spot.Board;

import java.util.function.Function;

/**
 * Function to encode the kropki signal on the right edge of the spot.
 */
public final class RightKropkiMapper implements Function<Board.Spot, String> {
    /**
     * Reference to the encoder instance.
     */
    public final PuzzleEncoder encoder;

    /**
     * Creates an instance.
     *
     * @param puzzleEncoder The parent instance.
     */
    @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
    public RightKropkiMapper(final PuzzleEncoder puzzleEncoder) {
        // Holds the shared encoder, not a copy, for access to its private helpers.
        encoder = puzzleEncoder;
    }

    /**
     * Applies this function to the given argument.
     *
     * @param spot Decoded spot to generate the signal for.
     * @return The string representing the signal on the
     * edge to the right of the spot.
     */
    @Override
    public final String apply(final Board.Spot spot) {
        // Only reached for spots that passed HasRightKropkiPredicate. The spot's own RIGHT kropki
        // is written, which gives '.' for NONE.
        return PuzzleEncoder.rightKropkiOf(encoder, spot);
    }
}
