/*
 * Turns each boxed character into a one-character string, for use where a Function is expected.
 */
package codec;

import java.util.function.Function;

/**
 * Function to turn a code character into a string.
 */
public final class CharToStringMapper implements Function<Character, String> {
    @Override
    public final String apply(final Character character) {
        return String.valueOf(character);
    }
}
