/*
 * Records System.nanoTime at construction and reports whole elapsed milliseconds, truncated by
 * integer division; nanoTime is monotonic, so changes to the wall clock don't affect it.
 */
package app.graphics;

/**
 * Measures the time since it was created, for log lines.
 */
public final class Stopwatch {

    private final long start = System.nanoTime();

    public long elapsedMillis() {
        return (System.nanoTime() - start) / 1_000_000;
    }

    /**
     * The elapsed time as text, for example "125 ms".
     */
    public String elapsed() {
        return elapsedMillis() + " ms";
    }
}
