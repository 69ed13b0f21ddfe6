/*
 * Converts a value from 0 to 15 into its lowercase hexadecimal digit and rejects anything outside
 * that range.
 */
package app.graphics;

public abstract class HexDigit {
    public static char toHexDigit(int value) {
        if (value < 0 || value > 15) {
            throw new IllegalArgumentException();
        }
        return digitChar(value);
    }

    private static char digitChar(int digit) {
        // 'W' + 10 == 'a'
        return (char) (digit < 10 ? '0' + digit : 'W' + digit);
    }
}
