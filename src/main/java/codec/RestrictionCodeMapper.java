package codec;

import app.spot.Variant;

import java.util.function.Function;

/**
 * Function to map a restriction {@link app.spot.Variant} to its code character.
 */
public final class RestrictionCodeMapper implements Function<Variant, Character> {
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
    public RestrictionCodeMapper(final PuzzleEncoder puzzleEncoder) {
        // The encoder is shared with its creator, not copied; the mapper only reads through it.
        encoder = puzzleEncoder;
    }

    /**
     * Applies this function to the given argument.
     *
     * @param mode The variant to find a code for.
     * @return The code character for the given variant.
     */
    @Override
    public final Character apply(final Variant mode) {
        // The static accessor reaches the private restrictionCode; a variant with no code makes it
        // throw IllegalStateException.
        return PuzzleEncoder.restrictionCodeOf(encoder, mode);
    }
}
