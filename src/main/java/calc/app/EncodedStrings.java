/*
 * Holds six strings that are produced once, when the class is initialized, by passing each of six
 * private byte arrays to ByteStringDecoder.decode; other code in the package reads the resulting
 * String fields directly.
 */
package calc.app;

import app.graphics.ByteStringDecoder;

/**
 * Declared abstract with no abstract members, so it cannot be instantiated directly and serves
 * only as a holder of static fields.
 */
abstract class EncodedStrings {

    /**
     * The arrays stay private; only the decoded forms below are visible to the package.
     */
    private static final byte[] encodedOne = {67, -93, 72, 113, 122, 28, 116, -13, -90, -87, 79, 20, -96, 74, -38, -83, -70, -81, 90, -123, -25, -78, 17, 90, -32, -44, 58, 88, 14, -127, 9, -37, -48, 16, 19, 100, 84, -27, -52, 32, -109};
    private static final byte[] encodedTwo = {91, -19, -124, -50, 65, 35, 21, -52, 97, 12, -91, -80, -39, -68, 112, -98, -32, -88, 9, 64, -58, 123, 49, 64, 23, -59, -33, -38, 26, -60, 95, 82, 115, 78, -68, -19, 102, -115, -40, -65, 60};
    private static final byte[] encodedThree = {81, -20, -124, 21, 71, -61, -26, 81, -43, 46, 37, -58, 17, -10, 64, 101, -128, -113, -110, 79, -16, -13, -69, -3, 8, -23, 28, -11, 74, -67, -85, -53, -117, -123, -6, 58, 42, -88, 126, -88, 44};
    private static final byte[] encodedFour = {-120, -58, 87, -75, -78, -48, 11, -29, 126, 115, 124, -57, -102, 80, -127, 109, -55, -22, -40, 107, 5, -17, 17, 71, -68, -109, -55, 10, 72, -27, 109, 69, 86, -9, -90, 48, -119, -104, -42, -128, 67};
    private static final byte[] encodedFive = {-3, 80, 120, 118, 98, -125, 38, -7, 93, -123, 82, -66, -82, 114, -64, 64, -96, -95, -128, -6, -114, -67, -77, 101, -92, -61, -8, -67, 8, -128, 41, 36, 125, -31, 124, 95, 20, 97, 19, 28, -7};
    private static final byte[] encodedSix = {31, -62, 114, -78, -43, -125, -7, 100, -14, 14, -2, 126, -60, -119, -108, -107, 112, -99, -12, 31, -29, -91, 122, 2, -8, 46, -123, -44, -119, 11, -114, -30, 89, 18, -103, -89, -119, -91, 68, -74, -116};

    /**
     * These initializers run in declaration order during class initialization, so an exception
     * thrown inside decode surfaces as an initialization error on first use of the class.
     */
    static final String decodedOne = ByteStringDecoder.decode(encodedOne);
    static final String decodedTwo = ByteStringDecoder.decode(encodedTwo);
    static final String decodedThree = ByteStringDecoder.decode(encodedThree);
    static final String decodedFour = ByteStringDecoder.decode(encodedFour);
    static final String decodedFive = ByteStringDecoder.decode(encodedFive);
    static final String decodedSix = ByteStringDecoder.decode(encodedSix);
}
