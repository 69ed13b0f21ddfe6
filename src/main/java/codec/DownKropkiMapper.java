/*
 * Wraps PuzzleEncoder.downKropkiOf as a Function so that spots can be mapped to the text of their
 * lower-edge kropki mark, for example inside a stream.
 */
package codec;

import app.spot.Board;

import java.util.function.Function;

/**
 * Function to encode the kropki signal on the lower edge of the spot.
 */
public final class DownKropkiMapper implements Function<Board.Spot, String> {
    /**
     * Reference to the encoder instance.
     */
    public final PuzzleEncoder encoder;

    /**
     * Creates an instance.
     *
     * @param puzzleEncoder The parent instance.
     */
    public DownKropkiMapper(final PuzzleEncoder puzzleEncoder) {
        encoder = puzzleEncoder;
    }

    @Override
    public final String apply(final Board.Spot spot) {
        // Passes the stored encoder along, because the helper is static and takes the encoder as
        // its first argument.
        return PuzzleEncoder.downKropkiOf(encoder, spot);
    }
}
