/*
 * clamp takes the minimum with max first, so when min exceeds max the result is always min.
 */
package app.numbers;

/**
 * Small arithmetic helpers.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * value limited to the range min..max.
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
