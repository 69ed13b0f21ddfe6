package codec;

import app.spot.Board;

import java.util.function.Predicate;

/**
 * Predicate to detect spots with a kropki signal on their right edge.
 */
public final class HasRightKropkiPredicate implements Predicate<Board.Spot> {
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
    public HasRightKropkiPredicate(final PuzzleEncoder puzzleEncoder) {
        // Holds the shared encoder, not a copy; the puzzle is reached through it.
        encoder = puzzleEncoder;
    }

    /**
     * Evaluates this predicate on the given argument. Uses the
     * {@link PuzzleEncoder#hasRightKropkiOf(PuzzleEncoder, Board.Spot)}
     * method with the encoder reference.
     *
     * @param spot The decoded spot to test.
     * @return {@code true} if this input argument matches the
     * predicate, otherwise {@code false}
     */
    @Override
    public final boolean test(final Board.Spot spot) {
        // The puzzle is asked about the right neighbour's position, not the spot itself.
        // encodeRestrictionMarks uses the result to choose which spots write a right-edge mark.
        return PuzzleEncoder.hasRightKropkiOf(encoder, spot);
    }
}
