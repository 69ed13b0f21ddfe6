/*
 * Wraps PuzzleEncoder.cellTokenOf as a Function so that each spot maps to its cell token as a
 * CharSequence, ready for joining into one text.
 */
package codec;

import app.spot.Board;

import java.util.function.Function;

/**
 * Function to encode the value or candidates of a spot.
 */
public final class SumGroupEncoder implements Function<Board.Spot, CharSequence> {
    /**
     * Reference to the encoder instance.
     */
    public final PuzzleEncoder encoder;

    /**
     * Creates an instance.
     *
     * @param puzzleEncoder The parent instance.
     */
    public SumGroupEncoder(final PuzzleEncoder puzzleEncoder) {
        encoder = puzzleEncoder;
    }

    @Override
    public final CharSequence apply(final Board.Spot spot) {
        // The stored encoder is passed along because the static helper takes it as its first
        // argument.
        return PuzzleEncoder.cellTokenOf(encoder, spot);
    }
}
