/*
 * Unchecked error for a malformed puzzle text, carrying either a short message or the underlying
 * cause.
 */
package codec;

/**
 * Thrown for a puzzle text that does not follow the format.
 */
public class PuzzleFormatException extends RuntimeException {
    public PuzzleFormatException(String message) {
        super(message);
    }

    public PuzzleFormatException(Throwable cause) {
        super(cause);
    }
}
