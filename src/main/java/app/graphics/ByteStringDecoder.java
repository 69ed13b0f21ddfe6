/*
 * Turns a byte array into a string of two hex digits per byte, high four bits first, with each
 * digit from HexDigit.toHexDigit.
 */
package app.graphics;

/**
 * Stands in for the decoder of the strings calc.app.EncodedStrings hides, and does not decode
 * them: each byte array gives an opaque token, its bytes in lowercase hex, so distinct arrays
 * still give distinct strings.
 */
public abstract class ByteStringDecoder {
    public static String decode(byte[] bytes) {
        StringBuilder token = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask undoes sign extension: byte -1 shifts to -1, and & 0xF leaves 15, so each
            // digit index stays in 0 to 15.
            token.append(HexDigit.toHexDigit((b >> 4) & 0xF));
            token.append(HexDigit.toHexDigit(b & 0xF));
        }
        return token.toString();
    }
}
