/*
 * Decodes standard Base64 text into bytes and ignores every character that is neither in the
 * alphabet nor '='. A Decoder walks the string once and reads four sextets per group into a byte
 * stream. A group ending in two or one pads emits one or two bytes and ends decoding; after that,
 * only ignored characters may follow. Malformed input raises IllegalArgumentException.
 */
package app.graphics;

import java.io.ByteArrayOutputStream;

public abstract class Base64 {
    public static byte[] decode(String value) {
        return new Decoder(value).decode();
    }

    private static final class Decoder {
        private final String input;
        private final int length;
        private final ByteArrayOutputStream output;
        private int position = 0;

        private Decoder(String value) {
            input = value;
            length = value.length();
            // The initial capacity is a guess based on four characters carrying three bytes.
            output = new ByteArrayOutputStream(length * 3 / 4);
        }

        /**
         * Returns 0–63 for alphabet characters, -2 for the pad and -1 for anything else, which the
         * decoder skips.
         */
        private static int sextetValue(char value) {
            if (value >= 'A' && value <= 'Z') return value - 'A';
            if (value >= 'a' && value <= 'z') return value - 'a' + 26;
            if (value >= '0' && value <= '9') return value - '0' + 52;
            switch (value) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return -2;
                default:
                    return -1;
            }
        }

        /**
         * skipWhitespace runs before the first read and after each one, so the character read here
         * is always an alphabet or pad character. Running out of input in the middle of a group
         * throws.
         */
        private int nextSextet() {
            if (position == length) {
                throw new IllegalArgumentException("char expected");
            }

            int value = sextetValue(input.charAt(position++));
            skipWhitespace();
            return value;
        }

        // Skips every character outside the Base64 alphabet and padding.
        private void skipWhitespace() {
            while (position < length && sextetValue(input.charAt(position)) == -1) {
                position++;
            }
        }

        public byte[] decode() {
            int first, second, third, fourth;

            skipWhitespace();
            // Empty input, or input made only of ignored characters, yields an empty array.
            while (position < length) {
                first = nextSextet();
                if (first == -2) throw new IllegalArgumentException("unexpected pad");

                second = nextSextet();
                if (second == -2) throw new IllegalArgumentException("unexpected pad");

                third = nextSextet();
                if (third == -2) {
                    fourth = nextSextet();
                    if (fourth != -2) {
                        throw new IllegalArgumentException("pad expected");
                    }
                    // Two sextets carry one byte: the first sextet's six bits and the top two bits
                    // of the second.
                    output.write((first << 18 | second << 12) >>> 16 & 0xFF);
                    break;
                } else {
                    fourth = nextSextet();
                    if (fourth == -2) {
                        // Three sextets carry two bytes, and the low two bits of the third are
                        // dropped.
                        int bits = first << 18 | second << 12 | third << 6;
                        output.write(bits >>> 16 & 0xFF);
                        output.write(bits >>> 8 & 0xFF);
                        break;
                    } else {
                        int bits = first << 18 | second << 12 | third << 6 | fourth;
                        output.write(bits >>> 16 & 0xFF);
                        output.write(bits >>> 8 & 0xFF);
                        output.write(bits & 0xFF);
                    }
                }
            }
            // Reached only after a pad; any alphabet or pad character left over is rejected.
            if (position < length) {
                skipWhitespace();
                if (position != length) {
                    throw new IllegalArgumentException("unexpected data after pad");
                }
            }
            return output.toByteArray();
        }
    }
}
