/*
 * A checked exception that carries only a message.
 */
package parser;

/**
 * Thrown when a token list does not form a complete expression.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
