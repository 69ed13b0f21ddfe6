package solver;

import app.spot.PuzzleType;

/**
 * Tells the puzzle types the solver knows from the rest.
 */
public abstract class PuzzleValidator
{
    /**
     * Kakuro, or a Latin square with its Sudoku, Killer and Calcudoku forms; the other types are
     * the ones PuzzleType names UNKNOWN.
     */
    public static boolean isValid(final PuzzleType type)
        { return type.isKakuro() || type.isLatin(); }
}
